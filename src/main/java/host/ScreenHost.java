package host;

/**
 * An activity that hosts a full-screen call or permission screen.
 */
public interface ScreenHost {

    /**
     * Lets go of what the host holds for its screen; a call screen calls it when its call ends.
     */
    default void release() {
    }

    /**
     * Closes the host, as Activity.finish does.
     */
    void finish();
}
