/*
 * Holds the data for a QC preparation step: a command, a random number, a trade date, a file's
 * content and a check value, all as strings.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

/**
 * QC 准备数据
 */

public class PrepareQuancunResponse extends BaseBizBean {
    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them without going through the accessors.
     */
    String apdu;//:返回命令：（备注：若为空，则可以直接用卡开通中心返回的apdu）
    String randomNo;//:返回随机数（手环采用这个随机数去卡开通）
    /**
     * The date is six characters, two each for year, month and day, following the yyMMdd pattern.
     */
    String tradeDate;//返回时间（yyMMdd）
    String file8D;//返回8D文件内容
    String checkNo;///返回md5校验结果，此校验值需要发送卡开通中心，如果校验失败，则奖励不验签文件APDU指令返回卡开通中心

    public String getApdu() {
        return apdu;
    }

    public void setApdu(String apdu) {
        this.apdu = apdu;
    }

    public String getRandomNo() {
        return randomNo;
    }

    public void setRandomNo(String randomNo) {
        this.randomNo = randomNo;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public String getFile8D() {
        return file8D;
    }

    public void setFile8D(String file8D) {
        this.file8D = file8D;
    }

    public String getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(String checkNo) {
        this.checkNo = checkNo;
    }
}
