package com.android.upay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.upay.util.Logger;

import org.json.JSONObject;

/**
 * The accounts that logged in on this device, newest last: one row a user (its id, name, type, the
 * user's JSON and its access token), in the database "uq_users.db".
 */
public class DbTool extends SQLiteOpenHelper {

	public static final String DB_NAME = "uq_users.db";
	public static final String TABLE = "users";

	private DbTool(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (userId TEXT PRIMARY KEY, username TEXT, type TEXT,"
				+ " user TEXT, accessToken TEXT, loginTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Keeps a UPay account (userInfor: the server's user JSON) with its token. */
	public static void insterUserData(Context context, String userInfor, String accessToken) {
		save(context, userInfor, accessToken, "uq");
	}

	/** Keeps a third-party account with its token. */
	public static void insterThirdUser(Context context, String userInfor, String accessToken) {
		save(context, userInfor, accessToken, "third");
	}

	/** The token of the UPay account that logged in last, null when there is none. */
	public static String lastAccessToken(Context context) {
		DbTool helper = new DbTool(context);
		try {
			Cursor cursor = helper.getReadableDatabase().rawQuery(
					"SELECT accessToken FROM " + TABLE + " WHERE type = ? ORDER BY loginTime DESC LIMIT 1",
					new String[] { "uq" });
			try {
				return cursor.moveToFirst() ? cursor.getString(0) : null;
			} finally {
				cursor.close();
			}
		} finally {
			helper.close();
		}
	}

	private static void save(Context context, String userInfor, String accessToken, String type) {
		try {
			JSONObject user = new JSONObject(userInfor);
			ContentValues values = new ContentValues();
			values.put("userId", user.optString("userId"));
			values.put("username", user.optString("username"));
			values.put("type", type);
			values.put("user", userInfor);
			values.put("accessToken", accessToken);
			values.put("loginTime", System.currentTimeMillis());
			DbTool helper = new DbTool(context);
			try {
				helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
						SQLiteDatabase.CONFLICT_REPLACE);
			} finally {
				helper.close();
			}
		} catch (Exception e) {
			Logger.d("user not saved: " + e);
		}
	}
}
