package call;

import android.telecom.Call;
import android.telecom.InCallService;

import com.ixtenix.callscreen.colorphone.ActivityCall;

/**
 * The in-call UI service that the telecom service binds while this app is the default phone app:
 * it hands each call to CallManager and opens the call screen.
 */
public class CallService extends InCallService {

    @Override
    public void onCallAdded(Call call) {
        CallManager.getInstance().setCall(this, call);
        startActivity(ActivityCall.newLaunchIntent(this));
    }

    @Override
    public void onCallRemoved(Call call) {
        CallManager.getInstance().removeCall(call);
    }
}
