package screen;

/**
 * Told what the user does on a call screen's controls.
 */
public interface ScreenActionListener {
    void onAnswer();

    void onEndCall();

    void onSpeakerClick();

    void onMuteClick();

    void onHoldClick();

    void onDigit(String value);

    void onKeypadClick();

    void onRecordClick();
}
