/*
 * Lists the starred contacts from the home screen's shared contact list as rows that call their
 * number, then adds a row that opens the home screen's favorites picker. A picked contact is
 * starred in the contacts provider, swapped in the shared list for a starred copy, and reported to
 * the listener as a FAVORITE change.
 */
package com.ixtenix.callscreen.colorphone.fragment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract;

import com.ixtenix.callscreen.colorphone.R;
import com.ixtenix.callscreen.colorphone.item.Contact;
import com.ixtenix.callscreen.colorphone.item.ContactItemType;

/**
 * The starred contacts; tapping one calls it, and the last row picks another to star.
 */
public class FavoritesFragment extends TabFragment {

    @Override
    void showRows() {
        for (Contact contact : home().getContacts()) {
            if (contact.isStarred()) {
                addRow(contact.getName(), contact.getNumber());
            }
        }
        // This row has no number, so addRow adds no call listener, and this click is its only
        // action; star is handed to the picker as its callback.
        addRow(getString(R.string.add_favorite), null)
                .setOnClickListener(v -> home().showFavorites(this::star));
    }

    public void refresh() {
        redraw();
    }

    private void star(Contact contact) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.STARRED, 1);
        requireContext().getContentResolver().update(ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, contact.getId()), values, null, null);
        // Contact's fields are final, so a new copy with starred set replaces the old entry.
        Contact starred = new Contact(contact.getId(), contact.getName(), contact.getNumber(), true);
        home().updateContact(starred);
        fragmentListener.onContactItemChanged(ContactItemType.FAVORITE, starred);
    }
}
