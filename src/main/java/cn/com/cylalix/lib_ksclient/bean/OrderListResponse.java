/*
 * Adds paging counters and an order list to the BaseRespone fields.
 */
package cn.com.cylalix.lib_ksclient.bean;

import java.util.List;

/**
 * 交易订单列表返回结果
 *
 */
public class OrderListResponse extends BaseRespone {
    public int pageNo;
    public int pageSize;
    public int pageCount;
    public List<OrderInfo> List;
}
