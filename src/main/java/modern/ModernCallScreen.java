/*
 * A call-screen style: blue buttons whose corners are 0.3 of the button size, with the controls at
 * the bottom.
 */
package modern;

import android.content.Context;

import screen.CallScreenBase;

/**
 * Blue buttons with rounded corners.
 */
public class ModernCallScreen extends CallScreenBase {

    public ModernCallScreen(Context context) {
        super(context, 0xFF1E88E5, 0.3f, false);
    }
}
