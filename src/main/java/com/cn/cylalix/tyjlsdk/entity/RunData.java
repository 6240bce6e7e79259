/*
 * Wraps running points as a public list of lists; the field is null until assigned.
 */
package com.cn.cylalix.tyjlsdk.entity;

import java.util.List;

public class RunData {

    public List<List<RunningPoint>> dataArray;
}
