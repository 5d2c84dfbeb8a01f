/*
 * Stores and lists entries of the search_records table as CallLog beans. saveCallLog first deletes
 * any row that shares the new entry's phone or name and then inserts the entry, so the new entry
 * replaces those earlier rows. queryCallLogs returns every row in the order the query yields them.
 * Each method opens the database through the DBHelper and closes it when done.
 */
package com.velronex.etcall.module.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velronex.etcall.beans.CallLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录 Sqlite数据库辅助类
 */
public class CallLogDAO {
    /**
     * Column and table names used to build the SQL below.
     */
    public static String LOG_ID = "log_id";
    public static String USERNAME = "username";
    public static String USERPHONE = "user_phone";
    public static String URI = "uri";
    public static String SORT_LETTER = "sort_letter";
    public static String RES_ID = "res_id";
    public static String TABLE_NAME = "search_records";

    private DBHelper helper;

    public CallLogDAO(Context context) {
        helper = DBHelper.getInstance(context);
    }

    /**
     * 获取所有通话记录
     */
    public List<CallLog> queryCallLogs() {
        List<CallLog> list = new ArrayList<CallLog>();
        SQLiteDatabase db = helper.openDataBase();
        String sql = "select * from " + TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            CallLog log = new CallLog();
            log.setUserPhone(cursor.getString(cursor.getColumnIndex(USERPHONE)));
            log.setUserName(cursor.getString(cursor.getColumnIndex(USERNAME)));
            log.setResId(cursor.getInt(cursor.getColumnIndex(RES_ID)));
            log.setSortLetter(cursor.getString(cursor.getColumnIndex(SORT_LETTER)));
            log.setUri(cursor.getString(cursor.getColumnIndex(URI)));
            list.add(log);
        }
        if (cursor != null) {
            cursor.close();
        }
        helper.closeDataBase();
        return list;
    }

    /**
     * 保存一条通话纪录
     */
    public void saveCallLog(CallLog log) {
        SQLiteDatabase db = helper.openDataBase();
        // 此处重复的记录需要删除
        String sql = "delete from " + TABLE_NAME + " where " + USERPHONE + "=? or " + USERNAME + "=?;";
        // String.valueOf makes a null phone or name match rows holding the text null, which is the
        // same text the insert below stores for null values.
        db.execSQL(sql, new Object[] { String.valueOf(log.getUserPhone()), String.valueOf(log.getUserName()) });
        // res_id is concatenated inside quotes as text. The other four values are bound in the
        // order username, user_phone, uri, sort_letter.
        sql = "insert into " + TABLE_NAME + "(" + USERNAME + "," + USERPHONE + "," + URI + "," + SORT_LETTER + "," + RES_ID + ") values (?,?,?,?,'"
                + log.getResId() + "');";
        db.execSQL(sql, new Object[] { String.valueOf(log.getUserName()), String.valueOf(log.getUserPhone()), String.valueOf(log.getUri()),
                String.valueOf(log.getSortLetter()) });
        helper.closeDataBase();
    }

}
