package com.ixtenix.callscreen.colorphone.fragment;

import android.content.ContentUris;
import android.provider.ContactsContract;

import com.ixtenix.callscreen.colorphone.item.Contact;

/**
 * Every contact, in name order; tapping one calls it, a long press deletes it from the device.
 */
public class ContactsFragment extends TabFragment {

    @Override
    void showRows() {
        for (Contact contact : home().getContacts()) {
            addRow(contact.getName(), contact.getNumber()).setOnLongClickListener(v -> {
                requireContext().getContentResolver().delete(ContentUris.withAppendedId(
                        ContactsContract.Contacts.CONTENT_URI, contact.getId()), null, null);
                home().removeContactByNumber(contact.getNumber());
                fragmentListener.onContactsChanged();
                return true;
            });
        }
    }

    public void reload() {
        redraw();
    }
}
