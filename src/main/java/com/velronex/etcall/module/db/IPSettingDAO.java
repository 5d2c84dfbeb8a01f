/*
 * Keeps the IP and company configuration as a row in the ipsetting table and reads parts of it
 * back. saveSetting deletes all rows before inserting, so after a save the table holds that one
 * row. The update methods have no WHERE clause and change every row, and the readers keep the last
 * row they see. Each method opens the database through DBHelper and closes it afterwards. When no
 * row exists, getCompList returns null and getSettingState returns "0".
 */
package com.velronex.etcall.module.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.beans.CompList;
import com.velronex.etcall.beans.IPSettingBean;

/**
 * IP配置
 */

public class IPSettingDAO {

	/**
	 * Table and column names used to build every statement here; ID is not used by any method in
	 * this class.
	 */
	public static String TABLE_NAME = "ipsetting";
	public static String ID = "id";
	public static String LAN_SIP = "lan_sip";
	public static String LAN_XMPP = "lan_xmpp";
	public static String LAN_APP = "lan_app";
	public static String COMPANY_NAME = "company_name";
	public static String MAXUSERS = "maxusers";
	public static String COMPID = "compid";
	public static String CONTACT = "contact";
	public static String VIDEO = "video";
	public static String STATE = "state";

	/**
	 * Set once in the constructor and used by saveSetting, delSetting and getCount; the update and
	 * get methods instead fetch DBHelper from the application instance on each call.
	 */
	private DBHelper helper;

	public IPSettingDAO(Context context) {
		helper = DBHelper.getInstance(context);
	}
	//保存IP配置
	public void saveSetting(IPSettingBean setting) {
		SQLiteDatabase db = helper.openDataBase();
		if (db.isOpen()) {
			// Deleting before the insert keeps the table at one row, so saving twice does not
			// leave two configurations.
			String sql = "delete from " + TABLE_NAME;
			db.execSQL(sql);
			sql = "insert into " + TABLE_NAME + "( " + LAN_SIP + "," + LAN_XMPP + "," + LAN_APP+"," + COMPANY_NAME + ","+ MAXUSERS +","+ COMPID+"," + CONTACT + "," + VIDEO+ "," + STATE
			+ ") values(?,?,?,?,?,?,?,?,?)";
			// values are stored as text; getCompList relies on "null" for a missing maxuser
			db.execSQL(sql, new Object[]{String.valueOf(setting.getLan_sip()), String.valueOf(setting.getLan_xmpp()), String.valueOf(setting.getLan_app()),
					String.valueOf(setting.getCname()), String.valueOf(setting.getMaxuser()), String.valueOf(setting.getCompid()),
					String.valueOf(setting.getContact()), String.valueOf(setting.getVideo()), String.valueOf(setting.getState())});
		}
		helper.closeDataBase();
	}
	//删除
	public void delSetting() {
		SQLiteDatabase db = helper.openDataBase();
		if (db.isOpen()) {
			String sql = "delete from " + TABLE_NAME;
			db.execSQL(sql);
		}
		helper.closeDataBase();
	}
	//是否已保存IP配置
	public boolean isHasIPSetting() {
		// Becomes true after any saveSetting call and stays true until delSetting clears the
		// table.
		return getCount() > 0 ? true : false;
	}
	//获取数量
	public int getCount() {
		int num = 0;
		SQLiteDatabase db = helper.openDataBase();
		Cursor cursor = null;
		if (db.isOpen()) {
			// Counts rows by loading them all into a cursor; right after saveSetting the count is
			// 1.
			String sql = "select * from ipsetting";
			cursor = db.rawQuery(sql, null);
			num = cursor.getCount();
		}
		cursor.close();
		helper.closeDataBase();
		return num;
	}


	//更新配置的状态
    public void updataSettingState(String state) {
		DBHelper mDBHelper = DBHelper.getInstance(EtApplication.getInstance());
		SQLiteDatabase sqLiteDatabase = mDBHelper.openDataBase();
		if (sqLiteDatabase.isOpen()) {
			// With no WHERE clause, the new state is written to every row, which after saveSetting
			// is the single saved row.
			String sql =  " update "+TABLE_NAME+" set "+ STATE +"= ?;";
			sqLiteDatabase.execSQL(sql, new Object[]{String.valueOf(state)});
			mDBHelper.closeDataBase();
		}
	}

	//更新权限的状态
	public void updataPermissionState(String video,String contact) {
		DBHelper mDBHelper = DBHelper.getInstance(EtApplication.getInstance());
		SQLiteDatabase sqLiteDatabase = mDBHelper.openDataBase();
		if (sqLiteDatabase.isOpen()) {
			// Sets video and contact on every row, bound in that order to match the two
			// placeholders.
			String sql =  " update "+TABLE_NAME+" set "+ VIDEO +"= ?, "+ CONTACT +"= ?;";
			sqLiteDatabase.execSQL(sql, new Object[]{String.valueOf(video), String.valueOf(contact)});
			mDBHelper.closeDataBase();
		}
	}
	//获取配置的状态
	public String getSettingState() {
		DBHelper mDBHelper = DBHelper.getInstance(EtApplication.getInstance());
		SQLiteDatabase sqLiteDatabase = mDBHelper.openDataBase();
		IPSettingBean setBean = null;
		if (sqLiteDatabase.isOpen()) {
			String sql = "select * from " + TABLE_NAME+";";
			Cursor cursor = sqLiteDatabase.rawQuery(sql,null);
			// If several rows exist, the loop keeps the last one; with none, setBean stays null
			// and "0" is returned, which also happens when the database is not open.
			while (cursor.moveToNext()) {
				setBean = new IPSettingBean();
				setBean.setState(cursor.getString(cursor.getColumnIndex(STATE)));
			}
			cursor.close();
			mDBHelper.closeDataBase();
		}
		return  setBean==null?"0":setBean.getState();
	}

	//获取数据库中的compList
	public CompList getCompList() {
		DBHelper mDBHelper = DBHelper.getInstance(EtApplication.getInstance());
		SQLiteDatabase sqLiteDatabase = mDBHelper.openDataBase();
		CompList mCompList = null;
		if (sqLiteDatabase.isOpen()) {
			String sql = "select * from " + TABLE_NAME+";";
			Cursor cursor = sqLiteDatabase.rawQuery(sql,null);
			while (cursor.moveToNext()) {
				mCompList = new CompList();
				mCompList.setCname(cursor.getString(cursor.getColumnIndex(COMPANY_NAME)));
				mCompList.setCompid(cursor.getString(cursor.getColumnIndex(COMPID)));
				mCompList.setContact(cursor.getString(cursor.getColumnIndex(CONTACT)));
				mCompList.setLan_app(cursor.getString(cursor.getColumnIndex(LAN_APP)));
				// The LAN_XMPP column fills the push address field of CompList.
				mCompList.setLan_pusha(cursor.getString(cursor.getColumnIndex(LAN_XMPP)));
				mCompList.setLan_sip(cursor.getString(cursor.getColumnIndex(LAN_SIP)));
				// The text "null" becomes 0, while any other value, for example "50", is parsed to
				// 50. STATE is not copied into CompList.
				if(!cursor.getString(cursor.getColumnIndex(MAXUSERS)).equals("null"))
				mCompList.setMaxuser(Integer.parseInt(cursor.getString(cursor.getColumnIndex(MAXUSERS))));
				else
					mCompList.setMaxuser(0);
				mCompList.setVideo(cursor.getString(cursor.getColumnIndex(VIDEO)));
			}
			cursor.close();
			mDBHelper.closeDataBase();
		}
		return  mCompList;
	}
}
