package host;

/**
 * An activity that hosts a full-screen call or permission screen.
 */
public interface ScreenHost {
}
