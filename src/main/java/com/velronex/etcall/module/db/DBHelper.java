/*
 * Holds the schema of the app's one SQLite database file and hands out a single shared connection
 * to it. Callers get the one helper through getInstance. They then pair each openDataBase with a
 * closeDataBase. Both methods share a reference count, so the first open gets the writable
 * connection and the last close releases it. Most table definitions are built from column-name
 * constants on the DAO classes. SQLiteOpenHelper runs onCreate on a fresh install, and onUpgrade
 * when the stored version is below DATABASE_VERSION.
 */
package com.velronex.etcall.module.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper instance;
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Raising it is what makes
     * onUpgrade run on existing installs, and any new table also needs a matching branch there.
     */
    private static final int DATABASE_VERSION = 9;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The method is synchronized so that two threads racing on first use cannot build two helpers.
     * The application context is stored instead of the caller's, so the singleton does not keep an
     * activity alive.
     */
    public synchronized static DBHelper getInstance(Context context) {
        if (instance == null)
            instance = new DBHelper(context.getApplicationContext());
        return instance;
    }

    /**
     * Public, and guarded by IF NOT EXISTS, so it can run on a fresh install and again in
     * onUpgrade without failing on an existing table. The DEFAULT -1 columns start at -1 when an
     * insert leaves them out.
     */
    public static final String TABLE_ACCOUNT_CREATE =
            "CREATE TABLE IF NOT EXISTS accounts (id INTEGER PRIMARY KEY AUTOINCREMENT,active INTEGER,wizard TEXT,display_name TEXT,priority INTEGER," +
                    "acc_id TEXT NOT NULL,reg_uri TEXT,mwi_enabled BOOLEAN ,publish_enabled INTEGER,reg_timeout INTEGER,ka_interval INTEGER," +
                    "pidf_tuple_id TEXT,force_contact TEXT,allow_contact_rewrite INTEGER,contact_rewrite_method INTEGER,contact_params TEXT," +
                    "contact_uri_params TEXT,transport INTEGER,default_uri_scheme TEXT,use_srtp INTEGER,use_zrtp INTEGER,proxy TEXT," +
                    "reg_use_proxy INTEGER,realm TEXT,scheme TEXT,username TEXT,datatype INTEGER,data TEXT,initial_auth INTEGER," +
                    "auth_algo TEXT,sip_stack INTEGER,vm_nbr TEXT,reg_dbr INTEGER,try_clean_reg INTEGER,use_rfc5626 INTEGER DEFAULT 1," +
                    "rfc5626_instance_id TEXT,rfc5626_reg_id TEXT,vid_in_auto_show INTEGER DEFAULT -1,vid_out_auto_transmit INTEGER DEFAULT -1," +
                    "rtp_port INTEGER DEFAULT -1,rtp_enable_qos INTEGER DEFAULT -1,rtp_qos_dscp INTEGER DEFAULT -1,rtp_bound_addr TEXT," +
                    "rtp_public_addr TEXT,android_group TEXT,allow_via_rewrite INTEGER DEFAULT 0,allow_sdp_nat_rewrite INTEGER  DEFAULT 0," +
                    "sip_stun_use INTEGER DEFAULT -1,media_stun_use INTEGER DEFAULT -1,ice_cfg_use INTEGER DEFAULT -1,ice_cfg_enable INTEGER DEFAULT 0," +
                    "turn_cfg_use INTEGER DEFAULT -1,turn_cfg_enable INTEGER DEFAULT 0,turn_cfg_server TEXT,turn_cfg_user TEXT,turn_cfg_pwd TEXT," +
                    "ipv6_media_use INTEGER DEFAULT 0,wizard_data TEXT" +
                    ");";

    /**
     * Like the accounts table, this is safe to run again. A row inserted without values gets
     * expires 50, pjsua_id -1, status_code -1, priority 1 and wizard 'BASIC'.
     */
    public static final String TABLE_STATUS_CREATE =
            "CREATE TABLE IF NOT EXISTS accounts_status ( " +
                    "account_id  INTEGER,active " +
                    "INTEGER DEFAULT 0 ," +
                    "added_status INTEGER DEFAULT 0 " +
                    ",display_name TEXT " +
                    ",expires INTEGER DEFAULT 50 " +
                    ",pjsua_id INTEGER DEFAULT -1 " +
                    ",priority INTEGER DEFAULT 1" +
                    ",reg_uri TEXT " +
                    ",status_code INTEGER DEFAULT -1 " +
                    ",status_text TEXT " +
                    ",wizard TEXT DEFAULT 'BASIC'" +
                    ");";

    private static final String DATABASE_NAME = "etcall.db";
    // Database objects
    private SQLiteDatabase mDatabase;

    public synchronized SQLiteDatabase openDataBase() {
        COUNTER += 1;
        // Only the first of a run of overlapping opens asks for the connection. For example, opens
        // from two DAOs take COUNTER to 1 and then 2, and both get the same mDatabase.
        if (COUNTER == 1) {
            // Opening new database
            mDatabase = getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDataBase() {
        COUNTER -= 1;
        // The connection is closed only when the last outstanding open is matched. A DAO that
        // skips closeDataBase keeps the count above zero, so the handle stays open.
        if (COUNTER == 0) {
            // Closing database
            mDatabase.close();
        }
    }


    /**
     * This statement has no IF NOT EXISTS and runs only from onCreate. Changing a CallRecordsDAO
     * column constant therefore changes the table only on fresh installs, not on databases created
     * earlier.
     */
    private static String CALL_RECORD_TABLE_CREATE = "CREATE TABLE " + CallRecordsDAO.TABLE_NAME + " ("
            + CallRecordsDAO.RECORD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + CallRecordsDAO.ACCOUNT_ID + " TEXT, "
            + CallRecordsDAO.CONTACT_ID + " TEXT, "
            + CallRecordsDAO.CONTACT_NAME + " TEXT, "
            + CallRecordsDAO.URI + " TEXT, "
            + CallRecordsDAO.DIRECTION + " INTEGER, "
            + CallRecordsDAO.CALL_RESULT + " INTEGER, "
            + CallRecordsDAO.END_TIME + " INTEGER, "
            + CallRecordsDAO.START_TIME + " INTEGER  ,"
            + CallRecordsDAO.ANSWER_TIME + " INTEGER  ,"
            + CallRecordsDAO.AM_PM + " INTEGER, "
            + CallRecordsDAO.DURATION + " INTEGER ); ";

    private static String SEARCH_RECORD_TABLE_CREATE = "CREATE TABlE " + CallLogDAO.TABLE_NAME + " ("
            + CallLogDAO.LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + CallLogDAO.USERNAME + " TEXT, "
            + CallLogDAO.USERPHONE + " TEXT, "
            + CallLogDAO.RES_ID + " TEXT, "
            + CallLogDAO.URI + " TEXT, "
            + CallLogDAO.SORT_LETTER + " TEXT ); ";


    private static String PERMISSSION_TABLE_CREATE = " CREATE TABLE " + PermissionDAO.TABLE_NAME + "("
            + PermissionDAO.PERMISSION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + PermissionDAO.PERMISSION_VIDEO + " TEXT ,"
            + PermissionDAO.PERMISSON_COMPANY + " TEXT );";

    /**
     * The company id is a TEXT primary key, so inserting a second row with the same id breaks the
     * uniqueness constraint instead of adding a row.
     */
    private static String COMPANY_LIST_TABLE_CREATE = " CREATE TABLE " + CompListDAO.TABLE_NAME + "("
            + CompListDAO.COMPANY_ID + " TEXT PRIMARY KEY,"
            + CompListDAO.COMPANY_NAME + " TEXT ,"
            + CompListDAO.MAX_USER + " INTEGER ,"
            + CompListDAO.LAN_APP + " TEXT ,"
            + CompListDAO.LAN_SIP + " TEXT ,"
            + CompListDAO.LAN_PUSHA + " TEXT );";

    private static final String CREATE_IP_SETTING = "CREATE TABLE IF NOT EXISTS "
            + IPSettingDAO.TABLE_NAME + "("
            + IPSettingDAO.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + IPSettingDAO.LAN_SIP + " TEXT,"
            + IPSettingDAO.LAN_XMPP + " TEXT,"
            + IPSettingDAO.LAN_APP + " TEXT,"
            + IPSettingDAO.COMPANY_NAME + " TEXT,"
            + IPSettingDAO.MAXUSERS + " TEXT,"
            + IPSettingDAO.COMPID + " TEXT,"
            + IPSettingDAO.CONTACT + " TEXT,"
            + IPSettingDAO.VIDEO + " TEXT,"
            + IPSettingDAO.STATE + " TEXT);";


    private static final String CREATE_ETCALL_FRIEND = "CREATE TABLE IF NOT EXISTS "
            + EtcallFriendDAO.TABLE_NAME + "("
            + EtcallFriendDAO.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + EtcallFriendDAO.EID + " TEXT,"
            + EtcallFriendDAO.EMPID + " TEXT,"
            + EtcallFriendDAO.EMPMAIL + " TEXT,"
            + EtcallFriendDAO.EMPMOBILE + " TEXT,"
            + EtcallFriendDAO.EMPNAME + " TEXT,"
            + EtcallFriendDAO.EMPTELNO + " TEXT,"
            + EtcallFriendDAO.AVATAR + " TEXT);";


    /**
     * The table name is written out here rather than taken from a DAO constant, so any code that
     * queries table_msg must use the same literal.
     */
    private static final String CREATE_MSG = "CREATE TABLE IF NOT EXISTS table_msg" +
            "(msg_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "msg_from TEXT,msg_to TEXT," +
            "msg_type TEXT,msg_content TEXT," +
            "msg_iscoming INTEGER," +
            "msg_issuccess INTEGER," +
            "show_flag INTEGER," +
            "msg_date INTEGER DEFAULT 0 ," +
            "msg_filepath TEXT," +
            "msg_filename TEXT," +
            "msg_filesize TEXT," +
            "msg_filetype TEXT," +
            "unique_id TEXT," +
            "msg_name TEXT," +
            "voice_duration TEXT," +
            "voice_path TEXT," +
            "pic_path TEXT," +
            "add_friend TEXT," +
            "video_duration TEXT," +
            "video_path TEXT," +
            "video_pic_path TEXT," +
            "msg_isreaded TEXT," +
            "msg_nickname TEXT," +
            "msg_imgpath TEXT," +
            "msg_bak1 TEXT," +
            "msg_bak2 TEXT," +
            "msg_bak3 TEXT," +
            "msg_bak4 TEXT," +
            "msg_bak5 TEXT," +
            "msg_bak6 TEXT" +
            ");";

    private static final String CREATE_LOGIN = "CREATE TABLE IF NOT EXISTS "
            + LoginDAO.TABLE_NAME + "("
            + LoginDAO.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + LoginDAO.NUM + " TEXT,"
            + LoginDAO.CODE + " TEXT," + LoginDAO.PWD + " TEXT);";


    /**
     * SQLiteOpenHelper calls this only when the file has no stored version yet. It creates all ten
     * tables in one pass, and then the helper records DATABASE_VERSION.
     */
    public void onCreate(SQLiteDatabase database) {

        database.execSQL(CALL_RECORD_TABLE_CREATE);
        database.execSQL(SEARCH_RECORD_TABLE_CREATE);
        database.execSQL(COMPANY_LIST_TABLE_CREATE);
        database.execSQL(TABLE_ACCOUNT_CREATE);
        database.execSQL(TABLE_STATUS_CREATE);
        database.execSQL(CREATE_MSG);
        database.execSQL(PERMISSSION_TABLE_CREATE);
        database.execSQL(CREATE_IP_SETTING);
        database.execSQL(CREATE_ETCALL_FRIEND);
        database.execSQL(CREATE_LOGIN);
    }

    /**
     * Each branch runs the statements introduced by that version, for every version above oldv,
     * so an install several versions behind gets all the tables it lacks.
     */
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldv, int newv) {
        // Each threshold is checked on its own, without else, so the updates add up. An install at
        // version 7 skips this block and then runs the version 8 and version 9 branches, gaining
        // the friend and login tables. An install at version 6 runs all three blocks.
        if (oldv < 7) {
            Log.e("DBHelper", "更新了######################&&&&&&&&&&&&&&&&&");
            sqLiteDatabase.execSQL(TABLE_ACCOUNT_CREATE);
            sqLiteDatabase.execSQL(TABLE_STATUS_CREATE);
            sqLiteDatabase.execSQL(CREATE_MSG);
            sqLiteDatabase.execSQL(PERMISSSION_TABLE_CREATE);
            sqLiteDatabase.execSQL(CREATE_IP_SETTING);
        }
        if (oldv < 8) {
            sqLiteDatabase.execSQL(CREATE_ETCALL_FRIEND);
        }
        if (oldv < 9) {
            sqLiteDatabase.execSQL(CREATE_LOGIN);
        }
    }

    /**
     * This counts the openDataBase calls not yet matched by closeDataBase. It is read and changed
     * only inside the two synchronized methods, so updates from different threads do not
     * interleave.
     */
    private int COUNTER = 0;


}
