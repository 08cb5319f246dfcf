package call;

/**
 * Told each change of the call's state, as android.telecom.Call's STATE_* values.
 */
public interface CallStateListener {
    void onStateChanged(int state);
}
