/*
 * Callback that receives a new group's name and description as two strings.
 */
package cn.com.cylalix.bleswiping.ui.listener;

public interface IAddGroupListener {
	
	public void addGroup(String groupName,String des);
}
