/*
 * A full-size overlay that stays hidden until show fills its list with contact names and copies
 * the container's background. Tapping a row hides the overlay and passes that contact to the
 * FavoriteResult, if one is set. Row positions index the stored copy of the contacts, since the
 * names were built from it in the same order.
 */
package com.ixtenix.callscreen.colorphone.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.callscreen.colorphone.item.Contact;
import com.ixtenix.callscreen.colorphone.utils.DisplayUtils;

import favorite.FavoriteResult;

import java.util.ArrayList;

/**
 * A list of contacts drawn over the home screen; tapping one picks it as a favorite.
 */
public class FavoritesOverlayView extends FrameLayout {
    private final ListView listView;
    private FavoriteResult favResult;
    /**
     * Replaced by a fresh copy on each show, so later changes to the caller's list cannot shift
     * positions.
     */
    private ArrayList<Contact> contacts = new ArrayList<>();

    public FavoritesOverlayView(Context context) {
        super(context);
        setVisibility(GONE);
        // Keeps taps on empty space from reaching the fragment underneath.
        setClickable(true);
        listView = new ListView(context);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position matches the names list built in show, so it indexes this copy directly.
            Contact contact = contacts.get(position);
            // Hidden before the callback, so a callback that shows the overlay again is not
            // undone.
            hide();
            if (favResult != null) {
                favResult.onFavorite(contact);
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFavResult(FavoriteResult favResult) {
        this.favResult = favResult;
    }

    /**
     * Shows the names of a copy of contacts on the same background as fragmentContainer.
     */
    public void show(LinearLayout fragmentContainer, ArrayList<Contact> contacts) {
        this.contacts = new ArrayList<>(contacts);
        // A copy of the drawable, since one drawable can't serve two views.
        Drawable background = fragmentContainer.getBackground();
        // A background without a constant state is shared as it is; a null background leaves the
        // overlay with none.
        Drawable.ConstantState state = background == null ? null : background.getConstantState();
        setBackground(state == null ? background : state.newDrawable());

        // The color is chosen once per show, so a theme change while the overlay is shown takes
        // effect only at the next show.
        final int textColor = DisplayUtils.isLightMode(getContext()) ? Color.BLACK : Color.WHITE;
        ArrayList<String> names = new ArrayList<>();
        for (Contact contact : this.contacts) {
            names.add(contact.getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 rows are TextViews, so the cast holds, and recycled rows get
                // the color again.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(textColor);
                return view;
            }
        });
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
