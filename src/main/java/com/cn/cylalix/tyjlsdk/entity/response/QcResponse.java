package com.cn.cylalix.tyjlsdk.entity.response;

/** Reply to 3018, the card's top-up steps: the step fields of a download step, and point. */
public class QcResponse extends DownloadResponse {

    /**
     * point is a String here, unlike the Integer point of FastLoginResponse.
     */
    private String point;

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
