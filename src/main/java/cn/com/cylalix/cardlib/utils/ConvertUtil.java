/*
 * Static helpers that convert between hex strings, byte arrays and ints in both byte orders, plus
 * date and UTF-16 hex formatting. strToBytes parses pairs of hex digits into bytes, and bytesToHex
 * reverses this, producing lower-case output. intToBytes(int) uses both strToBytes and hex
 * padding. The byte-order helpers shift eight bits per byte.
 */
package cn.com.cylalix.cardlib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据转换的基本函数
 */
public class ConvertUtil {
    private static final char[] HEX = {
            '0', '1', '2', '3', '4', '5', '6', '7', 
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 十六进制的字符串转为字节数组，每两个字符做为一个HEX，合为一个字节
     * @param src : 源字符串
     * @return 
     */
    public static byte[] strToBytes(String src){
        byte[] arrRes = null;
        // Null, empty or odd-length input returns null; a non-hex pair makes parseInt throw
        // NumberFormatException. For example, "0A1F" gives {0x0A, 0x1F}, and "FF" parses to 255,
        // which the cast turns into -1.
        if(src != null && src.length() != 0 && src.length() % 2 == 0){
            arrRes = new byte[src.length() / 2];
            StringBuffer sBuff = new StringBuffer(src);
            for(int iLoop = 0; iLoop < sBuff.length() - 1; iLoop += 2){

                String sTmp = src.substring(iLoop, iLoop + 2);
                arrRes[iLoop / 2] = (byte)Integer.parseInt(sTmp, 16);
            }
        }
        return arrRes;
    }
    
    /**
     * 字节数据转为相应的十六进制字符串
     * @param bytes : 字节数组
     * @return 
     */
    public static String bytesToHex(byte[] bytes){
        String s = null;
        if(bytes == null){
            s = null;
        } else {
            StringBuffer sBuff = new StringBuffer();
            for(int nLoop = 0, nLen = bytes.length; nLoop < nLen; nLoop++){
                // Each byte becomes exactly two digits, so {0x0A, (byte)0xFF} becomes "0aff".
                if((bytes[nLoop] & 0xff) < 0x10){
                    sBuff.append('0');
                }
                sBuff.append(Integer.toHexString(bytes[nLoop] & 0xff));
            }
            s = sBuff.toString();
        }
        return s;
    }

    /**
     * integer转字节（自动补齐两位），不足时补高位，例如0x2，转为0x02
     * @param src : 源整形数据
     * @return
     */
    public static byte[] intToBytes(int src){
        String sSrc = Integer.toHexString(src);
        int nLen = sSrc.length();
        // An odd digit count is padded with a leading zero so strToBytes accepts it; for example,
        // 0x123 becomes "0123", which gives {0x01, 0x23}. Zero gives {0x00}, and a negative int
        // gives four bytes of its two's-complement form.
        return (nLen % 2 == 0) ? strToBytes(sSrc) : strToBytes("0" + sSrc);
    }

    /**
     * 整数转字节序列（大端：小高字位左）
     * @param src ：源整数
     * @param len ：转为的字节数
     * @return 
     */
    public static byte[] intToBytes(int src, int len){
        byte[] arrResp = new byte[len];
        for(int nLoop = 0; nLoop < len; nLoop++){
            // Big-endian: only the low len bytes are kept, so 0x01020304 with len 2 gives {0x03,
            // 0x04}. For len above 4 the shift count wraps modulo 32, so leading bytes repeat
            // low-order bytes rather than zero.
            arrResp[nLoop] = (byte)((src >>> ((len - nLoop - 1) * 8)) & 0xff);
        }
        return arrResp;
    }

    /**
     * 整数转字节序列（小端：大高位右）
     * @param src ：源整数
     * @param bytes ：转为的字节数
     * @return 
     */
    public static byte[] intToByteBig(int src, int bytes) {
        byte[] arrResp = new byte[bytes];
        for (int nLoop = 0; nLoop < bytes; nLoop++) {
            // Least significant byte first, so 0x0102 with 2 bytes gives {0x02, 0x01}.
            arrResp[nLoop] = (byte)((src >>> (nLoop * 8)) & 0xff);
        }
        return arrResp;
    }
    
    /**
     * 字节数组转为整数（大端效验：小高位，右）
     * @param src 源字节数组
     * @return
     */
    public static int bytesToInt(byte[] src){
        int nData = 0;
        if(src == null){
            nData = 0;
        } else {
            for(int nLoop = 0; nLoop < src.length; nLoop++){
                // Each byte is shifted in from the right, so {0x01, 0x02} becomes 0x0102. With
                // more than four bytes, the earliest ones are shifted out of the int.
                nData = (nData << 8) | (src[nLoop] & 0xff);
            }
        }
        return nData;
    }

    /**
     * 字节数组转为整数（大端：高位在左），例如 {0x01, 0x02} 为 0x0102
     * @param src 源字节数组
     * @return
     */
    public static int bytesToIntBig(byte[] src){
        int nData = 0;
        if(src != null){
            for(int nLoop = 0; nLoop < src.length; nLoop++){
                nData = (nData << 8) | (src[nLoop] & 0xff);
            }
        }
        return nData;
    }

    /**
     * 字节数组转为整数（大端），同 bytesToIntBig
     * @param src 源字节数组
     * @return
     */
    public static int toInt(byte[] src){
        return bytesToIntBig(src);
    }

    /**
     * 将日期类型的数据，转为字符窜
     * @param date
     * @return
     */
    public static String dtToStr(Date date) {
        // A new formatter is created on every call, so no SimpleDateFormat instance is shared
        // between callers.
        SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdfFormat .format(date);
    }
    
    /**
     * 将普通字符串转为Unicode
     * @param src
     * @return
     */
    public static String toUnicode(String src){
        String sDst = "";

        String[] strHex = new String[src.length()];

        for (int i = 0, len = src.length(); i < len; i++) {

            // Each UTF-16 code unit becomes its hex digits, but only two-digit results are padded
            // to four. For example, 'A' gives "0041" and 0x4E2D gives "4e2d", while 0x0A stays
            // "a".
            strHex[i] = Integer.toHexString(src.charAt(i) & 0xffff);
            if(strHex[i].length() == 2){
                strHex[i] = "00" + strHex[i];
            }

            sDst += strHex[i];
        }

        return sDst;
    }
}
