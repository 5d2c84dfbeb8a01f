/*
 * Stores call records in the etcall_records table and reads them back as CallRecordBean lists,
 * newest end_time first. Queries match the owner's account_id in two forms: the full id, and the
 * id with its first aCode.length() characters cut off. For example, account_id 860012 with aCode
 * 86 also matches 0012. Each method opens the database through the DBHelper and closes it once its
 * statement or cursor is done. The two delete methods filter only on contact_name or start_time,
 * across every account.
 */
package com.velronex.etcall.module.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velronex.etcall.beans.CallRecordBean;
import com.velronex.etcall.beans.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

public class CallRecordsDAO {
    public static String RECORD_ID = "record_id";
    public static String ACCOUNT_ID = "account_id";// 自己的号码
    public static String CONTACT_ID = "contact_id";
    public static String CONTACT_NAME = "contact_name";
    public static String URI = "uri";
    public static String DIRECTION = "direction";
    public static String CALL_RESULT = "call_result";
    public static String END_TIME = "end_time";
    public static String START_TIME = "start_time";
    public static String ANSWER_TIME = "answer_time";
    public static String AM_PM = "am_pm";
    public static String DURATION = "duration";// 通话时长
    /**
     * Table name shared by every statement here; ContactSearchDAO declares the same value.
     */
    public static String TABLE_NAME = "etcall_records";
    private DBHelper helper;

    public CallRecordsDAO(Context context) {
        helper = DBHelper.getInstance(context);
    }

    /**
     * 保存一条完整的通话纪录
     */
    public void saveCallRecord(CallRecordBean bean) {
        SQLiteDatabase db = helper.openDataBase();
        String sql = "insert into " + TABLE_NAME + "(" + ACCOUNT_ID + "," + CONTACT_ID + " , " + CONTACT_NAME + "," + URI + "," + DIRECTION + ","
                + CALL_RESULT + "," + END_TIME + "," + START_TIME + "," + ANSWER_TIME + "," + AM_PM + "," + DURATION + ") values(?,?,?,?,";
        String accountId = bean.getAccountId();
        // Null text fields are replaced by a single space before binding, so these four columns
        // never receive SQL NULL from this method.
        if (accountId == null) {
            accountId = " ";
        }
        String contactId = bean.getContactId();
        if (contactId == null) {
            contactId = " ";
        }
        String contactName = bean.getContactName();
        if (contactName == null) {
            contactName = " ";
        }
        String uri = bean.getUri();
        if (uri == null) {
            uri = " ";
        }
        // The numeric fields are appended straight into the values list in column order. For
        // example, direction 1, result 0, end 200, start 100, answer 110, am_pm 0 and duration 90
        // close the statement as values(?,?,?,?,1,0,200,100,110,0,90);
        int direction = bean.getDirection();
        sql += direction + ",";
        int callResult = bean.getCallResult();
        sql += callResult + ",";
        long endTime = bean.getEndTime();
        sql += endTime + ",";
        long startTime = bean.getStartTime();
        sql += startTime + ",";
        long answerTime = bean.getAnswerTime();
        sql += answerTime + ",";
        int amPm = bean.getAM_PM();
        sql += amPm + ",";
        int duration = bean.getDuration();
        sql += duration + ");";

        db.execSQL(sql, new Object[] { accountId, contactId, contactName, uri });
        helper.closeDataBase();

    }

    /**
     * 查询出联系人的最近一条历史纪录 分组
     */
    public List<CallRecordBean> queryLastCallRecord(String account_id, String aCode) {
        List<CallRecordBean> list = new ArrayList<CallRecordBean>();
        SQLiteDatabase db = helper.openDataBase();

        // For each contact_id, only the row(s) whose end_time equals that contact's maximum are
        // kept; equal end_times give several rows. The maximum is taken over this account's rows
        // for the contact.
        String sql = "select a.* from " + TABLE_NAME + " as a where " + "a." + END_TIME + "=(select max(" + END_TIME + ") from " + TABLE_NAME
                + " as b where a." + CONTACT_ID + " = b." + CONTACT_ID + " and (b." + ACCOUNT_ID + "=? or b." + ACCOUNT_ID + "=?) ) "
                + "and (a." + ACCOUNT_ID + "=?" + " or " + "a."
                + ACCOUNT_ID + "=?" + ") order by a." + END_TIME + " desc ;";
        // The stripped form comes from substring(aCode.length()), so an aCode longer than
        // account_id throws StringIndexOutOfBoundsException. The same pair of account forms is
        // bound twice, once for the subquery and once for the outer filter.
        Cursor cursor = db.rawQuery(sql, new String[] { account_id, account_id.substring(aCode.length()), account_id, account_id.substring(aCode.length()) });
        while (cursor.moveToNext()) {
            CallRecordBean bean = new CallRecordBean();
            bean.setRecordId(cursor.getInt(cursor.getColumnIndex(RECORD_ID)));
            bean.setAccountId(cursor.getString(cursor.getColumnIndex(ACCOUNT_ID)));
            bean.setContactId(cursor.getString(cursor.getColumnIndex(CONTACT_ID)));
            bean.setContactName(cursor.getString(cursor.getColumnIndex(CONTACT_NAME)));
            bean.setUri(cursor.getString(cursor.getColumnIndex(URI)));
            bean.setDirection(cursor.getInt(cursor.getColumnIndex(DIRECTION)));
            bean.setCallResult(cursor.getInt(cursor.getColumnIndex(CALL_RESULT)));
            bean.setEndTime(cursor.getLong(cursor.getColumnIndex(END_TIME)));
            bean.setStartTime(cursor.getLong(cursor.getColumnIndex(START_TIME)));
            bean.setAnswerTime(cursor.getLong(cursor.getColumnIndex(ANSWER_TIME)));
            bean.setAM_PM(cursor.getInt(cursor.getColumnIndex(AM_PM)));
            bean.setDuration(cursor.getInt(cursor.getColumnIndex(DURATION)));
            list.add(bean);
        }
        if (cursor != null) {
            cursor.close();
        }
        helper.closeDataBase();
        return list;
    }

    /**
     * 根据号码列表查询通话纪录
     */
    public List<CallRecordBean> queryCallRecordsDetails(String account_id, String aCode, List<PhoneNumber> pnlist) {
        List<CallRecordBean> list = new ArrayList<CallRecordBean>();
        // A null or empty list returns an empty list without opening the database. The check
        // matters because the closing parenthesis and the order by are appended only on the last
        // pass of the loop.
        if (pnlist != null && pnlist.size() > 0) {
            SQLiteDatabase db = helper.openDataBase();
            List<String> args = new ArrayList<String>();
            String sql = "select * from " + TABLE_NAME + " where (" + ACCOUNT_ID + "=?" + " or " + ACCOUNT_ID + "=?"
                    + ")" + " and (";
            args.add(account_id);
            args.add(account_id.substring(aCode.length()));

            for (int i = 0; i < pnlist.size(); i++) {
                String aPhoneNum = pnlist.get(i).getPhoneNum();
                // Each number adds one parenthesised pair that matches contact_id either as stored
                // or with aCode prefixed. For the numbers 100 and 200 with aCode 86, the arguments
                // are account_id, its stripped form, 100, 86100, 200 and 86200.
                sql += "(" + CONTACT_ID + "=?" + " or " + CONTACT_ID + "=?" + " ) ";
                args.add(String.valueOf(aPhoneNum));
                args.add(aCode + aPhoneNum);
                if (i < pnlist.size() - 1) {
                    sql += " or ";
                } else {
                    sql += ") " + " order by " + END_TIME + " desc ;";
                }
            }
            Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
            while (cursor.moveToNext()) {
                CallRecordBean bean = new CallRecordBean();
                bean.setRecordId(cursor.getInt(cursor.getColumnIndex(RECORD_ID)));
                bean.setAccountId(cursor.getString(cursor.getColumnIndex(ACCOUNT_ID)));
                bean.setContactId(cursor.getString(cursor.getColumnIndex(CONTACT_ID)));
                bean.setContactName(cursor.getString(cursor.getColumnIndex(CONTACT_NAME)));
                bean.setUri(cursor.getString(cursor.getColumnIndex(URI)));
                bean.setDirection(cursor.getInt(cursor.getColumnIndex(DIRECTION)));
                bean.setCallResult(cursor.getInt(cursor.getColumnIndex(CALL_RESULT)));
                bean.setEndTime(cursor.getLong(cursor.getColumnIndex(END_TIME)));
                bean.setStartTime(cursor.getLong(cursor.getColumnIndex(START_TIME)));
                bean.setAnswerTime(cursor.getLong(cursor.getColumnIndex(ANSWER_TIME)));
                bean.setAM_PM(cursor.getInt(cursor.getColumnIndex(AM_PM)));
                bean.setDuration(cursor.getInt(cursor.getColumnIndex(DURATION)));
                list.add(bean);
            }
            if (cursor != null) {
                cursor.close();
            }
            helper.closeDataBase();
        }
        return list;
    }

    /**
     * 模糊查询条件
     */
    public List<CallRecordBean> searchCallRecord(String account_id, String aCode, String number) {
        List<CallRecordBean> list = new ArrayList<CallRecordBean>();
        SQLiteDatabase db = helper.openDataBase();

        // Unlike the other queries, this one matches the text against contact_name as well as
        // contact_id.
        String sql = "select * from " + TABLE_NAME + " where (" + ACCOUNT_ID + "=?" + " or " + ACCOUNT_ID + "=?"
                + ")" + " and (" + CONTACT_ID + " like ?" + " or " + CONTACT_NAME
                + " like ?) order by " + END_TIME + " desc ;";
        // contact_id and contact_name may contain the number anywhere. A "%" or "_" inside number
        // acts as a wildcard.
        Cursor cursor = db.rawQuery(sql, new String[] { account_id, account_id.substring(aCode.length()), "%" + number + "%", "%" + number + "%" });
        while (cursor.moveToNext()) {
            CallRecordBean bean = new CallRecordBean();
            bean.setRecordId(cursor.getInt(cursor.getColumnIndex(RECORD_ID)));
            bean.setAccountId(cursor.getString(cursor.getColumnIndex(ACCOUNT_ID)));
            bean.setContactId(cursor.getString(cursor.getColumnIndex(CONTACT_ID)));
            bean.setContactName(cursor.getString(cursor.getColumnIndex(CONTACT_NAME)));
            bean.setUri(cursor.getString(cursor.getColumnIndex(URI)));
            bean.setDirection(cursor.getInt(cursor.getColumnIndex(DIRECTION)));
            bean.setCallResult(cursor.getInt(cursor.getColumnIndex(CALL_RESULT)));
            bean.setEndTime(cursor.getLong(cursor.getColumnIndex(END_TIME)));
            bean.setStartTime(cursor.getLong(cursor.getColumnIndex(START_TIME)));
            bean.setAnswerTime(cursor.getLong(cursor.getColumnIndex(ANSWER_TIME)));
            bean.setAM_PM(cursor.getInt(cursor.getColumnIndex(AM_PM)));
            bean.setDuration(cursor.getInt(cursor.getColumnIndex(DURATION)));
            list.add(bean);
        }
        if (cursor != null) {
            cursor.close();
        }
        helper.closeDataBase();
        return list;
    }

    /**
     * 删除一个联系人的所有通话纪录
     */
    public void delContact(String contactName) {
        SQLiteDatabase db = helper.openDataBase();
        // Deletes by contact_name with no account filter, so rows under any account with that name
        // are removed. A null name is bound as the text null.
        String sql = "delete from " + TABLE_NAME + " where " + CONTACT_NAME + " = ? ;";
        db.execSQL(sql, new Object[] { String.valueOf(contactName) });
        helper.closeDataBase();
    }

    /**
     * 删除一条记录
     */
    public void delContactItem(String startTime) {
        SQLiteDatabase db = helper.openDataBase();
        // Deletes every row whose start_time equals the given value, with no account or contact
        // filter; the value is bound as a string.
        String sql = "delete from " + TABLE_NAME + " where " + START_TIME + " = ? ;";
        db.execSQL(sql, new Object[] { String.valueOf(startTime) });
        helper.closeDataBase();
    }

}
