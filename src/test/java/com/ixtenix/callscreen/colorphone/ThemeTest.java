/*
 * Robolectric tests of the theme preview, the incoming-call screen and the apply screen. The
 * preview activity gets the theme name as the "data_name" extra. Sliding its fourth child all the
 * way stores the theme, shows a toast and finishes the preview. A fake ring call built later on a
 * locked keyguard then plays that theme's raw video. A third test steps the main looper in 100 ms
 * ticks until the apply screen finishes, then checks that it opened home.
 */
package com.ixtenix.callscreen.colorphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.ixtenix.callscreen.colorphone.utils.DisplayUtils;

import classic.SlideAnswerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    /**
     * The video is taken as the root's first child, so the cast fails if another view sits there.
     */
    static VideoView video(android.view.ViewGroup root) {
        return (VideoView) root.getChildAt(0);
    }

    private static ActivityShowVideo preview(String theme, boolean show) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShowVideo.class)
                .putExtra("data_name", theme);
        // A device calls neither onStart nor onResume after finish() in onCreate.
        return show ? Robolectric.buildActivity(ActivityShowVideo.class, intent).setup().get()
                : Robolectric.buildActivity(ActivityShowVideo.class, intent).create().get();
    }

    @Test
    public void slidingThePreviewToTheEndAppliesItsTheme() {
        ActivityShowVideo preview = preview("sunset", true);
        ShadowVideoView video = shadowOf(video(preview.previewView));
        assertTrue(video.getVideoURIString().endsWith("/raw/sunset"));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // A half slide must leave the preview open; only the slide to 1f applies the theme.
        StartApp.slide(preview.previewView.getChildAt(3), 0.5f);
        assertFalse(preview.isFinishing());
        StartApp.slide(preview.previewView.getChildAt(3), 1f);
        assertEquals("sunset", DisplayUtils.getTheme(preview));
        assertEquals("Theme applied", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());

        // The call screen is set up with the keyguard locked and must play the theme the preview
        // stored just before.
        shadowOf(preview.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        ActivityFakeRingCall call = Robolectric.buildActivity(ActivityFakeRingCall.class).setup().get();
        assertTrue(shadowOf(video(call.callView)).getVideoURIString().endsWith("/raw/sunset"));
    }

    @Test
    public void aPreviewWithoutAThemeCloses() {
        // Without a theme the activity finishes inside onCreate, so preview is told to stop after
        // create.
        assertTrue(preview(null, false).isFinishing());
    }

    @Test
    public void applyingTheModeFadesThenOpensHome() {
        ActivityApplyTheme screen = Robolectric.buildActivity(ActivityApplyTheme.class).setup().get();
        int millis = 0;
        // millis ends at the first 100 ms step after which the screen is finishing, capped at
        // 6000; finishing after the 40th idle leaves millis at 4000.
        for (; millis < 6000 && !screen.isFinishing(); millis += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // 1500 ms after the fade, which takes 2500 ms unless the host skips animations.
        assertTrue(millis >= 1500 && millis <= 4200);
        assertEquals(ActivityHome.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
