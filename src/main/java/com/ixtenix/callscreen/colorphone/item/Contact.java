package com.ixtenix.callscreen.colorphone.item;

/**
 * One phone number of a contact.
 */
public class Contact {
    private final long id;
    private final String name;
    private final String number;
    private final boolean starred;

    public Contact(long id, String name, String number, boolean starred) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.starred = starred;
    }

    /**
     * The contact's id in the contacts provider (ContactsContract.Contacts._ID).
     */
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isStarred() {
        return starred;
    }
}
