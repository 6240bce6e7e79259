package com.cn.cylalix.tyjlsdk.entity.response;

/** Reply to 3020, the card's personalisation steps: the step fields of a download step (3021). */
public class PersonalizeResponse extends DownloadResponse {
}
