/*
 * Static helpers for the app's work as a phone app and for its layout. They check the runtime
 * permissions the home screen needs, check and request the default dialer role, and place calls
 * through the telecom service. They also delete a file by path, format call durations and build
 * rounded backgrounds. A role request goes through a launcher the caller supplies, so the answer
 * reaches the caller's registered callback.
 */
package com.ixtenix.callscreen.colorphone.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Locale;

/**
 * Holds only static members; the private constructor prevents instances.
 */
public final class AppUtils {

    /**
     * The permissions the app needs before it can show its home screen.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_PHONE_STATE
    };

    private AppUtils() {
    }

    public static int getScreenWidth(Context context) {
        // Raw pixels for the current orientation. TabFragment.style pads each row by a 25th of
        // this width, for example 43 px on a 1080 px wide screen.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context) {
        // Stops at the first permission that is not granted, so true means all six are granted.
        for (String permission : REQUIRED_PERMISSIONS) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when this app is the default phone (dialer) app.
     */
    public static boolean isDefaultPhoneApp(Context context) {
        TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // A missing telecom service, or no default dialer package, counts as not the default.
        return telecom != null && context.getPackageName().equals(telecom.getDefaultDialerPackage());
    }

    /**
     * Asks the user to make this app the default phone app; the answer comes back to the launcher.
     */
    public static void requestDefaultPhoneRole(Activity activity, ActivityResultLauncher<Intent> launcher) {
        Intent intent;
        // From Android 10 the dialer role is requested through RoleManager; earlier versions use
        // the telecom change-default-dialer intent with this package's name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = activity.getSystemService(RoleManager.class);
            intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
        } else {
            intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                    .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                            activity.getPackageName());
        }
        // The caller must register the launcher before its activity starts; the user's answer goes
        // to that launcher's callback.
        launcher.launch(intent);
    }

    /**
     * Places a call to the number through the telecom service, as the default phone app does.
     */
    @SuppressLint("MissingPermission")
    public static void callNumber(Context context, String number) {
        TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // placeCall needs CALL_PHONE, which hasPermissions checks among the required permissions,
        // so the lint check is suppressed here. Uri.fromParts encodes the number, so a character
        // such as # stays part of the number and is not read as a URI fragment.
        telecom.placeCall(Uri.fromParts("tel", number, null), new Bundle());
    }

    public static void deleteFile(String path) {
        // A null path is ignored, so a caller can pass an absent photo path straight through.
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * "mm:ss", or "h:mm:ss" from one hour on, e.g. 75 gives "01:15" and 3725 gives "1:02:05".
     */
    public static String formatDuration(int seconds) {
        // For 3725 seconds: 3725 / 3600 = 1 hour, 3725 % 3600 = 125 and 125 / 60 = 2 minutes, and
        // 3725 % 60 = 5 seconds. Hours never roll over, so 90000 gives "25:00:00".
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static GradientDrawable createRoundBackground(int color, float radius) {
        // Each call returns a new drawable, so changing one view's background leaves the others
        // unchanged.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
