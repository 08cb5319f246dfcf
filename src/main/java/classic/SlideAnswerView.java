package classic;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtenix.callscreen.colorphone.utils.AppUtils;

import screen.SlideActionListener;

/**
 * A track with a round thumb that the user drags to its end. Reaching the end reports complete;
 * letting go earlier springs the thumb back and reports cancel.
 */
public class SlideAnswerView extends FrameLayout {
    private final TextView contentText;
    private final View thumb;
    private SlideActionListener listener;
    private ViewGroup viewRoot;
    private float downX;

    public SlideAnswerView(Context context) {
        super(context);
        setBackground(AppUtils.createRoundBackground(0x55FFFFFF, 1000));
        contentText = new TextView(context);
        contentText.setTextColor(Color.WHITE);
        contentText.setGravity(Gravity.CENTER);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumb = new View(context);
        thumb.setBackground(AppUtils.createRoundBackground(Color.parseColor("#43A047"), 1000));
        addView(thumb, new LayoutParams(0, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text starts right of the thumb, which is as wide as the track is tall.
        ((LayoutParams) contentText.getLayoutParams()).leftMargin = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The thumb is a circle as tall as the track, at its start.
        thumb.layout(0, 0, bottom - top, bottom - top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float end = getWidth() - thumb.getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the thumb starts a slide.
                if (event.getX() > thumb.getRight()) {
                    return false;
                }
                downX = event.getX();
                viewRoot.requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                thumb.setTranslationX(Math.max(0, Math.min(end, event.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (thumb.getTranslationX() >= end) {
                    listener.onSlideComplete();
                } else {
                    thumb.animate().translationX(0).start();
                    listener.onSlideCancel();
                }
                return true;
            default:
                return false;
        }
    }

    public void setViewRoot(ViewGroup viewRoot) {
        this.viewRoot = viewRoot;
    }

    public void setContentTextSlide(int text) {
        contentText.setText(text);
    }

    public void setActionScreenResult(SlideActionListener listener) {
        this.listener = listener;
    }

    public void hideSlider() {
        setVisibility(GONE);
    }
}
