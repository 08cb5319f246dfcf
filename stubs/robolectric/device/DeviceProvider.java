package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's contacts and call-log content providers (the ContactsContract and
 * CallLog authorities), which Robolectric lacks. It keeps rows for real in an in-memory SQLite
 * database: one row a phone number in "contacts" (display_name, data1 the number, starred,
 * contact_id; names sort without regard to case) and one row a call in "calls"; phone_lookup
 * URIs find contacts by number as the phone compares numbers. The start command and the tests
 * register it; it never ships in the app.
 */
public class DeviceProvider extends ContentProvider {
    private SQLiteDatabase db;

    /** Creates the provider and registers it for both authorities. */
    public static DeviceProvider register() {
        DeviceProvider provider = Robolectric.setupContentProvider(DeviceProvider.class);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, provider);
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, provider);
        return provider;
    }

    /** Adds a contact with one number, as the device's contacts app would. */
    public void addContact(String name, String number, boolean starred) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        values.put(ContactsContract.Contacts.STARRED, starred ? 1 : 0);
        long id = db.insert("contacts", null, values);
        values.clear();
        values.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
        db.update("contacts", values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /** Adds a call to the call log, as the phone does when a call ends. */
    public void addCall(String number, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        db.insert("calls", null, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER,"
                + " display_name TEXT COLLATE NOCASE, data1 TEXT, starred INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT,"
                + " type INTEGER, date INTEGER, duration INTEGER DEFAULT 0)");
        return true;
    }

    /** The calls table for the call log, the contacts table for every contacts URI. */
    private static String table(Uri uri) {
        return CallLog.AUTHORITY.equals(uri.getAuthority()) ? "calls" : "contacts";
    }

    private static boolean hasId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    /** Narrows a selection to the row id at the end of the URI, if it has one. */
    private static String where(Uri uri, String selection) {
        if (!hasId(uri)) return selection;
        String id = (table(uri).equals("contacts") ? "contact_id" : "_id") + " = ?";
        return selection == null ? id : "(" + selection + ") AND " + id;
    }

    /** The selection's arguments, with the URI's row id last when it has one. */
    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (!hasId(uri)) return selectionArgs;
        List<String> args = new ArrayList<>();
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        args.add(uri.getLastPathSegment());
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (uri.getPathSegments().get(0).equals("phone_lookup")) {
            return lookup(uri.getLastPathSegment(), projection);
        }
        return db.query(table(uri), projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    /**
     * The contacts whose number the phone takes for this one (PhoneNumberUtils.compare), as the
     * device's phone_lookup URIs answer.
     */
    private Cursor lookup(String number, String[] projection) {
        MatrixCursor found = new MatrixCursor(projection);
        String[] columns = Arrays.copyOf(projection, projection.length + 1);
        columns[projection.length] = "data1";
        try (Cursor rows = db.query("contacts", columns, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                if (!PhoneNumberUtils.compare(rows.getString(projection.length), number)) continue;
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) row[i] = rows.getString(i);
                found.addRow(row);
            }
        }
        return found;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
