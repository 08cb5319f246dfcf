package com.ixtenix.callscreen.colorphone.fragment;

import com.ixtenix.callscreen.colorphone.R;

public class FavoritesFragment extends TabFragment {
    private FragmentListener fragmentListener;

    public FavoritesFragment() {
        super(R.string.tab_favorites);
    }

    public void setFragmentListener(FragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    public void refresh() {
    }
}
