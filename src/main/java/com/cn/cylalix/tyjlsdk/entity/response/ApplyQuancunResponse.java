/*
 * Extends BaseBizBean with two String properties, apdu and checkNo. DownloadResponse declares
 * fields with the same names, yet neither class extends the other.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class ApplyQuancunResponse extends BaseBizBean {

    private String apdu;
    private String checkNo;

    public String getApdu() {
        return apdu;
    }

    public void setApdu(String apdu) {
        this.apdu = apdu;
    }

    public String getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(String checkNo) {
        this.checkNo = checkNo;
    }
}
