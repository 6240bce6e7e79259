/*
 * Plain data holder for a type and a point value, both kept as text; a caller that needs a number
 * must parse point itself.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class UploadHealthDataResponse extends BaseBizBean {

    private String type;
    private String point;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
