package com.ixtenix.callscreen.colorphone.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixtenix.callscreen.colorphone.utils.DisplayUtils;

/**
 * A home tab; until it has content of its own it shows its tab's name.
 */
abstract class TabFragment extends Fragment {
    private final int label;

    TabFragment(int label) {
        this.label = label;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setText(label);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(DisplayUtils.isLightMode(inflater.getContext()) ? Color.BLACK : Color.WHITE);
        return text;
    }
}
