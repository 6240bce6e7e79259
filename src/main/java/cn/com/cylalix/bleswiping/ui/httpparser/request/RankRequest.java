package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the step rank (code 1404, with datetime) and of the group rank list and default group (codes
 * 5009, 5010); a page field left null is not sent.
 */
public class RankRequest extends BasicRequest {

    private String userName;
    private String token;
    /**
     * datetime is used only by the step rank 1404. Leave it unset for 5009 and 5010.
     */
    private String datetime;
    /**
     * Integer, not int: a page field left null is not sent, which an int's 0 could not express.
     */
    private Integer pageNo;
    private Integer pageSize;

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

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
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
}
