/*
 * Single-callback interface that reports the status code of a DFU request.
 */
package cn.com.cylalix.bleswiping.bluetooth.listener;

public interface IBleSystemListener
{
    void setDfu(int code);
}
