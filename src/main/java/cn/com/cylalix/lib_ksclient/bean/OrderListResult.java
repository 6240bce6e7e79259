/*
 * Mapped reply of the order list query that OrderPresenter hands to OrderListReturn.orderInfos.
 * isLastPage is kept as a string, so callers compare it with "1" rather than test a boolean.
 */
package cn.com.cylalix.lib_ksclient.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderListResult {

    //是否为最后一页;0:不是；1：是；默认1
    @JsonProperty
    public String isLastPage;
    /**
     * Stays null when the reply has no orders property.
     */
    @JsonProperty
    public List<OrderInfo> orders;


    @Override
    public String toString() {
        return "OrderListResult [isLastPage=" + isLastPage + ", orders="
                + orders + "]";
    }


}
