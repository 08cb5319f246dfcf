/*
 * Robolectric tests of the fake ringing call. The @Before method opens it with a name and a
 * temporary photo path, then checks that it rings and vibrates. One test answers the call and lets
 * the timer run; the other declines it.
 */
package com.ixtenix.callscreen.colorphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.os.vibrator.StepSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FakeCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File photo;
    private ActivityController<ActivityFakeRingCall> controller;
    private ActivityFakeRingCall call;

    /**
     * A one-second ringtone is registered so the media player can prepare the default ringtone.
     */
    @Before
    public void ring() throws IOException {
        // The device's default ringtone, as a one-second sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A fake call shows over the lock screen (Robolectric's unlocked keyguard can't be dismissed).
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // The photo lives in the cache dir, and answeringStopsTheRingingAndCountsUntilTheEnd
        // checks it is gone after destroy.
        photo = File.createTempFile("caller", ".png", app.getCacheDir());
        Intent intent = new Intent(app, ActivityFakeRingCall.class).putExtra("data_name", "Ann")
                .putExtra("data_photo", photo.getPath());
        controller = Robolectric.buildActivity(ActivityFakeRingCall.class, intent).setup();
        call = controller.get();
        // Ringing and vibration are checked only after 300 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(call.ringtonePlayer.isPlaying());
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        // The 200 ms pause of the pattern keeps still.
        List<StepSegment> steps = ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
        assertEquals(0f, steps.get(2).getAmplitude(), 0f);
    }

    @Test
    public void answeringStopsTheRingingAndCountsUntilTheEnd() {
        assertEquals(StartApp.texts(call).subList(0, 2), List.of("Ann", "is calling…"));
        // A full slide answers, which stops both the ringtone and the vibration.
        StartApp.slide(call.callView.answerSlider, 1f);
        assertFalse(call.ringtonePlayer.isPlaying());
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of looper time after answering show as "00:03" on the status line.
        assertEquals("00:03", call.callView.statusText.getText().toString());

        StartApp.click(call, "End");
        assertTrue(call.isFinishing());
        // Driving the activity to destroy deletes the photo and removes the pending timer task.
        controller.pause().stop().destroy();
        assertFalse(photo.exists());
        assertFalse(call.callView.timerHandler.hasCallbacks(call.callView.timerTask));
    }

    @Test
    public void decliningClosesTheCall() {
        StartApp.click(call, "Decline");
        assertFalse(call.ringtonePlayer.isPlaying());
        assertTrue(call.isFinishing());
        // A call left before it starts ringing never rings.
        Robolectric.buildActivity(ActivityFakeRingCall.class).setup().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }
}
