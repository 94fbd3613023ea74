/*
 * Converts between text and its UTF-8 bytes written as uppercase hex, two digits per byte, with
 * HEX used for the digit lookup both ways.
 */
package so.software.utilslibrary.httputils;

import java.io.UnsupportedEncodingException;

/**
 * 字符串与16进制字符串互转（大写，无分隔符，UTF-8）
 */
public class StringUtil {

    private static final String HEX = "0123456789ABCDEF";

    /**
     * 字符串转16进制字符串
     */
    public static String str2HexStr(String str) {
        if (str == null) {
            return "";
        }
        byte[] bytes;
        try {
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = str.getBytes();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking before the shift keeps negative bytes in range: "A" is 0x41 and gives "41",
            // and the byte 0xE4 gives "E4".
            sb.append(HEX.charAt((b & 0xF0) >> 4));
            sb.append(HEX.charAt(b & 0x0F));
        }
        return sb.toString();
    }

    /**
     * 16进制字符串转字符串
     */
    public static String hexStr2Str2(String hexStr) {
        // Whitespace is removed and case raised first, so "4a 42" is read as "4A42" and decodes to
        // "JB".
        String hex = hexStr.replaceAll("\\s", "").toUpperCase();
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (HEX.indexOf(hex.charAt(2 * i)) * 16 + HEX.indexOf(hex.charAt(2 * i + 1)));
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }
}
