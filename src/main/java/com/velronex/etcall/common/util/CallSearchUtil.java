/*
 * Builds the dial-pad search results. Matching call records for the current account and area code
 * come first, then matching phone contacts. Each phone number appears once, kept from whichever
 * source listed it first. The phones list records the numbers already taken and is passed into add
 * alongside the result list.
 */
package com.velronex.etcall.common.util;

import android.Manifest;

import com.velronex.etcall.beans.CallLog;
import com.velronex.etcall.beans.CallRecordBean;
import com.velronex.etcall.beans.Contact;
import com.velronex.etcall.module.db.CallRecordsDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨号盘搜索：通话记录和手机联系人中号码或名称含有所输号码的条目，每个号码一条
 */
public class CallSearchUtil {

    public static List<CallLog> filterData(String number) {
        List<CallLog> callLogs = new ArrayList<>();
        List<String> phones = new ArrayList<>();
        List<CallRecordBean> records = new CallRecordsDAO(UIUtils.getContext())
                .searchCallRecord(SPTool.getString("account", ""), SPTool.getString("area_code", ""), number);
        for (CallRecordBean record : records) {
            // Records carry the number in contactId and bring a uri; contacts below have no uri,
            // so their entries get null.
            add(callLogs, phones, record.getContactName(), record.getContactId(), record.getUri());
        }
        // Contacts are searched only with the contacts permission, as the call paths do.
        if (PermissionManager.hasPerssion(UIUtils.getContext(), Manifest.permission.READ_CONTACTS)) {
            for (Contact contact : ContactsUtil.searchContacts(UIUtils.getContext(), number)) {
                add(callLogs, phones, contact.getContactName(), contact.getPhoneNum(), null);
            }
        }
        return callLogs;
    }

    private static void add(List<CallLog> callLogs, List<String> phones, String name, String phone, String uri) {
        // The duplicate check is a linear contains on the list, so a number already seen in a call
        // record suppresses the same number from contacts; a record and a contact both for 10086
        // yield one entry, named from the record.
        if (!phones.contains(phone)) {
            phones.add(phone);
            CallLog callLog = new CallLog();
            callLog.setUserName(name);
            callLog.setUserPhone(phone);
            callLog.setUri(uri);
            callLogs.add(callLog);
        }
    }
}
