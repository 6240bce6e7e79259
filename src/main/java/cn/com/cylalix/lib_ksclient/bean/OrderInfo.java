/*
 * One recharge order, as nested in OrderListResult.orders and ResultQueryOrder.rechargeOrder.
 * Being Serializable, it can be passed through an Android Bundle or Intent extra.
 */
package cn.com.cylalix.lib_ksclient.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Unknown properties are skipped, and the primitive fields id, orderAmount and createTime stay 0
 * when the reply leaves them out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderInfo implements Serializable {

    /**
     * A fixed version id keeps serialized data readable after compatible field changes; otherwise
     * Java would derive an id from the class shape.
     */
    private static final long serialVersionUID = 1L;
    // id
    @JsonProperty
    public int id;
    // 手机号码
    @JsonProperty
    public String mobilePhone;
    // 圈存卡号
    @JsonProperty
    public String cardNo;
    // 商户id
    @JsonProperty
    public String merchantId;
    // 商户名称
    @JsonProperty
    public String merchantName;
    // 关联ID
    @JsonProperty
    public String initialOrderId;
    // 订单金额
    @JsonProperty
    public float orderAmount;
    // 订单状态
    @JsonProperty
    public String status;
    // 创建时间
    @JsonProperty
    public long createTime;
    // 交易日期
    @JsonProperty
    public String dealDate;
    // 交易时间
    @JsonProperty
    public String dealTime;
    // 支付类型
    @JsonProperty
    public String payType;
    // 有数据字段默认为0;删除状态:0-正常,-1:已删除;
    @JsonProperty
    public String delFlag;
    // 通知标志
    @JsonProperty
    public String notifyFlag;
    //alipay 日期
    @JsonProperty
    public String dateOfTrade;
    //alipay 时间
    @JsonProperty
    public String timeOfTrade;
    // 交易日期
    @JsonProperty
    public String hostTradeDate;
    // 交易时间
    @JsonProperty
    public String hostTradeTime;
    //  是否app的标志       1:app订单 2:pos机订单 3:人工推单
    @JsonProperty
    public String isApp;

    /**
     * The output stops at notifyFlag, so the trade date and time fields and isApp are not printed.
     */
    @Override
    public String toString() {
        return "OrderInfo [id=" + id + ", mobilePhone=" + mobilePhone
                + ", cardNo=" + cardNo + ", merchantId=" + merchantId
                + ", merchantName=" + merchantName + ", initialOrderId="
                + initialOrderId + ", orderAmount=" + orderAmount + ", status="
                + status + ", createTime=" + createTime + ", dealDate="
                + dealDate + ", dealTime=" + dealTime + ", payType=" + payType
                + ", delFlag=" + delFlag + ", notifyFlag=" + notifyFlag + "]";
    }

}
