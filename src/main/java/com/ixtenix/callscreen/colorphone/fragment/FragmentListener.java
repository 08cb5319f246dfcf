package com.ixtenix.callscreen.colorphone.fragment;

import com.ixtenix.callscreen.colorphone.item.Contact;
import com.ixtenix.callscreen.colorphone.item.ContactItemType;

/**
 * How the home tabs tell the home screen that shared data changed.
 */
public interface FragmentListener {
    void onCallLogChanged();

    void onContactsChanged();

    void onContactItemChanged(ContactItemType type, Contact contact);

    void onBack();
}
