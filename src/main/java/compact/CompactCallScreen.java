package compact;

import android.content.Context;

import screen.CallScreenBase;

/**
 * Small-cornered dark buttons right under the caller.
 */
public class CompactCallScreen extends CallScreenBase {

    public CompactCallScreen(Context context) {
        super(context, 0xFF303030, 0.1f, true);
    }
}
