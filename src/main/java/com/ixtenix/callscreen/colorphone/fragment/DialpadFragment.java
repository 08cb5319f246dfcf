package com.ixtenix.callscreen.colorphone.fragment;

import com.ixtenix.callscreen.colorphone.R;

public class DialpadFragment extends TabFragment {
    private FragmentListener fragmentListener;

    public DialpadFragment() {
        super(R.string.tab_keypad);
    }

    public void setFragmentListener(FragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }
}
