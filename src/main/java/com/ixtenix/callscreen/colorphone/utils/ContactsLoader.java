/*
 * Reads the phone rows of the contacts provider into Contact objects, one per phone number, so a
 * contact with two numbers appears twice under the same id. Rows without a number are skipped, and
 * a contact without a name takes its number as its name. The provider sorts the rows by display
 * name before they are read.
 */
package com.ixtenix.callscreen.colorphone.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.ixtenix.callscreen.colorphone.item.Contact;

import java.util.ArrayList;

public final class ContactsLoader {

    private ContactsLoader() {
    }

    /**
     * Reads every phone number in the contacts, sorted by name; empty when nothing can be read.
     */
    public static ArrayList<Contact> loadContacts(Context context) {
        ArrayList<Contact> contacts = new ArrayList<>();
        String[] projection = {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.STARRED};
        // try-with-resources accepts a null resource, so the null check below still runs, and the
        // cursor is closed on every path.
        try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, projection,
                null, null, Phone.DISPLAY_NAME + " ASC")) {
            if (cursor == null) {
                return contacts;
            }
            // getColumnIndexOrThrow throws when a column is missing, instead of returning -1.
            int idColumn = cursor.getColumnIndexOrThrow(Phone.CONTACT_ID);
            int nameColumn = cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME);
            int numberColumn = cursor.getColumnIndexOrThrow(Phone.NUMBER);
            int starredColumn = cursor.getColumnIndexOrThrow(Phone.STARRED);
            while (cursor.moveToNext()) {
                String number = cursor.getString(numberColumn);
                if (number == null) {
                    continue;
                }
                // A contact without a name is shown, and sorted, by its number.
                String name = cursor.getString(nameColumn);
                contacts.add(new Contact(cursor.getLong(idColumn), name != null ? name : number,
                        number, cursor.getInt(starredColumn) == 1));
            }
        }
        return contacts;
    }
}
