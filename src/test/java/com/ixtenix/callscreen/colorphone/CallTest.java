/*
 * Robolectric tests of the incoming-call screen. Each test saves a screen style, rings through
 * StartApp.incomingCall and works the screen's controls. The tests then check three things: the
 * adapter method names recorded in StartApp.telecom, the state CallManager holds, and what the
 * screen shows or registers.
 */
package com.ixtenix.callscreen.colorphone;

import static android.Manifest.permission.RECORD_AUDIO;
import static com.ixtenix.callscreen.colorphone.StartApp.click;
import static com.ixtenix.callscreen.colorphone.StartApp.setState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.view.View;

import com.ixtenix.callscreen.colorphone.utils.DisplayUtils;

import call.CallManager;
import slide.SlideCallScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CallManager manager = CallManager.getInstance();

    /** A call from that number rings in that style; Ann has 555-1234. */
    private ActivityCall ring(int style, String number) {
        // The style is saved before the call rings, so the screen that opens uses it. Style 3 is
        // the one whose callScreen casts to SlideCallScreen.
        DisplayUtils.saveCallScreenStyle(app, style);
        // The role is held and permissions are granted. Ann is stored as "555-1234", yet a call
        // from "5551234" shows her name, while "5559876" shows the bare number.
        StartApp.device(true, true).addContact("Ann", "555-1234", false);
        return StartApp.incomingCall(number);
    }

    /**
     * The top edge in screen coordinates, used to check that one view lies below another.
     */
    private static int y(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    @Test
    public void backOnTheDefaultScreenRejectsARingingCall() {
        ActivityCall screen = ring(0, "5551234");
        assertEquals(List.of("Ann", "is calling…", "Answer", "Decline"), StartApp.texts(screen));
        screen.onBackPressed();
        // Back while ringing sends only rejectCall to the adapter and closes the screen.
        assertEquals(List.of("rejectCall"), StartApp.telecom);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachControlReachesTheAnsweredCallUntilItEnds() {
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        // Without a proximity sensor there would be nothing for the answered screen to register
        // its listener on.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        ActivityCall screen = ring(1, "5559876");
        // Kept here because manager.call is cleared once the call disconnects.
        Call call = manager.call;
        click(screen, "Answer");
        // Answer only asks telecom to answer; the test has to report the call as active.
        setState(call, Call.STATE_ACTIVE);
        assertTrue(sensors.hasListener(screen.proximityListener));
        // Once the call is active, the first two texts are the number and a timer at "00:00".
        assertEquals(List.of("5559876", "00:00"), StartApp.texts(screen).subList(0, 2));

        // Each control is clicked once; "5" is a key of the keypad that Keypad opens.
        for (String control : new String[] {"Speaker", "Mute", "Hold", "Keypad", "5", "Record"}) {
            click(screen, control);
        }
        // The keypad's rows lie between the caller's state line and the screen's bottom.
        assertTrue(y(StartApp.find(screen, "1")) >= y(StartApp.find(screen, "00:00")) + StartApp.find(screen, "00:00").getHeight());
        assertTrue(y(StartApp.find(screen, "End")) + StartApp.find(screen, "End").getHeight() <= screen.callScreen.getHeight());
        // Record without RECORD_AUDIO asks for it first and starts no recorder.
        assertEquals(RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(manager.recorder);
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        // The empty arrays still start recording once the permission is granted, as the next
        // assertion shows.
        screen.onRequestPermissionsResult(1, new String[0], new int[0]);
        ShadowMediaRecorder recorder = shadowOf(manager.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        click(screen, "End");
        CallAudioState audio = manager.service.getCallAudioState();
        // End leaves the speaker route and mute set on the service.
        assertTrue(audio.getRoute() == CallAudioState.ROUTE_SPEAKER && audio.isMuted());
        assertTrue(screen.callScreen.speakerOn && screen.callScreen.muted && screen.callScreen.onHold && screen.callScreen.recording);
        // Speaker and Mute show only in the audio state, not in this list. Digit 5 adds both
        // playDtmfTone and stopDtmfTone.
        assertEquals(List.of("answerCall", "holdCall", "playDtmfTone", "stopDtmfTone", "disconnectCall"), StartApp.telecom);

        // Disconnecting closes the screen, drops the sensor listener, releases the recorder and
        // clears the call.
        setState(call, Call.STATE_DISCONNECTED);
        assertTrue(screen.isFinishing());
        assertFalse(sensors.hasListener(screen.proximityListener));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertNull(manager.call);
    }

    @Test
    public void theSlideScreenAnswersBySliding() {
        ActivityCall screen = ring(3, "5551234");
        // The slider's left edge sits at least one End-button height in from the left.
        assertTrue(StartApp.find(screen, "Slide to answer").getLeft() >= StartApp.find(screen, "End").getHeight());
        // A share of 1f drags the thumb across the slider's whole width, which answers.
        StartApp.slide(((SlideCallScreen) screen.callScreen).answerSlider, 1f);
        assertEquals(List.of("answerCall"), StartApp.telecom);
        // A closed screen hears no more of the call.
        screen.onDestroy();
        setState(manager.call, Call.STATE_ACTIVE);
        // After onDestroy the state change never reaches the screen, so it still holds RINGING.
        assertEquals(Call.STATE_RINGING, screen.callState);
    }
}
