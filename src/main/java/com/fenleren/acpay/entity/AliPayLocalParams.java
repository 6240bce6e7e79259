/*
 * Holds the fields of a mobile payment order, each set separately, and turns them into ordered
 * key/value maps and a quoted order string. transToSignMapParams gives the parameters that get
 * signed, transToBillReqMapParams adds the signature to them, and toReqParamString joins either
 * map into text. setSign should receive a signature computed over the first map, for example by
 * SignUtils.createSign, before the second map is built; until then the string carries sign="null".
 */
package com.fenleren.acpay.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 支付宝移动支付订单串的参数
 */
public class AliPayLocalParams {
    private String partnerId;
    private String partnerAccouont;
    private String notifyUrl;
    private String subject;
    private String body;
    private String outTradeNo;
    private String totalFee;
    private String sign;

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPartnerAccouont(String partnerAccouont) {
        this.partnerAccouont = partnerAccouont;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /** 参与签名的参数，按订单串中的顺序 */
    public Map<String, String> transToSignMapParams() {
        // LinkedHashMap keeps insertion order, so the order string lists keys exactly in the order
        // they are put here; unset fields are stored as null values.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("partner", partnerId);
        map.put("seller_id", partnerAccouont);
        map.put("out_trade_no", outTradeNo);
        map.put("subject", subject);
        map.put("body", body);
        map.put("total_fee", totalFee);
        map.put("notify_url", notifyUrl);
        map.put("service", "mobile.securitypay.pay");
        map.put("payment_type", "1");
        map.put("_input_charset", "utf-8");
        return map;
    }

    /** 订单串的全部参数：签名参数加 sign 和 sign_type */
    public Map<String, String> transToBillReqMapParams() {
        // Starts from a fresh map built by transToSignMapParams, so sign and sign_type come after
        // the ten signed keys and never change what was signed.
        Map<String, String> map = transToSignMapParams();
        map.put("sign", sign);
        map.put("sign_type", "MD5");
        return map;
    }

    /** 拼成 k1="v1"&k2="v2" 形式的订单串 */
    public String toReqParamString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every entry except the first, so two entries give
            // a="1"&b="2" with no trailing ampersand, and an empty map gives an empty string.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append("=\"").append(entry.getValue()).append('"');
        }
        return sb.toString();
    }
}
