/*
 * Drives a contactless card or secure element through ApduHelper for card reading, balance
 * display, stored-value top-up and card issuance, with command scripts taken from per-city XML
 * configuration. readXml loads that configuration and getInstance(list) stores it in the static
 * m_CardList, which GetApduCommandMeta searches by city code and command type ("01" card number,
 * "02" date, "03" balance, "04" records, "05" balance display, "06"/"07" card and application
 * info). Most read methods only send commands, so the caller must power the card on with
 * ApduHelper.openCard first; getCid, ReadCardInfo, the getEcashRecharge pair and the second
 * CompareRecords power it on themselves. openCard and recharge3018 relay server-issued command
 * lists, decrypting them with checkNo and bleAddr and encrypting the card's reply the same way.
 */
package cn.com.cylalix.bleswiping.cards.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.com.cylalix.bleswiping.cards.ApduHelper;
import cn.com.cylalix.bleswiping.cards.ResponseManager;
import cn.com.cylalix.bleswiping.cards.consts.ApduConst;
import cn.com.cylalix.bleswiping.cards.entities.CardRecordResp;
import cn.com.cylalix.bleswiping.cards.entities.ECashEntity;
import cn.com.cylalix.bleswiping.cards.response.ApduResponse;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.consts.DeviceType;
import cn.com.cylalix.bleswiping.ui.entity.CardInstructEntity;
import cn.com.cylalix.bleswiping.ui.entity.CardMetaItemEntity;
import cn.com.cylalix.bleswiping.ui.entity.CardParserIndexEntity;
import cn.com.cylalix.bleswiping.ui.entity.CardRecordEntity;
import cn.com.cylalix.bleswiping.ui.manager.CardXMLManager;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.SecurityUtil;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.consts.BlanceErrorType;
import com.cn.cylalix.tyjlsdk.entity.CardInfosEntity;
import com.obvalia.plugin.Test.MySecurity;
import com.obvalia.plugin.query.TransactionUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; every instance reads the same static m_CardList, so the configuration
 * passed to the last getInstance(list) call applies to all callers.
 */
public class CardManager {

    private static final String TAG = "CardManager";

    /**
     * Message codes; MSG_OPENCARD_FAIL is the one ReadCardInfo posts to its Handler, with a text
     * reason as the message object.
     */
    private static final int MSG_CID_SUCCESS = 0x190;
    private static final int MSG_CID_EXCEPTION = 0x193;


    private static CardManager m_CardManager = null;

    /**
     * Per-city instruction sets; while this is null every lookup yields null and getPaymentMode
     * and getRechargeMode fall back to 1.
     */
    private static List<CardInstructEntity> m_CardList = null;


    private static final int MSG_OPENCARD_FAIL = 0x191;
    private static final int MSG_GETCID_FAIL = 0x192;


    /**
     * 功能描述：得到单例
     * @return
     */
    public static CardManager getInstance() {
        // Lazily creates the instance without locking and leaves m_CardList as it is.
        if (m_CardManager == null) {
            m_CardManager = new CardManager();
        }
        return m_CardManager;
    }


    /**
     * 功能描述：得到单例
     * @param mCardList
     * @return
     */
    public static CardManager getInstance(List<CardInstructEntity> mCardList) {
        if (m_CardManager == null) {
            m_CardManager = new CardManager();
        }
        // Replaces the shared configuration on every call, even when the instance already exists;
        // passing null turns later lookups into null results.
        m_CardList = mCardList;
        return m_CardManager;
    }


    /**
     * Parses xml/seConfigure.xml under the app's files directory; returns null when the file is
     * absent or parsing throws, since the exception is only printed.
     */
    public static List<CardInstructEntity> readXml(Activity activity) {
        List<CardInstructEntity> mCardList = null;
        try {
            String fileName = activity.getFilesDir().getAbsolutePath() + "/xml/seConfigure.xml";
            File f = new File(fileName);
            if (f.exists() == false) {
                return null;
            }
            mCardList = CardXMLManager.getInstance().getCardInstructEntityList(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCardList;
    }


    /**
     * 功能描述：发卡模块，获取CardID
     * @return
     */
    public String getCid() {
        // Powers the card on, sends the configured CID command, strips the response framing and
        // always powers off afterwards on the normal path.
        String mReturn = null;
        byte[] mResponse = null;
        ApduResponse apduResponse = null;
        try {
            boolean isopen = ApduHelper.getInstance().openCard();
            if (isopen) {
                apduResponse = ApduHelper.getInstance().sendApdu(ApduConst.CARD_CID.get("CID"));
                if (apduResponse == null) {
                    mReturn = null;
                } else if (apduResponse.isErr()) {
                    mReturn = null;
                } else {
                    mResponse = apduResponse.getApdu();
                    mReturn = ConvertUtil.bytesToHex(mResponse);
                }

                // Drops the first byte and the last two bytes of the hex reply: "AB1122339000" (12
                // chars) becomes substring(2, 8) = "112233", upper-cased.
                if (mReturn != null) {
                    if (mReturn.length() > 2) {
                        mReturn = mReturn.substring(2, mReturn.length() - 4).toUpperCase();
                    }
                }

            } else {
                mReturn = null;
            }
            Logger.file(TAG, "卡片下电");
            ApduHelper.getInstance().closeCard();
        } catch (Exception e) {
            mReturn = null;
            Logger.file(TAG, "异常卡片下电");
        }
        return mReturn;
    }


    /**
     * 功能描述：发卡模块，获取卡号
     * @param comCode
     * @return
     */
    public String getCardID(String comCode) {
        // Needs the card already powered on; uses the type "01" command and lets ResponseManager
        // extract the number at the configured parser index. Returns null on a null or error
        // response.
        String mReturn = null;
        byte[] mResponse = null;
        CardMetaItemEntity cardMetaItemEntity = null;
        ApduResponse apduResponse = null;

        cardMetaItemEntity = GetApduCommandMeta(comCode, "01");
        apduResponse = ApduHelper.getInstance().sendApdu(cardMetaItemEntity.getCommand());

        if (apduResponse == null) {
            mReturn = null;
        } else if (apduResponse.isErr()) {
            mReturn = null;
        } else {
            mResponse = apduResponse.getApdu();
            mReturn = ResponseManager.getCardID(mResponse, cardMetaItemEntity.getParserIndex());
        }
        return mReturn;
    }

    /**
     * 功能描述：发卡模块，获取卡片更新日期
     * @param comCode
     * @return
     */
    public String getCardDate(String comCode) {
        // Same flow as getCardID with the type "02" command and ResponseManager.getCardDate.
        String mReturn = null;
        byte[] mResponse = null;
        CardMetaItemEntity cardMetaItemEntity = null;
        ApduResponse apduResponse = null;

        cardMetaItemEntity = GetApduCommandMeta(comCode, "02");
        apduResponse = ApduHelper.getInstance().sendApdu(cardMetaItemEntity.getCommand());

        if (apduResponse == null) {
            mReturn = null;
        } else if (apduResponse.isErr()) {
            mReturn = null;
        } else {
            mResponse = apduResponse.getApdu();
            mReturn = ResponseManager.getCardDate(mResponse, cardMetaItemEntity.getParserIndex());
        }
        return mReturn;
    }


    /**
     * 功能描述：发卡模块，获取卡片余额
     * @param comCode
     * @return
     */
    public float getBlance(String comCode) {
        // -2 is the failure sentinel for a null or error response; ReadCardInfo treats any value
        // at or below -1 as a failed read.
        float mReturn = -2;
        byte[] mResponse = null;
        CardMetaItemEntity cardMetaItemEntity;
        ApduResponse apduResponse;

        // Type "03" command; the raw reply is turned into a float by ResponseManager.getBalance
        // using the configured parser index.
        cardMetaItemEntity = GetApduCommandMeta(comCode, "03");
        apduResponse = ApduHelper.getInstance().sendApdu(cardMetaItemEntity.getCommand());

        if (apduResponse == null) {
            mReturn = -2;
        } else if (apduResponse.isErr()) {
            mReturn = -2;
        } else {
            mResponse = apduResponse.getApdu();
            mReturn = ResponseManager.getBalance(mResponse, cardMetaItemEntity.getParserIndex());
        }
        return mReturn;

    }


    /**
     * 功能描述：发卡前的圈存,获取圈存指令
     * @param comCode
     * @param transAmt
     * @return
     */
    public ECashEntity getEcashRecharge(Context mContext, String comCode, String transAmt) {
        // Builds the top-up data used before issuance: powers on, selects the application, builds
        // the command sent as sGPO, reads the current amount and gathers the record data stored as
        // sGAC. Any exception is swallowed and the entity is returned as filled so far.
        ECashEntity eCashEntity = null;
        ApduResponse apduResponse = null;
        String data, money, sGPOdata;

        eCashEntity = new ECashEntity();
        try {

            BleProfileEntity profileEntity = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);

            /**
             * SE上电
             */
            ApduHelper.getInstance().openCard();
            apduResponse = ApduHelper.getInstance().sendApdu("00A4040008A000000333010106");
            if (apduResponse == null) {
                return null;
            }
            data = ConvertUtil.bytesToHex(apduResponse.getApdu());
            LogUtil.e(TAG, "9F38--->" + data);
            String s9F38 = ResponseManager.FindTAG(apduResponse.getApdu(), "9F38");
            LogUtil.e(TAG, "s9F38--->" + s9F38);

            //9F7A
            String s9F7A = "01";
            // The amount string is scaled to minor units: "12.34" gives 12.34f * 100 ≈ 1233.9999,
            // and Math.round yields 1234, which avoids truncating to 1233.
            float temp = Float.valueOf(transAmt);
            int mblance = Math.round(temp * 100);

            //9F02
            String s9F02 = ResponseManager.ToEcashBlance(mblance);

            //5F2A
            String s5F2A = "0156";

            // Concatenates the three fixed-order fields, wraps them in a TLV with tag "83", and
            // prefixes the command header plus a one-byte length.
            sGPOdata = s9F7A + s9F02 + s5F2A;
            sGPOdata = ResponseManager.ToTLV("83", sGPOdata);
            // Length byte is the TLV's byte count in hex: a 20-character TLV gives 10, which
            // toHexString renders as "a" and the padding turns into "0a"; lengths above 255 would
            // produce more than two characters.
            int len = sGPOdata.length() / 2;
            String str = Integer.toHexString(len);
            if (str.length() < 2) {
                str = "0" + str;
            }
            sGPOdata = "80A80000" + str + sGPOdata;

            /**
             * 圈存读取金额
             */
            apduResponse = ApduHelper.getInstance().sendApdu("80CA9F7909");
            // A null or error reply aborts with null rather than with a partly filled entity.
            if (apduResponse == null || apduResponse.isErr() == true) {
                return null;
            }

            // Skips the first three bytes of the reply and keeps the rest, as hex, as the current
            // amount.
            data = ConvertUtil.bytesToHex(Arrays.copyOfRange(apduResponse.getApdu(), 3, apduResponse.getApdu().length));
            money = data;
            LogUtil.e(TAG, "money--->" + money);

            // The record data is cached in shared preferences under "GAC"; only when the cache is
            // null or empty are the fixed read commands sent through GetAFL.
            String sGAC = SharePreferencesUtil.getValue("GAC");
            LogUtil.e(TAG, "sGAC--->" + sGAC);
            if (sGAC == null || sGAC.equals("")) {
                sGAC = GetAFL(ConvertUtil.getSectionList("00B2010C65|00B2010C64|00B2020C19|00B2020C19|00B2011448|00B2011448|00B20314A0|00B203142F|00B2022400|00B202241C|00B2032400|00B203244E|00B2012C14|00B2012C0A"));
            }
            // GetAFL returns null as soon as one read fails, so a failed first-time collection
            // aborts the top-up.
            if (sGAC == null) {
                return null;
            }

            // The cache keeps GetAFL's trailing "|", and only the copy handed to the entity loses
            // it: "AA|BB|" is stored and "AA|BB" is set.
            SharePreferencesUtil.setValue("GAC", sGAC);
            sGAC = sGAC.substring(0, sGAC.length() - 1);
            LogUtil.e(TAG, "sGAC--->" + sGAC);
            eCashEntity.setsGAC(sGAC);
            eCashEntity.setMoney(money);
            eCashEntity.setsGPO(sGPOdata); //GPO圈存比较指令
            LogUtil.e(TAG, "sGPOdata--->" + sGPOdata);
            // Powers down only on the successful path; the early null returns above leave the card
            // as it is.
            ApduHelper.getInstance().closeCard();

        } catch (Exception e) {
        }


        return eCashEntity;

    }


    /**
     * 功能描述：发卡后的圈存指令
     * @param transAmt
     * @return
     */
    public ECashEntity getEcashRecharge(String transAmt) {
        // Same sequence as the Context overload, used after issuance; it differs only in placing
        // "00" instead of "01" as the first field of the sGPO data.
        ECashEntity eCashEntity = null;
        ApduResponse apduResponse = null;
        String data, money, sGPOdata;

        eCashEntity = new ECashEntity();
        try {

            BleProfileEntity profileEntity = (BleProfileEntity) SharePreferencesUtil.getObject(BleProfileEntity.class);

            ApduHelper.getInstance().openCard();
            apduResponse = ApduHelper.getInstance().sendApdu("00A4040008A000000333010106");
            if (apduResponse == null) {
                return null;
            }
            data = ConvertUtil.bytesToHex(apduResponse.getApdu());
            LogUtil.e(TAG, "9F38--->" + data);
            String s9F38 = ResponseManager.FindTAG(apduResponse.getApdu(), "9F38");
            LogUtil.e(TAG, "s9F38--->" + s9F38);

            //9F7A
            float temp = Float.valueOf(transAmt);
            int mblance = Math.round(temp * 100);
            String s9F7A = "00";

            //9F02
            String s9F02 = ResponseManager.ToEcashBlance(mblance);

            String s5F2A = "0156";

            sGPOdata = s9F7A + s9F02 + s5F2A;
            sGPOdata = ResponseManager.ToTLV("83", sGPOdata);
            int len = sGPOdata.length() / 2;
            String str = Integer.toHexString(len);
            if (str.length() < 2) {
                str = "0" + str;
            }
            sGPOdata = "80A80000" + str + sGPOdata;

            apduResponse = ApduHelper.getInstance().sendApdu("80CA9F7909");
            if (apduResponse == null || apduResponse.isErr() == true) {
                return null;
            }

            data = ConvertUtil.bytesToHex(Arrays.copyOfRange(apduResponse.getApdu(), 3, apduResponse.getApdu().length));
            money = data;
            LogUtil.e(TAG, "money--->" + money);

            String sGAC = SharePreferencesUtil.getValue("GAC");
            LogUtil.e(TAG, "sGAC--->" + sGAC);
            if (sGAC == null || sGAC.equals("")) {
                sGAC = GetAFL(ConvertUtil.getSectionList("00B2010C65|00B2010C64|00B2020C19|00B2020C19|00B2011448|00B2011448|00B20314A0|00B203142F|00B2022400|00B202241C|00B2032400|00B203244E|00B2012C14|00B2012C0A"));
            }
            if (sGAC == null) {
                return null;
            }

            SharePreferencesUtil.setValue("GAC", sGAC);
            // Strips the trailing "|" kept in the cached value, as in the other overload.
            sGAC = sGAC.substring(0, sGAC.length() - 1);
            LogUtil.e(TAG, "sGAC--->" + sGAC);
            eCashEntity.setsGAC(sGAC);
            eCashEntity.setMoney(money);
            eCashEntity.setsGPO(sGPOdata);
            LogUtil.e(TAG, "sGPOdata--->" + sGPOdata);
            ApduHelper.getInstance().closeCard();

        } catch (Exception e) {
        }


        return eCashEntity;

    }

    /**
     * Sends each command in order and joins the hex replies, each followed by "|"; stops and
     * returns null at the first null or error reply, and returns "" for an empty list.
     */
    private String GetAFL(List<String> data) {
        ApduResponse apduResponse = null;
        String mResp = "";

        for (int i = 0; i < data.size(); i++) {
            apduResponse = ApduHelper.getInstance().sendApdu(data.get(i));
            if (apduResponse == null) {
                mResp = null;
                break;
            }

            if (apduResponse.isErr() == true) {
                mResp = null;
                break;
            }

            mResp = mResp + ConvertUtil.bytesToHex(apduResponse.getApdu()) + "|";
        }


        return mResp;
    }


    /**
     * 功能描述：发卡模块，读取记录
     * @param comCode
     * @return
     */
    public List<CardRecordResp> getRecords(String comCode) {
        // Reads transaction records: one type "04" command selects the record area, then each
        // configured record group is read command by command. Returns null when the first command
        // fails or the city has no records configured, otherwise a list that may be empty.
        List<CardRecordResp> cardRecordRespList = new ArrayList<CardRecordResp>();
        CardRecordResp cardRecordResp = null;
        CardMetaItemEntity cardMetaItemEntity;
        ApduResponse apduResponse;
        ArrayList<CardRecordEntity> mRecords = null;
        cardMetaItemEntity = GetApduCommandMeta(comCode, "04");
        apduResponse = ApduHelper.getInstance().sendApdu(cardMetaItemEntity.getCommand());
        // For city "2300" an error status on the first command is tolerated; other cities require
        // a non-error reply.
        if (comCode.equalsIgnoreCase("2300")) {
            if (apduResponse == null) {
                return null;
            }
        } else {
            if (apduResponse == null) {
                return null;
            }
            if (apduResponse.isErr()) {
                return null;
            }
        }
        mRecords = cardMetaItemEntity.getRecords();
        if (mRecords == null) {
            cardRecordRespList = null;
        } else {
            for (int i = 0; i < mRecords.size(); i++) {
                cardRecordResp = new CardRecordResp();
                // Line breaks and spaces in the XML command text are removed before splitting it
                // into individual commands.
                ArrayList<String> mList = ConvertUtil.getSectionList(mRecords.get(i).getRecordCommand().replace("\n", "").replace(" ", ""));
                for (int j = 0; j < mList.size(); j++) {
                    apduResponse = ApduHelper.getInstance().sendApdu(mList.get(j));
                    if (comCode.equalsIgnoreCase("2300")) {
                        if (apduResponse == null) {
                            break;
                        }
                        // For "2300" an all-0x00/0xFF record is skipped and the loop moves on, and
                        // the command index j is passed so ResponseManager.getRecordHF can tell
                        // records apart.
                        if (IsError(apduResponse.getApdu()) == true) {
                            continue;
                        }
                        cardRecordResp = ResponseManager.getRecordHF(apduResponse.getApdu(), mRecords.get(i).getTrades(), comCode, j);
                    } else {
                        // Other cities stop the current group at the first null, error, blank or
                        // short record, with fewer than 6 bytes counting as short; later groups
                        // are still read.
                        if (apduResponse == null) {
                            break;
                        }
                        if (apduResponse.isErr()) {
                            break;
                        }
                        if (IsError(apduResponse.getApdu()) == true) {
                            break;
                        }

                        if (apduResponse.getApdu().length < 6) {
                            break;
                        }

                        cardRecordResp = ResponseManager.getRecord(apduResponse.getApdu(), mRecords.get(i).getTrades(), comCode);
                    }

                    // For "2100" the trade type is 2 when the command contains that literal
                    // fragment and 0 otherwise, overriding whatever the parser set.
                    if (comCode.equalsIgnoreCase("2100") && cardRecordResp != null) {
                        if (mList.get(j).contains("90BD000007010000002A0000")) {
                            cardRecordResp.setTradingType(2);
                        } else {
                            cardRecordResp.setTradingType(0);
                        }
                    }
                    // A null parse result is not added; note a skipped "2300" record leaves the
                    // previous object in place, but continue prevents it from being added twice.
                    if (cardRecordResp != null) {
                        cardRecordRespList.add(cardRecordResp);
                    }
                }
            }

        }
        return cardRecordRespList;
    }


    /**
     * 功能描述：发卡模块，获取卡信息
     * @param comCode
     * @return
     */
    public String getCardInfo(String comCode) {
        String mReturn = null;
        byte[] mResponse = null;
        CardMetaItemEntity cardMetaItemEntity = null;
        ApduResponse apduResponse = null;

        // Unlike getCardID, a missing type "06" command is tolerated and simply yields null.
        cardMetaItemEntity = GetApduCommandMeta(comCode, "06");
        if (cardMetaItemEntity != null) {
            apduResponse = ApduHelper.getInstance().sendApdu(cardMetaItemEntity.getCommand());
            if (apduResponse == null) {
                mReturn = null;
            } else if (apduResponse.isErr()) {
                mReturn = null;
            } else {
                mResponse = apduResponse.getApdu();
                mReturn = ResponseManager.getCardInfo(mResponse, cardMetaItemEntity.getParserIndex());
            }
        }
        return mReturn;
    }

    /**
     * 卡应用信息
     * @param comCode
     * @return
     */
    public String getCardAppInfo(String comCode) {
        String mReturn = null;
        byte[] mResponse = null;
        CardMetaItemEntity cardMetaItemEntity = null;
        ApduResponse apduResponse = null;

        // Same as getCardInfo but with the type "07" command; both use ResponseManager.getCardInfo
        // to parse.
        cardMetaItemEntity = GetApduCommandMeta(comCode, "07");
        if (cardMetaItemEntity != null) {
            apduResponse = ApduHelper.getInstance().sendApdu(cardMetaItemEntity.getCommand());
            if (apduResponse == null) {
                mReturn = null;
            } else if (apduResponse.isErr()) {
                mReturn = null;
            } else {
                mResponse = apduResponse.getApdu();
                mReturn = ResponseManager.getCardInfo(mResponse, cardMetaItemEntity.getParserIndex());
            }
        }
        return mReturn;
    }


    /**
     * Sends a raw command and returns the whole reply as hex, status included; error replies are
     * not filtered, only a null reply gives null.
     */
    public String SendApdu(String apdu) {
        ApduResponse apduResponse = null;
        String mReturn = null;
        apduResponse = ApduHelper.getInstance().sendApdu(apdu);
        if (apduResponse == null) {
            mReturn = null;
        } else {
            mReturn = ConvertUtil.bytesToHex(apduResponse.getApdu());
        }
        return mReturn;
    }

    /**
     * Returns the ApduHelper response object unchanged, so the caller can inspect isErr itself.
     */
    public ApduResponse SendApdu1(String apdu) {
        ApduResponse apduResponse = null;
        apduResponse = ApduHelper.getInstance().sendApdu(apdu);

        return apduResponse;
    }


    /**
     * Looks for the card record matching an order time, with the card already powered on. Returns
     * the matching record's hex, "6A83" when a record is unreadable or older than the order, or
     * null when the select fails or nothing is configured.
     */
    public String CompareRecords(String comCode, String transTime) {
        List<CardRecordResp> cardRecordRespList = new ArrayList<CardRecordResp>();
        CardRecordResp cardRecordResp = null;
        CardMetaItemEntity cardMetaItemEntity;
        ApduResponse apduResponse;
        ArrayList<CardRecordEntity> mRecords = null;
        cardMetaItemEntity = GetApduCommandMeta(comCode, "04");
        apduResponse = ApduHelper.getInstance().sendApdu(cardMetaItemEntity.getCommand());
        if (apduResponse == null) {
            return null;
        }

        if (apduResponse.isErr()) {
            return null;
        }

        mRecords = cardMetaItemEntity.getRecords();
        if (mRecords == null) {
            return null;
        }


        // Only the first non-empty group is examined in practice: within it every path returns at
        // the latest on its last command.
        for (int i = 0; i < mRecords.size(); i++) {
            cardRecordResp = new CardRecordResp();
            ArrayList<String> mList = ConvertUtil.getSectionList(mRecords.get(i).getRecordCommand());
            for (int j = 0; j < mList.size(); j++) {
                apduResponse = ApduHelper.getInstance().sendApdu(mList.get(j));
                if (apduResponse == null) {
                    return null;
                }
                if (apduResponse.isErr()) {
                    if (j == 0) {
                        return "6A83";
                    } else {
                        return "6A83";
                    }
                }
                if (IsError(apduResponse.getApdu())) {
                    return "6A83";
                }
                cardRecordResp = ResponseManager.getRecord(apduResponse.getApdu(), mRecords.get(i).getTrades());
                if (cardRecordResp == null) {
                    return "6A83";
                } else {
                    LogUtil.e(TAG, cardRecordResp.getTradingTime());
                    // Records are assumed newest first: an older record means the order is not on
                    // the card, an equal time is a match, and a newer one moves on to the next
                    // record.
                    if (compareTime(cardRecordResp.getTradingTime(), transTime) < 0) {
                        return "6A83";
                    } else {
                        if (compareTime(cardRecordResp.getTradingTime(), transTime) == 0) {
                            return ConvertUtil.bytesToHex(apduResponse.getApdu());
                        } else {
                            // If every record in the group is newer than the order, the last one
                            // read is returned instead of "6A83".
                            if (j == mList.size() - 1) {
                                return ConvertUtil.bytesToHex(apduResponse.getApdu());
                            }
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Same search as the three-argument overload, but it first powers the card on and returns null
     * if that fails; the card is left powered on afterwards.
     */
    public String CompareRecords(int bleType, String comCode, String transTime) {
        List<CardRecordResp> cardRecordRespList = new ArrayList<CardRecordResp>();
        CardRecordResp cardRecordResp = null;
        CardMetaItemEntity cardMetaItemEntity = null;
        ApduResponse apduResponse = null;
        ArrayList<CardRecordEntity> mRecords = null;

        if (!ApduHelper.getInstance().openCard()) {
            return null;
        }
        cardMetaItemEntity = GetApduCommandMeta(comCode, "04");
        apduResponse = ApduHelper.getInstance().sendApdu(cardMetaItemEntity.getCommand());
        if (apduResponse == null) {
            return null;
        }

        if (apduResponse.isErr()) {
            return null;
        }

        mRecords = cardMetaItemEntity.getRecords();
        if (mRecords == null) {
            return null;
        }


        for (int i = 0; i < mRecords.size(); i++) {

            cardRecordResp = new CardRecordResp();
            ArrayList<String> mList = ConvertUtil.getSectionList(mRecords.get(i).getRecordCommand());
            for (int j = 0; j < mList.size(); j++) {
                apduResponse = ApduHelper.getInstance().sendApdu(mList.get(j));
                if (apduResponse == null) {
                    return null;
                }
                if (apduResponse.isErr()) {
                    if (j == 0) {
                        return "6A83";
                    } else {
                        return "6A83";
                    }
                }
                if (IsError(apduResponse.getApdu())) {
                    return "6A83";
                }
                cardRecordResp = ResponseManager.getRecord(apduResponse.getApdu(), mRecords.get(i).getTrades());
                if (cardRecordResp == null) {
                    return "6A83";
                } else {
                    LogUtil.e(TAG, cardRecordResp.getTradingTime());
                    if (compareTime(cardRecordResp.getTradingTime(), transTime) < 0) {
                        return "6A83";
                    } else {
                        if (compareTime(cardRecordResp.getTradingTime(), transTime) == 0) {
                            return ConvertUtil.bytesToHex(apduResponse.getApdu());
                        } else {
                            if (j == mList.size() - 1) {
                                return ConvertUtil.bytesToHex(apduResponse.getApdu());
                            }
                        }
                    }
                }
            }
        }
        return null;
    }


    public int compareTime(String recordtime, String ordertime) {
        // Reformats the order time from "yyyyMMddHHmmss" to "yyyy-MM-dd HH:mm:ss" and compares it
        // with the record time as plain strings. The ordering is only chronological when the
        // record time uses that same layout.
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat simpleDateFormat2;
        try {
            Date date = simpleDateFormat1.parse(ordertime);
            simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ordertime = simpleDateFormat2.format(date);
        } catch (ParseException e) {

        }

        // Returns String.compareTo's result, so callers should test only its sign; if parsing
        // fails, the order time is compared unchanged.
        int flag = recordtime.compareTo(ordertime);

        return flag;
    }


    /**
     * True when the reply body, everything before the trailing two bytes, holds only 0x00 and 0xFF
     * bytes, marking an empty or erased record.
     */
    private boolean IsError(byte[] mData) {
        boolean bReturn = false;

        // Example: {00, FF, 90, 00} gives true, {00, 12, 90, 00} gives false, and a two-byte reply
        // has an empty body and also gives true.
        byte[] mResult = Arrays.copyOfRange(mData, 0, mData.length - 2);
        int i = 0;
        for (i = 0; i < mResult.length; i++) {
            if (((int) mResult[i] & 0xFF) != 0x00 && ((int) mResult[i] & 0xFF) != 0xFF) {
                return bReturn;
            }
        }

        if (i >= mResult.length) {
            bReturn = true;
        }

        return bReturn;
    }


    /**
     * 功能描述：获取指令
     * @param comCode
     * @return
     */
    public CardMetaItemEntity GetApduCommandMeta(String comCode, String type) {
        CardInstructEntity cardInstructEntity = null;
        ArrayList<CardMetaItemEntity> cardMetaItemEntityArrayList = null;
        CardMetaItemEntity cardMetaItemEntity = null;
        int i;

        // Finds the first instruction set whose city code equals comCode, ignoring case, then the
        // first entry of the given type in it. Returns null for no configuration, no such city, or
        // no such type.
        if (m_CardList == null) {
            return null;
        }

        for (i = 0; i < m_CardList.size(); i++) {
            cardInstructEntity = m_CardList.get(i);
            if (cardInstructEntity.getCityCode().equalsIgnoreCase(comCode)) {
                cardMetaItemEntityArrayList = cardInstructEntity.getMeta();
                cardMetaItemEntity = GetMeta(cardMetaItemEntityArrayList, type);

                break;
            }
        }
        return cardMetaItemEntity;
    }

    /**
     * 功能描述：获取支付方式
     * @param comCode
     * @return
     */
    public int getPaymentMode(String comCode) {
        // 1 is the default when no configuration or no matching city exists; otherwise the first
        // matching city's value is used.
        int mPaymentMode = 1;
        CardInstructEntity cardInstructEntity = null;
        int i;

        if (m_CardList == null) {
            return mPaymentMode;
        }

        for (i = 0; i < m_CardList.size(); i++) {
            cardInstructEntity = m_CardList.get(i);
            if (cardInstructEntity.getCityCode().equalsIgnoreCase(comCode)) {
                mPaymentMode = cardInstructEntity.getPaymentMode();
                break;
            }
        }
        return mPaymentMode;
    }


    public int getRechargeMode(String comCode) {
        // Same lookup as getPaymentMode but returns the recharge mode, also defaulting to 1.
        int mPaymentMode = 1;
        CardInstructEntity cardInstructEntity = null;
        int i;

        if (m_CardList == null) {
            return mPaymentMode;
        }

        for (i = 0; i < m_CardList.size(); i++) {
            cardInstructEntity = m_CardList.get(i);
            if (cardInstructEntity.getCityCode().equalsIgnoreCase(comCode)) {
                mPaymentMode = cardInstructEntity.getRechargeMode();
                break;
            }
        }
        return mPaymentMode;
    }

    /**
     * 功能描述：获取cardmetaitementity
     * @param cardMetaItemEntityArrayList
     * @param type
     * @return
     */
    public CardMetaItemEntity GetMeta(ArrayList<CardMetaItemEntity> cardMetaItemEntityArrayList, String type) {
        // Linear search by type, ignoring case; the first match wins and null means no entry has
        // that type.
        CardMetaItemEntity mItem = null;
        String mType;
        int i;
        for (i = 0; i < cardMetaItemEntityArrayList.size(); i++) {
            mType = cardMetaItemEntityArrayList.get(i).getType();
            if (mType.equalsIgnoreCase(type)) {
                mItem = cardMetaItemEntityArrayList.get(i);
                break;
            }
        }
        return mItem;
    }


    /**
     * Sends the type "05" script as one batch with marker byte 0xF1 and the parser count as the
     * type byte; true only for a non-null, non-error reply.
     */
    public boolean SwitchBlance(String comCode) {
        boolean bReturn = false;
        CardMetaItemEntity cardMetaItemEntity = null;
        ApduResponse mResponse = null;
        cardMetaItemEntity = GetApduCommandMeta(comCode, "05");
        if (cardMetaItemEntity != null) {
            String apdu = cardMetaItemEntity.getCommand();
            byte type = (byte) cardMetaItemEntity.getParserCounts();
            mResponse = ApduHelper.getInstance().sendBatApdu(getApduList(apdu), (byte) 0xF1, type);
            if (mResponse == null) {
                bReturn = false;
            } else if (mResponse.isErr()) {
                bReturn = false;
            } else {
                bReturn = true;
            }
        }

        return bReturn;
    }


    public boolean XRZSwitchBlance(String comCode, boolean bOpen, int byteLen) {
        boolean bReturn = false;
        CardMetaItemEntity cardMetaItemEntity = null;
        byte[] resp = null;

        // When bOpen is false nothing is sent and the method returns false.
        if (bOpen) {
            cardMetaItemEntity = GetApduCommandMeta(comCode, "05");
            if (cardMetaItemEntity == null) {
                return bReturn;
            }
            int iEndia = ((CardParserIndexEntity) cardMetaItemEntity.getParserIndex().get(0)).getEndian();
            int iFormat = ((CardParserIndexEntity) cardMetaItemEntity.getParserIndex().get(0)).getFormat();
            String apdu = cardMetaItemEntity.getCommand();
            // Display mode comes from the first parser index: format 0 gives 1; otherwise endian 1
            // gives 2 and endian 0 gives 3; any other endian leaves 0.
            int mark = 0x00;
            if (iFormat == 0x00) {
                mark = 0x01;
            } else if (iEndia == 0x01) {
                mark = 0x02;
            } else if (iEndia == 0x00) {
                mark = 0x03;
            }

            resp = ApduHelper.getInstance().showBalance(true, mark, byteLen, getApduList(apdu));


        }
        // Success simply means showBalance returned a non-null reply.
        bReturn = (resp != null);

        return bReturn;
    }


    /**
     * Turns the device's balance display on with the type "05" script, or off when bOpen is false.
     */
    public boolean SwitchBlance(String comCode, boolean bOpen, int byteLen) {
        boolean bReturn = false;
        CardMetaItemEntity cardMetaItemEntity = null;
        byte[] resp = null;

        if (bOpen) {
            cardMetaItemEntity = GetApduCommandMeta(comCode, "05");
            if (cardMetaItemEntity == null) {
                return bReturn;
            }
            int iEndia = ((CardParserIndexEntity) cardMetaItemEntity.getParserIndex().get(0)).getEndian();
            int iFormat = ((CardParserIndexEntity) cardMetaItemEntity.getParserIndex().get(0)).getFormat();
            String apdu = cardMetaItemEntity.getCommand();
            int mark = 0x00;
            if (iFormat == 0x00) {
                mark = 0x01;
            } else if (iEndia == 0x01) {
                mark = 0x02;
            } else if (iEndia == 0x00) {
                mark = 0x03;
            }


            // On the device type checked here the mode is taken from the parser count rather than
            // from format and endian, and city "2100" always uses mode 0x04.
            if (DeviceType.isA1501()) {
                mark = cardMetaItemEntity.getParserCounts();
                if (comCode.equalsIgnoreCase("2100")) {
                    resp = ApduHelper.getInstance().showBalance(true, 0x04, byteLen, getApduList(apdu));
                } else {
                    resp = ApduHelper.getInstance().showBalance(true, mark, byteLen, getApduList(apdu));
                }

            } else {
                resp = ApduHelper.getInstance().showBalance(true, mark, byteLen, getApduList(apdu));
            }


        } else {
            // Switching off sends mode 0x01 with no commands; true still only means a non-null
            // reply.
            resp = ApduHelper.getInstance().showBalance(false, 0x01, 0, null);
        }
        bReturn = (resp != null);

        return bReturn;
    }


    public void OpenBlance(boolean bOpen) {

    }


    /**
     * Length of the balance field from the first parser index of the type "05" entry, or -1 when
     * that entry is missing.
     */
    public int getXRZBlanceLen(String comCode) {

        CardMetaItemEntity cardMetaItemEntity = null;

        cardMetaItemEntity = GetApduCommandMeta(comCode, "05");
        if (cardMetaItemEntity == null) {
            return -1;
        }
        int iLen = ((CardParserIndexEntity) cardMetaItemEntity.getParserIndex().get(0)).getLength();

        return iLen;
    }


    /**
     * Turns a sectioned hex command string into byte arrays in the same order; null input gives
     * null, so the balance-display calls pass null commands on when the script is missing.
     */
    private List<byte[]> getApduList(String m_sApdu) {
        List<byte[]> lstResult = null;
        if (m_sApdu == null) {
            return null;
        }

        byte[] arrData = null;
        lstResult = new ArrayList<byte[]>();
        List<String> lstApdu = ConvertUtil.getSectionList(m_sApdu);
        for (int i = 0; i < lstApdu.size(); i++) {
            arrData = ConvertUtil.strToBytes(lstApdu.get(i));
            lstResult.add(arrData);
        }

        return lstResult;
    }


    public String getSeVersion() {
        String mReturn = null;
        ApduResponse apduResponse;

        // Sends a raw framed request through send rather than sendApdu and returns the reply in
        // bytesToHexString form, or null on a null or error reply.
        apduResponse = ApduHelper.getInstance().send(ConvertUtil.strToBytes("F55F02A200F66F"));
        if (apduResponse == null) {
            mReturn = null;
        } else if (apduResponse.isErr()) {
            mReturn = null;
        } else {
            mReturn = ConvertUtil.bytesToHexString(apduResponse.getApdu());
            LogUtil.e(TAG, mReturn);
        }

        return mReturn;
    }


    /**
     * Refreshes card number, date and balance on the caller's object and returns that same
     * instance. Synchronized so concurrent refreshes do not interleave card sessions; any
     * exception is swallowed and the object is returned as filled so far.
     */
    public synchronized CardInfosEntity ReadCardInfo(String bleType, CardInfosEntity cardInfos, Handler mHandler) {
        CardInfosEntity mCardInfos = cardInfos;
        String mCardNum = null;
        String mCardData = null;
        float mLastBlance;
        String comCode = mCardInfos.getAcode();
        // Starts from MSG_INIT; each later failure overwrites the error type, so a balance failure
        // replaces an earlier card-number failure.
        mCardInfos.setBlanceErrorType(BlanceErrorType.MSG_INIT);

        try {

            // Both modes are looked up for the city before any card access, so they are set even
            // if reading later fails.
            int i_rechargeMode = getRechargeMode(comCode);
            int i_paymentMode = getPaymentMode(comCode);
            LogUtil.e(TAG, "rechargeMode:" + i_rechargeMode + "paymentMode:" + i_paymentMode);
            mCardInfos.setRechargeMode(i_rechargeMode);
            mCardInfos.setPaymentMode(i_paymentMode);

            // For city "100302" nothing is read from the card: the balance comes from the network
            // query using the stored card number.
            if (comCode.equalsIgnoreCase("100302")) {
                mCardNum = mCardInfos.getAppCardNo();
                mCardData = mCardInfos.getCardDate();
                if (Utils.isNull(mCardNum)) {
                    mCardNum = "未知";
                    mCardInfos.setBlanceErrorType(BlanceErrorType.MSG_READ_CARDNO_FAIL);
                }
                float aBlance = mCardInfos.getLastBlance();
                mLastBlance = (float) BalanceQuery(AppConst.ZYT_ACQBIN, mCardNum, AppConst.ZYT_KEY);  //正常返回的是2位小数位
                // A query result of zero or less, which includes BalanceQuery's 0 on failure,
                // keeps the previous balance.
                if (mLastBlance <= 0.0) {
                    mLastBlance = aBlance;
                }
                mCardInfos.setAppCardNo(mCardNum);
                mCardInfos.setCardDate(mCardData);
                mCardInfos.setLastBlance(mLastBlance);
            } else {
                // All other cities are read from the card, which must be powered on because
                // getCardID, getCardDate and getBlance do not do it themselves.
                boolean isopen = ApduHelper.getInstance().openCard();
                if (isopen) {
                    mCardNum = mCardInfos.getAppCardNo();
                    mCardData = mCardInfos.getCardDate();
                    float aBlance = mCardInfos.getLastBlance();

                    LogUtil.e(TAG, "获取卡号：" + mCardNum);
                    // The card number is re-read only when it is missing or holds one of the "-"
                    // or "未知" placeholders; otherwise the cached value is kept.
                    if (mCardNum == null || mCardNum.equalsIgnoreCase("-") || mCardNum.equalsIgnoreCase("未知")) {
                        //阅读卡号
                        LogUtil.e(TAG, "开始读取卡号");
                        mCardNum = getCardID(comCode);
                        if (Utils.isNull(mCardNum)) {
                            mCardInfos.setBlanceErrorType(BlanceErrorType.MSG_READ_CARDNO_FAIL);
                            mCardNum = "未知";
                        }
                        LogUtil.e(TAG, "开始读取卡号后结果" + mCardNum);
                    }

                    if (Utils.isNull(mCardData) || mCardData.equalsIgnoreCase("未知")) {
                        //阅读卡片日期
                        mCardData = getCardDate(comCode);
                        if (Utils.isNull(mCardData) || mCardData.equalsIgnoreCase("未知")) {
                            mCardInfos.setBlanceErrorType(BlanceErrorType.MSG_READ_CARD_DATE_FAIL);
                            mCardData = "未知";
                        }

                    }

                    //阅读余额
                    float newBlance = getBlance(comCode);
                    // getBlance's -2 sentinel lands here: the balance becomes 0 and the error type
                    // is set. A result in (-1, 0] keeps the previous balance and a positive one
                    // replaces it.
                    if (newBlance <= -1) {
                        mLastBlance = 0;
                        mCardInfos.setBlanceErrorType(BlanceErrorType.MSG_READ_BLANCE_FAIL);
                    } else if (newBlance <= 0) {
                        mLastBlance = aBlance;
                    } else {
                        //更新金额
                        mLastBlance = newBlance;
                    }

                    mCardInfos.setAppCardNo(mCardNum);
                    mCardInfos.setCardDate(mCardData);
                    mCardInfos.setLastBlance(mLastBlance);

                    ApduHelper.getInstance().closeCard();
                } else {

                    // Power-on failure leaves the existing values unchanged and reports through
                    // the error type and a MSG_OPENCARD_FAIL message to the Handler.
                    mCardInfos.setBlanceErrorType(BlanceErrorType.MSG_SEPOWER_FAIL);

                    if ("A1601".equals(bleType)) {  //A1601下需要下电
                        ApduHelper.getInstance().closeCard();
                    }
                    mCardNum = mCardInfos.getAppCardNo();
                    mCardData = mCardInfos.getCardDate();
                    float aBlance = mCardInfos.getLastBlance();

                    mCardInfos.setAppCardNo(mCardNum);
                    mCardInfos.setCardDate(mCardData);
                    mCardInfos.setLastBlance(aBlance);
                    mHandler.obtainMessage(MSG_OPENCARD_FAIL, "获取余额失败401").sendToTarget();
                }
            }
        } catch (Exception e) {

        }

        return mCardInfos;
    }


    /**
     * @param acqBin  pos机标识号
     * @param cardNum 卡号
     * @param key     用于拼接sign值的key
     * @return 卡余额
     */
    private float BalanceQuery(String acqBin, String cardNum, String key) {
        // Queries the balance from the remote service: builds a sequence number and a signature,
        // calls TransactionUtil.BalanceQuery, and parses the JSON reply. 0.0f is returned on any
        // non-success code or missing field.
        float cdBal = 0.0f;

        String sign = "";


        //当前日期 时间
        Date now = new Date();
        // The same timestamp is split into an 8-character date and a 6-character time for the
        // request and the signature.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateTimeStr = dateFormat.format(now);
        String dateStr = dateTimeStr.substring(0, 8);
        String timeStr = dateTimeStr.substring(8, 14);

        //yyyyMMddHHmmss
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(new Date());

        String txnCode = "2000"; //余额查询
        //增加查询流水号设置
        String merchantId = "00000000000000000079";
        int length = merchantId.length();
        // Takes the last 5 characters of the merchant id, "00079", so the sequence is "2000" +
        // "00079" + a 14-character time, 23 characters in all.
        String merchantId1 = merchantId.substring(length - 5, length);
        String acqBinSeq = txnCode + merchantId1 + time;

        // Signature input joins the acquirer bin, sequence, date, time and key with "|" in this
        // order; if MySecurity.sha1 throws, the sign stays "".
        String text = acqBin + "|" + acqBinSeq + "|" + dateStr + "|" + timeStr + "|" + key;

        try {
            sign = MySecurity.sha1(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retStr = TransactionUtil.BalanceQuery(acqBin, dateStr, timeStr, acqBinSeq, sign, cardNum);
        LogUtil.d(TAG, "查询余额返回数据：" + retStr);

        try {
            JSONObject jsonObject = new JSONObject(retStr);
            String errCode = "";
            if (jsonObject.has("errCode")) {
                errCode = jsonObject.getString("errCode");
            }
            // Only errCode "000000" counts as success; a missing errCode stays "" and falls
            // through to 0.
            if (errCode.equals("000000")) {
                String resdata = jsonObject.getString("resdata");
                JSONObject jsonObject1 = new JSONObject(resdata);
                if (jsonObject1.has("cdBal")) {
                    // cdBal is in fen and is parsed as a base-10 long: "1234" becomes 12.34f. A
                    // non-numeric value throws NumberFormatException, which this catch does not
                    // handle.
                    cdBal = Long.parseLong(jsonObject1.getString("cdBal"), 10) / 100.0f;    //单位是分
                    LogUtil.d(TAG, "ZYT余额值：" + cdBal);
                }
            } else {
                cdBal = 0.0f;
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return cdBal;
    }


    /**
     * Log tag for the issuance and top-up relay methods; it holds the same text as TAG.
     */
    private static final String TAG_APDU = "CardManager";

    /**
     * 功能描述：采用新的发卡方式
     * @param apduList
     * @param checkNo
     * @return
     */
    public String openCard(String apduList, String apduCompareList, String checkNo, String bleAddr, String step) {
        // Runs one step of server-driven card issuance: step "00" powers the card on first, then
        // the command list is optionally decrypted, sent with its expected-reply list, and the
        // reply is optionally encrypted. Nothing here powers the card down, so later steps run in
        // the same session.
        String encryptResponse = null;
        String decryptApdu = null;
        String sResp = null;
        // A null or empty command list returns null before the card is touched.
        if (apduList == null || apduList.equalsIgnoreCase("")) {
            return null;
        }

        if (step.equalsIgnoreCase("00")) {  //第二步是写指令的时候不需要上电
            boolean bopen = ApduHelper.getInstance().openCard();
            if (bopen == false) {
                Logger.file(TAG_APDU, "开卡上电失败");
                // Power-on failure is reported as the reply "FFFF", in plain form when there is no
                // checkNo and otherwise encrypted like any reply.
                if (checkNo == null || checkNo.equalsIgnoreCase("")) {
                    sResp = "FFFF";
                    return sResp;
                }
                sResp = "FFFF";
                //加密
                encryptResponse = encryptApdu(sResp, checkNo, bleAddr);
                return encryptResponse;
            }
        }

        Logger.file(TAG_APDU, "开卡写指令：" + apduList);
        // A non-empty checkNo means the list arrives encrypted; a failed decryption returns null
        // without sending anything.
        if (checkNo != null && !checkNo.equalsIgnoreCase("")) {
            decryptApdu = decryptApdu(apduList, checkNo, bleAddr);
            if (decryptApdu == null) {
                return decryptApdu;
            }
            sResp = ApduHelper.getInstance().SendApduL(decryptApdu, apduCompareList);
        } else {
            sResp = ApduHelper.getInstance().SendApduL(apduList, apduCompareList);
        }

        if (sResp != null) {
            Logger.file(TAG_APDU, "开卡返回指令：" + sResp);
            //加密
            encryptResponse = encryptApdu(sResp, checkNo, bleAddr);
            if (encryptResponse != null) {
                return encryptResponse;
            }
        }
        return null;
    }


    /**
     * 功能描述：采用新的圈存方式
     * @param apduList
     * @param apduCompareList
     * @param checkNo
     * @return
     */
    public String recharge3018(String apduList, String apduCompareList, String checkNo, String bleAddr, String step) {
        // Same step protocol as openCard, used for top-up; only the log texts differ and the
        // decrypted commands are logged before the null check.
        String encryptResponse = null;
        String decryptApdu = null;
        String sResp = null;
        if (apduList == null || apduList.equalsIgnoreCase("")) {
            return null;
        }
        if (step.equalsIgnoreCase("00")) {   //第二步是写指令的时候不需要上电
            boolean bopen = ApduHelper.getInstance().openCard();
            if (bopen == false) {
                Logger.file(TAG_APDU, "圈存上电失败");
                if (checkNo == null || checkNo.equalsIgnoreCase("")) {
                    sResp = "FFFF";
                    return sResp;
                }
                sResp = "FFFF";
                encryptResponse = encryptApdu(sResp, checkNo, bleAddr);
                return encryptResponse;
            }

        }

        LogUtil.e(TAG_APDU, "CHECKnNO" + checkNo);
        if (checkNo == null || checkNo.equalsIgnoreCase("")) {
            Logger.file(TAG_APDU, "圈存写指令：" + apduList);
            sResp = ApduHelper.getInstance().SendApduL(apduList, apduCompareList);
        } else {
            //解密
            decryptApdu = decryptApdu(apduList, checkNo, bleAddr);
            Logger.file(TAG_APDU, "圈存写解密后指令：" + decryptApdu);
            if (decryptApdu == null) {
                return decryptApdu;
            }
            sResp = ApduHelper.getInstance().SendApduL(decryptApdu, apduCompareList);
        }

        if (sResp != null) {
            Logger.file(TAG_APDU, "圈存返回指令：" + sResp);
            //加密
            encryptResponse = encryptApdu(sResp, checkNo, bleAddr);
            if (encryptResponse != null) {
                return encryptResponse;
            }
        }
        return null;
    }


    /**
     * Wraps a reply for the server: the ASCII text becomes hex, gets a length prefix, and is
     * encrypted with bleAddr and checkNo; a MAC computed over the padded prefixed data is
     * appended. Returns the input unchanged when checkNo is null or empty, and null when the input
     * is null.
     */
    public String encryptApdu(String mStr, String checkNo, String bleAddr) {
        String mResp = null;
        String mResp1 = null;
        String hex = null;
        String macStr = null;
        String root = "0000000000000000";
        if (checkNo == null || checkNo.equalsIgnoreCase("")) {
            return mStr;
        }
        if (mStr != null) {
            Logger.file(TAG_APDU, "加密原数据：" + mStr);
            // 第1步将返回APDU指令转换成HEX字符串
            mResp = ConvertUtil.ASCIIToHex(mStr);

            // Length prefix of the hex data's byte count: "9000" becomes "39303030", 4 bytes, and
            // the prefix is built from that count.
            String sLen = packegeApduResult(mResp);

            // TLV
            mResp = sLen + mResp;

            // padding80 is applied only for the MAC; the encrypted part below uses the unpadded
            // prefixed data.
            hex = SecurityUtil.padding80(mResp);

            // desecb runs with the constant root and mode 0, and only the first 8 hex characters
            // of its output are kept as the MAC.
            macStr = SecurityUtil.desecb(root, hex, 0);

            // 第2步获取MAC1
            macStr = macStr.substring(0, 8);

            // 第3步得到密的指令
            mResp1 = SecurityUtil.crypt(bleAddr, checkNo, mResp, 0);

            // 第4步拼接密的指令+Mac1
            mResp = mResp1 + macStr;
            // The result is the ciphertext from crypt mode 0 followed by the 8-character MAC, so
            // the receiver can split off the last 8 characters.
            Logger.file(TAG_APDU, "加密后数据：" + mResp);

            return mResp;
        }

        return mResp;
    }


    /**
     * Reverses the server's encryption with crypt mode 1 and then unwraps the length-prefixed hex
     * into ASCII via getApdu; any exception yields null.
     */
    public String decryptApdu(String mStr, String checkNo, String bleAddr) {
        String decryptResponse = null;
        String mResp = null;

        try {

            Logger.file(TAG_APDU, "解密原数据：" + mStr);
            mStr = SecurityUtil.crypt(bleAddr, checkNo, mStr, 1);

            decryptResponse = getApdu(mStr);
            if (decryptResponse != null) {
                mResp = decryptResponse;
            }

            Logger.file(TAG_APDU, "解密后数据：" + decryptResponse);
        } catch (Exception ex) {

        }
        return mResp;
    }


    private String getApdu(String LvData) {
        int len = 0;
        String sApdu = null;
        if (LvData != null) {
            // The first 4 hex characters give the byte count: "000439303030" gives 4 bytes, so the
            // next 8 characters "39303030" are taken and become "9000". Any trailing data past
            // that length, such as padding, is ignored.
            len = Integer.valueOf(LvData.substring(0, 4), 16) * 2;
            LvData = LvData.substring(4, len + 4);
            sApdu = ConvertUtil.hexToASCII(LvData);
        }

        return sApdu;
    }

    /**
     * Builds the hex byte-count prefix for encryptApdu, left-padding it with zeros to at least 4
     * characters; a longer rendering from intToBytes is kept as is.
     */
    private String packegeApduResult(String data) {
        String mTag = "";

        //补齐到4位十六进制字符
        int length = 4;

        // Two hex characters per byte, so "39303030" gives 4.
        int iLength = data.length() / 2;
        mTag = ConvertUtil.bytesToHex(ConvertUtil.intToBytes(iLength)).toUpperCase();

        int len = mTag.length();
        for (int i = 0; i < length - len; i++) {
            mTag = "0" + mTag;
        }

        return mTag;
    }

}
