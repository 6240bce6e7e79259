/*
 * Holds groupCode, groupName, groupNotice and status as four String properties on BaseBizBean,
 * each with a direct getter and setter.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class EnterGroupResponse extends BaseBizBean {

    private String groupCode;
    private String groupName;
    private String groupNotice;
    /**
     * status is a String rather than an enum or a number. Any value, null included, is accepted,
     * and the class defines no set of valid states.
     */
    private String status;

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
