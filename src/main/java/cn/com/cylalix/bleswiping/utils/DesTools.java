/*
 * Converts between text and hex strings of DES or triple-DES ciphertext. encrypt turns a string's
 * bytes into hex, pads them to a whole 8-byte block with padding80 and runs desecb; decrypt runs
 * desecb in decrypt mode, strips that padding with unPadding80 and decodes the bytes as UTF-8. The
 * hex length of the key chooses single or triple DES. str2bytes and bytesToHexString carry values
 * between hex strings and bytes, and cipher failures are logged and come back as null.
 */
package cn.com.cylalix.bleswiping.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加密/解密
 *
 */
public final class DesTools {

    private static final String TAG = "DesTools";

    private static DesTools INSTANCE = new DesTools();

    public static DesTools getInstance() {
        return INSTANCE;
    }

    /**
     * 加密/解密
     */
    public static String desecb(String key, String data, int mode) {
        // Mode 0 encrypts and any other value decrypts. The key is hex: 16 chars give an 8-byte
        // DES key, 32 chars a two-part triple-DES key and 48 chars a three-part one. With
        // NoPadding the data hex must be a multiple of 16 chars, or doFinal throws
        // IllegalBlockSizeException and null is returned.
        int optMode = Cipher.ENCRYPT_MODE;//加密模式
        if (mode != 0) {
            optMode = Cipher.DECRYPT_MODE;
        }
        try {
            SecretKey deskey = null;
            Cipher c1 = null;
            if (key.length() == 16) {
                deskey = new SecretKeySpec(str2bytes(key), "DES");
                c1 = Cipher.getInstance("DES/ECB/" + "NoPadding");
            } else if (key.length() == 32) {
                // A 32-char key K1K2 becomes K1K2K1 by appending its first 16 chars, giving the 48
                // hex chars (24 bytes) that DESede needs.
                deskey = new SecretKeySpec(str2bytes(key + key.substring(0, 16)), "DESede");
                c1 = Cipher.getInstance("DESede/ECB/" + "NoPadding");
            } else if (key.length() == 48) {
                deskey = new SecretKeySpec(str2bytes(key), "DESede");
                c1 = Cipher.getInstance("DESede/ECB/" + "NoPadding");
            } else {
                // Any other key length is rejected before a cipher is built.
                return null;
            }
            c1.init(optMode, deskey);
            byte[] obj = c1.doFinal(str2bytes(data));
            // Result is uppercase hex, two chars per output byte.
            return bytesToHexString(obj).toUpperCase();
        } catch (BadPaddingException ex) {
            LogUtil.e(TAG, ex.getMessage());
        } catch (IllegalBlockSizeException ex1) {
            LogUtil.e(TAG, ex1.getMessage());
        } catch (InvalidKeyException ex2) {
            LogUtil.e(TAG, ex2.getMessage());
        } catch (NoSuchPaddingException ex3) {
            LogUtil.e(TAG, ex3.getMessage());
        } catch (NoSuchAlgorithmException ex4) {
            LogUtil.e(TAG, ex4.getMessage());
        }
        return null;
    }

    /**
     * 加密/解密
     */
    public static String desecbIv(String key, String data, byte[] ivByte, int mode) {
        // Same key rules as desecb, but in CBC mode with the given IV, which must be 8 bytes for
        // these ciphers.
        int optMode = Cipher.ENCRYPT_MODE;//加密模式
        if (mode != 0) {
            optMode = Cipher.DECRYPT_MODE;
        }
        try {
            SecretKey deskey = null;
            Cipher c1 = null;
            if (key.length() == 16) {
                deskey = new SecretKeySpec(str2bytes(key), "DES");
                c1 = Cipher.getInstance("DES/CBC/" + "NoPadding");
            } else if (key.length() == 32) {
                deskey = new SecretKeySpec(str2bytes(key + key.substring(0, 16)), "DESede");
                c1 = Cipher.getInstance("DESede/CBC/" + "NoPadding");
            } else if (key.length() == 48) {
                deskey = new SecretKeySpec(str2bytes(key), "DESede");
                c1 = Cipher.getInstance("DESede/CBC/" + "NoPadding");
            } else {
                return null;
            }
            IvParameterSpec iv = new IvParameterSpec(ivByte);
            try {
                c1.init(optMode, deskey, iv);
            } catch (InvalidAlgorithmParameterException e) {
                LogUtil.e(TAG, e.getMessage());
                // A bad IV is logged and returns null here, not through the outer handlers.
                return null;
            }

            byte[] obj = c1.doFinal(str2bytes(data));
            return bytesToHexString(obj).toUpperCase();
        } catch (BadPaddingException ex) {
            LogUtil.e(TAG, ex.getMessage());
        } catch (IllegalBlockSizeException ex1) {
            LogUtil.e(TAG, ex1.getMessage());
        } catch (InvalidKeyException ex2) {
            LogUtil.e(TAG, ex2.getMessage());
        } catch (NoSuchPaddingException ex3) {
            LogUtil.e(TAG, ex3.getMessage());
        } catch (NoSuchAlgorithmException ex4) {
            LogUtil.e(TAG, ex4.getMessage());
        }
        return null;
    }

    public static String padding80(String data) {
        // Always adds 1 to 8 bytes. For example, 5 bytes (10 hex chars) give 5 % 8 = 5 and padlen
        // 3, so "80" plus "0000" is appended. A full 8 bytes give padlen 8, adding a whole block
        // "80" plus 14 zeros.
        int padlen = 8 - ((data.length() / 2) % 8);
        StringBuffer padstr = new StringBuffer("");

        for (int i = 0; i < padlen - 1; i++) {
            padstr.append("00");
        }

        return data + "80" + padstr;
    }

    /**
     * DES加密
     */
    public static String encrypt(String key, String data) {

        String dData = null;
        if (data != null) {
            // getBytes uses the platform default charset, while decrypt decodes as UTF-8.
            byte[] dataByte = data.getBytes();
            String hexStr = bytesToHexString(dataByte);
            String tempData = padding80(hexStr);
            dData = desecb(key, tempData, 0);

            LogUtil.e("DesTrace", "======>" + tempData + "-----" + dData);
        }

        return dData;
    }

    /**
     * DES解密
     */
    public static String decrypt(String key, String data) {

        String value, result;
        result = null;
        if (data != null) {
            try {
                // trim drops surrounding whitespace, which str2bytes would not accept as hex.
                value = desecb(key, data.trim(), 1);
                value = unPadding80(value);

                byte[] edata = str2bytes(value);
                result = new String(edata, "utf-8");

                LogUtil.e("DesTrace", value + "-----" + result);
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }

        return result;
    }

    public static String unPadding80(String data) {

        int len = data.length();
        // Only hex that fills whole 8-byte blocks is unpadded; anything else is returned
        // unchanged.
        int padlen = (len / 2) % 8;

        if (padlen == 0) {
            String tempStr = data.substring(data.length() - 16);

            // Scans the last block for an "80" byte followed only by zero bytes. For the last
            // block "4142438000000000", i = 3 finds "80", the rest parses to 0 and the data is cut
            // to len - 16 + 6, keeping "414243". If no marker is found, the data stays as is.
            for (int i = 0; i < 8; i++) {
                String temp = tempStr.substring(i * 2, i * 2 + 2);
                if ("80".equals(temp)) {
                    if (i == 7) {
                        data = data.substring(0, len - 2);
                        break;
                    }

                    long x = Long.parseLong(tempStr.substring(i * 2 + 2), 16);
                    if (x == 0) {
                        data = data.substring(0, len - 16 + i * 2);
                        break;
                    }
                }
            }
        }

        return data;
    }

    /**
     * 字符串转换为字节数组
     */
    public static byte[] str2bytes(String src) {
        // Null, empty or odd-length input gives null. A pair that is not hex throws
        // NumberFormatException.
        if (src == null || src.length() == 0 || src.length() % 2 != 0) {
            return null;
        }
        int nSrcLen = src.length() / 2;
        byte[] byteArrayResult = new byte[nSrcLen];
        StringBuffer strBufTemp = new StringBuffer(src);
        String strTemp;
        for (int i = 0; i < strBufTemp.length() - 1; i = i + 2) {
            strTemp = src.substring(i, i + 2);
            // "FF" parses to 255, and the byte cast turns it into -1.
            byteArrayResult[i / 2] = (byte) Integer.parseInt(strTemp, 16);
        }
        return byteArrayResult;
    }

    /**
     * 字节数组转换为16进制字符串
     */
    public static String bytesToHexString(byte[] bytes) {
        String result = "";

        if (bytes == null) {

        } else {
            StringBuffer buff = new StringBuffer("");

            for (int j = 0, len = bytes.length; j < len; j++) {
                // Bytes below 16 get a leading '0', so 0x0A becomes "0A" and each byte is exactly
                // two chars. Null input yields an empty string.
                if ((bytes[j] & 0xFF) < 16) {
                    buff.append('0');
                }

                buff.append(Integer.toHexString(bytes[j] & 0xFF));
            }
            result = buff.toString().toUpperCase();
        }

        return result;
    }
}
