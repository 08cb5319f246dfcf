package com.ixtenix.callscreen.colorphone.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Display settings and measured bar sizes, kept in one preferences file.
 */
public final class DisplayUtils {
    private static final String PREFS_NAME = "display_prefs";
    private static final String KEY_LIGHT_MODE = "light_mode";
    private static final String KEY_STATUS_BAR_HEIGHT = "status_bar_height";
    private static final String KEY_NAVIGATION_HEIGHT = "navigation_height";
    private static final String KEY_THEME = "theme";
    private static final String KEY_CALL_SCREEN_STYLE = "call_screen_style";
    private static final String KEY_TAB_MODE = "tab_mode";

    private DisplayUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isLightMode(Context context) {
        return prefs(context).getBoolean(KEY_LIGHT_MODE, true);
    }

    public static void saveLightMode(Context context, boolean lightMode) {
        prefs(context).edit().putBoolean(KEY_LIGHT_MODE, lightMode).apply();
    }

    /**
     * The status bar height stored by saveStatusBarHeight, 0 until one is saved.
     */
    public static int getStatusBarHeight(Context context) {
        return prefs(context).getInt(KEY_STATUS_BAR_HEIGHT, 0);
    }

    public static void saveStatusBarHeight(Context context, int height) {
        prefs(context).edit().putInt(KEY_STATUS_BAR_HEIGHT, height).apply();
    }

    /**
     * The navigation bar height stored by saveNavigationHeight, 0 until one is saved.
     */
    public static int getNavigationHeight(Context context) {
        return prefs(context).getInt(KEY_NAVIGATION_HEIGHT, 0);
    }

    public static void saveNavigationHeight(Context context, int height) {
        prefs(context).edit().putInt(KEY_NAVIGATION_HEIGHT, height).apply();
    }

    /**
     * Makes the theme named dataName the one played on calls.
     */
    public static void applyTheme(Context context, String dataName) {
        prefs(context).edit().putString(KEY_THEME, dataName).apply();
    }

    /**
     * The applied theme's name, or null when none was applied.
     */
    public static String getTheme(Context context) {
        return prefs(context).getString(KEY_THEME, null);
    }

    public static int getCallScreenStyle(Context context) {
        return prefs(context).getInt(KEY_CALL_SCREEN_STYLE, 0);
    }

    /**
     * 0 to 4 pick the default, modern, compact, slide and minimal screens; any other the plain one.
     */
    public static void saveCallScreenStyle(Context context, int style) {
        prefs(context).edit().putInt(KEY_CALL_SCREEN_STYLE, style).apply();
    }

    public static void saveTabMode(Context context, int tab) {
        prefs(context).edit().putInt(KEY_TAB_MODE, tab).apply();
    }

    public static int getTabMode(Context context) {
        return prefs(context).getInt(KEY_TAB_MODE, 0);
    }
}
