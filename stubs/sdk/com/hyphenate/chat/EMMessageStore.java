// Stand-in storage for the Hyphenate chat SDK: every message of every conversation, in an SQLite file on the device.
package com.hyphenate.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class EMMessageStore extends SQLiteOpenHelper {

	private static final String DB_NAME = "hyphenate_standin.db";
	private static final String TABLE = "message";
	private static final String BETWEEN = "((from_user=? AND to_user=?) OR (from_user=? AND to_user=?))";

	EMMessageStore(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (msg_id TEXT PRIMARY KEY, from_user TEXT NOT NULL, to_user TEXT NOT NULL,"
				+ " type TEXT NOT NULL, body TEXT, attrs TEXT, msg_time INTEGER NOT NULL, unread INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	void insert(EMMessage message) {
		ContentValues values = new ContentValues();
		values.put("msg_id", message.getMsgId());
		values.put("from_user", message.getFrom());
		values.put("to_user", message.getTo());
		values.put("type", message.getType().name());
		if (message.getBody() instanceof EMTextMessageBody) {
			values.put("body", ((EMTextMessageBody) message.getBody()).getMessage());
		}
		values.put("attrs", message.attributesText());
		values.put("msg_time", message.getMsgTime());
		// unread 指接收者还没看过
		values.put("unread", 1);
		getWritableDatabase().insert(TABLE, null, values);
	}

	boolean hasMessages(String me, String peer) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, BETWEEN, between(me, peer)) > 0;
	}

	int unreadCount(String me, String peer) {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE,
				"from_user=? AND to_user=? AND unread=1", new String[]{peer, me});
	}

	void markRead(String me, String peer) {
		ContentValues values = new ContentValues();
		values.put("unread", 0);
		getWritableDatabase().update(TABLE, values, "from_user=? AND to_user=? AND unread=1", new String[]{peer, me});
	}

	List<EMMessage> messages(String me, String peer) {
		List<EMMessage> list = new ArrayList<EMMessage>();
		Cursor c = getReadableDatabase().query(TABLE,
				new String[]{"msg_id", "from_user", "to_user", "type", "body", "attrs", "msg_time"},
				BETWEEN, between(me, peer), null, null, "msg_time ASC, rowid ASC");
		try {
			while (c.moveToNext()) {
				String from = c.getString(1);
				EMMessage.Type type = EMMessage.Type.valueOf(c.getString(3));
				// Messages that are not text come back with a null body. In the Hyphenate SDK
				// every message type has its own body.
				EMMessageBody body = type == EMMessage.Type.TXT ? new EMTextMessageBody(c.getString(4)) : null;
				JSONObject attrs;
				try {
					attrs = new JSONObject(c.getString(5) == null ? "{}" : c.getString(5));
				} catch (JSONException e) {
					attrs = new JSONObject();
				}
				EMMessage.Direct direct = me.equals(from) ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE;
				list.add(new EMMessage(c.getString(0), from, c.getString(2), type, body, attrs, c.getLong(6), direct));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The users that me has exchanged messages with. */
	List<String> peers(String me) {
		List<String> list = new ArrayList<String>();
		Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT CASE WHEN from_user=? THEN to_user ELSE from_user END FROM "
				+ TABLE + " WHERE from_user=? OR to_user=?", new String[]{me, me, me});
		try {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return list;
	}

	void delete(String me, String peer) {
		getWritableDatabase().delete(TABLE, BETWEEN, between(me, peer));
	}

	private static String[] between(String me, String peer) {
		return new String[]{me, peer, peer, me};
	}
}
