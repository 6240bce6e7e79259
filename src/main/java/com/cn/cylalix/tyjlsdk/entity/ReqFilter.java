package com.cn.cylalix.tyjlsdk.entity;

/**
 * Pairs a last request time with an interval in two public long fields, set directly or through
 * the two-argument constructor.
 */
public class ReqFilter {
    
    /**
     * Leaves both fields at 0.
     */
    public ReqFilter(){}

    public ReqFilter(long last,long inter){
        lastReqTime = last;
        interval = inter;
    }
    public long lastReqTime;
    public long interval;
}
