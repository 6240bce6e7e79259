/*
 * Builds a payment parameter map locally for the channel in an ACPayReqParams. For ALI_APP it
 * fills an AliPayLocalParams from merchant values in ACCache and from the request, then signs it
 * with SignUtils. The signed order string is returned under "order_string", with returnCode
 * SUCCESS. The WX_APP and UN_APP helpers return null, and any other channel also yields null. The
 * single instance is created on the first getAcPayLocalServer call.
 */
package com.fenleren.acpay;

import com.fenleren.acpay.entity.ACPayReqParams;
import com.fenleren.acpay.entity.AliPayLocalParams;
import com.fenleren.acpay.utils.SignUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ACPayLocalServer {
    private ACPayLocalServer(){}
    private static ACPayLocalServer acPayLocalServer;

    public static ACPayLocalServer getAcPayLocalServer() {
        if (acPayLocalServer == null) {
            acPayLocalServer = new ACPayLocalServer();
        }
        return acPayLocalServer;
    }

    /**
     * A null channel throws NullPointerException at the enum switch.
     */
    public Map<String,Object> getPayParamMap(ACPayReqParams payReqParams) {
        Map<String, Object> localParamMap = null;
        switch (payReqParams.channel) {
            case WX_APP:
                localParamMap = getWXPayParams(payReqParams);
                break;
            case ALI_APP:
                localParamMap = getAliPayParams(payReqParams);
                break;
            case UN_APP:
                localParamMap = getUnionPayParams(payReqParams);
                break;
        }
        return localParamMap;
    }

    private Map<String, Object> getWXPayParams(ACPayReqParams payReqParams) {
        return null;
    }

    private Map<String, Object> getUnionPayParams(ACPayReqParams payReqParams) {
        return null;
    }

    private Map<String, Object> getAliPayParams(ACPayReqParams payReqParams) {
        Map<String, Object> targetParams = new HashMap<>();

        AliPayLocalParams aliPayParams = new AliPayLocalParams();
        aliPayParams.setPartnerId(ACCache.getInstance().aliPartnerId);
        aliPayParams.setPartnerAccouont(ACCache.getInstance().aliPartnerAccount);
        aliPayParams.setNotifyUrl(ACCache.getInstance().aliNotifyUrl);
        aliPayParams.setSubject(payReqParams.title);
        aliPayParams.setBody(payReqParams.title);
        aliPayParams.setOutTradeNo(payReqParams.billNum);
        // Converts totalFee from hundredths to two decimals: 1999 gives 19.99, and 5 gives 0.05.
        // Locale.US keeps the separator a dot in any device locale.
        aliPayParams.setTotalFee(String.valueOf(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US))
                .format(payReqParams.totalFee / 100f)));
        // The sign is computed from the fields set above, so a field must be set before this line
        // to be covered by it.
        aliPayParams.setSign(SignUtils.createSign(aliPayParams.transToSignMapParams()));

        String aliOrderString = aliPayParams.toReqParamString(aliPayParams.transToBillReqMapParams());
        targetParams.put("order_string", aliOrderString);
        targetParams.put("returnCode","SUCCESS");
        return targetParams;
    }
}
