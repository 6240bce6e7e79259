/*
 * Asks for the points of each day in a date range from fromDate to toDate, together with the
 * user's name and token.
 */
package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the sign-in calendar query (code 1115): the points per day from fromDate to toDate.
 */
public class PointQueryRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * fromDate and toDate are plain Strings. The class checks neither their format nor that
     * fromDate comes before toDate, so the range must be put in order before it is set.
     */
    private String fromDate;
    private String toDate;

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

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
