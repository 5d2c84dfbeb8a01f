/*
 * Keeps the current company as a single row in the companys table and reads it back as a CompList.
 * saveCompany clears the table before inserting, so after it succeeds the table holds just that
 * company. getLocalCompany reads the first row, or returns null when the table is empty, and
 * delete clears the table. Each method opens the database through the DBHelper and closes it
 * afterwards.
 */
package com.velronex.etcall.module.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velronex.etcall.beans.CompList;

/**
 * 公司列表 Sqlite数据库辅助类
 */
public class CompListDAO {
    public static String COMPANY_NAME = "cname";
    public static String COMPANY_ID = "compid";
    public static String MAX_USER = "maxuser";
    public static String LAN_APP = "lan_app";
    public static String LAN_SIP = "lan_sip";
    public static String LAN_PUSHA = "lan_pusha";
    public static String TABLE_NAME = "companys";

    private DBHelper helper;

    public CompListDAO(Context context) {
        helper = DBHelper.getInstance(context);
    }

    /**
     * 保存一个公司
     */
    public void saveCompany(CompList comp) {
        SQLiteDatabase db = helper.openDataBase();
        // Clearing first is what keeps the table to one row. The delete and the insert run as
        // separate statements, so a failing insert leaves the table empty.
        String sql = "delete from " + TABLE_NAME;
        db.execSQL(sql);
        // maxuser is written into the SQL text as a number. The string fields are bound through
        // String.valueOf, so a null one is stored as the text null.
        sql = "insert into " + TABLE_NAME + "(" + COMPANY_ID + "," + COMPANY_NAME + "," + MAX_USER + "," + LAN_APP + "," + LAN_SIP + "," + LAN_PUSHA
                + ") values(?,?," + comp.getMaxuser() + ",?,?,?)";
        db.execSQL(sql, new Object[] { String.valueOf(comp.getCompid()), String.valueOf(comp.getCname()), String.valueOf(comp.getLan_app()),
                String.valueOf(comp.getLan_sip()), String.valueOf(comp.getLan_pusha()) });
        helper.closeDataBase();
    }

    /**
     * 删除公司列表
     */
    public void delete() {
        SQLiteDatabase db = helper.openDataBase();
        String sql = "delete from " + TABLE_NAME;
        db.execSQL(sql);
        helper.closeDataBase();
    }

    /**
     * 获取保存的公司信息
     */
    public CompList getLocalCompany() {
        // Stays null when the table has no row, so a null result means no company is saved.
        CompList comp = null;
        SQLiteDatabase db = helper.openDataBase();
        String sql = "select * from " + TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            // Only the first row is read; after saveCompany there is at most one.
            if (cursor.moveToFirst()) {
                comp = new CompList();
                comp.setCompid(cursor.getString(cursor.getColumnIndex(COMPANY_ID)));
                comp.setCname(cursor.getString(cursor.getColumnIndex(COMPANY_NAME)));
                comp.setMaxuser(cursor.getInt(cursor.getColumnIndex(MAX_USER)));
                comp.setLan_app(cursor.getString(cursor.getColumnIndex(LAN_APP)));
                comp.setLan_sip(cursor.getString(cursor.getColumnIndex(LAN_SIP)));
                comp.setLan_pusha(cursor.getString(cursor.getColumnIndex(LAN_PUSHA)));
            }
            cursor.close();
        }
        helper.closeDataBase();
        return comp;
    }

}
