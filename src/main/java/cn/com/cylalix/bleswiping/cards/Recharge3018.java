/*
 * Runs a server-driven recharge exchange one step at a time. getApdu sends request 3018 on a new
 * thread, with the previous card response encrypted under the last checkNo. It then polls shared
 * flags until response() records the server's reply. response() parses the JSON, decrypts the next
 * APDU using checkNo and the stored BLE address, and always hands the outcome to the
 * IRechargeResponse listener. That listener is dereferenced in a finally block, so Post must be
 * called before the first getApdu. The first step passes a null preApdu, because no checkNo is
 * known until a successful response supplies one.
 */
package cn.com.cylalix.bleswiping.cards;

import android.content.Context;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;
import cn.com.cylalix.bleswiping.ui.manager.DidiPayManager;
import cn.com.cylalix.bleswiping.ui.profile.BleProfile;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.SecurityUtil;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;

import org.json.JSONObject;

public class Recharge3018 implements RequestListener
{
    private String comCode;
    private String cid;
    /**
     * Taken from the latest SUCCESS response that carries it, and kept otherwise. Both Encrypt and
     * Decrypt use it as key input, and both leave the data unencrypted while it is null.
     */
    private String checkNo;

    private static final String TAG = "Recharge3018";
    private Context context;
    private UserEntity userEntity;
    private IRechargeResponse listener;
    private Thread m_thread = null;
    private String retry;
    private String mApdu;
    private String mStep;
    private String mNextStep;
    private String returnCode;
    private String returnDes;
    private String transAmt;
    /**
     * Set by response() and polled by getApdu(). Together with returnDes, it marks that a reply
     * has arrived.
     */
    private boolean RESP_FLAG = false;
    private String orderCode;
    private String curStep;
    /**
     * Not reset by getApdu, so any reply other than a SUCCESS keeps the previous step's value.
     */
    private int point = 0;

    public Recharge3018(UserEntity userEntity, String comCodeRest,
                        String orderCodeRest, Context context, String cidRest)
    {
        this.userEntity = userEntity;
        this.comCode = comCodeRest;
        this.orderCode = orderCodeRest;
        this.context = context;
        this.cid = cidRest;
        curStep = "00";
    }

    public void Post(IRechargeResponse listener)
    {
        this.listener = listener;
    }

    /**
     * Clears the per-step result fields, posts the step, then polls every 1 ms for up to 15000
     * rounds (at least about 15 s). It waits for both RESP_FLAG and returnDes. The returned
     * ResponseEntity is never filled: results reach the caller only through the listener. A
     * timeout returns the same empty entity, and null means an exception was thrown.
     */
    public ResponseEntity getApdu(String step, String preApdu)
    {
        RESP_FLAG = false;
        returnDes = null;
        returnCode=null;
        mApdu = null;
        mStep = null;
        mNextStep = null;
        ResponseEntity response = new ResponseEntity();
        try
        {
            // If checkNo is still null, Encrypt returns "", and post3018 then omits apduResult
            // altogether.
            if ( preApdu != null )
            {
                post3018(this, step, Encrypt(checkNo, preApdu));
            } else
            {
                post3018(this, step, preApdu);
            }


            for ( int flag = 0; flag < 15000; flag++ )
            {
                // returnDes is only set for a null reply or a code-3018 reply. For any other code
                // the loop runs until it times out.
                if ( RESP_FLAG && returnDes != null )
                {
                    Thread.sleep(20);
                    return response;
                }
                Thread.sleep(1);
            }
        } catch (Exception e)
        {
            return null;
        }

        return response;
    }

    @Override
    public void response(int code, String response)
    {
        try
        {
            RESP_FLAG = true;
            if ( response == null )
            {
                returnCode = "FAIL";
                // Fixed description meaning the server did not respond.
                returnDes = "服务器无响应";
                return;
            }
            LogUtil.e(TAG, "Response-----" + code + ":" + response);
            JSONObject jsonObject = new JSONObject(response);

            // Only code 3018 is parsed. For any other code every result field stays null.
            switch (code)
            {
                case 3018:
                    returnCode = jsonObject.getString("returnCode");
                    returnDes = jsonObject.getString("returnDes");

                    // Only SUCCESS fills step, nextStep, apdu and point. Every other return code
                    // listed below leaves them null and only passes returnCode and returnDes to
                    // the listener.
                    switch (returnCode)
                    {
                        case "SUCCESS":
                            mStep = jsonObject.getString("step");
                            mNextStep = jsonObject.getString("nextStep");
                            // A missing "apdu" is reported as the sentinel "NOMORE" instead of
                            // null, which tells the listener that no further card command follows.
                            if ( jsonObject.has("apdu") )
                            {
                                mApdu = jsonObject.getString("apdu");
                                // checkNo is updated before decrypting, so an apdu is decrypted
                                // with the checkNo sent alongside it, or with the previous one if
                                // none is sent.
                                if ( jsonObject.has("checkNo") )
                                {
                                    checkNo = jsonObject.getString("checkNo");
                                }
                                mApdu = Decrypt(checkNo, mApdu);
                                LogUtil.e(TAG, "解密后指令：" + mApdu);
                            } else
                            {
                                mApdu = "NOMORE";
                            }
                            if ( jsonObject.has("point") )
                            {
                                point = jsonObject.getInt("point");
                            } else
                            {
                                point = 0;
                            }
                            break;

                        case "FAIL":
                            //FAIL-系统内部错误，一般是参数id缺失
                            break;

                        case "TOKEN_ERROR":
                            //TOKER_ERROR-token过期或者找不到
                            break;

                        case "PARAMS_ERROR":
                            //PARAMS_ERROR-参数不完整或没有
                            break;

                        case "COMCODE_NOT_EXIST":
                            //COMCODE_NOT_EXIST-shellComCode不存在
                            break;

                        case "QC_MAC_ERROR":
                            //QC_MAC_ERROR-MAC验证失败
                            break;

                        case "ORDER_AMOUNT_ERROR":
                            //ORDER_AMOUNT_ERROR-充值金额校验错误
                            break;

                        case "ORDER_STATE_ERROR":
                            //ORDER_STATE_ERROR-交易订单状态错误
                            break;

                        case "APDUCRYPT":
                            //APDUCRYPT-apdu加密
                            break;

                        case "MERCHANT_NOT_EXIST":
                            //MERCHANT_NOT_EXIST-商户不存在
                            break;

                        case "NOHANDLER":
                            //NOHANDLER-没有进行需要处理的函数接口
                            break;

                        case "DELAYER":
                            //DELAYER-订单超过若干天和仍然未完成
                            break;

                        case "SYSTEMERROR":
                            //SYSTEMERROR-系统内部错误
                            break;

                        case "CONNECTERROR":
                            //CONNECTERROR-连接错误
                            break;

                        case "COMCODEUPSERVICEDEALFAIL":
                            //COMCODEUPSERVICEDEALFAIL-不受理的上层服务支持
                            break;

                        case "CHECKSIGNFAIL":
                            //CHECKSIGNFAIL-验证MAC失败
                            break;

                        case "COMCODEUPSERVICENOTEXIST":
                            //COMCODEUPSERVICENOTEXIST-上层服务不存在
                            break;

                        case "ORDER_NOT_EXIST":
                            //ORDER_NOT_EXIST-订单不存在
                            break;

                        case "RESETFAIL":
                            //RESETFAIL-重置失败
                            break;

                        case "CLOSEORDER":
                            //CLOSEORDER-关闭订单
                            break;

                        case "ORDERSTATESUCCESS":
                            //ORDERSTATESUCCESS-支付成功
                            break;

                        case "ORDERSTATEERROR":
                            //ORDERSTATEERROR-充值失败
                            break;

                        case "NOGIVEMAC":
                            //NOGIVEMAC-未发放mac
                            break;

                        case "ORDERLOCK":
                            //ORDERLOCK-订单处于充值锁定状态
                            break;

                        case "TRYAGAIN":
                            //TRYAGAIN-尝试查询当前充值结果
                            break;

                        case "FILEANDREFUND":
                            //FILEANDREFUND-充值两次失败，尝试进行退款操作
                            break;

                        case "QCRESULNONEEDRESET":
                            //QCRESULNONEEDRESET-QC充值成功无需进行重置的操作
                            break;

                        case "QCRESULTRESETOK":
                            //QCRESULTRESETOK-QC充值失败重置成功
                            break;

                        case "QCRESULTRESETFAIL":
                            //QCRESULTRESETFAIL-QC充值失败重置失败
                            break;

                        case "MISMATCHINGRESULT":
                            //MISMATCHINGRESULT-卡机状态不匹配
                            break;

                        case "TRADEDATELENGTHERROR":
                            //TRADEDATELENGTHERROR-交易日期长度检验错误，或id未匹配
                            break;
                    }
                    break;
            }
        } catch (Exception e)
        {
        } finally
        {
            // Runs on every path, including exceptions. Results therefore always reach the
            // listener, and a listener left unset by Post throws here.
            listener.RechargeResponse(returnDes, returnCode, mApdu, mStep,
                    mNextStep, point);
        }
    }

    /**
     * Builds the request from the user's credentials, the order identifiers and the step, then
     * computes the signature over the sorted request fields. Every field must be set before the
     * sign is computed, or it would not be covered. Each call starts a new thread, which delivers
     * the reply to listener.response.
     */
    public void post3018(final RequestListener listener, String step,
                         String apduResult)
    {
        final Requset request = new Requset();
        request.setUserName(userEntity.getUserName());
        request.setToken(userEntity.getToken());
        request.setAppId(userEntity.getAppId());
        request.setCode(String.valueOf(3018));
        request.setCom_code(comCode);
        request.setOrderCode(orderCode);
        request.setCid(cid);
        request.setStep(step);

        // A null or empty result leaves apduResult unset, so it is not part of the signed fields.
        if ( apduResult != null && !apduResult.equalsIgnoreCase("") )
        {
            request.setApduResult(apduResult);
        }

        request.setDeviceId(userEntity.getDeviceId());
        request.setMsgId(CommandUtil.random());
        String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
                .getSortList(request));
        request.setSign(sMD5);

        m_thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The lock is the Runnable itself, which is new for every call, so separate posts
                // do not wait for each other.
                synchronized ( this )
                {
                    DidiPayManager manager = new DidiPayManager();
                    manager.Post3018(request, listener);
                }
            }
        });

        m_thread.start();
    }


    /**
     * Hex-encodes the APDU result, prefixes it with its byte length as a 4-hex-digit tag, and
     * computes mac1 as the first 8 hex characters of SecurityUtil.desecb over the 80-padded data.
     * It then encrypts the data with the BLE address and checkNo (mode 0) and appends mac1. It
     * returns "" when checkNo is null.
     */
    private String Encrypt(String checkNo, String mApduResults)
    {
        String mReturn = "";
        LogUtil.e(TAG, "Encrypt:" + mApduResults);
        if ( checkNo != null )
        {
            mReturn = ConvertUtil.ASCIIToHex(mApduResults);
            LogUtil.e(TAG, "mReturn:" + mReturn);
            String len = packegeApduResult(mReturn);
            LogUtil.e(TAG, "len:" + len);
            mReturn = len + mReturn;
            LogUtil.e(TAG, "mReturn:" + mReturn);
            BleProfile bleProfile = (BleProfile) SharePreferencesUtil
                    .getObject(BleProfile.class);

            String mac1 = SecurityUtil.desecb("0000000000000000",
                    SecurityUtil.padding80(mReturn), 0).substring(0, 8);

            LogUtil.e(TAG, "mac1:" + mac1);

            mReturn = SecurityUtil.crypt(bleProfile.getAddr(), checkNo,
                    mReturn, 0) + mac1;
            LogUtil.e(TAG, "mReturn:" + mReturn);
        }
        return mReturn;
    }

    /**
     * Returns "" for null or empty input and the data unchanged when checkNo is null. Otherwise it
     * decrypts with the BLE address and checkNo (mode 1), then strips the length prefix through
     * getApdu(String).
     */
    private String Decrypt(String checkNo, String data)
    {

        if ( data == null || data.equalsIgnoreCase("") )
        {
            return "";
        }
        if ( checkNo != null )
        {
            BleProfile bleProfile = (BleProfile) SharePreferencesUtil
                    .getObject(BleProfile.class);
            String mCrypt = SecurityUtil.crypt(bleProfile.getAddr(), checkNo,
                    data, 1);

            data = getApdu(mCrypt);
        }
        return data;

    }

    /**
     * The first 4 hex characters give the payload length in bytes, and that many bytes (twice as
     * many hex characters) follow. For example, "0003414243" gives length 3 and payload "414243",
     * which is then converted from hex to ASCII. Input shorter than the stated length throws
     * StringIndexOutOfBoundsException.
     */
    private String getApdu(String LvData)
    {

        if ( LvData == null )
        {
            return null;
        }
        int len = Integer.valueOf(LvData.substring(0, 4), 16) * 2;
        return ConvertUtil.hexToASCII(LvData.substring(4, len + 4));

    }

    /**
     * Left-pads the hex of the byte count with zeros to at least 4 characters. For example, a
     * 3-character "1A4" becomes "01A4". Longer hex strings are returned unchanged.
     */
    private String packegeApduResult(String data)
    {

        int len = data.length() / 2;

        String mTag = ConvertUtil.bytesToHex(ConvertUtil.intToBytes(len))
                .toUpperCase();

        int len1 = mTag.length();

        for ( int i = 0; i < 4 - len1; i++ )
        {
            mTag = "0" + mTag;
        }
        return mTag;
    }


    /**
     * Inner, non-static class, so each instance is tied to a Recharge3018. getApdu creates it but
     * sets none of its fields.
     */
    public class ResponseEntity
    {
        String returnCode;
        String returnDes;
        String apdu;
        String nextStep;
        String step;

        public String getNextStep()
        {
            return nextStep;
        }

        public void setNextStep(String nextStep)
        {
            this.nextStep = nextStep;
        }

        public String getReturnCode()
        {
            return returnCode;
        }

        public void setReturnCode(String returnCode)
        {
            this.returnCode = returnCode;
        }

        public String getStep()
        {
            return step;
        }

        public void setStep(String step)
        {
            this.step = step;
        }

        public String getReturnDes()
        {
            return returnDes;
        }

        public void setReturnDes(String returnDes)
        {
            this.returnDes = returnDes;
        }

        public String getApdu()
        {
            return apdu;
        }

        public void setApdu(String apdu)
        {
            this.apdu = apdu;
        }

    }

    /**
     * Request body for code 3018. post3018 fills it and signs it with CommandUtil over its sorted
     * fields.
     */
    public class Requset extends BasicRequest
    {
        String rechargeOrderCode;
        String com_code;
        String orderCode;
        String cid;
        String userName;
        String token;
        String deviceCode;
        String retry;
        String step;
        String transAmt;
        String apduResult;

        public String getOrderCode()
        {
            return orderCode;
        }

        public void setOrderCode(String orderCode)
        {
            this.orderCode = orderCode;
        }

        public String getCid()
        {
            return cid;
        }

        public void setCid(String cid)
        {
            this.cid = cid;
        }

        public String getRechargeOrderCode()
        {
            return rechargeOrderCode;
        }

        public void setRechargeOrderCode(String rechargeOrderCode)
        {
            this.rechargeOrderCode = rechargeOrderCode;
        }

        public String getCom_code()
        {
            return com_code;
        }

        public void setCom_code(String com_code)
        {
            this.com_code = com_code;
        }

        public String getUserName()
        {
            return userName;
        }

        public void setUserName(String userName)
        {
            this.userName = userName;
        }

        public String getToken()
        {
            return token;
        }

        public void setToken(String token)
        {
            this.token = token;
        }

        public String getDeviceCode()
        {
            return deviceCode;
        }

        public void setDeviceCode(String deviceCode)
        {
            this.deviceCode = deviceCode;
        }

        public String getRetry()
        {
            return retry;
        }

        public void setRetry(String retry)
        {
            this.retry = retry;
        }

        public String getStep()
        {
            return step;
        }

        public void setStep(String step)
        {
            this.step = step;
        }

        public String getTransAmt()
        {
            return transAmt;
        }

        public void setTransAmt(String transAmt)
        {
            this.transAmt = transAmt;
        }

        public String getApduResult()
        {
            return apduResult;
        }

        public void setApduResult(String apduResult)
        {
            this.apduResult = apduResult;
        }
    }

    /**
     * Called once per reply with the description, the return code, the decrypted APDU or "NOMORE",
     * the step, the next step and the point value.
     */
    public interface IRechargeResponse
    {
        void RechargeResponse(String returnDes, String returnCode, String apdu,
                              String step, String nextStep, int point);
    }

}
