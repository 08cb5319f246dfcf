/*
 * Gives the base call screen dark grey, 0.5 and false, and supplies a classic button row in its
 * incoming state as the end control, so a ringing call offers only decline.
 */
package classic;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import screen.CallScreenBase;
import screen.ScreenActionListener;

/**
 * Round grey buttons; a ringing call is declined with the classic buttons.
 */
public class DefaultCallScreen extends CallScreenBase {
    private AnswerButtonsView declineButtons;

    public DefaultCallScreen(Context context) {
        super(context, Color.DKGRAY, 0.5f, false);
    }

    @Override
    protected View endControl() {
        declineButtons = new AnswerButtonsView(getContext());
        declineButtons.showIncomingState();
        return declineButtons;
    }

    @Override
    public void setActionScreenResult(ScreenActionListener listener) {
        // declineButtons is assigned only in endControl, so that method must have run before this
        // one.
        super.setActionScreenResult(listener);
        declineButtons.setActionScreenResult(listener);
    }
}
