/*
 * Base activity that gives white status and navigation bars with dark system icons. Dark
 * navigation icons are requested only on Android 8.0 (API 26) and later; older versions get dark
 * status icons only.
 */
package com.ixtenix.callscreen.colorphone;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivityUi extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        int flag = Build.VERSION.SDK_INT>=Build.VERSION_CODES.O
                ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flag);
        window.setNavigationBarColor(Color.WHITE);
        window.setStatusBarColor(Color.WHITE);
    }
}
