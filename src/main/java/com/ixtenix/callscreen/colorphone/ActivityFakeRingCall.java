/*
 * Simulates an incoming call on a view built in code. The screen shows a caller name, and an
 * optional photo path, taken from the intent extras data_name and data_photo. It appears over the
 * lock screen, and 300 ms after creation it loops the default ringtone and vibrates if still
 * resumed. Sliding to answer stops the ringing, switches the buttons to their in-call state and
 * starts a per-second duration counter in the status text. The end button stops ringing and
 * finishes. Pausing or pressing back stops the ringing. onDestroy deletes the photo file, releases
 * the ring controller, removes the timer and releases the player.
 */
package com.ixtenix.callscreen.colorphone;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixtenix.callscreen.colorphone.custom.TextW;
import com.ixtenix.callscreen.colorphone.utils.AppUtils;
import com.ixtenix.callscreen.colorphone.utils.DisplayUtils;

import classic.AnswerButtonsView;
import classic.SlideAnswerView;

import host.ScreenHost;

import screen.CallActionHandler;
import screen.ScreenActionListener;
import screen.SlideActionListener;

public class ActivityFakeRingCall extends AppCompatActivity implements ScreenHost {

    /**
     * Both fields are read by the CallView constructor, so they must be set from the intent before
     * the view is built.
     */
    public String callerName;
    public String callerPhoto;

    /**
     * Stays null until ringing starts, or if MediaPlayer.create fails; stopRinging and onDestroy
     * both check for null.
     */
    public MediaPlayer ringtonePlayer;
    public Vibrator vibrator;
    public ActivityFakeRingCall.CallView callView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ringing is stopped after the activity starts finishing from back.
        stopRinging();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);

        int flags;
        // From O_MR1 on, the keyguard dismissal is requested explicitly. Older versions use
        // FLAG_DISMISS_KEYGUARD instead and also add FLAG_KEEP_SCREEN_ON, which the newer branch
        // does not set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
            flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().addFlags(flags);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            // The lock is not stored anywhere; it lights the display and then releases itself
            // after 5000 ms.
            powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "tag").acquire(5000);
        }

        Intent intent = getIntent();
        callerName = intent.getStringExtra("data_name");
        callerPhoto = intent.getStringExtra("data_photo");
        // The extras are read before this line because the view's constructor uses them.
        callView = new ActivityFakeRingCall.CallView(this);
        setContentView(callView);
        startRingingDelayed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callerPhoto != null && !callerPhoto.isEmpty()) {
            // The photo path is treated as a file this screen deletes on exit, whether or not the
            // call was answered.
            AppUtils.deleteFile(callerPhoto);
        }
        callView.getRingController().release();
        // Removing the timer stops it from rescheduling itself after the activity is gone.
        callView.timerHandler.removeCallbacks(callView.timerTask);
        if (ringtonePlayer != null) {
            ringtonePlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        callView.getRingController().pause();
        // Ringing is stopped on pause. onResume resumes only the ring controller and does not
        // restart the ringtone.
        stopRinging();
    }

    @Override
    public void onResume() {
        super.onResume();
        callView.getRingController().resume();
    }

    public final void startRinging() {
        ringtonePlayer = MediaPlayer.create(ActivityFakeRingCall.this,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtonePlayer != null) {
            ringtonePlayer.setLooping(true);
            ringtonePlayer.start();
        }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The values are alternating off and on durations in milliseconds, starting with off.
        long[] pattern = {0, 100, 200, 0, 200, 100, 0};
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 0 keeps each off step still and -1 is the default amplitude for each on step; this
                // array must be the same length as the pattern.
                int[] amplitudes = {0, -1, 0, -1, 0, -1, 0};
                // Repeat index 2 makes the waveform loop from the third entry. Each repeat is
                // therefore 200 off, 0 on, 200 off, 100 on, 0 off, which is 500 ms.
                VibrationEffect effect = VibrationEffect.createWaveform(pattern, amplitudes, 2);
                vibrator.vibrate(effect);
            } else {
                vibrator.vibrate(pattern, 2);
            }
        }
    }

    public final void startRingingDelayed() {
        // Ringing starts 300 ms after onCreate, unless the activity has left the foreground by then.
        new Handler().postDelayed(() -> {
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                startRinging();
            }
        }, 300);
    }

    public void stopRinging() {
        // The player is stopped only while it is playing and is kept for release in onDestroy; the
        // vibration is cancelled unconditionally.
        if (ringtonePlayer != null && ringtonePlayer.isPlaying()) {
            ringtonePlayer.stop();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public class CallView extends RelativeLayout {

        /**
         * Starts at 0 and is increased only by timerTask.
         */
        public int elapsedSeconds;
        public final SlideAnswerView answerSlider;
        public final AnswerButtonsView answerButtons;
        public final Handler timerHandler;
        public final TextW statusText;
        /**
         * Built with this view. The activity forwards pause, resume and release to it through
         * getRingController.
         */
        public final CallActionHandler ringController;

        @SuppressLint("ResourceType")
        public CallView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);

            timerHandler = new Handler();
            ringController = new CallActionHandler(this);

            int screenWidth = AppUtils.getScreenWidth(context);
            // All sizes scale with screen width. For a 1080 px width: the side margin is 43, the
            // avatar 216, the top margin the status bar plus 140, and the status spacing 5.
            int horizontalMargin = screenWidth / 25;
            int avatarSize = (screenWidth * 20) / 100;

            ImageView avatarImageView = new ImageView(context);
            avatarImageView.setImageResource(R.mipmap.ic_launcher_round);
            // These fixed ids let the RelativeLayout rules refer to the avatar and info layout.
            // The info layout sits START_OF the avatar, and the buttons sit BELOW the info layout.
            avatarImageView.setId(100);

            TextW callerNameText = new TextW(context);
            callerNameText.setTextStyle(600, 6.3f);
            callerNameText.setTextColor(Color.WHITE);
            callerNameText.setText(callerName);

            statusText = new TextW(context);
            statusText.setTextStyle(400, 3.8f);
            statusText.setTextColor(Color.WHITE);
            statusText.setText(R.string.is_calling);

            LayoutParams avatarParams = new LayoutParams(avatarSize, avatarSize);
            avatarParams.addRule(ALIGN_PARENT_END);
            int topMargin = DisplayUtils.getStatusBarHeight(context) + (screenWidth * 13) / 100;
            avatarParams.setMargins(0, topMargin, horizontalMargin, 0);
            addView(avatarImageView, avatarParams);

            // A non-empty path is loaded circle-cropped into the avatar; otherwise the avatar is
            // hidden.
            if (callerPhoto != null && !callerPhoto.isEmpty()) {
                Glide.with(getContext()).load(callerPhoto).apply(new RequestOptions().circleCrop()).into(avatarImageView);
            } else {
                avatarImageView.setVisibility(GONE);
            }

            LinearLayout infoLayout = new LinearLayout(context);
            infoLayout.setId(456456);
            infoLayout.setOrientation(LinearLayout.VERTICAL);
            infoLayout.setGravity(Gravity.CENTER_VERTICAL);
            infoLayout.setPadding(horizontalMargin, 0, horizontalMargin, 0);

            LayoutParams infoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, avatarSize);
            infoLayoutParams.setMargins(0, topMargin, 0, 0);
            infoLayoutParams.addRule(START_OF, avatarImageView.getId());
            addView(infoLayout, infoLayoutParams);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            infoLayout.addView(callerNameText, textParams);

            LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            statusParams.setMargins(0, screenWidth / 200, 0, 0);
            infoLayout.addView(statusText, statusParams);

            answerSlider = new SlideAnswerView(context);
            answerSlider.setViewRoot(this);
            answerSlider.setContentTextSlide(R.string.slide_to_answer);
            answerSlider.setActionScreenResult(new SlideActionListener() {
                @Override
                public void onSlideComplete() {
                    answerSlider.hideSlider();
                    answerButtons.showInCallState();
                    // Removing before posting means a repeated slide completion restarts the
                    // single counter instead of running two in parallel.
                    timerHandler.removeCallbacks(timerTask);
                    timerHandler.post(timerTask);
                    stopRinging();
                }

                @Override
                public void onSlideCancel() {
                }
            });

            // With a 1080 px width the slider is 228 px high, 135 px in from each side and the
            // navigation bar plus 154 px from the bottom.
            int bottomSliderHeight = (int) ((screenWidth * 21.2F) / 100);
            LayoutParams sliderParams = new LayoutParams(LayoutParams.MATCH_PARENT, bottomSliderHeight);
            sliderParams.addRule(ALIGN_PARENT_BOTTOM);
            int sliderHorizontalMargin = screenWidth / 8;
            int sliderBottomMargin = DisplayUtils.getNavigationHeight(context) + screenWidth / 7;
            sliderParams.setMargins(sliderHorizontalMargin, 0, sliderHorizontalMargin, sliderBottomMargin);
            addView(answerSlider, sliderParams);

            answerButtons = new AnswerButtonsView(context);
            // The buttons start in their incoming state and switch to the in-call state only from
            // the slide callback.
            answerButtons.showIncomingState();

            LayoutParams buttonsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            buttonsParams.addRule(BELOW, infoLayout.getId());
            // Added after the slider, this full-size view below the info layout is drawn above it.
            addView(answerButtons, buttonsParams);

            answerButtons.setActionScreenResult(new ScreenActionListener() {

                @Override
                public void onAnswer() {

                }

                @Override
                public void onEndCall() {
                    // Of these actions, only ending the call does anything: it stops ringing and
                    // closes the screen.
                    stopRinging();
                    finish();
                }

                @Override
                public void onSpeakerClick() {
                }

                @Override
                public void onMuteClick() {

                }

                @Override
                public void onHoldClick() {

                }

                @Override
                public void onDigit(String value) {

                }

                @Override
                public void onKeypadClick() {

                }

                @Override
                public void onRecordClick() {

                }
            });
        }

        // Counts the call duration once per second after the call is answered.
        public final Runnable timerTask = new Runnable() {

            @Override
            public void run() {
                elapsedSeconds++;
                statusText.setText(AppUtils.formatDuration(elapsedSeconds));
                // The task reschedules itself every 1000 ms until onDestroy removes it. For
                // example, after 65 runs the text shows formatDuration(65).
                timerHandler.postDelayed(this, 1000);
            }
        };

        /**
         * Lets the activity drive the controller from its lifecycle methods.
         */
        public CallActionHandler getRingController() {
            return ringController;
        }
    }
}
