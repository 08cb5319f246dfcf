package com.ixtenix.callscreen.colorphone.fragment;

import com.ixtenix.callscreen.colorphone.item.Contact;

/**
 * Every contact, in name order; tapping one calls it.
 */
public class ContactsFragment extends TabFragment {

    @Override
    void showRows() {
        for (Contact contact : home().getContacts()) {
            addRow(contact.getName(), contact.getNumber());
        }
    }

    public void reload() {
        redraw();
    }
}
