package screen;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.telecom.Call;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.callscreen.colorphone.R;
import com.ixtenix.callscreen.colorphone.custom.TextW;
import com.ixtenix.callscreen.colorphone.utils.AppUtils;
import com.ixtenix.callscreen.colorphone.utils.DisplayUtils;

import call.CallManager;
import host.ScreenHost;

/**
 * The call screen: the caller and the call's state over the applied theme; answer and end controls
 * while the call rings, and end, speaker, mute, hold, keypad and record controls otherwise. Clicks
 * report to the listener. Each style sets how the controls look and lie. When the call ends the
 * screen hands over to its host, which lets go of the call and closes.
 */
public abstract class CallScreenBase extends RelativeLayout {
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
    private static final int GREEN = Color.parseColor("#43A047");
    private static final int RED = Color.parseColor("#E53935");

    public boolean speakerOn;
    public boolean muted;
    public boolean onHold;
    public boolean recording;

    protected ScreenActionListener listener;
    protected final int buttonSize;
    private final float roundness;
    private final TextW stateText;
    private final LinearLayout keypad;
    private final LinearLayout callControls;
    private final LinearLayout ringingControls;
    private final TextView speakerButton;
    private final TextView muteButton;
    private final TextView holdButton;
    private final TextView recordButton;
    private final CallActionHandler themePlayer;
    private int state;
    private int seconds;

    // Shows the call time from the first time the call is active, once per second.
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            stateText.setText(AppUtils.formatDuration(seconds++));
            postDelayed(this, 1000);
        }
    };

    /**
     * The buttons take buttonColor, with corners of roundness times their size (0.5 is round);
     * the controls lie right under the caller when underCaller is set, else at the bottom.
     */
    protected CallScreenBase(Context context, int buttonColor, float roundness, boolean underCaller) {
        super(context);
        this.roundness = roundness;
        setBackgroundColor(Color.BLACK);
        themePlayer = new CallActionHandler(this);
        int screenWidth = AppUtils.getScreenWidth(context);
        buttonSize = screenWidth / 5;

        LinearLayout info = new LinearLayout(context);
        info.setId(generateViewId());
        info.setOrientation(LinearLayout.VERTICAL);
        TextW nameText = text(600, 6.3f);
        nameText.setText(callerName(context, CallManager.getInstance().getNumber()));
        info.addView(nameText);
        stateText = text(400, 3.8f);
        info.addView(stateText);
        LayoutParams infoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        infoParams.topMargin = DisplayUtils.getStatusBarHeight(context) + (screenWidth * 13) / 100;
        addView(info, infoParams);

        keypad = new LinearLayout(context);
        keypad.setOrientation(LinearLayout.VERTICAL);
        keypad.setVisibility(GONE);
        for (int row = 0; row < 4; row++) {
            View[] keys = new View[3];
            for (int i = 0; i < 3; i++) {
                String key = KEYS[row * 3 + i];
                keys[i] = button(key, buttonColor, v -> listener.onDigit(key));
            }
            keypad.addView(row(keys));
        }
        speakerButton = button(string(R.string.speaker), buttonColor, v -> listener.onSpeakerClick());
        muteButton = button(string(R.string.mute), buttonColor, v -> listener.onMuteClick());
        holdButton = button(string(R.string.hold), buttonColor, v -> listener.onHoldClick());
        recordButton = button(string(R.string.record), buttonColor, v -> listener.onRecordClick());
        callControls = new LinearLayout(context);
        callControls.setOrientation(LinearLayout.VERTICAL);
        callControls.addView(row(speakerButton, muteButton, holdButton));
        callControls.addView(row(button(string(R.string.keypad), buttonColor, v -> listener.onKeypadClick()),
                recordButton, endButton()));
        ringingControls = row(answerControl(), endControl());

        LinearLayout controls = new LinearLayout(context);
        controls.setOrientation(LinearLayout.VERTICAL);
        controls.addView(keypad);
        controls.addView(callControls);
        controls.addView(ringingControls);
        LayoutParams controlsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (underCaller) {
            controlsParams.addRule(BELOW, info.getId());
        } else {
            controlsParams.addRule(ALIGN_PARENT_BOTTOM);
            controlsParams.bottomMargin = DisplayUtils.getNavigationHeight(context) + screenWidth / 10;
        }
        addView(controls, controlsParams);
        updateViews();
    }

    /**
     * What answers a ringing call: an Answer button unless the style has its own.
     */
    protected View answerControl() {
        return button(string(R.string.answer), GREEN, v -> listener.onAnswer());
    }

    /**
     * What ends a ringing call: an End button unless the style has its own.
     */
    protected View endControl() {
        return endButton();
    }

    private TextView endButton() {
        return button(string(R.string.end_call), RED, v -> listener.onEndCall());
    }

    private CharSequence string(int id) {
        return getContext().getText(id);
    }

    private TextW text(int weight, float size) {
        TextW text = new TextW(getContext());
        text.setTextStyle(weight, size);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    private TextView button(CharSequence text, int color, OnClickListener click) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackground(AppUtils.createRoundBackground(color, buttonSize * roundness));
        button.setOnClickListener(click);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        params.setMargins(buttonSize / 8, buttonSize / 8, buttonSize / 8, buttonSize / 8);
        button.setLayoutParams(params);
        return button;
    }

    private LinearLayout row(View... views) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER);
        for (View view : views) {
            row.addView(view);
        }
        return row;
    }

    /**
     * The name of the contact whose number the phone takes for this one, or the number when none
     * has it.
     */
    private static String callerName(Context context, String number) {
        try (Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number)), new String[] {PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return number;
    }

    /**
     * Shows the controls and the state text for the call's state; when the call has ended, the
     * host lets go of it and closes.
     */
    public void updateState(int state) {
        if (state == Call.STATE_DISCONNECTED) {
            ScreenHost host = (ScreenHost) getContext();
            host.release();
            host.finish();
            return;
        }
        this.state = state;
        boolean ringing = state == Call.STATE_RINGING;
        ringingControls.setVisibility(ringing ? VISIBLE : GONE);
        callControls.setVisibility(ringing ? GONE : VISIBLE);
        if (ringing) {
            stateText.setText(R.string.is_calling);
        } else if (state == Call.STATE_ACTIVE) {
            removeCallbacks(timer);
            post(timer);
        } else if (state != Call.STATE_HOLDING) {
            // Dialling or connecting; on hold the call time stays.
            stateText.setText(R.string.calling);
        }
    }

    /**
     * Back may leave the screen only while the call rings.
     */
    public boolean canGoBack() {
        return state == Call.STATE_RINGING;
    }

    public void setActionScreenResult(ScreenActionListener listener) {
        this.listener = listener;
    }

    /**
     * Draws the speakerOn, muted, onHold and recording settings: a button is half transparent
     * while off.
     */
    public void updateViews() {
        mark(speakerButton, speakerOn);
        mark(muteButton, muted);
        mark(holdButton, onHold);
        mark(recordButton, recording);
    }

    private static void mark(View button, boolean on) {
        button.setSelected(on);
        button.setAlpha(on ? 1f : 0.5f);
    }

    public void showKeypad() {
        keypad.setVisibility(VISIBLE);
        // The keys and the controls share the room below the caller: where it is short their rows
        // get flatter, so that none lies over the caller's name and state.
        View controls = (View) keypad.getParent();
        int room = getHeight() - ((View) stateText.getParent()).getBottom()
                - ((LayoutParams) controls.getLayoutParams()).bottomMargin;
        int rowCount = keypad.getChildCount() + callControls.getChildCount();
        int height = Math.min(buttonSize, room / rowCount - buttonSize / 4);
        for (LinearLayout rows : new LinearLayout[] {keypad, callControls}) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) rows.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    row.getChildAt(j).getLayoutParams().height = height;
                }
            }
        }
    }

    public void pause() {
        themePlayer.pause();
    }

    public void resume() {
        themePlayer.resume();
    }

    public void destroy() {
        removeCallbacks(timer);
        themePlayer.release();
    }
}
