/*
 * Adds a number row prefilled from home, a three-column grid of the twelve keys, and delete and
 * call rows. Keys append to the number row's text, delete drops its last character, and call
 * passes the text to AppUtils.callNumber when it is not empty.
 */
package com.ixtenix.callscreen.colorphone.fragment;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import com.ixtenix.callscreen.colorphone.R;
import com.ixtenix.callscreen.colorphone.utils.AppUtils;

/**
 * The keypad: the number typed, twelve keys, delete and call. A tel: link that opened home fills
 * the number in.
 */
public class DialpadFragment extends TabFragment {
    private static final String KEYS = "123456789*0#";

    @Override
    void showRows() {
        TextView number = addRow(home().getPhoneNumber(), null);
        // The number's size is a twelfth of the screen width, e.g. 90 px on a 1080 px screen.
        number.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getScreenWidth(requireContext()) / 12f);
        number.setGravity(Gravity.CENTER);
        GridLayout keys = new GridLayout(getContext());
        keys.setColumnCount(3);
        for (char key : KEYS.toCharArray()) {
            TextView keyView = style(new TextView(getContext()));
            keyView.setText(String.valueOf(key));
            keyView.setGravity(Gravity.CENTER);
            keyView.setOnClickListener(v -> number.append(String.valueOf(key)));
            // A width of 0 with a column weight of 1 spreads each row's three keys evenly.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            keys.addView(keyView, params);
        }
        rows.addView(keys);
        addRow(getString(R.string.delete), null).setOnClickListener(v -> {
            CharSequence typed = number.getText();
            // Empty text stays empty, because max keeps the end index at 0.
            number.setText(typed.subSequence(0, Math.max(0, typed.length() - 1)));
        });
        addRow(getString(R.string.call), null).setOnClickListener(v -> {
            if (number.length() > 0) {
                AppUtils.callNumber(requireContext(), number.getText().toString());
            }
        });
    }
}
