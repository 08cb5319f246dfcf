package com.ixtenix.callscreen.colorphone.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixtenix.callscreen.colorphone.ActivityHome;
import com.ixtenix.callscreen.colorphone.utils.AppUtils;
import com.ixtenix.callscreen.colorphone.utils.DisplayUtils;

/**
 * A home tab: a scrolling column of rows that each tab fills in showRows.
 */
abstract class TabFragment extends Fragment {
    FragmentListener fragmentListener;
    LinearLayout rows;

    public void setFragmentListener(FragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(rows);
        showRows();
        return scroll;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rows = null;
    }

    abstract void showRows();

    /**
     * Shows the rows again, when the tab is on screen.
     */
    void redraw() {
        if (rows != null) {
            rows.removeAllViews();
            showRows();
        }
    }

    /**
     * Adds a row of text; tapping it calls the number, when one is given.
     */
    TextView addRow(CharSequence text, String number) {
        TextView row = style(new TextView(getContext()));
        row.setText(text);
        if (number != null) {
            row.setOnClickListener(v -> AppUtils.callNumber(getContext(), number));
        }
        rows.addView(row);
        return row;
    }

    /**
     * Text in the mode's colour, with room around it.
     */
    <T extends TextView> T style(T view) {
        view.setTextColor(DisplayUtils.isLightMode(getContext()) ? Color.BLACK : Color.WHITE);
        int padding = AppUtils.getScreenWidth(getContext()) / 25;
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return view;
    }

    ActivityHome home() {
        return (ActivityHome) requireActivity();
    }
}
