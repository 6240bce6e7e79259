/*
 * Single completion callback receiving a result string and its description.
 */
package cn.com.cylalix.lib_ksclient.interf;

public interface QCReturn {
	public abstract void complete(String result,String description);
}
