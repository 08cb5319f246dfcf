package com.ixtenix.callscreen.colorphone;

import android.app.Application;

import com.telriro.premiumhelper.PremiumHelper;

/** The app's Application: starts the helper library as the app starts. */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PremiumHelper.initialize(this);
    }
}
