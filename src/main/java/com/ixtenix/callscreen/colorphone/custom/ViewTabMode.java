/*
 * Creates five equally wide text tabs from LABELS. A click or setTabDefault colors the chosen tab
 * blue and the rest grey, then reports the index to the TabResult if one is set. Nothing else
 * stores the selection; the colors are its only record.
 */
package com.ixtenix.callscreen.colorphone.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.callscreen.colorphone.R;

/**
 * The home screen's bottom tab bar: 0 recents, 1 keypad, 2 favorites, 3 contacts, 4 themes.
 */
public class ViewTabMode extends LinearLayout {
    private static final int[] LABELS = {R.string.tab_recents, R.string.tab_keypad,
            R.string.tab_favorites, R.string.tab_contacts, R.string.tab_themes};
    private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");
    private static final int COLOR_NORMAL = Color.parseColor("#808080");

    /**
     * Told the index of each tab that gets selected.
     */
    public interface TabResult {
        void onTab(int tab);
    }

    /**
     * One view per label, in the order given in the class comment.
     */
    private final TextView[] tabs = new TextView[LABELS.length];
    private TabResult tabResult;

    public ViewTabMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LABELS.length; i++) {
            // Copied so that the click lambda captures a fixed index for each tab.
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(LABELS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(COLOR_NORMAL);
            tab.setOnClickListener(v -> selectTab(index));
            // A width of 0 with weight 1 splits the bar evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs[i] = tab;
        }
    }

    public void setTabResult(TabResult tabResult) {
        this.tabResult = tabResult;
    }

    /**
     * Selects the given tab, or the last one when the index is out of range, and reports it.
     */
    public void setTabDefault(int tab) {
        // For example, -1 and 5 both select 4, the themes tab.
        selectTab(tab >= 0 && tab < tabs.length ? tab : tabs.length - 1);
    }

    private void selectTab(int tab) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == tab ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // Without a listener the tabs are still recolored.
        if (tabResult != null) {
            tabResult.onTab(tab);
        }
    }
}
