package com.syvoro.blelibrary.Utils;

/**
 * Hex text of byte arrays, two upper-case digits a byte, as HBCommand(String) reads it back.
 */
public class HexUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * For logging: a null array gives an empty string.
     */
    public static String bytesToHexString(byte[] bytes) {
        return bytes == null ? "" : bytesToHex(bytes);
    }
}
