package call;

import android.media.MediaRecorder;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.telecom.VideoProfile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the call that the in-call service was handed, acts on it for the call screen, and tells its
 * listeners each change of its state.
 */
public final class CallManager {
    private static final CallManager INSTANCE = new CallManager();

    public InCallService service;
    public Call call;
    public MediaRecorder recorder;
    private final List<CallStateListener> listeners = new ArrayList<>();

    private final Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            // A listener may release the manager, which clears the list, so a copy is walked.
            for (CallStateListener listener : new ArrayList<>(listeners)) {
                listener.onStateChanged(state);
            }
        }
    };

    private CallManager() {
    }

    public static CallManager getInstance() {
        return INSTANCE;
    }

    /**
     * Takes over a call from the service; a call held before is let go first.
     */
    public void setCall(InCallService service, Call call) {
        release();
        this.service = service;
        this.call = call;
        call.registerCallback(callback);
    }

    /**
     * Lets the call go when the service removes it, unless another call has taken its place.
     */
    public void removeCall(Call call) {
        if (call == this.call) {
            release();
        }
    }

    /**
     * The call's state, disconnected when there is no call.
     */
    public int getState() {
        return call == null ? Call.STATE_DISCONNECTED : call.getState();
    }

    /**
     * The caller's number, empty when there is none or it is hidden.
     */
    public String getNumber() {
        Uri handle = call == null ? null : call.getDetails().getHandle();
        return handle == null ? "" : handle.getSchemeSpecificPart();
    }

    public void addStateListener(CallStateListener listener) {
        listeners.add(listener);
    }

    public void removeStateListener(CallStateListener listener) {
        listeners.remove(listener);
    }

    public void answer() {
        call.answer(VideoProfile.STATE_AUDIO_ONLY);
    }

    /**
     * Rejects a ringing call and disconnects any other.
     */
    public void hangUp() {
        if (call.getState() == Call.STATE_RINGING) {
            call.reject(false, null);
        } else {
            call.disconnect();
        }
    }

    public boolean toggleSpeaker() {
        boolean speakerOn = service.getCallAudioState().getRoute() != CallAudioState.ROUTE_SPEAKER;
        service.setAudioRoute(speakerOn ? CallAudioState.ROUTE_SPEAKER : CallAudioState.ROUTE_WIRED_OR_EARPIECE);
        return speakerOn;
    }

    public boolean toggleMute() {
        boolean muted = !service.getCallAudioState().isMuted();
        service.setMuted(muted);
        return muted;
    }

    public boolean toggleHold() {
        boolean onHold = call.getState() != Call.STATE_HOLDING;
        if (onHold) {
            call.hold();
        } else {
            call.unhold();
        }
        return onHold;
    }

    public void playDtmf(String digit) {
        call.playDtmfTone(digit.charAt(0));
        call.stopDtmfTone();
    }

    /**
     * Records the call's audio to a new file in the app's external files folder; nothing is
     * recorded when the recorder can't be prepared.
     */
    public void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(new File(service.getExternalFilesDir(null),
                "call_" + System.currentTimeMillis() + ".m4a").getPath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Stops a recording and drops the call and the listeners.
     */
    public void release() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        if (call != null) {
            call.unregisterCallback(callback);
            call = null;
        }
        listeners.clear();
    }
}
