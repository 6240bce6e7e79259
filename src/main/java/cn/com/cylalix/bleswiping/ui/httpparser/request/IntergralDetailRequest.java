/*
 * Describes one page of the points detail: pageNo and pageSize pick the slice and symbol narrows
 * it. All values are stored as given and not checked.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the points detail query (code 6002), a page of it; symbol, when set, picks gains or spendings.
 */
public class IntergralDetailRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * pageNo and pageSize are boxed Integer, so they start as null rather than 0 and may be left
     * unset. Unboxing a null one, as in int n = getPageNo(), throws NullPointerException.
     */
    private Integer pageNo;
    private Integer pageSize;
    private String symbol;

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

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
