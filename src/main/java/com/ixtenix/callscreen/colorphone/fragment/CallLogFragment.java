/*
 * Queries the call log for id, number, type and date, newest first, and adds one row per call with
 * its number as the row's second argument. Names come from home's contacts. A long-press deletion
 * tells fragmentListener, and reload redraws the rows.
 */
package com.ixtenix.callscreen.colorphone.fragment;

import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.telephony.PhoneNumberUtils;
import android.widget.TextView;

import com.ixtenix.callscreen.colorphone.R;
import com.ixtenix.callscreen.colorphone.item.Contact;

import java.text.DateFormat;

/**
 * The call log, newest first: the contact's name or the number, the call's type and time. Tapping
 * a row calls the number; a long press deletes the row.
 */
public class CallLogFragment extends TabFragment {

    @Override
    void showRows() {
        String[] types = getResources().getStringArray(R.array.call_types);
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        try (Cursor cursor = requireContext().getContentResolver().query(Calls.CONTENT_URI,
                new String[]{Calls._ID, Calls.NUMBER, Calls.TYPE, Calls.DATE}, null, null, Calls.DATE + " DESC")) {
            // A null cursor shows no rows.
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                String number = cursor.getString(1);
                String name = number;
                // Every contact is checked, so when several match, the last match's name wins;
                // with no match the number stays.
                for (Contact contact : home().getContacts()) {
                    if (PhoneNumberUtils.compare(contact.getNumber(), number)) {
                        name = contact.getName();
                    }
                }
                int type = cursor.getInt(2);
                // The type indexes the call_types array, e.g. type 1 shows types[1]; a type past
                // the array's end shows nothing.
                TextView row = addRow(name + "\n" + (type < types.length ? types[type] : "") + "  "
                        + format.format(cursor.getLong(3)), number);
                row.setOnLongClickListener(v -> {
                    // Deletes by the id captured for this row, so only that log entry goes.
                    requireContext().getContentResolver().delete(Calls.CONTENT_URI, Calls._ID + " = ?", new String[]{id});
                    fragmentListener.onCallLogChanged();
                    return true;
                });
            }
        }
    }

    public void reload() {
        redraw();
    }
}
