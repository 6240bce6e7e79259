/*
 * Names the user, one page of orders and a state, and optionally one card by comCode. All six
 * fields have plain getters and setters and no defaults.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the order list query (code 2003), a page of the orders in a state, optionally of one card
 * (comCode).
 */
public class OrderListRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * pageNo and pageSize are boxed Integer and start as null, not 0, so forgetting them leaves
     * them null. Reading a null one into an int throws NullPointerException.
     */
    private Integer pageNo;
    private Integer pageSize;
    private String state;
    /**
     * comCode stays null unless it is set. An empty string is a different value from null, and the
     * class stores either one unchanged.
     */
    private String comCode;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }
}
