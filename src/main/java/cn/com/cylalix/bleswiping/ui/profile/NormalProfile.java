/*
 * Holds three mutable settings for a profile, two boolean flags that start false and an int guide
 * value that starts at zero, each read and written through plain getters and setters.
 */
package cn.com.cylalix.bleswiping.ui.profile;

public class NormalProfile
{
	private boolean isFlash = false;
	private boolean isLogin = false;
	private int guide = 0;
	
	public boolean isFlash()
	{
		return isFlash;
	}
	public void setIsFlash(boolean isFlash)
	{
		this.isFlash = isFlash;
	}
	public boolean isLogin()
	{
		return isLogin;
	}
	public void setIsLogin(boolean isLogin)
	{
		this.isLogin = isLogin;
	}
	public int getGuide()
	{
		return guide;
	}
	public void setGuide(int guide)
	{
		this.guide = guide;
	}
}
