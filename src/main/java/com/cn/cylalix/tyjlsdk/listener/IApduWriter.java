/*
 * Byte-array interface that opens a logical channel by application ID and index, sends APDU
 * commands over it, and closes it.
 */
package com.cn.cylalix.tyjlsdk.listener;

public interface IApduWriter {

    /** 打开逻辑通道 */
    public byte[] openChannel(byte[] appId, int channelIndex);

    /** 传输apdu指令 */
    public byte[] transmitApdu(byte[] command);

    /** 关闭逻辑通道 */
    public void closeChannel();
}
