package plain;

import android.content.Context;

import screen.CallScreenBase;

/**
 * Grey buttons with slightly rounded corners.
 */
public class PlainCallScreen extends CallScreenBase {

    public PlainCallScreen(Context context) {
        super(context, 0xFF808080, 0.15f, false);
    }
}
