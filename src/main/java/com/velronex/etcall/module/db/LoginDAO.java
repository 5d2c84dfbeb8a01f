/*
 * Keeps the last login's number, code and password as one row in etcall_login. saveLoginData
 * deletes all rows before inserting, so after a save the table holds only that login. Each getter
 * runs its own query and returns one column from it. Every method opens the database through the
 * DBHelper singleton and closes it before returning. The getters return null when no login has
 * been saved or the database is not open.
 */
package com.velronex.etcall.module.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velronex.etcall.activity.EtApplication;

/**
 * 登录数据
 */
public class LoginDAO {

    /**
     * Table and column names used to build the statements here; ID is not used by any method in
     * this class.
     */
    public static String TABLE_NAME = "etcall_login";
    public static String ID = "id";
    public static String CODE = "code";
    public static String NUM = "num";
    public static String PWD = "pwd";

    /**
     * The parameters arrive as (num, code, pwd) but are bound as code, num, pwd to match the
     * column list, so saveLoginData("100", "A1", "x") stores code A1 and num 100. String.valueOf
     * turns a null argument into the text "null".
     */
    public static void saveLoginData(String num,String code,String pwd) {
        DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
        SQLiteDatabase sqLiteDatabase = dbHelper.openDataBase();
        if (sqLiteDatabase.isOpen()) {
            // Clearing first leaves a single login, so after a save the getters never have to
            // choose between rows.
            String sql = "delete from " + TABLE_NAME;
            sqLiteDatabase.execSQL(sql);
            sql = "insert into " + TABLE_NAME + "( " + CODE + "," + NUM + "," + PWD
                    + ") values(?,?,?)";
            sqLiteDatabase.execSQL(sql, new Object[]{String.valueOf(code), String.valueOf(num), String.valueOf(pwd)});
        }
        dbHelper.closeDataBase();
    }

    /**
     * Scans all rows and keeps the last value seen. Each of the three getters runs its own query
     * with its own open and close, so reading all three fields takes three round trips.
     */
    public static String getCode() {
        DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
        SQLiteDatabase sqLiteDatabase = dbHelper.openDataBase();
        String code = null;
        if (sqLiteDatabase.isOpen()) {
            String sql = "SELECT  * FROM " + TABLE_NAME;
            Cursor cursor = sqLiteDatabase.rawQuery(sql,null);
            while (cursor.moveToNext()) {
                code = cursor.getString(cursor.getColumnIndex(CODE));
            }
            cursor.close();
        }
        dbHelper.closeDataBase();

        return code;
    }

    public static String getNum() {
        DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
        SQLiteDatabase sqLiteDatabase = dbHelper.openDataBase();
        String num = null;
        if (sqLiteDatabase.isOpen()) {
            String sql = "SELECT  * FROM " + TABLE_NAME;
            Cursor cursor = sqLiteDatabase.rawQuery(sql,null);
            while (cursor.moveToNext()) {
                num = cursor.getString(cursor.getColumnIndex(NUM));
            }
            cursor.close();
        }
        dbHelper.closeDataBase();

        return num;
    }

    public static String getPwd() {
        DBHelper dbHelper = DBHelper.getInstance(EtApplication.getInstance());
        SQLiteDatabase sqLiteDatabase = dbHelper.openDataBase();
        String pwd = null;
        if (sqLiteDatabase.isOpen()) {
            String sql = "SELECT  * FROM " + TABLE_NAME;
            Cursor cursor = sqLiteDatabase.rawQuery(sql,null);
            while (cursor.moveToNext()) {
                pwd = cursor.getString(cursor.getColumnIndex(PWD));
            }
            cursor.close();
        }
        dbHelper.closeDataBase();

        return pwd;
    }
}
