/*
 * Reply to a charge request with payType "1". OnlinePayPresenter copies appId, partnerId,
 * prepayId, noncestr and timeStamp into a PayReq, signs them with appKey, and returns out_trade_no
 * and createTime. The other fields are mapped but not read there.
 */
package cn.com.cylalix.lib_ksclient.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WXChargeOrder {

    //随机字符串
    @JsonProperty
    public String noncestr;
    //创建时间
    @JsonProperty
    public String createTime;

    //微信prepay_id
    @JsonProperty
    public String prepayId;
    //微信partner_id
    @JsonProperty
    public String partnerId;
    //微信app_id
    @JsonProperty
    public String appId;

    /**
     * Used only as the signing key in OnlinePayPresenter and never copied into the PayReq.
     */
    @JsonProperty
    public String appKey;

    @JsonProperty
    public String appSecret;

    @JsonProperty
    public String total_fee;

    //交易流水号
    @JsonProperty
    public String out_trade_no;


    @JsonProperty
    public String timeStamp;

    @JsonProperty
    public String tradeMoney;
    @JsonProperty
    public String traceId;

    @JsonProperty
    public String notify_url;

}
