/*
 * Abstract callback that receives raw byte arrays through one handle method.
 */
package cn.com.cylalix.healthlib.handler;

public abstract class HealthCannelHandler {
    public abstract void handle(byte[] data);
}
