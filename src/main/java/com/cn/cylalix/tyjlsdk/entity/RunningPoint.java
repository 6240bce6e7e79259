/*
 * Three public string fields, latitude, longitude and speed, with no accessors or checks.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class RunningPoint {

    public String latitude;
    public String longitude;
    public String speed;
}
