/*
 * Declares no members, so everything it holds comes from BaseBizBean.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class GroupRankResponse extends BaseBizBean {
}
