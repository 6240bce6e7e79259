/*
 * Holds a custom permission name as a constant for code to refer to.
 */
package cn.com.cylalix.bleswiping;

public final class Manifest
{
	public static final class permission
	{
		public static final String JPUSH_MESSAGE = "cn.com.cylalix.bleswiping.permission.JPUSH_MESSAGE";
	}
}
