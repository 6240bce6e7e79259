/*
 * Turns one city's configuration text into APDU commands and response parsers. The constructor
 * splits the text at ';' into an APDU part and a response part. getApduList and getResponseList
 * break each part into 'TYPE:content' items, and getInfo sends each item to switchCode, which
 * builds command bytes, or to switchOperation, which hands the content to CardResponseManager.
 * Each result list keeps one entry, possibly null, per item, in source order.
 */
package cn.com.cylalix.bleswiping.cards;

import cn.com.cylalix.bleswiping.cards.utils.ApduCode;
import cn.com.cylalix.bleswiping.cards.utils.DESFireApduCode;
import cn.com.cylalix.bleswiping.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses one city entry of the form "apdus;responses", where each part is a "|"-separated list of
 * "TYPE:content" items. A RECORD response item holds three "|"-separated fields of its own.
 */
public class CityManager {
    private static final String TAG = "CodeInfo";
    private static final String SPLIT_SECTION = ";";
    private static final String SPLIT_CODE = "|";
    private static final String SPLIT_INFO = ":";
    private static final String SPLIT_PROP = ",";
    /**
     * Tells getInfo whether an item is built as an APDU through switchCode or parsed as a response
     * through switchOperation.
     */
    private static final int TYPE_ADPU = 0;
    private static final int TYPE_RESP = 1;

    private String m_sApdu = null;
    private String m_sResp = null;
    public CityManager(String entity) {
        // A null entity throws NullPointerException here.
        if (entity.contains(SPLIT_SECTION)) {
            // Sections after the second are ignored, so 'a;b;c' gives APDU part 'a' and response
            // part 'b'. For 'a;' the response part stays null because split drops trailing empty
            // strings. For ';' alone split returns an empty array, which leaves both parts null.
            String[] arrSection = entity.split("\\" + SPLIT_SECTION);
            if (arrSection != null && arrSection.length > 0)
                m_sApdu = arrSection[0];
            if (arrSection != null && arrSection.length > 1)
                m_sResp = arrSection[1];
        } else {
            m_sApdu = entity;
        }
    }

    /**
     * 分离节点串
     */
    public List<String> getSectionList(String content) {
        List<String> lstCode = new ArrayList<String>();
        // The '|' is escaped because split takes a regex. Trailing empty items are dropped, but
        // inner ones stay: 'A:1||B:2' gives three items, and the middle one is empty.
        if (content.contains(SPLIT_CODE)) {
             String[] arrCode = content.split("\\" + SPLIT_CODE);
             for (int i = 0; i < arrCode.length; i++) {
                 LogUtil.e("getSectionList_City","lstCode:"+arrCode[i]);
                 lstCode.add(arrCode[i]);
             }
        } else {
            lstCode.add(content);
        }
        return lstCode;
    }

    /**
     * 解析节点详细信息:type是指标记，content为详细标记
     */
    private Object getInfo(int type, String content){
        Object obj = null;
        // Only the first two pieces are used, so 'BINARY:01:02' yields content '01' and the rest
        // is lost.
        String[] arrCode = content.split("\\" + SPLIT_INFO);
        // Items lacking ":" yield null; callers still add that null to their lists, keeping list
        // positions aligned with the source items. (In the response part only a first item can
        // lack ":"; later ones stay with the item before them.)
        if (arrCode == null || arrCode.length <= 1)
            return null;
        if (type == TYPE_ADPU) {
            obj = switchCode(arrCode[0], arrCode[1]);
        } else {
            obj = switchOperation(arrCode[0], arrCode[1]);
        }
        return obj;
    }

    /**
     * 获取APDU数组
     */
    public List<byte[]> getApduList(){
        List<byte[]> lstResult = null;
        // Returns null rather than an empty list when there is no APDU part.
        if (m_sApdu == null)
            return null;
        lstResult = new ArrayList<byte[]>();
        List<String> lstApdu = this.getSectionList(m_sApdu);
        for (int i = 0; i < lstApdu.size(); i++) {
            // An entry is null when the item lacks ':' or has a type that switchCode does not
            // know, so callers must check each entry.
            byte[] byApdu = (byte[])getInfo(TYPE_ADPU, lstApdu.get(i));
            lstResult.add(byApdu);
        }
        return lstResult;
    }

    /**
     * 获取响应解析项列表
     */
    public List<Object> getResponseList(){
        List<Object> lstResult = null;
        // Null when the entry had no response section.
        if (m_sResp == null)
            return null;
        lstResult = new ArrayList<Object>();
        // Splits only before the next "TYPE:", so a RECORD item keeps its own "|"-separated fields.
        List<String> lstResp = Arrays.asList(m_sResp.split("\\" + SPLIT_CODE + "(?=[^" + SPLIT_CODE + "]*" + SPLIT_INFO + ")"));
        for (int i = 0; i < lstResp.size(); i++) {
            LogUtil.e("getResponseList","lstResp:"+lstResp.get(i));
            // Entries are whatever CardResponseManager returns, so their runtime types differ by
            // item and callers must check them.
            Object obj = getInfo(TYPE_RESP, lstResp.get(i));
            lstResult.add(obj);
        }
        return lstResult;
    }

    /**
     * 根据指令类型生成APDU值
     */
    private byte[] switchCode(String type, String content) {
        byte[] arrCode = null;
        ApduCode cmd = new ApduCode();
        DESFireApduCode cmdDes = new DESFireApduCode();

        // Type names match ignoring case, and any other name leaves the result null. A new
        // ApduCode and DESFireApduCode are built on every call.
        if (type.equalsIgnoreCase("SELECT")) {
            arrCode = cmd.selectByName(content);
        } else if (type.equalsIgnoreCase("BALANCE")) {
            arrCode = cmd.readBalance(content);
        } else if (type.equalsIgnoreCase("BINARY")) {
            arrCode = cmd.readBinary(content);
        } else if (type.equalsIgnoreCase("RECORD")) {
            arrCode = cmd.readRecord(content);
        } else if (type.equalsIgnoreCase("VERIFYPIN")) {
            arrCode = cmd.readVerifyPin(content);
        } else if (type.equalsIgnoreCase("GETDATA")){
            arrCode = cmd.getData(content);
        }else if(type.equalsIgnoreCase("DESSELECT")){
        	arrCode = cmdDes.selectByAID(content);
        }else if(type.equalsIgnoreCase("DESREADDATA")){
        	arrCode = cmdDes.readData(content);
        }
        return arrCode;
    }

    /**
     * 根据响应类型解析获取信息数据
     */
    private Object switchOperation(String type, String content) {
        Object obj = null;
        CardResponseManager objCardResponse = new CardResponseManager();
        // CODE must match the whole type, ignoring case. The other checks are case-sensitive
        // substring tests tried in order, so a type containing both 'CID' and 'BL' goes to
        // getCardInfo. The full type text, not just the matched part, is passed to getCardInfo and
        // getBalance.
        if(type.equalsIgnoreCase("CODE"))
        {
            obj = objCardResponse.getCardCity(content);
        }else if (type.contains("CID")) {
            obj = objCardResponse.getCardInfo(type, content);
        }else if (type.contains("BL")) {
            obj = objCardResponse.getBalance(type, content);
        } else if (type.contains("RECORD")) {
            obj = objCardResponse.getRecord(content);
        }
        return obj;
    }

}
