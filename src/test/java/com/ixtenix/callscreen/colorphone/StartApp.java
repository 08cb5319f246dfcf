package com.ixtenix.callscreen.colorphone;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.Phone;
import android.telecom.TelecomManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.android.internal.telecom.IInCallAdapter;

import com.ixtenix.callscreen.colorphone.custom.ViewTabMode;
import com.telriro.premiumhelper.PremiumHelper;

import call.CallService;
import device.DeviceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The start command (see README): starts the app in Robolectric as the launcher would, on the device
 * state given by -D properties, and prints what each screen shows. The tests use its helpers.
 * -Drole=held the app holds the dialer role; -Dgrant=all the six permissions are granted;
 * -Dcontacts=Name:number[:starred],... the contacts; -Dcalls=number:type,... the call log, newest
 * last; -Dlink=tel:123 opens that link instead; -Dpress=true presses the gate's button;
 * -Dtaps=3,0 taps those home tabs, then the app is started again; -Dclicks=text,... clicks the
 * texts on the last tab shown, and prints the screen a click opens; -Dcall=5551234 a call from that
 * number rings instead, or after the taps and clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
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
        long date = System.currentTimeMillis();
        for (String call : System.getProperty("calls", "").split(",")) {
            String[] parts = call.split(":");
            if (parts.length > 1) device.addCall(parts[0], Integer.parseInt(parts[1]), date++);
        }
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // The phone is locked, so a fake call can show over it (Robolectric's unlocked keyguard
        // can't be dismissed).
        shadowOf(app().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        String link = System.getProperty("link");
        String call = System.getProperty("call");
        String taps = System.getProperty("taps", "");
        Activity screen = call != null && taps.isEmpty() ? incomingCall(call)
                : launch(link == null ? launcherIntent() : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        print(screen);
        System.out.println("[PremiumHelper] initComplete: " + PremiumHelper.getInstance().getInitComplete().getValue());
        if (Boolean.getBoolean("press") && screen instanceof ActivityRequestPermission) {
            ((ActivityRequestPermission) screen).permissionView.actionButton.performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            System.out.println("asks: " + (asked != null ? String.join(", ", asked.requestedPermissions)
                    : shadowOf(screen).getNextStartedActivity().getAction()));
        }
        if (!taps.isEmpty() && screen instanceof ActivityHome) {
            for (String tab : taps.split(",")) {
                tap(screen, Integer.parseInt(tab));
                print(screen);
            }
            for (String text : System.getProperty("clicks", "").split(",")) {
                if (text.isEmpty()) continue;
                click(screen, text);
                print(screen);
                Intent started = shadowOf(screen).getNextStartedActivity();
                if (started != null) {
                    System.out.println("starts: " + (started.getComponent() != null
                            ? started.getComponent().getShortClassName() : started.getAction()) + " " + started.getExtras());
                    Activity opened = launch(started);
                    if (opened != null) print(opened);
                }
                if (!shadowOf(app().getSystemService(TelecomManager.class)).getAllOutgoingCalls().isEmpty()) {
                    System.out.println("calls: " + shadowOf(app().getSystemService(TelecomManager.class)).getLastOutgoingCall().address);
                }
            }
            screen.finish();
            System.out.println("-- started again");
            print(launch(launcherIntent()));
            if (call != null) print(incomingCall(call));
        }
    }

    /** Sets the device state and registers the contacts and call-log stand-in. */
    public static DeviceProvider device(boolean roleHeld, boolean granted) {
        Application app = app();
        if (roleHeld) {
            shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        }
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        return DeviceProvider.register();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Intent launcherIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /**
     * Starts the activity the intent resolves to, then each one it hands on to, and returns the
     * one left showing.
     */
    public static Activity launch(Intent intent) {
        Activity activity = null;
        while (intent != null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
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

    /** Waits until home's contacts, which load on a worker thread, are in and shown. */
    public static void awaitContacts(Activity home, int count) throws InterruptedException {
        for (int i = 0; i < 200 && ((ActivityHome) home).getContacts().size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the last call asked of the telecom service, by method name (answerCall, ...). */
    public static final List<String> telecom = new ArrayList<>();

    /** Does the telecom service's part for a call ringing from that number; returns the screen it opens. */
    public static ActivityCall incomingCall(String number) {
        telecom.clear();
        Object adapter = Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(), new Class<?>[] {IInCallAdapter.class},
                (proxy, method, args) -> telecom.add(method.getName()) ? null : null);
        Call call = ReflectionHelpers.callConstructor(Call.class, from(Phone.class, null), from(String.class, "1"),
                from(InCallAdapter.class, new InCallAdapter((IInCallAdapter) adapter)), from(String.class, ""), from(int.class, 35));
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:" + number)).build());
        setState(call, Call.STATE_RINGING);
        Robolectric.buildService(CallService.class).create().get().onCallAdded(call);
        return (ActivityCall) launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The call goes to that state, as the telecom service tells it. */
    public static void setState(Call call, int state) {
        shadowOf(call).setState(state);
        shadowOf(call).triggerStateChanged(state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a tab of the home screen's tab bar. */
    public static void tap(Activity home, int tab) {
        ViewTabMode tabs = home.findViewById(R.id.v_tab);
        tabs.getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible view of the screen that shows this text. */
    public static TextView find(Activity activity, String text) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views, true);
        for (TextView view : views) {
            if (view.getText().toString().equals(text)) return view;
        }
        throw new AssertionError("no " + text + " on screen");
    }

    /** Clicks the visible view of the screen that shows this text. */
    public static void click(Activity activity, String text) {
        find(activity, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a slider's thumb from its start by that share of the slider's width, and lets go. */
    public static void slide(View slider, float share) {
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 1 + slider.getWidth() * share, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 1 + slider.getWidth() * share, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of the screen, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views, false);
        views.sort(Comparator.comparingInt(v -> {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            return location[1] * 10000 + location[0];
        }));
        List<String> texts = new ArrayList<>();
        for (TextView view : views) texts.add(view.getText().toString());
        return texts;
    }

    private static void collect(View view, List<TextView> views, boolean empty) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && (empty || ((TextView) view).getText().length() > 0)) views.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views, empty);
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("[" + activity.getClass().getSimpleName() + "]");
        for (String text : texts(activity)) System.out.println("  " + text.replace('\n', ' '));
    }
}
