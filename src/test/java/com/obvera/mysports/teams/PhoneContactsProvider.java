package com.obvera.mysports.teams;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts for tests (Robolectric has no contacts provider): raw contacts and their
 * name and phone data rows as ContactsContract inserts them, answered by the phone-number view
 * (Phone.CONTENT_URI) with the contact's display name; the SIM card's list (content://icc/adn) is
 * empty. Register it under both authorities with Robolectric.setupContentProvider.
 */
public class PhoneContactsProvider extends ContentProvider {

	/** Data rows: raw contact id, mimetype, data1. Shared by the two registered instances. */
	private static final List<Object[]> DATA = new ArrayList<Object[]>();
	private static long rawContacts;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
			return ContentUris.withAppendedId(uri, ++rawContacts);
		}
		DATA.add(new Object[] {values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID),
				values.getAsString(ContactsContract.Data.MIMETYPE), values.getAsString(ContactsContract.Data.DATA1)});
		return ContentUris.withAppendedId(uri, DATA.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if ("icc".equals(uri.getAuthority())) {
			return new MatrixCursor(new String[] {"name", "number"});
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] phone : DATA) {
			if (!ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(phone[1])) {
				continue;
			}
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				String column = projection[i];
				if (column.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)) {
					row[i] = phone[0];
				} else if (column.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
					row[i] = nameOf(phone[0]);
				} else if (column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER)) {
					row[i] = phone[2];
				}
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	private static Object nameOf(Object rawContact) {
		for (Object[] d : DATA) {
			if (d[0].equals(rawContact) && ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(d[1])) {
				return d[2];
			}
		}
		return null;
	}

	/** Forgets every contact (the data outlives a test's provider instances). */
	static void clear() {
		DATA.clear();
		rawContacts = 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
