/*
 * Secure-element callbacks that Codex forwards to once setSeCallback registers an implementation;
 * Codex never calls seDataTimeout.
 */
package cn.com.cylalix.commlib.listener;

import cn.com.cylalix.commlib.entity.SePowerEntity;

/**
 * se类通知接口.<br>
 */
public interface SeCallback
{
    void setSeBatApdu(byte[] Apdu);
    void setSePowerError(byte[] error);
    void sePowerResp(SePowerEntity power);
    void seDataResp(byte[] data);
    void seDataTimeout(byte[] data);
    void getSeVersion(int result);
    void balanceSwitch(int result);
}
