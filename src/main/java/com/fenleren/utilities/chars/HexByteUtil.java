/*
 * Converts between hex text and byte arrays; output uses uppercase digits.
 */
package com.fenleren.utilities.chars;

/**
 * 十六进制字符串与字节数组互转
 */
public class HexByteUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * "00A4" -> {0x00, (byte) 0xA4}
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        // Two characters make one byte; with an odd length the loop bound leaves the last
        // character unused.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len - 1; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * {0x90, 0x00} -> "9000"
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0x0F mask removes sign extension from the shift, so byte 0x90 maps to HEX[9]
            // and HEX[0], giving "90".
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }
}
