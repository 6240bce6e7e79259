/*
 * Callback that delivers a raw response string tagged with an int request type.
 */
package cn.com.cylalix.bleswiping.ui.listener;

public interface RequestListener {

    public void response(int type, String response);
}
