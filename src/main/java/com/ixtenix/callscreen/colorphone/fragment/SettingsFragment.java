package com.ixtenix.callscreen.colorphone.fragment;

import com.ixtenix.callscreen.colorphone.R;

public class SettingsFragment extends TabFragment {

    public SettingsFragment() {
        super(R.string.tab_themes);
    }
}
