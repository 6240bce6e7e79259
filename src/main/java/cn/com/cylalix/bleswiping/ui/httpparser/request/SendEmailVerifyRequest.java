package cn.com.cylalix.bleswiping.ui.httpparser.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Body of the e-mail verify request (code 1003): the common fields only.
 */
public class SendEmailVerifyRequest extends BasicRequest {
}
