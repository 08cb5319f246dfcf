package com.telriro.premiumhelper;

import config.Configuration;

/**
 * Hands Java callers (the BLytics engine) the preferences and configuration PremiumHelper holds.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    public static Preferences getPreferences() {
        return PremiumHelper.getInstance().getPreferences();
    }

    public static Configuration getConfiguration() {
        return PremiumHelper.getInstance().getConfiguration();
    }
}
