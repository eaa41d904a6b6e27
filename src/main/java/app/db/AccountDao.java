/*
 * Keeps the accounts that logged in on this device in a private SQLite table with one row per
 * login name. save writes a whole UserInfo and list rebuilds them from the same columns, while
 * delete and the update methods change the one row found by its name; a name with no row changes
 * nothing.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.model.UserInfo;

/**
 * 本地保存的账号（SQLite）。每个账号一行（同一 user_id 的旧名字保存时删去）；保存时整行重写，所以列表按最近保存的在前。
 */
public class AccountDao {

	/**
	 * Opened once in the constructor and shared by every method; the class never closes it.
	 */
	private SQLiteDatabase db;

	public AccountDao(Context context) {
		db = context.openOrCreateDatabase("zty_account.db", Context.MODE_PRIVATE, null);
		// IF NOT EXISTS makes this a no-op once the table exists, so a new instance keeps the
		// saved rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS account (name TEXT PRIMARY KEY, password TEXT, display_name TEXT,"
				+ " bind_state TEXT, phone TEXT, is_auto INTEGER, vip_level TEXT, user_id TEXT, notice_state TEXT)");
	}

	public void save(UserInfo user) {
		ContentValues values = new ContentValues();
		values.put("name", user.getUserName());
		values.put("password", user.getPassword());
		values.put("display_name", user.getDisplayName());
		values.put("bind_state", user.getBindState());
		values.put("phone", user.getPhone());
		values.put("is_auto", user.getAccountType());
		values.put("vip_level", user.getVipLevel());
		values.put("user_id", user.getUserId());
		values.put("notice_state", user.getNoticeState());
		// The delete comes first so that an older row for this user_id under another name is
		// dropped. The replace on the name key then covers a row already under this name, leaving
		// one row whose new rowid puts it first in list.
		db.execSQL("DELETE FROM account WHERE user_id = ?", new Object[] { user.getUserId() });
		db.insertWithOnConflict("account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public ArrayList<UserInfo> list() {
		ArrayList<UserInfo> users = new ArrayList<UserInfo>();
		Cursor c = db.rawQuery("SELECT name, password, display_name, bind_state, phone, is_auto, vip_level, user_id,"
				+ " notice_state FROM account ORDER BY rowid DESC", null);
		while (c.moveToNext()) {
			UserInfo user = new UserInfo();
			// The indexes follow the SELECT column order above, so a new column must be added in
			// both places.
			user.setUserName(c.getString(0));
			user.setPassword(c.getString(1));
			user.setUpdateLoginAccount(c.getString(2));
			user.setBStatus(c.getString(3));
			user.setPhone(c.getString(4));
			user.setIsAuto(c.getInt(5));
			user.setVipLevel(c.getString(6));
			user.setUserId(c.getString(7));
			user.setNoticeState(c.getString(8));
			users.add(user);
		}
		c.close();
		return users;
	}

	public void delete(String name) {
		db.delete("account", "name = ?", new String[] { name });
	}

	public void updateBindPhone(String name, String phone) {
		update(name, "phone", phone);
	}

	public void updateUserName(String name, String displayName) {
		update(name, "display_name", displayName);
	}

	public void updateBindState(String name, String bindState) {
		update(name, "bind_state", bindState);
	}

	public void updateVipLevel(String name, String vipLevel) {
		update(name, "vip_level", vipLevel);
	}

	public void updateIsAuto(String name, int isAuto) {
		// The int goes in as text; the column's INTEGER affinity stores text like "1" as a number,
		// which list reads back with getInt.
		update(name, "is_auto", String.valueOf(isAuto));
	}

	private void update(String name, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		db.update("account", values, "name = ?", new String[] { name });
	}
}
