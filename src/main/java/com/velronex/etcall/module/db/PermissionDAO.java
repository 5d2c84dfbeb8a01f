/*
 * Stores the video and company permission values as one row in the cpermission table and reads
 * them back as a Permis. savePermission deletes all rows and then inserts the new pair, and
 * getCurrentPer reads the first row. Both use the DBHelper obtained from the constructor's context
 * and close it when done.
 */
package com.velronex.etcall.module.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velronex.etcall.beans.Permis;

/**
 * 权限
 */

public class PermissionDAO {

	/**
	 * PERMISSION_ID names a column that neither method here writes or reads.
	 */
	public static String TABLE_NAME = "cpermission";
	public static String PERMISSION_VIDEO = "cvideo";
	public static String PERMISSON_COMPANY = "ccompany";
	public static String PERMISSION_ID = "cid";

	private DBHelper helper;

	public PermissionDAO(Context context) {
		helper = DBHelper.getInstance(context);
	}

	/**
	 * Deleting first replaces any earlier pair, so getCurrentPer, which reads only the first row,
	 * sees the latest save.
	 */
	public void savePermission(String permissionVideo, String permissionCompany) {
		SQLiteDatabase db = helper.openDataBase();
		String sql = "delete from " + TABLE_NAME;
		db.execSQL(sql);
		sql = "insert into " + TABLE_NAME + "( " + PERMISSION_VIDEO + ","
				+ PERMISSON_COMPANY + ") values(?,?)";
		db.execSQL(sql, new Object[]{String.valueOf(permissionVideo), String.valueOf(permissionCompany)});
		helper.closeDataBase();
	}

	public Permis getCurrentPer() {
		SQLiteDatabase db = helper.openDataBase();
		String sql = "select * from " + TABLE_NAME;
		Cursor cursor = db.rawQuery(sql, null);
		Permis per = null;
		if (cursor != null) {
			// an empty table yields no permission
			if (cursor.moveToFirst()) {
				per = new Permis();
				per.setVideo(cursor.getString(cursor
						.getColumnIndex(PERMISSION_VIDEO)));
				per.setCompany(cursor.getString(cursor
						.getColumnIndex(PERMISSON_COMPANY)));
			}
			cursor.close();
		}
		helper.closeDataBase();
		return per;
	}

}
