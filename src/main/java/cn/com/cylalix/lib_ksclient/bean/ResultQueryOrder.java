/*
 * Mapped reply of JlQcSdkApi.queryOrder, passed to QueryOrderReturn.queryOrder; the order is
 * nested as an OrderInfo and unknown properties are ignored.
 */
package cn.com.cylalix.lib_ksclient.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultQueryOrder {

    @JsonProperty
    public String tag;
    @JsonProperty
    public OrderInfo rechargeOrder;
    @JsonProperty
    public String trade_state;

}
