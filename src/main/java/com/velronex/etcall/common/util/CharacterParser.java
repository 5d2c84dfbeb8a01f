package com.velronex.etcall.common.util;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母. The common characters of GB2312 (codes B0A1 to D7F9) are ordered by pinyin,
 * so the first character of each initial bounds its range; e.g. "张三" gives "zs". Other
 * characters are kept as they are.
 */
public class CharacterParser {

    private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
    private static final int LAST_CODE = 0xD7F9;
    private static final Charset GB2312 = Charset.forName("GB2312");

    private static CharacterParser instance = new CharacterParser();

    private int[] firstCodes = new int[FIRST_CHARS.length()];

    private CharacterParser() {
        for (int i = 0; i < firstCodes.length; i++) {
            firstCodes[i] = gbCode(FIRST_CHARS.charAt(i));
        }
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            int code = gbCode(c);
            int n = firstCodes.length - 1;
            while (n >= 0 && code < firstCodes[n]) {
                n--;
            }
            sb.append(n >= 0 && code <= LAST_CODE ? INITIALS.charAt(n) : c);
        }
        return sb.toString();
    }

    private int gbCode(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        return bytes.length == 2 ? (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff) : -1;
    }
}
