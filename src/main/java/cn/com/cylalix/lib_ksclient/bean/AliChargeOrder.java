/*
 * Reply to a charge request with payType "2". OnlinePayPresenter passes its three values unchanged
 * to PayReturn.success, and unknown properties are ignored.
 */
package cn.com.cylalix.lib_ksclient.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AliChargeOrder {

    //交易流水号
	@JsonProperty
    public String out_trade_no;
    //创建时间
	@JsonProperty
    public String createTime;
    //alipay参数
	@JsonProperty
    public String payInfo;

}
