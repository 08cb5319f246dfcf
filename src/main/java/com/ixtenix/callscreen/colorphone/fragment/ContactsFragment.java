package com.ixtenix.callscreen.colorphone.fragment;

import com.ixtenix.callscreen.colorphone.R;

public class ContactsFragment extends TabFragment {
    private FragmentListener fragmentListener;

    public ContactsFragment() {
        super(R.string.tab_contacts);
    }

    public void setFragmentListener(FragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    public void reload() {
    }
}
