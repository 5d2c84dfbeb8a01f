/*
 * Stores the friend list in the etcall_friend table and reads it back as FriendsBean objects. Each
 * method gets the DBHelper singleton from the application instance, opens the database, runs its
 * statement only if the handle reports open, then closes it, so no connection state is kept
 * between calls. saveFriend adds one row per call and delFriends empties the table. The three
 * readers share one row-to-bean mapping and differ only in their WHERE clause: the name and phone
 * lookups do a substring LIKE match.
 */
package com.velronex.etcall.module.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.beans.EtcallContactsBean;

import java.util.ArrayList;
import java.util.List;

/**
 *  好友列表
 */
public class EtcallFriendDAO {

    /**
     * Table and column names used to build every statement in this class; ID is never written or
     * read by any method here.
     */
    public static String TABLE_NAME = "etcall_friend";
    public static String ID = "id";
    public static String EID = "eid";
    public static String EMPID = "empid";
    public static String EMPMAIL = "empmail";
    public static String EMPMOBILE = "empmobile";
    public static String EMPNAME = "empname";
    public static String EMPTELNO = "emptelno";
    public static String AVATAR = "avatar";

    /**
     * Adds one row per call with no duplicate check, so reloading the list without first calling
     * delFriends leaves two copies of each friend. Every field goes through String.valueOf, so an
     * eid of 42 is stored as "42" and parsed back to 42 by the readers.
     */
    public static void saveFriend(EtcallContactsBean.DataBean.FriendsBean friendsBean) {
        DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
        SQLiteDatabase sqLiteDatabase = dbHelper.openDataBase();
        if (sqLiteDatabase.isOpen()) {
            String sql = "insert into " + TABLE_NAME + "( " + EID + "," + EMPID + "," + EMPMAIL + "," + EMPMOBILE + "," + EMPNAME + "," + EMPTELNO + "," + AVATAR
                    + ") values(?,?,?,?,?,?,?)";
            // values are stored as text, as the readers expect
            sqLiteDatabase.execSQL(sql, new Object[]{String.valueOf(friendsBean.getEid()), String.valueOf(friendsBean.getEmpid()),
                    String.valueOf(friendsBean.getEmpmail()), String.valueOf(friendsBean.getEmpmobile()), String.valueOf(friendsBean.getEmpname()),
                    String.valueOf(friendsBean.getEmptelno()), String.valueOf(friendsBean.getAvatar())});
        }
        // Reached on both paths, so the handle is released even when isOpen returned false.
        dbHelper.closeDataBase();
    }

    /**
     * Removes every row in one statement; it is the only way this class removes friends, so a
     * fresh list is written by calling this first and then saveFriend for each friend.
     */
    public static void delFriends() {
        DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
        SQLiteDatabase sqLiteDatabase = dbHelper.openDataBase();
        if (sqLiteDatabase.isOpen()) {
            String sql = "delete from " + TABLE_NAME;
            sqLiteDatabase.execSQL(sql);
        }
        dbHelper.closeDataBase();
    }

    /**
     * Returns each friend whose name contains mName anywhere: "an" becomes the pattern "%an%" and
     * matches names with "an" at the start or in the middle. An empty mName gives "%%", which
     * matches every row with a non-null name. A new list is built on each call, and it is empty
     * when nothing matches or the database is not open.
     */
    public static List<EtcallContactsBean.DataBean.FriendsBean> getNameFileter(String mName) {
        DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
        SQLiteDatabase sqLiteDatabase = dbHelper.openDataBase();
        List<EtcallContactsBean.DataBean.FriendsBean> friends = new ArrayList<>();
        if(sqLiteDatabase.isOpen()) {
            String sql = "SELECT  * FROM " + TABLE_NAME + " where " +EMPNAME+" like ?";
            // The pattern is bound as a parameter, so quotes in mName are not read as SQL, but any
            // % or _ it contains still acts as a LIKE wildcard.
            Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{"%"+mName+"%"});
            while (cursor.moveToNext()) {
                EtcallContactsBean.DataBean.FriendsBean friendsBean = new EtcallContactsBean.DataBean.FriendsBean();
                // eid was written as text by saveFriend and is turned back into an int here; the
                // other columns stay strings.
                friendsBean.setEid(Integer.parseInt(cursor.getString(cursor.getColumnIndex(EID))));
                friendsBean.setEmpid(cursor.getString(cursor.getColumnIndex(EMPID)));
                friendsBean.setEmpmail(cursor.getString(cursor.getColumnIndex(EMPMAIL)));
                friendsBean.setEmpmobile(cursor.getString(cursor.getColumnIndex(EMPMOBILE)));
                friendsBean.setEmpname(cursor.getString(cursor.getColumnIndex(EMPNAME)));
                friendsBean.setEmptelno(cursor.getString(cursor.getColumnIndex(EMPTELNO)));
                friendsBean.setAvatar(cursor.getString(cursor.getColumnIndex(AVATAR)));
                friends.add(friendsBean);
            }
            cursor.close();
        }
        dbHelper.closeDataBase();
        return friends;
    }

    /**
     * Uses the same substring match as getNameFileter, but on the phone column: "138" matches both
     * "13812345678" and "0138". The match is on text, so spaces or dashes in a stored number must
     * appear the same way in telNo.
     */
    public static List<EtcallContactsBean.DataBean.FriendsBean> getTelFileter(String telNo) {
        DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
        SQLiteDatabase sqLiteDatabase = dbHelper.openDataBase();
        List<EtcallContactsBean.DataBean.FriendsBean> friends = new ArrayList<>();
        if(sqLiteDatabase.isOpen()) {
            String sql = "SELECT  * FROM " + TABLE_NAME + " where " +EMPTELNO+" like ?";
            Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{"%"+telNo+"%"});
            while (cursor.moveToNext()) {
                EtcallContactsBean.DataBean.FriendsBean friendsBean = new EtcallContactsBean.DataBean.FriendsBean();
                friendsBean.setEid(Integer.parseInt(cursor.getString(cursor.getColumnIndex(EID))));
                friendsBean.setEmpid(cursor.getString(cursor.getColumnIndex(EMPID)));
                friendsBean.setEmpmail(cursor.getString(cursor.getColumnIndex(EMPMAIL)));
                friendsBean.setEmpmobile(cursor.getString(cursor.getColumnIndex(EMPMOBILE)));
                friendsBean.setEmpname(cursor.getString(cursor.getColumnIndex(EMPNAME)));
                friendsBean.setEmptelno(cursor.getString(cursor.getColumnIndex(EMPTELNO)));
                friendsBean.setAvatar(cursor.getString(cursor.getColumnIndex(AVATAR)));
                friends.add(friendsBean);
            }
            cursor.close();
        }
        dbHelper.closeDataBase();
        return friends;
    }

    /**
     * Reads every row in table order with no sorting and the same column mapping as the two
     * filters; an empty table gives an empty list, never null.
     */
    public static List<EtcallContactsBean.DataBean.FriendsBean> getAllFriends() {
        DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
        SQLiteDatabase sqLiteDatabase = dbHelper.openDataBase();
        List<EtcallContactsBean.DataBean.FriendsBean> friends = new ArrayList<>();
        if(sqLiteDatabase.isOpen()) {
            String sql = "SELECT  * FROM " + TABLE_NAME + ";";
            Cursor cursor = sqLiteDatabase.rawQuery(sql,null);
            while (cursor.moveToNext()) {
                EtcallContactsBean.DataBean.FriendsBean friendsBean = new EtcallContactsBean.DataBean.FriendsBean();
                friendsBean.setEid(Integer.parseInt(cursor.getString(cursor.getColumnIndex(EID))));
                friendsBean.setEmpid(cursor.getString(cursor.getColumnIndex(EMPID)));
                friendsBean.setEmpmail(cursor.getString(cursor.getColumnIndex(EMPMAIL)));
                friendsBean.setEmpmobile(cursor.getString(cursor.getColumnIndex(EMPMOBILE)));
                friendsBean.setEmpname(cursor.getString(cursor.getColumnIndex(EMPNAME)));
                friendsBean.setEmptelno(cursor.getString(cursor.getColumnIndex(EMPTELNO)));
                friendsBean.setAvatar(cursor.getString(cursor.getColumnIndex(AVATAR)));
                friends.add(friendsBean);
            }
            cursor.close();
        }
        dbHelper.closeDataBase();
        return friends;
    }



}
