/*
 * Runs a card top-up as a chain of card commands and server requests. validate reads the balance,
 * card number and a random value from the card through IWriter, checks the 1000 limit and posts a
 * date-validation request. Each HttpCallBack then writes the server's reply to the card and starts
 * the next step: queryChargeMac2, then resultSend, then interconnectionAndinterworking. Fields
 * carry the state between steps, so one instance serves one charge at a time, in this order. Every
 * path ends in qcReturn.complete, with "00" for a finished charge and "01" plus a message for a
 * failure.
 */
package cn.com.cylalix.lib_ksclient;

import static cn.com.cylalix.lib_ksclient.Appcons.APP_ADF1;
import static cn.com.cylalix.lib_ksclient.Appcons.APP_MF;
import static cn.com.cylalix.lib_ksclient.Appcons.POS_ID;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.cylalix.lib_ksclient.bean.ChargeVerfyResult;
import cn.com.cylalix.lib_ksclient.bean.InterchangeResult;
import cn.com.cylalix.lib_ksclient.bean.ValidDateResult;
import cn.com.cylalix.lib_ksclient.http.Api;
import cn.com.cylalix.lib_ksclient.http.HttpCallBack;
import cn.com.cylalix.lib_ksclient.interf.QCReturn;
import cn.com.cylalix.lib_ksclient.request.RequestChargeConfirm;
import cn.com.cylalix.lib_ksclient.request.RequestChargeVerify;
import cn.com.cylalix.lib_ksclient.request.RequestInterchange;
import cn.com.cylalix.lib_ksclient.request.RequestValidDate;
import cn.com.cylalix.lib_ksclient.utils.CommonMethods;
import cn.com.cylalix.lib_ksclient.utils.JsonUtil;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONObject;

public class ChargePresenter {
    public static final String TAG ="ChargePresenter";
    private Context cxt;
    private ObjectMapper mapper;
    private IWriter writer;
    private QCReturn qcReturn;
    /**
     * random first holds the value read in validate. The second element returned from writer8052
     * later replaces it, and interconnectionAndinterworking then sends that value.
     */
    private String cardNum, random;
    private String out_trade_no;
    private String tradeMoney;
    private String balance;
    private RequestChargeVerify requestChargeVerify;
    /**
     * Holds the balance before the trade in yuan, formatted from the card's hex cents in
     * queryChargeMac2. resultSend adds tradeMoney to it.
     */
    private String moneyBeforeTrade;
    /**
     * Set only from the 8052 card reply. The confirm retries in chargeConfirmCallBack read it
     * again.
     */
    private String tac=null;
    public ChargePresenter(Context context,IWriter iWriter,QCReturn qcReturn) {
        this.cxt = context;
        mapper=new ObjectMapper();
        writer=iWriter;
        this.qcReturn=qcReturn;
    }




    /**
     * 验证圈存日期
     */
    public void validate(String tradeMoney,String out_trade_no,String phoneNum){
        // The order number and amount are kept in fields because the later steps run from HTTP
        // callbacks and read them there, not from parameters.
        this.out_trade_no=out_trade_no;
        this.tradeMoney = tradeMoney;
        try {
            String app_adf1 = APP_ADF1 + "|";
            String checkBalance = "805C000204";
            String checkCardNum = "00b095001e";

            String getRandom =APP_MF + "|" + app_adf1;

            String apduBalance = app_adf1 + checkBalance;
            String apduCardNum = app_adf1 + checkCardNum;
            String apduRandom = getRandom + "0084000004";

            // Each argument joins hex commands with "|", with the selection prefix first. The
            // reply is read as balance, card number and random at indices 0 to 2. Any exception,
            // including a shorter array, ends the charge.
            String[] info = writer.getInfo(apduBalance,apduCardNum,apduRandom);
            balance = info[0];
            cardNum = info[1];
            random = info[2];
        } catch (Exception e) {
            qcReturn.complete("01","写卡异常");
            return;
        }
        // Only a sum above 1000 is rejected. A balance of 950 plus 60 gives 1010 and fails, while
        // 940 plus 60 gives exactly 1000 and goes ahead.
        Double eTradeMoney = Double.valueOf(balance) + Double.valueOf(tradeMoney);
        int compare = Double.compare(eTradeMoney.doubleValue(), 1000);
        if (compare > 0) {
            // Rejection shows a toast and reports the failure through qcReturn.
            Toast.makeText(cxt, "充值金额超过卡内上限", Toast.LENGTH_SHORT).show();
            qcReturn.complete("01","充值金额超过卡内上限");
        } else {
            RequestValidDate validDate = new RequestValidDate();
            validDate.cardNumber = cardNum;
            validDate.out_trade_no = out_trade_no;
            validDate.randomNumber = random.toUpperCase();
            validDate.orgCode = POS_ID;
            validDate.mobilePhone = phoneNum;
            String data = JsonUtil.obj2data(validDate);
            // validDateCallBack receives the server reply and continues the chain.
            Api.validDate(data,Appcons.DEBUG,validDateCallBack);
        }
    }
    private HttpCallBack validDateCallBack=new HttpCallBack() {

        @Override
        public void onSuccess(JSONObject jObject) {
            ValidDateResult validDateResult= null;
            try {
                validDateResult = mapper.readValue(jObject.toString(), ValidDateResult.class);
                try {
                    // The server's validity date and MAC are appended to a fixed command prefix.
                    // Only a card reply of exactly "9000" moves on to queryChargeMac2.
                    String apdu="04d6951808" +  validDateResult.applicationValidDate + validDateResult.mac;
                    String s = writer.validate(apdu);
                    if (s != null && s.equals("9000")) {
                        queryChargeMac2();
                    } else {
                        qcReturn.complete("01","写卡异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    qcReturn.complete("01","写卡异常");
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
                qcReturn.complete("01","报文解析异常");
            } catch (JsonMappingException e) {
                e.printStackTrace();
                qcReturn.complete("01","报文异常");
            } catch (IOException e) {
                e.printStackTrace();
                qcReturn.complete("01","通讯异常");
            }
        }

        @Override
        public void onFail(int statusCode, String msg) {
            qcReturn.complete("01",msg);
        }
    };

    /**
     * 发送 8050 指令并请求充值验证
     */
    public void queryChargeMac2(){
        String[] temp;
        try {
            String appADF1 = "00A40000021001" + "|";
            String entercard = "002000000312345F" + "|";
            // Converts yuan to cents, rounding to the nearest cent.
            int moneyCharge = Math.round(Float.valueOf(tradeMoney) * 100.0F);
            long a = Long.parseLong(String.valueOf(moneyCharge));
            // The cent count goes through longToHex with width 8 and is sent after a fixed prefix
            // and before POS_ID. For example, a tradeMoney of "12.5" gives a moneyCharge of 1250.
            String willCharge = CommonMethods.longToHex(a, 8);
            String main8050 = "805000020b01" +willCharge + POS_ID;

            String apdu = appADF1 + entercard + main8050;
            // The card reply is read at indices 0 to 3 as balance before the trade in hex cents,
            // trade counter, pseudo-random value and MAC1.
            temp = writer.writer8050(apdu);
        } catch (Exception e) {
            qcReturn.complete("01","写卡异常");
            // Returning here also stops temp from being read while unassigned.
            return;
        }
        requestChargeVerify=new RequestChargeVerify();
        //卡号
        requestChargeVerify.cardNumber = cardNum;
        //订单号
        requestChargeVerify.out_trade_no = out_trade_no;
        //伪随机数
        requestChargeVerify.falseRandomNumber = temp[2].toUpperCase();
        //交易计数
        requestChargeVerify.cardTradeCounter = temp[1];
        //交易前余额
        Double v9 = (double) Integer.parseInt(temp[0], 16);
        // For example, a reply balance of "3E8" parses to 1000 cents, and dividing by 100 gives
        // 10.0 before getTwoDouble formats it.
        moneyBeforeTrade = CommonMethods.getTwoDouble(v9 / 100);
        requestChargeVerify.moneyBeforeTrade = moneyBeforeTrade;
        //mac1
        requestChargeVerify.mac1 = temp[3].toUpperCase();
        //商户id
        requestChargeVerify.terMerchantNumber = POS_ID;
        //算法标识
        requestChargeVerify.arithmeticIdentify = "01";
        //交易金额
        requestChargeVerify.moneyOfTrade = CommonMethods.getTwoDouble(Double.valueOf(tradeMoney));
        String data = Api.obj2data(requestChargeVerify);
        // chargeVerifyCallBack receives the server's MAC2 for the next card write.
        Api.chargeVerify(data, Appcons.DEBUG,chargeVerifyCallBack);
    }
    private HttpCallBack chargeVerifyCallBack=new HttpCallBack() {
        @Override
        public void onSuccess(JSONObject jObject) {
            try {
                // Any exception from parsing or from the card call is only printed. tac then stays
                // null, so the check below reports 充值失败.
                ChargeVerfyResult chargeVerifyResult = mapper.readValue(jObject.toString(), ChargeVerfyResult.class);
                //获取必要数据
                //调用接口 传入必要数据 8052
                String apdu = "805200000b" + chargeVerifyResult.hostTradeTime +
                        chargeVerifyResult.MAC2;
                // tac is cleared before the card call so an earlier charge's value is not reused.
                tac=null;
                String[] result = writer.writer8052(apdu);
                // result[0] is the TAC. result[1] replaces random, which
                // interconnectionAndinterworking sends next.
                tac=result[0];
                random=result[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(tac)) {
                // A TAC read back from the card is confirmed with write status "00".
                resultSend(tac,"00");
            }else {
                qcReturn.complete("01","充值失败");
            }
        }
        @Override
        public void onFail(int statusCode, String msg) {
            // An empty server message is replaced by a default, so the reported text is never just
            // the prefix.
            if (TextUtils.isEmpty(msg)) {
                msg="充值异常";
            }
            qcReturn.complete("01","充值验证"+msg);
        }
    };
    /**
     * 向服务器上送结果
     */
    public void resultSend(String tac,String writeCardStatus) {
        // This method reads requestChargeVerify and moneyBeforeTrade, so it may only run after
        // queryChargeMac2 has filled them.
        RequestChargeConfirm requestChargeConfirm = new RequestChargeConfirm();
        requestChargeConfirm.cardNumber = cardNum;
        requestChargeConfirm.cardTradeCounter = requestChargeVerify.cardTradeCounter;
        requestChargeConfirm.moneyBeforeTrade = moneyBeforeTrade;
        requestChargeConfirm.out_trade_no = out_trade_no;
        //写卡状态
        requestChargeConfirm.writeCardStatus = writeCardStatus;
        //tac码
        if (tac!=null) {
            // With a null tac, the tac field is left unset.
            requestChargeConfirm.tac = tac.toUpperCase();
        }
        //充值后余额
        DecimalFormat dd = new DecimalFormat("#####0.00", new DecimalFormatSymbols(Locale.US));
        // Locale.US keeps the decimal separator a dot on every device locale. For example, 10.00
        // before plus 12.5 traded gives "22.50".
        String moneyOfCard = dd.format(Double.valueOf(moneyBeforeTrade).doubleValue() + Double.valueOf(tradeMoney).doubleValue());
        requestChargeConfirm.moneyOfCard = moneyOfCard;
        //交易金额
        requestChargeConfirm.moneyOfTrade = CommonMethods.getTwoDouble(Double.valueOf(tradeMoney));
        requestChargeConfirm.terMerchantNumber = POS_ID;
        String data = Api.obj2data(requestChargeConfirm);
        Api.chargeConfirm(data, Appcons.DEBUG,chargeConfirmCallBack);
    }
    private HttpCallBack chargeConfirmCallBack=new HttpCallBack() {
        // count lives in the one callback object this presenter holds and is never reset, so the
        // retry limit covers the whole life of the instance.
        private int count=0;
        @Override
        public void onSuccess(JSONObject jObject) {
            // Once the server confirms the charge, the flow moves on to the interchange flag
            // update.
            interconnectionAndinterworking();
        }
        @Override
        public void onFail(int statusCode, String msg) {
            // Status 0 is treated as a network failure. While count is 0 or 1, the result is sent
            // again with write status "01", so at most three confirm requests are made before
            // giving up.
            if (statusCode == 0) {
                //网络异常，重新上送结果
                if (count<2) {
                    resultSend(tac,"01");
                    count++;
                }else {
                    qcReturn.complete("01","网络原因，上送结果失败");
                }
            } else if (statusCode == 9010) {
                qcReturn.complete("01","充值失败，"+msg+"请继续充值");
            } else {
                qcReturn.complete("01","充值失败");
            }
        }
    };
    /**
     * 互联互通标识
     */
    public void interconnectionAndinterworking() {
        RequestInterchange interchange = new RequestInterchange();
        interchange.cardNumber = cardNum;
        interchange.out_trade_no = out_trade_no;
        interchange.randomNumber = random.toUpperCase();
        String data = JsonUtil.obj2data(interchange);
        // This uses the same Api.validDate call as the date check, but interChangeCallBack handles
        // the reply.
        Api.validDate(data, Appcons.DEBUG,interChangeCallBack);
    }
    private HttpCallBack interChangeCallBack=new HttpCallBack() {
        @Override
        public void onSuccess(JSONObject jObject) {
            try {
                InterchangeResult interchange = mapper.readValue(jObject.toString(), InterchangeResult.class);
                String apdu = "04D695060A" + interchange.interchangeDate
                        + interchange.mac;
                // A reply ending in "9000" is only logged, and any other reply is ignored.
                String s = writer.modifyInterChangeDate(apdu);
                if (!TextUtils.isEmpty(s)) {
                    if (s.endsWith("9000")) {
                        Log.e(TAG, "互通标示成功");
                    }
                }
                // Every path of this callback completes with "00", so a failed interchange update
                // never fails a charge the server has already confirmed.
                qcReturn.complete("00","圈存完成");
            } catch (Exception e) {
                e.printStackTrace();
                //修改互通标识失败
                qcReturn.complete("00","圈存完成");
            }
        }

        @Override
        public void onFail(int statusCode, String msg) {
            //修改互通标识失败
            qcReturn.complete("00","圈存完成");
        }
    };

    /**
     * The caller supplies card access through this interface. The presenter expects getInfo to
     * return at least three elements, writer8050 four and writer8052 two, and validate to return
     * "9000" on success.
     */
    public interface IWriter {
        String[] getInfo(String balance,String num,String random);
        String validate(String validte);
        String[] writer8050(String apdu);
        String[] writer8052(String apdu);
        String modifyInterChangeDate(String apdu);
    }
}
