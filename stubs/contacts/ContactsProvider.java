/*
 * Stand-in for the device's contacts provider (authority com.android.contacts), which a run off a device
 * does not have: one table of phone rows with the columns of ContactsContract's Phone view that the app
 * reads (display_name, data1 number, data2 type, raw_contact_id, contact_id, has_phone_number, photo_id),
 * queried with the caller's projection, selection and order whatever the Phone/Data path. Rows come in
 * through insert, as the Contacts app adds them. Register it for the authority, e.g.
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
 */
package stubs.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, contact_id INTEGER,"
                + " display_name TEXT, data1 TEXT, data2 INTEGER DEFAULT 2, has_phone_number INTEGER DEFAULT 1,"
                + " photo_id INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** One phone row; contact_id defaults to raw_contact_id. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!values.containsKey("contact_id")) {
            values.put("contact_id", values.getAsLong("raw_contact_id"));
        }
        return ContentUris.withAppendedId(uri, db.insert("phones", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("phones", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("phones", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
