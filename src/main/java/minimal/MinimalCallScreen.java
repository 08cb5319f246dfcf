/*
 * A call-screen style: the base gets a translucent white, zero roundness and controls at the
 * bottom.
 */
package minimal;

import android.content.Context;

import screen.CallScreenBase;

/**
 * Faint square buttons.
 */
public class MinimalCallScreen extends CallScreenBase {

    public MinimalCallScreen(Context context) {
        super(context, 0x22FFFFFF, 0f, false);
    }
}
