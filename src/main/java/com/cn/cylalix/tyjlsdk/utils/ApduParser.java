/*
 * Handles APDU commands held as hex text, with commands separated by '|' and groups by '#'.
 * getApduCmd flattens such a string into one '|' list, and getApduResult walks it and logs each
 * command. checkApdu and changeApduLen rewrite the Lc byte so it matches the data that follows.
 * reduceApduLen uses checkApdu to send a command through IApduWriter, cutting one trailing byte
 * and resending while the reply is 6700.
 */
package com.cn.cylalix.tyjlsdk.utils;

import android.util.Log;

import com.fenleren.utilities.Utils;
import com.fenleren.utilities.chars.HexByteUtil;
import com.cn.cylalix.tyjlsdk.listener.IApduWriter;

public class ApduParser {
    // 输出日志常量
    public static final int DISPLAY_LOG = 0x111;

    private static final String SPE_APDU = "00D6850020400036100000020000003610701000009071000090170100000907182016062420160624700000001111000090710005920000";
    private static final String FIXED_SPE_APDU = "00d68500504000361000010000000036100013017993150000801201301799315820160219209912310100000000000179931500059200000000000000000000000000000000000000000000000000000000000000";
    /**
     * Splits on '#' and then on '|' and logs each command in turn. An "FFLE" entry ends only its
     * own group, so later groups are still logged, and the result is "Success" whatever the input
     * held.
     */
    public static String getApduResult(String apdus, IApduWriter iApduWriter){
        String[] apdusGroup = apdus.split("#");
        StringBuilder sb = new StringBuilder();
        for(String apduCmd : apdusGroup){
            String[] apdu = apduCmd.split("\\|");
            for(String cmd : apdu){
                if("FFLE".equals(cmd)){
                    break;
                }else{
                    Log.e("apduLogger","apdu:"+cmd);
                }
            }
        }
        return "Success";
    }

    /**
     * 将Apdus规整成方便提交的命令
     * 去除空白命令
     * @param apdus
     * @return
     */
    public static String getApduCmd(String apdus){
        String[] apdusGroup = apdus.split("#");
        StringBuilder sb = new StringBuilder();
        for(String apduCmd: apdusGroup){
            String[] apdu = apduCmd.split("\\|");
            for(String cmd : apdu){
                // Entries that Utils.isNull rejects are skipped. For example "A|B#|C" splits into
                // "A", "B", "" and "C", and after the trailing separator is cut below it becomes
                // "A|B|C".
                if(!Utils.isNull(cmd)){
                    sb.append(cmd);
                    sb.append("|");
                }
            }
        }
        String result = sb.toString();
        // Drops the separator appended after the last kept entry; if no entry was kept the result
        // is an empty string.
        if(result.endsWith("|")){
            result = result.substring(0,result.length()-1);
        }
        return result;
    }

    /**
     * 检测APDU合法性，规则如下：
     *
     *@param apdu，将要检测的 APDU，16进制字符串形式。
     *返回校验成功后的命令，若发现非法返回 'FFLE'
     *      当长度小于10个字符时，或大于255个字符时，返回‘FFLE’
     *      数据域长度与Lc不符时，按实际数据域长度修正Lc
     *
     */
    public static String checkApdu(String apdu){
        // Lengths count hex characters, two per byte, so the 8 header characters plus a
        // 2-character Lc make 10 the minimum. A null apdu throws here.
        if(apdu.length() < 10 || apdu.length() > 255){
            return "FFLE";
        }else{
            // A bare header with Lc is returned as it is, whatever its Lc says.
            if(apdu.length() == 10){
                return apdu;
            }else{
                String clsInsP1P2 = apdu.substring(0,8);
                String apduLen = apdu.substring(8,10);
                String apduData = apdu.substring(10);
                // Lc is read as a hex byte count; non-hex characters in it make parseInt throw
                // NumberFormatException.
                int logLen = Integer.parseInt(apduLen,16);
                if((Integer.parseInt(apduLen,16) * 2) == apduData.length()){
                    return apdu;
                }else{
                    Log.e("checkApduLogger","apdu data area len error"+",apduLen:"+ apduLen+","+logLen + " bytes in Int");
                    // The real byte count is half the data characters, rounded down when the count
                    // is odd. For example "00A4040002" followed by "3F00AA" has 3 data bytes, so
                    // Lc "02" becomes "03". Under the 255-character cap the count is at most 122
                    // ("7a"), so one zero of padding always gives two digits.
                    String realLength = Integer.toHexString(apduData.length() / 2);
                    if(realLength.length() == 1){
                        realLength = "0" + realLength;
                    }
                    Log.e("checkApduLogger","apdu actual data area len:"+ realLength+","+Integer.parseInt(realLength,16)+" bytes in Int");
                    String fixedApdu = clsInsP1P2 + realLength + apduData;
                    Log.e("checkApduLogger","after auto-fix apdu:" + fixedApdu);
                    return fixedApdu;
                }
            }
        }
    }

    /**
     * Does the same repair as checkApdu, but a 10-character input is checked too. Its data is
     * empty, so any nonzero Lc is rewritten; for example "0084000008" becomes "0084000000".
     */
    public static String changeApduLen(String apdu){
        if(apdu.length() < 10 || apdu.length() > 255){
            return "FFLE";
        }else{
            String clsInsP1P2 = apdu.substring(0,8);
            String apduLen = apdu.substring(8,10);
            String apduData = apdu.substring(10);
            int logLen = Integer.parseInt(apduLen,16);
            if((Integer.parseInt(apduLen,16) * 2) == apduData.length()){
                return apdu;
            }else{
                Log.e("checkApduLogger","apdu data area len error"+",apduLen:"+ apduLen+","+logLen + " bytes in Int");
                String realLength = Integer.toHexString(apduData.length() / 2);
                if(realLength.length() == 1){
                    realLength = "0" + realLength;
                }
                Log.e("checkApduLogger","apdu actual data area len:"+ realLength+","+Integer.parseInt(realLength,16)+" bytes in Int");
                String fixedApdu = clsInsP1P2 + realLength + apduData;
                Log.e("checkApduLogger","after auto-fix apdu:" + fixedApdu);
                return fixedApdu;
            }
        }
    }

    /**
     * 依次递减长度重新下传APDU
     * @param apdu 将下传的APDU
     * @param iApduWriter
     * @return
     */
    public static String reduceApduLen(String apdu,IApduWriter iApduWriter){
        // Cuts the last byte (two hex characters) before resending; an input shorter than two
        // characters makes substring throw.
        String cmd = apdu.substring(0,apdu.length() - 2);
        // Corrects Lc to the shortened data. Once the command falls below 10 characters this gives
        // "FFLE", which ends the recursion.
        String checkApdu = checkApdu(cmd);
        if("FFLE".equals(checkApdu)){
            return checkApdu;
        }
        Log.w("apduLogger","apdu:"+checkApdu);
        // The hex text becomes bytes for IApduWriter, and the reply is turned back into hex for
        // the comparison below.
        byte[] byte_command = HexByteUtil.hexStringToByteArray(checkApdu);
        byte[] retData = iApduWriter.transmitApdu(byte_command);
        String ret = HexByteUtil.toHexString(retData);
        Log.w("apduLogger","apduRet:"+ret);
        // A 6700 reply retries with the corrected command, one byte shorter each time, and any
        // other reply is returned. For example "00D6000003AABBCC" is sent as "00D6000002AABB",
        // then "00D6000001AA", then "00D6000001", and after that "FFLE" comes back.
        if("6700".equals(ret)){
            ret = reduceApduLen(checkApdu,iApduWriter);
            return ret;
        }else{
            return ret;
        }
    }

}
