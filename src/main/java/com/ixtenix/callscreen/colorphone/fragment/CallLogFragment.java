package com.ixtenix.callscreen.colorphone.fragment;

import com.ixtenix.callscreen.colorphone.R;

public class CallLogFragment extends TabFragment {
    private FragmentListener fragmentListener;

    public CallLogFragment() {
        super(R.string.tab_recents);
    }

    public void setFragmentListener(FragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    public void reload() {
    }
}
