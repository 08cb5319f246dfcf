package com.ixtenix.callscreen.colorphone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.ixtenix.callscreen.colorphone.custom.ViewTabMode;
import com.telriro.premiumhelper.PremiumHelper;

import device.DeviceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The start command (see README): starts the app in Robolectric as the launcher would, on the device
 * state given by -D properties, and prints what each screen shows. The tests use its helpers.
 * -Drole=held the app holds the dialer role; -Dgrant=all the five permissions are granted;
 * -Dcontacts=Name:number[:starred],... the contacts; -Dlink=tel:123 opens that link instead;
 * -Dtaps=3,0 taps those home tabs, then the app is started again; -Dpress=true presses the gate's button.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void start() {
        DeviceProvider device = device(System.getProperty("role", "none").equals("held"),
                System.getProperty("grant", "none").equals("all"));
        for (String contact : System.getProperty("contacts", "").split(",")) {
            String[] parts = contact.split(":");
            if (parts.length > 1) device.addContact(parts[0], parts[1], parts.length > 2);
        }
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        String link = System.getProperty("link");
        Activity screen = launch(link == null ? launcherIntent() : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        print(screen);
        System.out.println("[PremiumHelper] initComplete: " + PremiumHelper.getInstance().getInitComplete().getValue());
        if (Boolean.getBoolean("press") && screen instanceof ActivityRequestPermission) {
            ((ActivityRequestPermission) screen).permissionView.actionButton.performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            System.out.println("asks: " + (asked != null ? String.join(", ", asked.requestedPermissions)
                    : shadowOf(screen).getNextStartedActivity().getAction()));
        }
        String taps = System.getProperty("taps", "");
        if (!taps.isEmpty() && screen instanceof ActivityHome) {
            for (String tab : taps.split(",")) {
                tap(screen, Integer.parseInt(tab));
                print(screen);
            }
            screen.finish();
            System.out.println("-- started again");
            print(launch(launcherIntent()));
        }
    }

    /** Sets the device state and registers the contacts and call-log stand-in. */
    public static DeviceProvider device(boolean roleHeld, boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (roleHeld) {
            shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        }
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        return DeviceProvider.register();
    }

    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Starts the activity the intent resolves to, then each one it hands on to, and returns the
     * one left showing.
     */
    public static Activity launch(Intent intent) {
        Activity activity = null;
        while (intent != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) break;
            try {
                Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        return activity;
    }

    /** Taps a tab of the home screen's tab bar. */
    public static void tap(Activity home, int tab) {
        ViewTabMode tabs = home.findViewById(R.id.v_tab);
        tabs.getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of the screen, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        views.sort(Comparator.comparingInt(v -> {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            return location[1] * 10000 + location[0];
        }));
        List<String> texts = new ArrayList<>();
        for (TextView view : views) texts.add(view.getText().toString());
        return texts;
    }

    private static void collect(View view, List<TextView> views) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) views.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("[" + activity.getClass().getSimpleName() + "]");
        for (String text : texts(activity)) System.out.println("  " + text);
    }
}
