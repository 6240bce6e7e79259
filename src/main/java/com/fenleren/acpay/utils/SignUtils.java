/*
 * Computes an MD5 signature over a parameter map with the application secret appended, for maps
 * such as those AliPayLocalParams builds.
 */
package com.fenleren.acpay.utils;

import com.fenleren.acpay.ACCache;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /**
     * MD5 签名：参数按键名排序拼成 k1=v1&k2=v2，末尾接 appSecret，取小写十六进制；空值不参与
     */
    public static String createSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in String order, so the result does not depend on the input map's
        // order; {b=2, a=1} becomes a=1&b=2 before the secret.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null || entry.getValue().length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The secret follows the last value directly, with no separator.
        sb.append(ACCache.getInstance().appSecret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 and %02x give two lowercase hex digits per byte, 32 characters
                // in all.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
