/*
 * Hashes passwords to hex MD5 and validates 18-character ID numbers by birth date and a weighted
 * check character.
 */
package com.meishu.artificer.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 校验与加密工具
 */
public class YZUtil {

    /**
     * 密码的 MD5（小写十六进制）
     */
    public static String md5Password(String password) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes the byte unsigned, and %02x pads it to two digits, so
                // byte -1 gives "ff" and byte 5 gives "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * 校验 18 位居民身份证号：出生日期与校验码
     */
    public static boolean IDCardValidate(String idCard) throws ParseException {
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        // Characters 7 to 14 hold the birth date as yyyyMMdd.
        String birth = idCard.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates like 19990230 instead of rolling them into March; with a
        // ParsePosition, a bad date gives null rather than throwing.
        format.setLenient(false);
        Date date = format.parse(birth, new ParsePosition(0));
        if (date == null || date.after(new Date())
                || Integer.parseInt(birth.substring(0, 4)) < 1900) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String codes = "10X98765432";
        int sum = 0;
        // The regex guarantees the first 17 characters are digits, so charAt minus '0' gives each
        // digit's value.
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        // The weighted sum mod 11 indexes codes, so a remainder of 2 requires a final X; a
        // lowercase x is accepted through upper-casing.
        return codes.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }
}
