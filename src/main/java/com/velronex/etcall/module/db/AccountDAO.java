/*
 * Stores and loads SIP account settings in the accounts table of a SQLite database reached through
 * a shared DBHelper, and sends app broadcasts after an insert and after a delete by numeric id.
 * The three getters each run a select, copy a row's columns field by field into a new SipProfile
 * (flag columns holding 1 become true) and return that profile, whether or not a row was found.
 * saveAccount inserts a profile that has no id yet, inlining numbers and binding text, then
 * broadcasts ACCOUNT_ADDED; the deleteAccount overloads remove matching rows or all of them. Each
 * method opens the database and closes it again after its statement runs, so no connection is held
 * between calls.
 */
package com.velronex.etcall.module.db;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velronex.etcall.api.SipProfile;
import com.velronex.etcall.utils.Log;

public class AccountDAO {

    /**
     * Used to obtain the helper and to send the ACCOUNT_ADDED and ACCOUNT_DELETED broadcasts.
     */
    private Context context;
    /**
     * Shared helper from DBHelper.getInstance; the methods here take a handle with openDataBase
     * and release it with closeDataBase once their statement has run, so nothing is cached between
     * calls.
     */
    private DBHelper helper;

    /**
     * The helper lookup happens once here rather than on every call.
     */
    public AccountDAO(Context context) {
        this.context = context;
        this.helper = DBHelper.getInstance(this.context);
    }

    /**
     * Returns a SipProfile filled from whichever row the select without ORDER BY yields first;
     * with an empty table the freshly constructed profile comes back unfilled, so callers must
     * inspect its fields to tell whether an account exists. The same column-to-field mapping is
     * repeated in getAccountByAccID and getAccountByID, so a new column has to be added to all
     * three readers and to saveAccount.
     */
    public SipProfile getAccount() {
        SipProfile account = new SipProfile();
        // The handle is local and is released through helper.closeDataBase below rather than by
        // closing db itself.
        SQLiteDatabase db = helper.openDataBase();
        String sql = "select * from accounts;";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            // Only the first stored account is read
            if (cursor.moveToNext()) {
                // Each getColumnIndex looks the column up by name on every read; a name absent
                // from the result yields -1, which the typed getters reject with an exception, so
                // schema renames must be mirrored here.
                account.id = cursor.getLong(cursor.getColumnIndex("id"));
                // saveAccount stores flags as 1 or 0; only exactly 1 maps to true, so 0 or any
                // other stored integer, such as 2, reads back as false.
                if (cursor.getInt(cursor.getColumnIndex("active")) == 1) {
                    account.active = true;
                } else {
                    account.active = false;
                }
                account.display_name = cursor.getString(cursor.getColumnIndex("display_name"));
                account.priority = cursor.getInt(cursor.getColumnIndex("priority"));
                account.acc_id = cursor.getString(cursor.getColumnIndex("acc_id"));
                account.reg_uri = cursor.getString(cursor.getColumnIndex("reg_uri"));
                if (cursor.getInt(cursor.getColumnIndex("mwi_enabled")) == 1) {
                    account.mwi_enabled = true;
                } else {
                    account.mwi_enabled = false;
                }
                // publish_enabled, like the other int options below, is copied as a raw integer
                // with no range check, unlike the flag columns that become booleans.
                account.publish_enabled = cursor.getInt(cursor.getColumnIndex("publish_enabled"));
                account.reg_timeout = cursor.getInt(cursor.getColumnIndex("reg_timeout"));
                account.ka_interval = cursor.getInt(cursor.getColumnIndex("ka_interval"));
                account.pidf_tuple_id = cursor.getString(cursor.getColumnIndex("pidf_tuple_id"));
                account.force_contact = cursor.getString(cursor.getColumnIndex("force_contact"));
                if (cursor.getInt(cursor.getColumnIndex("allow_contact_rewrite")) == 1) {
                    account.allow_contact_rewrite = true;
                } else {
                    account.allow_contact_rewrite = false;
                }

                account.contact_rewrite_method = cursor.getInt(cursor.getColumnIndex("contact_rewrite_method"));
                account.transport = cursor.getInt(cursor.getColumnIndex("transport"));
                account.default_uri_scheme = cursor.getString(cursor.getColumnIndex("default_uri_scheme"));
                account.use_srtp = cursor.getInt(cursor.getColumnIndex("use_srtp"));
                account.use_zrtp = cursor.getInt(cursor.getColumnIndex("use_zrtp"));
                // The table keeps a single proxy column, so the profile gets a one-element array;
                // saveAccount writes only proxies[0], so a profile saved with {"a", "b"} reads
                // back as {"a"}.
                account.proxies = new String[]{cursor.getString(cursor.getColumnIndex("proxy"))};
                account.reg_use_proxy = cursor.getInt(cursor.getColumnIndex("reg_use_proxy"));
                account.realm = cursor.getString(cursor.getColumnIndex("realm"));
                account.scheme = cursor.getString(cursor.getColumnIndex("scheme"));
                account.username = cursor.getString(cursor.getColumnIndex("username"));
                account.datatype = cursor.getInt(cursor.getColumnIndex("datatype"));
                account.data = cursor.getString(cursor.getColumnIndex("data"));
                if (cursor.getInt(cursor.getColumnIndex("initial_auth")) == 1) {
                    account.initial_auth = true;
                } else {
                    account.initial_auth = false;
                }
                account.auth_algo = cursor.getString(cursor.getColumnIndex("auth_algo"));
                account.sip_stack = cursor.getInt(cursor.getColumnIndex("sip_stack"));
                account.vm_nbr = cursor.getString(cursor.getColumnIndex("vm_nbr"));
                // Column reg_dbr holds reg_delay_before_refresh and try_clean_reg below holds
                // try_clean_registers; these short names must match the ones saveAccount inserts.
                account.reg_delay_before_refresh = cursor.getInt(cursor.getColumnIndex("reg_dbr"));
                account.try_clean_registers = cursor.getInt(cursor.getColumnIndex("try_clean_reg"));

                if (cursor.getInt(cursor.getColumnIndex("use_rfc5626")) == 1) {
                    account.use_rfc5626 = true;
                } else {
                    account.use_rfc5626 = false;
                }

                account.rfc5626_instance_id = cursor.getString(cursor.getColumnIndex("rfc5626_instance_id"));
                account.rfc5626_reg_id = cursor.getString(cursor.getColumnIndex("rfc5626_reg_id"));
                // The video, RTP, STUN, ICE and TURN options that follow are integers or text
                // copied as stored; only the via and SDP rewrite flags become booleans.
                account.vid_in_auto_show = cursor.getInt(cursor.getColumnIndex("vid_in_auto_show"));
                account.vid_out_auto_transmit = cursor.getInt(cursor.getColumnIndex("vid_out_auto_transmit"));
                account.rtp_port = cursor.getInt(cursor.getColumnIndex("rtp_port"));
                account.rtp_enable_qos = cursor.getInt(cursor.getColumnIndex("rtp_enable_qos"));
                account.rtp_qos_dscp = cursor.getInt(cursor.getColumnIndex("rtp_qos_dscp"));
                account.rtp_bound_addr = cursor.getString(cursor.getColumnIndex("rtp_bound_addr"));
                account.rtp_public_addr = cursor.getString(cursor.getColumnIndex("rtp_public_addr"));
                account.android_group = cursor.getString(cursor.getColumnIndex("android_group"));
                if (cursor.getInt(cursor.getColumnIndex("allow_via_rewrite")) == 1) {
                    account.allow_via_rewrite = true;
                } else {
                    account.allow_via_rewrite = false;
                }
                if (cursor.getInt(cursor.getColumnIndex("allow_sdp_nat_rewrite")) == 1) {
                    account.allow_sdp_nat_rewrite = true;
                } else {
                    account.allow_sdp_nat_rewrite = false;
                }
                account.sip_stun_use = cursor.getInt(cursor.getColumnIndex("sip_stun_use"));
                account.media_stun_use = cursor.getInt(cursor.getColumnIndex("media_stun_use"));
                account.ice_cfg_use = cursor.getInt(cursor.getColumnIndex("ice_cfg_use"));
                account.ice_cfg_enable = cursor.getInt(cursor.getColumnIndex("ice_cfg_enable"));
                account.turn_cfg_use = cursor.getInt(cursor.getColumnIndex("turn_cfg_use"));
                account.turn_cfg_enable = cursor.getInt(cursor.getColumnIndex("turn_cfg_enable"));
                account.turn_cfg_server = cursor.getString(cursor.getColumnIndex("turn_cfg_server"));
                account.turn_cfg_user = cursor.getString(cursor.getColumnIndex("turn_cfg_user"));
                // The password is read from column turn_cfg_pwd into turn_cfg_password, the same
                // pairing saveAccount uses when writing it.
                account.turn_cfg_password = cursor.getString(cursor.getColumnIndex("turn_cfg_pwd"));
                account.ipv6_media_use = cursor.getInt(cursor.getColumnIndex("ipv6_media_use"));
                account.wizard_data = cursor.getString(cursor.getColumnIndex("wizard_data"));
            }
            // The cursor is closed before the helper closes the database, so the connection is not
            // released while a cursor on it is still open.
            cursor.close();
        }
        // Runs even when rawQuery gave no cursor, so the open above is paired with a close on both
        // paths.
        helper.closeDataBase();
        return account;
    }

    /**
     * Looks the account up by its acc_id text, passed as a bound parameter; with no matching row
     * the new, unfilled SipProfile is returned.
     */
    public SipProfile getAccountByAccID(String acc_id) {
        SipProfile account = new SipProfile();
        SQLiteDatabase db = helper.openDataBase();
        String sql = "select * from accounts where acc_id=?";
        // String.valueOf turns a null acc_id into the text "null", the same conversion saveAccount
        // applies when binding acc_id, so a row saved from a profile with a null acc_id is still
        // found.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(acc_id)});
        if (cursor != null) {
            // Unlike getAccount this loops over every match and overwrites the same profile on
            // each pass; every field is reassigned per pass, so if two rows share an acc_id the
            // result is wholly the row the cursor yields last, not a mix.
            while (cursor.moveToNext()) {
                account.id = cursor.getLong(cursor.getColumnIndex("id"));
                if (cursor.getInt(cursor.getColumnIndex("active")) == 1) {
                    account.active = true;
                } else {
                    account.active = false;
                }
                account.display_name = cursor.getString(cursor.getColumnIndex("display_name"));
                account.priority = cursor.getInt(cursor.getColumnIndex("priority"));
                account.acc_id = cursor.getString(cursor.getColumnIndex("acc_id"));
                account.reg_uri = cursor.getString(cursor.getColumnIndex("reg_uri"));
                if (cursor.getInt(cursor.getColumnIndex("mwi_enabled")) == 1) {
                    account.mwi_enabled = true;
                } else {
                    account.mwi_enabled = false;
                }
                account.publish_enabled = cursor.getInt(cursor.getColumnIndex("publish_enabled"));
                account.reg_timeout = cursor.getInt(cursor.getColumnIndex("reg_timeout"));
                account.ka_interval = cursor.getInt(cursor.getColumnIndex("ka_interval"));
                account.pidf_tuple_id = cursor.getString(cursor.getColumnIndex("pidf_tuple_id"));
                account.force_contact = cursor.getString(cursor.getColumnIndex("force_contact"));
                if (cursor.getInt(cursor.getColumnIndex("allow_contact_rewrite")) == 1) {
                    account.allow_contact_rewrite = true;
                } else {
                    account.allow_contact_rewrite = false;
                }
                account.contact_rewrite_method = cursor.getInt(cursor.getColumnIndex("contact_rewrite_method"));
                account.transport = cursor.getInt(cursor.getColumnIndex("transport"));
                account.default_uri_scheme = cursor.getString(cursor.getColumnIndex("default_uri_scheme"));
                account.use_srtp = cursor.getInt(cursor.getColumnIndex("use_srtp"));
                account.use_zrtp = cursor.getInt(cursor.getColumnIndex("use_zrtp"));
                account.proxies = new String[]{cursor.getString(cursor.getColumnIndex("proxy"))};
                account.reg_use_proxy = cursor.getInt(cursor.getColumnIndex("reg_use_proxy"));
                account.realm = cursor.getString(cursor.getColumnIndex("realm"));
                account.scheme = cursor.getString(cursor.getColumnIndex("scheme"));
                account.username = cursor.getString(cursor.getColumnIndex("username"));
                account.datatype = cursor.getInt(cursor.getColumnIndex("datatype"));
                account.data = cursor.getString(cursor.getColumnIndex("data"));
                if (cursor.getInt(cursor.getColumnIndex("initial_auth")) == 1) {
                    account.initial_auth = true;
                } else {
                    account.initial_auth = false;
                }
                account.auth_algo = cursor.getString(cursor.getColumnIndex("auth_algo"));
                account.sip_stack = cursor.getInt(cursor.getColumnIndex("sip_stack"));
                account.vm_nbr = cursor.getString(cursor.getColumnIndex("vm_nbr"));
                account.reg_delay_before_refresh = cursor.getInt(cursor.getColumnIndex("reg_dbr"));
                account.try_clean_registers = cursor.getInt(cursor.getColumnIndex("try_clean_reg"));

                if (cursor.getInt(cursor.getColumnIndex("use_rfc5626")) == 1) {
                    account.use_rfc5626 = true;
                } else {
                    account.use_rfc5626 = false;
                }

                account.rfc5626_instance_id = cursor.getString(cursor.getColumnIndex("rfc5626_instance_id"));
                account.rfc5626_reg_id = cursor.getString(cursor.getColumnIndex("rfc5626_reg_id"));
                account.vid_in_auto_show = cursor.getInt(cursor.getColumnIndex("vid_in_auto_show"));
                account.vid_out_auto_transmit = cursor.getInt(cursor.getColumnIndex("vid_out_auto_transmit"));
                account.rtp_port = cursor.getInt(cursor.getColumnIndex("rtp_port"));
                account.rtp_enable_qos = cursor.getInt(cursor.getColumnIndex("rtp_enable_qos"));
                account.rtp_qos_dscp = cursor.getInt(cursor.getColumnIndex("rtp_qos_dscp"));
                account.rtp_bound_addr = cursor.getString(cursor.getColumnIndex("rtp_bound_addr"));
                account.rtp_public_addr = cursor.getString(cursor.getColumnIndex("rtp_public_addr"));
                account.android_group = cursor.getString(cursor.getColumnIndex("android_group"));
                if (cursor.getInt(cursor.getColumnIndex("allow_via_rewrite")) == 1) {
                    account.allow_via_rewrite = true;
                } else {
                    account.allow_via_rewrite = false;
                }
                if (cursor.getInt(cursor.getColumnIndex("allow_sdp_nat_rewrite")) == 1) {
                    account.allow_sdp_nat_rewrite = true;
                } else {
                    account.allow_sdp_nat_rewrite = false;
                }
                account.sip_stun_use = cursor.getInt(cursor.getColumnIndex("sip_stun_use"));
                account.media_stun_use = cursor.getInt(cursor.getColumnIndex("media_stun_use"));
                account.ice_cfg_use = cursor.getInt(cursor.getColumnIndex("ice_cfg_use"));
                account.ice_cfg_enable = cursor.getInt(cursor.getColumnIndex("ice_cfg_enable"));
                account.turn_cfg_use = cursor.getInt(cursor.getColumnIndex("turn_cfg_use"));
                account.turn_cfg_enable = cursor.getInt(cursor.getColumnIndex("turn_cfg_enable"));
                account.turn_cfg_server = cursor.getString(cursor.getColumnIndex("turn_cfg_server"));
                account.turn_cfg_user = cursor.getString(cursor.getColumnIndex("turn_cfg_user"));
                account.turn_cfg_password = cursor.getString(cursor.getColumnIndex("turn_cfg_pwd"));
                account.ipv6_media_use = cursor.getInt(cursor.getColumnIndex("ipv6_media_use"));
                account.wizard_data = cursor.getString(cursor.getColumnIndex("wizard_data"));
            }
            cursor.close();
        }
        // As in getAccount, the database is closed whether or not a cursor came back.
        helper.closeDataBase();
        return account;
    }


    /**
     * Looks up by the numeric row id, the same key deleteAccount(long) and the ACCOUNT_DELETED
     * broadcast use; an unknown id returns the unfilled profile.
     */
    public SipProfile getAccountByID(long id) {
        SipProfile account = new SipProfile();
        SQLiteDatabase db = helper.openDataBase();
        // The long is appended as a decimal literal, so id 7 gives "select * from accounts where
        // id=7"; as a primitive it cannot be null or carry text.
        String sql = "select * from accounts where id=" + id ;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            // If several rows matched, the one read last would win, as in getAccountByAccID; with
            // no match the loop body never runs.
            while (cursor.moveToNext()) {
                account.id = cursor.getLong(cursor.getColumnIndex("id"));
                if (cursor.getInt(cursor.getColumnIndex("active")) == 1) {
                    account.active = true;
                } else {
                    account.active = false;
                }
                account.display_name = cursor.getString(cursor.getColumnIndex("display_name"));
                account.priority = cursor.getInt(cursor.getColumnIndex("priority"));
                account.acc_id = cursor.getString(cursor.getColumnIndex("acc_id"));
                account.reg_uri = cursor.getString(cursor.getColumnIndex("reg_uri"));
                if (cursor.getInt(cursor.getColumnIndex("mwi_enabled")) == 1) {
                    account.mwi_enabled = true;
                } else {
                    account.mwi_enabled = false;
                }
                account.publish_enabled = cursor.getInt(cursor.getColumnIndex("publish_enabled"));
                account.reg_timeout = cursor.getInt(cursor.getColumnIndex("reg_timeout"));
                account.ka_interval = cursor.getInt(cursor.getColumnIndex("ka_interval"));
                account.pidf_tuple_id = cursor.getString(cursor.getColumnIndex("pidf_tuple_id"));

                String forceContact = cursor.getString(cursor.getColumnIndex("force_contact"));
                if (forceContact.isEmpty()){
                    account.force_contact = null;
                } else {
                    account.force_contact = forceContact;
                }
                account.force_contact = cursor.getString(cursor.getColumnIndex("force_contact"));


                if (cursor.getInt(cursor.getColumnIndex("allow_contact_rewrite")) == 1) {
                    account.allow_contact_rewrite = true;
                } else {
                    account.allow_contact_rewrite = false;
                }
                account.contact_rewrite_method = cursor.getInt(cursor.getColumnIndex("contact_rewrite_method"));
                account.transport = cursor.getInt(cursor.getColumnIndex("transport"));
                account.default_uri_scheme = cursor.getString(cursor.getColumnIndex("default_uri_scheme"));
                account.use_srtp = cursor.getInt(cursor.getColumnIndex("use_srtp"));
                account.use_zrtp = cursor.getInt(cursor.getColumnIndex("use_zrtp"));
                account.proxies = new String[]{cursor.getString(cursor.getColumnIndex("proxy"))};
                account.reg_use_proxy = cursor.getInt(cursor.getColumnIndex("reg_use_proxy"));
                account.realm = cursor.getString(cursor.getColumnIndex("realm"));
                account.scheme = cursor.getString(cursor.getColumnIndex("scheme"));
                account.username = cursor.getString(cursor.getColumnIndex("username"));
                account.datatype = cursor.getInt(cursor.getColumnIndex("datatype"));
                account.data = cursor.getString(cursor.getColumnIndex("data"));
                if (cursor.getInt(cursor.getColumnIndex("initial_auth")) == 1) {
                    account.initial_auth = true;
                } else {
                    account.initial_auth = false;
                }
                account.auth_algo = cursor.getString(cursor.getColumnIndex("auth_algo"));
                account.sip_stack = cursor.getInt(cursor.getColumnIndex("sip_stack"));
                account.vm_nbr = cursor.getString(cursor.getColumnIndex("vm_nbr"));
                account.reg_delay_before_refresh = cursor.getInt(cursor.getColumnIndex("reg_dbr"));
                account.try_clean_registers = cursor.getInt(cursor.getColumnIndex("try_clean_reg"));

                if (cursor.getInt(cursor.getColumnIndex("use_rfc5626")) == 1) {
                    account.use_rfc5626 = true;
                } else {
                    account.use_rfc5626 = false;
                }

                account.rfc5626_instance_id = cursor.getString(cursor.getColumnIndex("rfc5626_instance_id"));
                account.rfc5626_reg_id = cursor.getString(cursor.getColumnIndex("rfc5626_reg_id"));
                account.vid_in_auto_show = cursor.getInt(cursor.getColumnIndex("vid_in_auto_show"));
                account.vid_out_auto_transmit = cursor.getInt(cursor.getColumnIndex("vid_out_auto_transmit"));
                // rtp_port is taken as a plain int; no port range is enforced here or when
                // inserting.
                account.rtp_port = cursor.getInt(cursor.getColumnIndex("rtp_port"));
                account.rtp_enable_qos = cursor.getInt(cursor.getColumnIndex("rtp_enable_qos"));
                account.rtp_qos_dscp = cursor.getInt(cursor.getColumnIndex("rtp_qos_dscp"));
                account.rtp_bound_addr = cursor.getString(cursor.getColumnIndex("rtp_bound_addr"));
                account.rtp_public_addr = cursor.getString(cursor.getColumnIndex("rtp_public_addr"));
                account.android_group = cursor.getString(cursor.getColumnIndex("android_group"));
                if (cursor.getInt(cursor.getColumnIndex("allow_via_rewrite")) == 1) {
                    account.allow_via_rewrite = true;
                } else {
                    account.allow_via_rewrite = false;
                }
                if (cursor.getInt(cursor.getColumnIndex("allow_sdp_nat_rewrite")) == 1) {
                    account.allow_sdp_nat_rewrite = true;
                } else {
                    account.allow_sdp_nat_rewrite = false;
                }
                account.sip_stun_use = cursor.getInt(cursor.getColumnIndex("sip_stun_use"));
                account.media_stun_use = cursor.getInt(cursor.getColumnIndex("media_stun_use"));
                account.ice_cfg_use = cursor.getInt(cursor.getColumnIndex("ice_cfg_use"));
                account.ice_cfg_enable = cursor.getInt(cursor.getColumnIndex("ice_cfg_enable"));
                account.turn_cfg_use = cursor.getInt(cursor.getColumnIndex("turn_cfg_use"));
                account.turn_cfg_enable = cursor.getInt(cursor.getColumnIndex("turn_cfg_enable"));
                account.turn_cfg_server = cursor.getString(cursor.getColumnIndex("turn_cfg_server"));
                account.turn_cfg_user = cursor.getString(cursor.getColumnIndex("turn_cfg_user"));
                account.turn_cfg_password = cursor.getString(cursor.getColumnIndex("turn_cfg_pwd"));
                account.ipv6_media_use = cursor.getInt(cursor.getColumnIndex("ipv6_media_use"));
                account.wizard_data = cursor.getString(cursor.getColumnIndex("wizard_data"));
            }
            cursor.close();
        }
        helper.closeDataBase();
        return account;
    }


    /**
     * Inserts one new row built from the profile and, once the statement has run, broadcasts the
     * profile's acc_id; it never updates an existing row and does not write the row id the table
     * assigns back into account.id.
     */
    public void saveAccount(SipProfile account) {
        Log.e("AccountDao","saveAccount  ============  ");
        // Only accounts not yet stored (id == -1) are inserted
        boolean id_ok = account.id == -1L;
        // Any other id, such as 0 or a positive stored id, only logs and leaves the table
        // unchanged.
        if (id_ok) {
            // Integer options are concatenated into the SQL as literals and booleans as 1 or 0,
            // while each text option is a ? placeholder; the 55 listed columns and 55 values must
            // stay in the same order, and the 23 placeholders must line up one to one with
            // bindArgs. The id column is not listed, so the stored id comes from the table's own
            // default.
            String sql = "insert into accounts" +
                    "(active,wizard,display_name,priority,acc_id,reg_uri,mwi_enabled," +
                    "publish_enabled,reg_timeout,ka_interval,pidf_tuple_id,force_contact," +
                    "allow_contact_rewrite,contact_rewrite_method,transport,default_uri_scheme," +
                    "use_srtp,use_zrtp,proxy,reg_use_proxy,realm,scheme,username,datatype,data," +
                    "initial_auth,auth_algo,sip_stack,vm_nbr,reg_dbr,try_clean_reg,use_rfc5626," +
                    "rfc5626_instance_id,rfc5626_reg_id,vid_in_auto_show,vid_out_auto_transmit," +
                    "rtp_port,rtp_enable_qos,rtp_qos_dscp,rtp_bound_addr,rtp_public_addr,android_group," +
                    "allow_via_rewrite,allow_sdp_nat_rewrite,sip_stun_use,media_stun_use,ice_cfg_use," +
                    "ice_cfg_enable,turn_cfg_use,turn_cfg_enable,turn_cfg_server," +
                    "turn_cfg_user,turn_cfg_pwd,ipv6_media_use,wizard_data" +
                    ") values " +
                    "(" +   (account.active ? 1 : 0) + "," +
                    "?" + "," +
                    "?" + "," +
                    "" +   account.priority + "" + "," +
                    "?" + "," +
                    "?" + "," +
                    "" +   (account.mwi_enabled ? 1 : 0) + "" + "," +
                    "" +   account.publish_enabled + "" + "," +
                    "" +   account.reg_timeout + "" + "," +
                    "" +   account.ka_interval + "" + "," +
                    "?" + "," +

                    "?" + "," +

                    (account.allow_contact_rewrite ? 1 : 0) + "," +
                    account.contact_rewrite_method + "," +
                    account.transport + "," +
                    "?" + "," +
                    "" + account.use_srtp + "" + "," +
                    "" + account.use_zrtp + "" + "," +
                    "?" + "," +
                    "" +   account.reg_use_proxy + "" + "," +
                    "?" + "," +
                    "?" + "," +
                    "?" + "," +
                    "" +   account.datatype + "" + "," +
                    "?" + "," +
                    "" +   (account.initial_auth ? 1 : 0) + "" + "," +
                    "?" + "," +
                    "" +   account.sip_stack + "" + "," +

                    "?" + "," +

                    "" +   account.reg_delay_before_refresh + "" + "," +
                    "" +   account.try_clean_registers + "" + "," +
                    "" +   (account.use_rfc5626 ? 1 : 0) + "" + "," +
                    "?" + "," +
                    "?" + "," +
                    "" +   account.vid_in_auto_show + "" + "," +
                    "" +   account.vid_out_auto_transmit + "" + "," +
                    "" +   account.rtp_port + "" + "," +
                    "" +   account.rtp_enable_qos + "" + "," +
                    "" +   account.rtp_qos_dscp + "" + "," +
                    "?" + "," +
                    "?" + "," +
                    "?" + "," +
                            (account.allow_via_rewrite ? 1 : 0) + "," +
                            (account.allow_sdp_nat_rewrite ? 1 : 0) + "," +
                            account.sip_stun_use + "," +
                            account.media_stun_use + "," +
                            account.ice_cfg_use + "," +
                            account.ice_cfg_enable + "," +
                            account.turn_cfg_use + "," +
                            account.turn_cfg_enable + "," +
                    "?" + "," +
                    "?" + "," +
                    "?" + "," +
                            account.ipv6_media_use + "," +
                    "?" +
                    ")";
            // Text values in placeholder order; null values are stored as NULL, except acc_id (NOT NULL),
            // which is stored as the text "null"
            Object[] bindArgs = new Object[]{
                    account.wizard,
                    account.display_name,
                    String.valueOf(account.acc_id),
                    account.reg_uri,
                    account.pidf_tuple_id,
                    account.force_contact == null ? "" : account.force_contact,
                    account.default_uri_scheme,
                    account.proxies[0],
                    account.realm,
                    account.scheme,
                    account.username,
                    account.data,
                    account.auth_algo,
                    account.vm_nbr,
                    account.rfc5626_instance_id,
                    account.rfc5626_reg_id,
                    account.rtp_bound_addr,
                    account.rtp_public_addr,
                    account.android_group,
                    account.turn_cfg_server,
                    account.turn_cfg_user,
                    account.turn_cfg_password,
                    account.wizard_data
            };

            // The database is opened only after the SQL and arguments are built, so a null or
            // empty proxies array fails at proxies[0] before any database work begins.
            SQLiteDatabase db = helper.openDataBase();
            if (db.isOpen()) {
                // execSQL binds bindArgs to the placeholders in order; force_contact was already
                // turned from null into "", so a profile saved without one reads back through the
                // getters with an empty string instead of null.
                db.execSQL(sql, bindArgs);
                // The database is closed before the broadcast goes out, so the insert has finished
                // by the time any receiver reacts to it.
                helper.closeDataBase();
                Log.e("AccountDao","保存数据完成，发送广播  ============  ");
                // The extra is acc_id because account.id is still -1 here; the inserted row's id
                // is not read back.
                broadcastAccountAdded(account.acc_id);
            } else {
                // When the handle is not open nothing is written, the helper is not closed and no
                // broadcast is sent.
                Log.e("AccountDao","db.isOpen ?????????????");
            }
        } else {
            Log.e("AccountDao","account.id  !!!!!!!====  SipProfile.INVALID_ID ");
        }
    }

    /**
     * Deletes every row whose acc_id text equals the argument, a null argument becoming "null"
     * through String.valueOf; unlike deleteAccount(long) it sends no broadcast, so ACCOUNT_DELETED
     * receivers are not told.
     */
    public void deleteAccount(String accountId) {
        SQLiteDatabase db = helper.openDataBase();
        if (db.isOpen()) {
            String del_sql = "delete from accounts where acc_id=?";
            db.execSQL(del_sql, new Object[]{String.valueOf(accountId)});
            helper.closeDataBase();
        }
    }

    /**
     * Deletes by numeric id and then broadcasts ACCOUNT_DELETED with that id; execSQL reports no
     * row count, so the broadcast is sent even when no row had that id.
     */
    public void deleteAccount(long id) {
        SQLiteDatabase db = helper.openDataBase();
        if (db.isOpen()) {
            // The id is appended as a literal, so 12 gives "delete from accounts where id=12;".
            String del_sql = "delete from accounts where id=" + id + ";";
            db.execSQL(del_sql);
            helper.closeDataBase();
            broadcastAccountDelete(id);
        }
    }

    /**
     * Empties the whole accounts table; no broadcast is sent for the removed rows.
     */
    public void deleteAccount() {
        SQLiteDatabase db = helper.openDataBase();
        if (db.isOpen()) {
            String del_sql = "delete from accounts";
            db.execSQL(del_sql);
            helper.closeDataBase();
        }
    }

    /**
     * Receivers must read the extra "id" as a long; the action string is the only link between
     * this sender and them.
     */
    private void broadcastAccountDelete(long id) {
        Intent publishIntent = new Intent("com.velronex.etcall.service.ACCOUNT_DELETED");
        publishIntent.putExtra("id", id);
        context.sendBroadcast(publishIntent);
    }

    /**
     * acc_id is passed as the profile holds it, so a profile with a null acc_id broadcasts a null
     * extra while its stored row holds the text "null".
     */
    private void broadcastAccountAdded(String acc_id) {
        Log.e("AccountDao","broadcastAccountAdded  ============ acc_id "+acc_id);
        Intent publishIntent = new Intent("com.velronex.etcall.service.ACCOUNT_ADDED");
        publishIntent.putExtra("acc_id", acc_id);
        context.sendBroadcast(publishIntent);
    }
}
