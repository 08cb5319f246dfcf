/*
 * A call screen that answers with a slider instead of a button. Sliding to the end of the track
 * calls the screen listener's onAnswer. Letting go early does nothing, so the call keeps ringing.
 */
package slide;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ixtenix.callscreen.colorphone.R;

import classic.SlideAnswerView;
import screen.CallScreenBase;
import screen.SlideActionListener;

/**
 * Round see-through buttons; a ringing call is answered by sliding the thumb to the end.
 */
public class SlideCallScreen extends CallScreenBase {
    /**
     * Set when answerControl builds the slider; CallTest casts the screen to reach it and drive
     * the slide.
     */
    public SlideAnswerView answerSlider;

    public SlideCallScreen(Context context) {
        super(context, 0x33FFFFFF, 0.5f, false);
    }

    @Override
    protected View answerControl() {
        answerSlider = new SlideAnswerView(getContext());
        answerSlider.setViewRoot(this);
        answerSlider.setContentTextSlide(R.string.slide_to_answer);
        answerSlider.setActionScreenResult(new SlideActionListener() {
            @Override
            public void onSlideComplete() {
                listener.onAnswer();
            }

            @Override
            public void onSlideCancel() {
            }
        });
        // The slider is three button sizes wide and one high, so a buttonSize of 60 gives a 180 by
        // 60 slider.
        answerSlider.setLayoutParams(new LinearLayout.LayoutParams(buttonSize * 3, buttonSize));
        return answerSlider;
    }
}
