/*
 * Reads the device's phone contacts through the content resolver for list display, search, name
 * lookup and per-number number lists, returning Contact and PhoneNumber beans.
 * getSystemContactInfos builds the grouped list data; any exception during its query shows a
 * contacts-permission toast and returns the entries gathered so far. getContactNameByPhoneNumber
 * maps an exact number to a display name. getContactPhoneNumbers expands a number into all numbers
 * of its raw contact. searchContacts matches a substring against numbers and then against names.
 * Every method runs a fresh query, and nothing is cached between calls.
 */
package com.velronex.etcall.common.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.Contact;
import com.velronex.etcall.beans.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录工具类
 */
public class ContactsUtil {

    /**
     * 得到手机通讯录联系人信息
     */
    private static final int PHONES_PHOTO_ID_INDEX = 7;
    /**
     * These indexes point into PHONES_PROJECTION: 0 is the display name, 4 the contact id and 7
     * the photo id. Changing the array's order requires changing these values.
     */
    private static final int PHONES_CONTACT_ID_INDEX = 4;
    private static final String[] PHONES_PROJECTION = new String[]{
                    Phone.DISPLAY_NAME, // 联系人名称
                    Phone.NUMBER, // 电话号码
            Phone.TYPE, // 电话类型
                    Phone.RAW_CONTACT_ID,
                    Phone.CONTACT_ID, // 联系人ID
                    Phone.HAS_PHONE_NUMBER, // 是否有电话号码
                    Phone._ID,
                    Phone.PHOTO_ID // 头像ID
    };
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    /**
     * 得到手机联系人信息
     */
    public static List<Contact> getSystemContactInfos() {
        List<Contact> infos = new ArrayList<>();
        CharacterParser characterParser = CharacterParser.getInstance();
        ContentResolver resolver = UIUtils.getContext().getContentResolver();
        // 获取手机联系人
        try {
            Cursor cursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
            // Each row is compared only with the previous row's name, so only runs of equal
            // adjacent names collapse to their first row. If that first row has an empty number,
            // the whole run is left out.
            String oldrName = "";
            while (cursor.moveToNext()) {
                // 得到手机号码,联系人名字
                String contactName = cursor.getString(PHONES_DISPLAY_NAME_INDEX);
                Contact contact = new Contact();
                contact.setContactId(cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID)));
                if (!StringUtil.isEqual(oldrName, contactName)) {//联系人至处理一次
                    oldrName = contactName;
                    //配置联系人名字
                    contact.setContactName(contactName);
                    //配置名字拼音首字母分组
                    String pinyin = characterParser.getSelling(contactName);
                    // The group letter is the first pinyin character, uppercased, with digits
                    // filed under '#'. For example, a pinyin starting with 'w' lands in group 'W'.
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    //判断首字母是否是数字
                    if (StringUtil.isNumber(sortString)) {//是数字,放入#组
                        contact.setSortLetter("#");
                    } else {
                        contact.setSortLetter(sortString);
                    }
                    //配置拼音
                    contact.setSortString(pinyin);
                    //电话类型
                    int phoneType = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));
                    contact.setPhoneType(phoneType);
                    // 得到手机号码
                    String phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                    // Only rows with a non-empty number are added. Spaces and dashes are removed,
                    // so '12-34 56' becomes '123456'.
                    if (!StringUtil.isEmpty(phoneNumber)) {
                        phoneNumber = phoneNumber.replace(" ", "");
                        phoneNumber = phoneNumber.replace("-", "");

                        contact.setPhoneNum(phoneNumber);
                        // 头像ID大于0时设置联系人Uri
                        Long contactid = cursor.getLong(PHONES_CONTACT_ID_INDEX);
                        Long photoid = cursor.getLong(PHONES_PHOTO_ID_INDEX);
                        // A photo id above 0 stores the contact's content URI, built from the
                        // contact id; otherwise no URI is set.
                        if (photoid > 0) {
                            String uri = ContentUris.withAppendedId(
                                    ContactsContract.Contacts.CONTENT_URI, contactid).toString();
                            contact.setUri(uri);
                        }

                        int phoneCount = cursor.getInt(cursor.getColumnIndex(Phone.HAS_PHONE_NUMBER));
                        contact.setPhoneCount(phoneCount);

                        infos.add(contact);
                    }

                }
            }
            cursor.close();
        }catch (Exception e){//请设置局话访问通讯录权限
            ToastUtil.show(MainActivity.getActivity(),"请设置局话访问通讯录权限",1000);
        }
        return infos;
    }

    /**
     * 新建一个List<PhoneNumber>存放多号码
     */
    public static List<PhoneNumber> getContactNumber(String contactName) {
        // A null or empty name becomes an empty string, so both bound selection arguments are
        // non-null.
        if (StringUtil.isEmpty(contactName)) {
            contactName = "";
        }
        List<PhoneNumber> numbers = new ArrayList<>();
        ContentResolver resolver = UIUtils.getContext().getContentResolver();
        // The same value fills both placeholders, matching an exact display name or an exact
        // number in data1. Numbers are kept as stored, without the space and dash stripping done
        // in getSystemContactInfos.
        Cursor query = resolver.query(Phone.CONTENT_URI, null, "display_name = ? or data1 = ?", new String[] {
                contactName, contactName
        }, null);
        while (query.moveToNext()) {
            PhoneNumber pn = new PhoneNumber();
            int type = query.getInt(query.getColumnIndex(Phone.TYPE));
            pn.setPhoneType(type);//联系人电话类型
            String	phoneNumber = query.getString(query.getColumnIndex(Phone.NUMBER));
            pn.setPhoneNum(phoneNumber);//联系人电话号码
            numbers.add(pn);
        }
        query.close();
        return numbers;
    }

    /**
     * 得到手机中的总联系人数
     */
    public static int getAllCounts(){
        int num = 0;
        Cursor cursor = UIUtils.getContext().getContentResolver()
                .query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // Counts rows one by one; an empty contacts table yields 0.
        while (cursor.moveToNext()) {
            num ++;
        }
        cursor.close();
        return num;
    }



    /**
     * Returns the display name of the first phone row whose stored number equals address exactly,
     * or null when no row matches. The comparison is plain string equality, so a number stored
     * with dashes is not found by its digits alone.
     */
    public static String getContactNameByPhoneNumber(Context context,String address) {
        String name = null;
        String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, // Which columns to return.
                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", // WHERE clause.
                new String[]{ String.valueOf(address) }, // WHERE clause value substitution
                null); // Sort order.
        if (cursor == null) {
            L.i("获取联系人姓名失败.");
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } else {
            // 取得电话对应的联系人姓名
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                name = cursor.getString(nameFieldColumnIndex);
                cursor.close();
                break;
            }
        }
        return name;
    }

    /**
     * 根据电话号码取得联系人所有电话号码
     */
    public static List<PhoneNumber> getContactPhoneNumbers(Context context,String contactId) {

        List<PhoneNumber> phoneNumbers = new ArrayList<>();

        String[] projection = { ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID };

        String raw_contact_id;
        // contactId is matched against the number column, so here it is treated as a phone number,
        // and its raw contact id is looked up first.
        Cursor cursor_id = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, // Which columns to return.
                ContactsContract.CommonDataKinds.Phone.NUMBER+ "=?", // 电话号码
                new String[]{ String.valueOf(contactId) }, // WHERE clause value substitution
                null); // Sort order.
        // When no row matches, the result is a one-item list holding contactId itself. Its type is
        // 2 (Phone.TYPE_MOBILE) when StringUtil.isPhoneNumber accepts it, and 1 (Phone.TYPE_HOME)
        // otherwise.
        if(cursor_id==null || cursor_id.getCount()==0){
            // 没有找到id，返回自己
            PhoneNumber phoneNumber = new PhoneNumber();
            phoneNumber.setPhoneNum(contactId);
            phoneNumber.setPhoneType(StringUtil.isPhoneNumber(contactId)?2:1);
            phoneNumbers.add(phoneNumber);
            if (!cursor_id.isClosed()) {
                cursor_id.close();
            }
        } else {// 找到raw_contact_id，根据它取得电话
            // Only the first matching row's raw contact id is used, even when the number belongs
            // to several raw contacts.
            cursor_id.moveToNext();
            raw_contact_id = String.valueOf(cursor_id.getInt(0));
            cursor_id.close();
            String[] phonesProjection = { ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.TYPE};

            // The raw contact id is concatenated into the selection rather than bound; it comes
            // from String.valueOf of an int, so it is a decimal integer string.
            Cursor cursor_phones = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    phonesProjection, // Which columns to return.
                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID+ "=" + raw_contact_id,
                    null, // WHERE clause value substitution
                    null); // Sort order.
            if(cursor_phones == null){
                PhoneNumber phoneNumber = new PhoneNumber();
                phoneNumber.setPhoneNum(contactId);
                phoneNumber.setPhoneType(StringUtil.isPhoneNumber(contactId)?2:1);
                phoneNumbers.add(phoneNumber);
                if (!cursor_phones.isClosed()) {
                    cursor_phones.close();
                }
            }else{
                // Each phone row of that raw contact becomes one PhoneNumber with its stored
                // number and type, so the list also contains the queried number itself.
                while(cursor_phones.moveToNext()) {
                    PhoneNumber phoneNumber = new PhoneNumber();
                    phoneNumber.setPhoneNum(cursor_phones.getString(0));
                    phoneNumber.setPhoneType(cursor_phones.getInt(1));
                    phoneNumbers.add(phoneNumber);
                }
                if (!cursor_phones.isClosed()) {
                    cursor_phones.close();
                }
            }
        }
        return phoneNumbers;
    }

    /**
     * 搜索联系人时使用
     */
    public static List<Contact> searchContacts(Context context, String filter) {
        // Runs two LIKE queries, first on the number and then on the display name, and appends
        // both result sets, so a contact matching both appears twice. The filter is wrapped as
        // %filter%, so '138' matches any number containing it, and '%' or '_' inside the filter
        // act as wildcards.
        List<Contact> contacts = new ArrayList<>();
        CharacterParser characterParser = CharacterParser.getInstance();

        String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        //search by phone number
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, // Which columns to return.
                ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?", // WHERE clause.
                new String[]{ "%" + filter + "%" }, // WHERE clause value substitution
                null); // Sort order.
        if(cursor.moveToFirst()){
            do{
                Contact contact = new Contact();
                // 取得联系人名字
                String name = cursor.getString(0);
                contact.setContactName(name);
                // The contact id field receives the number from column 1, not a contact id.
                contact.setContactId(cursor.getString(1));
                String pinyin = characterParser.getSelling(name);
                // The group letter comes from the first pinyin character, uppercased, with digits
                // mapped to '#'.
                String sortString = pinyin.substring(0, 1).toUpperCase();

                contact.setContactName(name);
                String phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                contact.setPhoneNum(phoneNumber);
                //判断首字母是否是数字
                if(StringUtil.isNumber(sortString)){//是数字,放入#组
                    contact.setSortLetter("#");
                }else{
                    contact.setSortLetter(sortString);
                }
                contacts.add(contact);

            }while(cursor.moveToNext());

        }
        cursor.close();

        //search by contact name
        Cursor cursorName = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, // Which columns to return.
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ?", // WHERE clause.
                new String[]{ "%" + filter + "%" }, // WHERE clause value substitution
                null); // Sort order.
        if(cursorName.moveToFirst()){
            do{
                Contact contact = new Contact();
                // 取得联系人名字
                String name = cursorName.getString(0);
                contact.setContactName(name);
                // Uses the same mapping as the number search: the name comes from column 0, the
                // number from column 1 serves as both id and phone number, and the group is the
                // first pinyin letter or '#'.
                contact.setContactId(cursorName.getString(1));
                String pinyin = characterParser.getSelling(name);
                String sortString = pinyin.substring(0, 1).toUpperCase();

                contact.setContactName(name);
                String phoneNumber = cursorName.getString(cursorName.getColumnIndex(Phone.NUMBER));

                contact.setPhoneNum(phoneNumber);
                //判断首字母是否是数字
                if(StringUtil.isNumber(sortString)){//是数字,放入#组
                    contact.setSortLetter("#");
                }else{
                    contact.setSortLetter(sortString);
                }
                contacts.add(contact);

            }while(cursorName.moveToNext());

        }
        cursorName.close();

        return contacts;
    }

}
