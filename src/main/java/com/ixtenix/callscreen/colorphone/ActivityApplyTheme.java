/*
 * Shows a full-screen layout drawn behind transparent system bars and fades the v_while view over
 * 2500 ms. When the fade ends, it waits a further 1500 ms, then opens ActivityHome and finishes.
 * Back presses are ignored for the whole sequence.
 */
package com.ixtenix.callscreen.colorphone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixtenix.callscreen.colorphone.utils.DisplayUtils;

public class ActivityApplyTheme extends AppCompatActivity {

    /**
     * Both fade directions end with this same action, so either branch leads to the same delayed
     * launch.
     */
    public final Runnable fadeEndAction = this::scheduleHomeLaunch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // These flags let the content draw under the status and navigation bars, which are made
        // transparent below.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_apply_theme);

        boolean show = DisplayUtils.isLightMode(this);

        View viewWhile = findViewById(R.id.v_while);
        // When isLightMode returns true the view fades from 0 to 1; otherwise it fades from 1 to
        // 0.
        if (show) {
            viewWhile.setAlpha(0);
            viewWhile.animate().setDuration(2500).alpha(1).withEndAction(fadeEndAction).start();
        } else {
            viewWhile.setAlpha(1);
            viewWhile.animate().setDuration(2500).alpha(0).withEndAction(fadeEndAction).start();
        }
    }


    @Override
    public void onBackPressed() {
        // Back navigation is ignored while the theme is being applied.
    }

    public final void scheduleHomeLaunch() {
        // The Handler is built on the calling thread's looper. Because the end action runs on the
        // main thread, the launch is posted there, 1500 ms after the fade, which is about 4000 ms
        // after onCreate.
        new Handler().postDelayed(this::openHome, 1500);
    }

    public final void openHome() {
        startActivity(new Intent(this, ActivityHome.class));
        // Finishing removes this screen, so back from the home screen does not return to it.
        finish();
    }
}
