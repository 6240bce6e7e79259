/*
 * Holds the two strings of one like: a target user and a target subject time, each set and read
 * through plain accessors.
 */
package cn.com.cylalix.bleswiping.ui.entity;

/**
 * 风采栏点赞内容
 */
public class ZanContent {
    private String toUser;
    private String toSubjectTime;

    public String getToSubjectTime() {
        return toSubjectTime;
    }

    public void setToSubjectTime(String toSubjectTime) {
        this.toSubjectTime = toSubjectTime;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }
}
