/*
 * Reads and writes rows of the accounts_status table, which mirrors SipProfileState objects keyed
 * by account_id or by pjsua_id. Every method opens the database through the DBHelper obtained at
 * construction, runs one statement or query, and closes it again in a finally block. Writers
 * return true unless an exception was thrown. Readers catch exceptions, print the stack trace and
 * return their starting value: -1, or a state holding only its initial fields. Numbers are
 * concatenated into the SQL text, while free-text fields are bound as ? arguments.
 */
package com.velronex.etcall.module.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velronex.etcall.api.SipProfile;
import com.velronex.etcall.api.SipProfileState;

public class AccountStatusDAO {
    private Context context;
    private DBHelper helper;

    public AccountStatusDAO(Context context) {
        this.context = context;
        helper = DBHelper.getInstance(context);
    }

    /**
     * 保存一条SipProfileState信息.
     */
    public boolean saveAccountStatus(SipProfileState profileState) {
        // Stays true when the database reports it is not open, because the insert is then skipped
        // without any exception; only a thrown exception turns it false.
        boolean isOK = true;
        try {
            SQLiteDatabase db = helper.openDataBase();
            if (db.isOpen()) {
                // active and added_status are stored as 1 or 0, and wizard is always the literal
                // BASIC. The three ? slots take, in order, the display name, the registration URI
                // and the status text. For example, an active state that is added to the stack and
                // has account id 3 yields values(3,1,1,?,...).
                String sql = "insert into "
                        + "accounts_status(account_id,active,added_status,display_name,expires,pjsua_id,priority,reg_uri,status_code,status_text,wizard) values("
                        + profileState.getAccountId() + "," + (profileState.isActive() ? 1 : 0) + "," + (profileState.isAddedToStack() ? 1 : 0)
                        + ",?," + profileState.getExpires() + "," + profileState.getPjsuaId() + ","
                        + profileState.getPriority() + ",?," + profileState.getStatusCode() + ",?,'BASIC');";

                // A null field is stored as SQL NULL.
                db.execSQL(sql, new Object[] { profileState.getDisplayName(), profileState.getRegUri(),
                        profileState.getStatusText() });
            }
        } catch (Exception e) {
            isOK = false;
        } finally {
            // Runs on both the success path and the exception path, so each open is paired with a
            // close even when execSQL throws.
            helper.closeDataBase();
        }

        return isOK;
    }

    /**
     * 根据pjsua_id更新账户状态
     */
    public boolean updateStatus(SipProfileState accountState) {
        boolean isOK = true;
        try {
            SQLiteDatabase db = helper.openDataBase();
            if (db.isOpen()) {
                // Rows are matched by pjsua_id, not account_id, so every row holding that stack id
                // is updated; only active, status_code and status_text change.
                String sql = "update accounts_status set active=" + (accountState.isActive() ? 1 : 0)
                        + ",status_code=" + accountState.getStatusCode() + ",status_text=?  where pjsua_id=" + accountState.getPjsuaId() + ";";

                // String.valueOf turns a null status text into the four-character text null rather
                // than SQL NULL, which differs from how saveAccountStatus binds it.
                db.execSQL(sql, new Object[] { String.valueOf(accountState.getStatusText()) });
            }
        } catch (Exception e) {
            isOK = false;
        } finally {
            helper.closeDataBase();
        }
        return isOK;
    }

    /**
     * 根据Add_status　状态　更新插入到堆栈的状态
     */
    public boolean addToStack(SipProfileState accountState) {
        boolean isOK = true;
        try {
            // The statement runs without first checking isOpen; any exception it raises makes the
            // result false.
            SQLiteDatabase db = helper.openDataBase();

            // Writes both added_status and the pjsua_id assigned to the account, matched by
            // account_id, so that later pjsua_id lookups such as getAccountID and updateStatus can
            // find the row.
            String sql = "update accounts_status set added_status = " + accountState.getAddedStatus()
                    + ",pjsua_id=" + accountState.getPjsuaId() + " where account_id="
                    + accountState.getAccountId() + ";";

            db.execSQL(sql);

        } catch (Exception e) {
            isOK = false;
        } finally {
            helper.closeDataBase();
        }
        return isOK;
    }

    /**
     * Works like addToStack but changes only added_status, leaving the stored pjsua_id as it was.
     */
    public boolean updateStackStatus(SipProfileState accountState) {
        boolean isOK = true;
        try {
            SQLiteDatabase db = helper.openDataBase();

            String sql = "update accounts_status set added_status = " + accountState.getAddedStatus()
                    + " where account_id=" + accountState.getAccountId() + ";";

            db.execSQL(sql);

        } catch (Exception e) {
            isOK = false;
        } finally {
            helper.closeDataBase();
        }
        return isOK;
    }

    /**
     * 根据账户ID更新状态码、状态文本和过期时间
     */
    public boolean updateAccountStatus(long accountId, int code, String text, int expires) {
        boolean isOK = true;
        try {
            SQLiteDatabase db = helper.openDataBase();
            if (db.isOpen()) {
                // Keyed by account_id. code and expires are written into the SQL text as numbers,
                // while the text is bound through String.valueOf, so a null text is stored as the
                // text null.
                String sql = "update accounts_status  set status_code=" + code + ","
                        + "status_text=?,expires=" + expires + " where account_id"
                        + "=" + accountId + ";";
                db.execSQL(sql, new Object[] { String.valueOf(text) });
            }
        } catch (Exception e) {
            isOK = false;
            e.printStackTrace();
        } finally {
            helper.closeDataBase();
        }
        return isOK;
    }

    public boolean deleteAccountStatus(long accouontId) {
        boolean isOK = true;
        try {
            SQLiteDatabase db = helper.openDataBase();
            if (db.isOpen()) {
                // Removes every row for this account id; the result is still true when no row
                // matched.
                String sql = "delete from accounts_status where account_id=" + accouontId + ";";
                db.execSQL(sql);
            }
        } catch (Exception e) {
            isOK = false;
        } finally {
            helper.closeDataBase();
        }
        return isOK;
    }

    /**
     * 删除所有账户状态
     */
    public boolean deleteAccountStatus() {
        boolean isOK = true;
        try {
            SQLiteDatabase db = helper.openDataBase();
            if (db.isOpen()) {
                // Has no where clause, so it clears the table for all accounts.
                String sql = "delete from accounts_status";
                db.execSQL(sql);
            }
        } catch (Exception e) {
            isOK = false;
        } finally {
            helper.closeDataBase();
        }
        return isOK;
    }

    /**
     * 通过pjsua_id获取账户ID
     */
    public long getAccountID(int pjsuaId) {
        // Returned unchanged when no row has this pjsua_id, when the database is not open, or when
        // the query throws.
        long id = -1;
        try {
            SQLiteDatabase db = helper.openDataBase();
            if (db.isOpen()) {
                String sql = "select * from accounts_status where pjsua_id=" + pjsuaId + ";";
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    // Loops over all matches, so if several rows share the pjsua_id, the last
                    // row's account_id wins; getInt reads the value as an int before it is widened
                    // to long.
                    while (cursor.moveToNext()) {
                        id = cursor.getInt(cursor.getColumnIndex("account_id"));
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.closeDataBase();
        }
        return id;
    }

    /**
     * 根据一个SipProfile　获取他的SipProfileState
     */
    public SipProfileState getAccountState(SipProfile profile) {
        // Starts from a state built from the profile, so if no row matches, the returned object
        // carries only what that constructor set.
        SipProfileState profileState = new SipProfileState(profile);
        try {
            SQLiteDatabase db = helper.openDataBase();
            if (db.isOpen()) {
                String sql = "select * from accounts_status where account_id=" + profile.id + ";";
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    // Each matching row overwrites the fields, so the last row's values remain;
                    // display_name is not read back from the table.
                    while (cursor.moveToNext()) {
                        profileState.setActive(cursor.getInt(cursor.getColumnIndex("active")) == 1 ? true : false);
                        profileState.setAddedStatus(cursor.getInt(cursor.getColumnIndex("added_status")));
                        profileState.setDatabaseId(cursor.getInt(cursor.getColumnIndex("account_id")));
                        profileState.setPjsuaId(cursor.getInt(cursor.getColumnIndex("pjsua_id")));
                        profileState.setExpires(cursor.getInt(cursor.getColumnIndex("expires")));
                        profileState.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));
                        profileState.setRegUri(cursor.getString(cursor.getColumnIndex("reg_uri")));
                        profileState.setStatusCode(cursor.getInt(cursor.getColumnIndex("status_code")));
                        profileState.setStatusText(cursor.getString(cursor.getColumnIndex("status_text")));
                        profileState.setWizard(cursor.getString(cursor.getColumnIndex("wizard")));
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.closeDataBase();
        }
        return profileState;
    }

    /**
     * 获取一个状态.
     */
    public SipProfileState getAccountState() {

        // Uses the no-argument constructor, so an empty table, a closed database or a failed query
        // yields a state with only its initial values.
        SipProfileState profileState = new SipProfileState();
        try {
            SQLiteDatabase db = helper.openDataBase();
            if (db.isOpen()) {
                String sql = "select * from accounts_status ;";
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    // Reads only whichever row the query returns first; there is no where clause
                    // or order by, so with several accounts stored, the row chosen is not tied to
                    // any account.
                    if (cursor.moveToNext()) {
                        profileState.setActive(cursor.getInt(cursor.getColumnIndex("active")) == 1 ? true : false);
                        profileState.setAddedStatus(cursor.getInt(cursor.getColumnIndex("added_status")));
                        profileState.setDatabaseId(cursor.getInt(cursor.getColumnIndex("account_id")));
                        profileState.setPjsuaId(cursor.getInt(cursor.getColumnIndex("pjsua_id")));
                        profileState.setExpires(cursor.getInt(cursor.getColumnIndex("expires")));
                        profileState.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));
                        profileState.setRegUri(cursor.getString(cursor.getColumnIndex("reg_uri")));
                        profileState.setStatusCode(cursor.getInt(cursor.getColumnIndex("status_code")));
                        profileState.setStatusText(cursor.getString(cursor.getColumnIndex("status_text")));
                        profileState.setWizard(cursor.getString(cursor.getColumnIndex("wizard")));
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.closeDataBase();
        }
        return profileState;
    }

}
