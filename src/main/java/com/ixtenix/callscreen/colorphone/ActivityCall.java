/*
 * Builds a call screen from a stored style number and wires its button actions to the CallManager
 * singleton. Each call state change is pushed back into the screen. The window is set to show over
 * the lock screen and turn the display on, and a 5 s full wake lock lights it at start. When a
 * state callback reports STATE_ACTIVE, a proximity listener is registered. A covered sensor takes
 * a screen-off proximity lock; any other reading renews a 5 s full wake lock. Recording starts
 * only once every permission in the set chosen for the API level is held, either at the tap or in
 * the permission result.
 */
package com.ixtenix.callscreen.colorphone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.telecom.Call;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ixtenix.callscreen.colorphone.utils.AppUtils;
import com.ixtenix.callscreen.colorphone.utils.DisplayUtils;

import call.CallManager;
import call.CallStateListener;

import classic.DefaultCallScreen;

import compact.CompactCallScreen;

import host.ScreenHost;

import minimal.MinimalCallScreen;

import modern.ModernCallScreen;

import plain.PlainCallScreen;

import screen.CallScreenBase;
import screen.ScreenActionListener;

import slide.SlideCallScreen;

/**
 * Shows one call screen chosen by the stored style, keeps the screen on while it shows, and
 * listens to the proximity sensor once the call is active.
 */
public class ActivityCall extends AppCompatActivity implements ScreenHost {
    /**
     * Assigned in onCreate before any listener is attached; every lifecycle method and callback
     * dereferences it without a null check.
     */
    public CallScreenBase callScreen;

    public PowerManager powerManager;
    /**
     * A new lock replaces this reference on each acquireScreenWakeLock call. Each lock releases
     * itself after its 5000 ms timeout.
     */
    public PowerManager.WakeLock timedWakeLock;
    /**
     * Acquired without a timeout, so it stays held until release() releases it.
     */
    public PowerManager.WakeLock proximityWakeLock;
    public SensorManager sensorManager;
    public Sensor proximitySensor;

    /**
     * Holds the last state seen, so onBackPressed can tell whether the call is still ringing.
     */
    public int callState;
    public final CallStateListener stateListener = new CallStateListener() {
        @Override
        public void onStateChanged(int state) {
            // The sensor is registered before the screen is updated, on each callback that reports
            // STATE_ACTIVE.
            if (state == Call.STATE_ACTIVE) {
                registerSensor();
            }
            ActivityCall.this.callState = state;
            callScreen.updateState(state);
        }
    };

    public final SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Readings that arrive while the activity is closing or being recreated are dropped,
            // so no new wake lock is taken then.
            if (ActivityCall.this.isDestroyed() || ActivityCall.this.isFinishing() || ActivityCall.this.isChangingConfigurations()) {
                return;
            }
            // A reading of exactly 0 counts as covered. Any other value, for example 5.0, takes a
            // fresh 5 s full wake lock instead; the proximity lock is not touched here.
            if (event.values[0] == 0) {
                acquireProximityLock();
            } else {
                acquireScreenWakeLock();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Builds the intent that opens this screen from a non-activity context.
     */
    public static Intent newLaunchIntent(Context context) {
        Intent intent = new Intent(context, ActivityCall.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when the caller is not an activity. Combined with
        // CLEAR_TASK, it starts this screen as the root of a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("show_relaunch", false);
        return intent;
    }

    public final void setupWindow() {
        int flags;
        // From O_MR1 on, the activity methods replace the lock-screen window flags. Both branches
        // keep FLAG_LAYOUT_NO_LIMITS so content can extend under the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().addFlags(flags);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // On a device with no proximity sensor, getDefaultSensor returns null.
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The first 5 s full wake lock lights the display as soon as the screen appears.
        acquireScreenWakeLock();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing unless the current screen allows it. A DefaultCallScreen on a ringing
        // call also hangs up before leaving.
        if (callScreen.canGoBack()) {
            // Leaving a ringing DefaultCallScreen also rejects the call; other styles leave the
            // call untouched.
            if (callScreen instanceof DefaultCallScreen && callState == Call.STATE_RINGING) {
                CallManager.getInstance().hangUp();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        // Styles 0 to 4 map to the five named screens. Any other value, including a negative one,
        // falls through to PlainCallScreen.
        int style = DisplayUtils.getCallScreenStyle(this);
        switch (style) {
            case 0:
                callScreen = new DefaultCallScreen(this);
                break;
            case 1:
                callScreen = new ModernCallScreen(this);
                break;
            case 2:
                callScreen = new CompactCallScreen(this);
                break;
            case 3:
                callScreen = new SlideCallScreen(this);
                break;
            case 4:
                callScreen = new MinimalCallScreen(this);
                break;
            default:
                callScreen = new PlainCallScreen(this);
                break;
        }
        // The screen view is itself the whole content view.
        setContentView(callScreen);
        callScreen.setActionScreenResult(new ScreenActionListener() {

            @Override
            public void onAnswer() {
                CallManager.getInstance().answer();
            }

            @Override
            public void onEndCall() {
                CallManager.getInstance().hangUp();
            }

            @Override
            public void onSpeakerClick() {
                // Each toggle returns the new on or off state. The screen stores that state and
                // then redraws, and the same pattern is used for mute and hold.
                callScreen.speakerOn = CallManager.getInstance().toggleSpeaker();
                callScreen.updateViews();
            }

            @Override
            public void onMuteClick() {
                callScreen.muted = CallManager.getInstance().toggleMute();
                callScreen.updateViews();
            }

            @Override
            public void onHoldClick() {
                callScreen.onHold = CallManager.getInstance().toggleHold();
                callScreen.updateViews();
            }

            @Override
            public void onDigit(String digit) {
                CallManager.getInstance().playDtmf(digit);
            }

            @Override
            public void onKeypadClick() {
                callScreen.showKeypad();
            }

            @Override
            public void onRecordClick() {
                // The permission set depends on the API level: from TIRAMISU only audio recording;
                // from Q up to TIRAMISU, read storage plus audio; below Q, write storage as well.
                String[] permissions;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions = new String[] {
                            Manifest.permission.RECORD_AUDIO
                    };
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    permissions = new String[] {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                    };
                } else {
                    permissions = new String[] {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                    };
                }

                boolean granted = true;

                // The check stops at the first missing permission.
                for (String permission : permissions) {
                    if (!AppUtils.hasPermission(ActivityCall.this, permission)) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    startCall();
                } else {
                    // With request code 1, the answer comes back in onRequestPermissionsResult,
                    // which starts recording only if everything is then held.
                    ActivityCompat.requestPermissions(ActivityCall.this, permissions, 1);
                }
            }
        });
        // The current state is pushed first, so the screen is correct before any listener callback
        // arrives.
        // callState starts from it too, so back on a call that already rings hangs up.
        callState = CallManager.getInstance().getState();
        callScreen.updateState(callState);
        // The listener is added after the initial push, so later changes arrive on top of the
        // current state.
        CallManager.getInstance().addStateListener(stateListener);
    }

    @Override
    public void onDestroy() {
        // The state listener and sensor listener added during the call are removed here, so
        // neither fires into a destroyed activity.
        callScreen.destroy();
        CallManager.getInstance().removeStateListener(stateListener);
        unregisterSensor();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        callScreen.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code and grantResults are not read. The same per-API list is rebuilt and
        // checked against the permissions currently held.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String[] permissionsRequested;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionsRequested = new String[] {
                    Manifest.permission.RECORD_AUDIO
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionsRequested = new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
            };
        } else {
            permissionsRequested = new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
            };
        }

        boolean granted = true;

        for (String permission : permissionsRequested) {
            if (!AppUtils.hasPermission(ActivityCall.this, permission)) {
                granted = false;
                break;
            }
        }
        if (granted) {
            startCall();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        callScreen.resume();
    }

    public final void startCall() {
        // The recording flag guards against a second startRecording call, for example when the
        // record button is tapped twice.
        if (!callScreen.recording) {
            callScreen.recording = true;
            CallManager.getInstance().startRecording();
            callScreen.updateViews();
        }
    }

    /**
     * Releases whichever wake locks are still held, releases CallManager and stops sensor updates.
     * Any of these may already be gone.
     */
    public void release() {
        if (timedWakeLock != null && timedWakeLock.isHeld()) {
            timedWakeLock.release();
        }
        if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
            proximityWakeLock.release();
        }
        CallManager.getInstance().release();
        unregisterSensor();
    }

    public void registerSensor() {
        if (sensorManager != null) {
            // This uses the sensor found in setupWindow, which may be null on devices without one.
            sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(proximityListener, proximitySensor);
        }
    }

    @SuppressLint({"InvalidWakeLockTag", "WakelockTimeout"})
    public final void acquireProximityLock() {
        if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
            // The held lock already turns the screen off while the sensor is covered.
            return;
        }
        if (powerManager != null) {
            // The lock turns the display off while the sensor is covered. Because it has no
            // timeout, it is kept until release().
            proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "tag");
            proximityWakeLock.acquire();
        }
    }

    @SuppressLint({"InvalidWakeLockTag", "WakelockTimeout"})
    public void acquireScreenWakeLock() {
        if (powerManager != null) {
            // Each uncovered reading creates and acquires a new lock for 5000 ms. Repeated
            // readings therefore keep the display on in 5 s windows.
            timedWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "tag");
            timedWakeLock.acquire(5000);
        }
    }
}
