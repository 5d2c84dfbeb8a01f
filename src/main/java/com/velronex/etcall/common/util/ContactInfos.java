/*
 * Reads the device's phone contacts through the content resolver into Contact and PhoneNumber
 * beans, and counts contacts. getSystemContactInfos walks the phone rows and keeps only the first
 * row of each run of equal display names. It files that row under the uppercase first letter of
 * its pinyin, with digits under '#', strips spaces and dashes from the number, and drops the row
 * if the number is empty. getContactNumber lists the numbers whose display name or number equals a
 * given string, and getAllCounts counts the rows of the contacts table.
 */
package com.velronex.etcall.common.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.velronex.etcall.beans.Contact;
import com.velronex.etcall.beans.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

public class ContactInfos {

    /**
     * 得到手机通讯录联系人信息
     */
    private static final int PHONES_PHOTO_ID_INDEX = 7;
    /**
     * These indexes point into PHONES_PROJECTION: 0 is the display name, 4 the contact id and 7
     * the photo id. Reordering the array shifts them.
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
        Cursor cursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        // Each row is compared only with the previous row's name, and the query requests no sort
        // order. A name that reappears after a different name is therefore processed again.
        String oldrName = "";
        while (cursor.moveToNext()) {
            // 得到手机号码,联系人名字
            String contactName = cursor.getString(PHONES_DISPLAY_NAME_INDEX);
            Contact contact = new Contact();
            contact.setContactId(cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID)));
            if (!StringUtil.isEqual(oldrName, contactName)) {//联系人至处理一次
                oldrName = contactName;
                //配置名字拼音首字母分组
                String pinyin = characterParser.getSelling(contactName);
                // The group letter is the first pinyin character, uppercased; for example, a
                // pinyin starting with 'z' gives 'Z'.
                String sortString = pinyin.substring(0, 1).toUpperCase();
                contact.setContactName(contactName);
                //判断首字母是否是数字
                if(StringUtil.isNumber(sortString)){//是数字,放入#组
                    contact.setSortLetter("#");
                }else{
                    contact.setSortLetter(sortString);
                }
                //电话类型
                int phoneType = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));
                contact.setPhoneType(phoneType);
                // 得到手机号码
                String phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                if(!StringUtil.isEmpty(phoneNumber)){
                    phoneNumber = phoneNumber.replace(" ","");
                    phoneNumber = phoneNumber.replace("-","");

                    contact.setPhoneNum(phoneNumber);
                    // 头像ID大于0时设置联系人Uri
                    Long contactid = cursor.getLong(PHONES_CONTACT_ID_INDEX);
                    Long photoid = cursor.getLong(PHONES_PHOTO_ID_INDEX);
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
        return infos;
    }

    /**
     * 新建一个List<PhoneNumber>存放多号码
     */
    public static List<PhoneNumber> getContactNumber(String contactName) {
        // A null or empty name is replaced by an empty string, so both bound arguments are
        // non-null strings.
        if (StringUtil.isEmpty(contactName)) {
            contactName = "";
        }
        List<PhoneNumber> numbers = new ArrayList<>();
        ContentResolver resolver = UIUtils.getContext().getContentResolver();
        // The same value fills both placeholders, so a row matches when its display name or its
        // data1 column (the number, for phone rows) equals the value exactly. Numbers are returned
        // as stored, without stripping.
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
        // Counts by stepping through the rows; an empty table gives 0.
        while (cursor.moveToNext()) {
            num ++;
        }
        cursor.close();
        return num;
    }
}
