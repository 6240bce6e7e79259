/*
 * Holds one message's sender name, number and body as public fields.
 */
package cn.com.cylalix.bleswiping.ui.entity;

public class Sms {
    /** 用户位于联系人中时的姓名 */
    public String person;
    /** 联系人号码 */
    public String number;
    public String body;

}
