/*
 * Holds one group's profile: code, name, logo, description, notice, creator and creation time, its
 * member counts, checkType and inGroupFlag. It is Serializable, so Java serialization can carry it
 * as one object with every field.
 */
package com.cn.cylalix.tyjlsdk.entity;

import java.io.Serializable;

public class GroupEntity implements Serializable {

    private String groupCode;
    private String groupName;
    private String groupLogo;
    private String groupDesc;
    private String groupNotice;
    private String groupCreator;
    private String groupCreateTime;
    /**
     * groupCurrentNum is an int and reads 0 when never set, while groupMaxNum is a string, so
     * comparing the two needs the maximum parsed first, e.g. Integer.parseInt("50") before
     * checking 48 < 50.
     */
    private int groupCurrentNum;
    private String groupMaxNum;
    /**
     * checkType is free text with no fixed values in this class.
     */
    private String checkType;
    /**
     * inGroupFlag is an Integer, so an unset flag is null rather than 0, and code that unboxes
     * getInGroupFlag() into an int throws a NullPointerException in that case.
     */
    private Integer inGroupFlag;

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

    public String getGroupLogo() {
        return groupLogo;
    }

    public void setGroupLogo(String groupLogo) {
        this.groupLogo = groupLogo;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getGroupCreator() {
        return groupCreator;
    }

    public void setGroupCreator(String groupCreator) {
        this.groupCreator = groupCreator;
    }

    public String getGroupCreateTime() {
        return groupCreateTime;
    }

    public void setGroupCreateTime(String groupCreateTime) {
        this.groupCreateTime = groupCreateTime;
    }

    public int getGroupCurrentNum() {
        return groupCurrentNum;
    }

    public void setGroupCurrentNum(int groupCurrentNum) {
        this.groupCurrentNum = groupCurrentNum;
    }

    public String getGroupMaxNum() {
        return groupMaxNum;
    }

    public void setGroupMaxNum(String groupMaxNum) {
        this.groupMaxNum = groupMaxNum;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public Integer getInGroupFlag() {
        return inGroupFlag;
    }

    public void setInGroupFlag(Integer inGroupFlag) {
        this.inGroupFlag = inGroupFlag;
    }
}
