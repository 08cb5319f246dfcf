/*
 * Builds four round buttons in a centered row and shows either decline alone or speaker, end and
 * mute, whichever state method ran last. Clicks go to the ScreenActionListener given through
 * setActionScreenResult. Toggles flip their own look before reporting.
 */
package classic;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.callscreen.colorphone.R;
import com.ixtenix.callscreen.colorphone.utils.AppUtils;

import screen.ScreenActionListener;

/**
 * The buttons of a fake call: decline while it rings; speaker, end and mute once answered. Decline
 * and end both report onEndCall; speaker and mute show whether they are on.
 */
public class AnswerButtonsView extends LinearLayout {
    private final TextView declineButton;
    private final TextView speakerButton;
    private final TextView endButton;
    private final TextView muteButton;
    /**
     * Must be set before any button is clicked, because the click handlers call it directly.
     */
    private ScreenActionListener listener;

    public AnswerButtonsView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        declineButton = addButton(R.string.decline, Color.parseColor("#E53935"));
        speakerButton = addButton(R.string.speaker, Color.GRAY);
        endButton = addButton(R.string.end_call, Color.parseColor("#E53935"));
        muteButton = addButton(R.string.mute, Color.GRAY);
        // Speaker and mute start off, at the same half opacity that toggle uses for off.
        speakerButton.setAlpha(0.5f);
        muteButton.setAlpha(0.5f);
        declineButton.setOnClickListener(v -> listener.onEndCall());
        endButton.setOnClickListener(v -> listener.onEndCall());
        speakerButton.setOnClickListener(v -> {
            toggle(speakerButton);
            listener.onSpeakerClick();
        });
        muteButton.setOnClickListener(v -> {
            toggle(muteButton);
            listener.onMuteClick();
        });
    }

    private TextView addButton(int text, int color) {
        // Each button is a square a fifth of the screen width, e.g. 216 px on a 1080 px screen,
        // with a corner radius of half that so it is round, and side margins of 43 px.
        int size = AppUtils.getScreenWidth(getContext()) / 5;
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackground(AppUtils.createRoundBackground(color, size / 2f));
        LayoutParams params = new LayoutParams(size, size);
        params.setMargins(size / 5, 0, size / 5, 0);
        addView(button, params);
        return button;
    }

    /** A toggle is half transparent while off. */
    private static void toggle(TextView button) {
        // The selected flag records on or off; the alpha is read back from it after the flip.
        button.setSelected(!button.isSelected());
        button.setAlpha(button.isSelected() ? 1f : 0.5f);
    }

    public void showIncomingState() {
        declineButton.setVisibility(VISIBLE);
        speakerButton.setVisibility(GONE);
        endButton.setVisibility(GONE);
        muteButton.setVisibility(GONE);
    }

    public void showInCallState() {
        declineButton.setVisibility(GONE);
        speakerButton.setVisibility(VISIBLE);
        endButton.setVisibility(VISIBLE);
        muteButton.setVisibility(VISIBLE);
    }

    public void setActionScreenResult(ScreenActionListener listener) {
        this.listener = listener;
    }
}
