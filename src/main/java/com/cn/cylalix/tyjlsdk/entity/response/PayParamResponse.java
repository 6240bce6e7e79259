/*
 * Adds no members, so its content is only what BaseBizBean carries.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

public class PayParamResponse extends BaseBizBean {
}
