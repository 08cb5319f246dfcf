package screen;

/**
 * Told how a slide on a slider ended: at the end of the track, or let go before it.
 */
public interface SlideActionListener {
    void onSlideComplete();

    void onSlideCancel();
}
