/*
 * Declares column names for a contact search over the etcall_records table, using the same
 * TABLE_NAME value as CallRecordsDAO, and gets a DBHelper in its constructor; it defines no
 * queries of its own.
 */
package com.velronex.etcall.module.db;

import android.content.Context;

/**
 * 联系人搜索
 */
public class ContactSearchDAO {
    public static String HISTORY_ID = "his_id";
    public static String CONTACT_NAME = "contact_name";
    public static String DIRECTION = "direction";
    public static String CALL_RESULT = "call_result";
    public static String END_TIME = "end_time";
    public static String START_TIME = "start_time";
    public static String ANSWER_TIME = "answer_time";
    public static String AM_PM = "am_pm";
    public static String DURATION = "duration";// 通话时长
    public static String TABLE_NAME = "etcall_records";

    private DBHelper helper;

    public ContactSearchDAO(Context context) {
        helper = DBHelper.getInstance(context);
    }

}
