package cn.com.cylalix.bleswiping.ui.entity;

/**
 * Last night's sleep from the server: times and minutes of deep sleep, light sleep and awake.
 */
public class SleepEntity {
	private String sleepTime;
	private String getupTime;
	/**
	 * Durations are whole minutes, so 90 is an hour and a half. The two times stay as the server's
	 * text.
	 */
	private int deepTime;
	private int lightTime;
	private int awTime;

	public void setSleepTime(String sleepTime) {
		this.sleepTime = sleepTime;
	}

	public void setGetupTime(String getupTime) {
		this.getupTime = getupTime;
	}

	public int getDeepTime() {
		return deepTime;
	}

	public void setDeepTime(int deepTime) {
		this.deepTime = deepTime;
	}

	public int getLightTime() {
		return lightTime;
	}

	public void setLightTime(int lightTime) {
		this.lightTime = lightTime;
	}

	public int getAwTime() {
		return awTime;
	}

	public void setAwTime(int awTime) {
		this.awTime = awTime;
	}
}
