package cn.com.cylalix.bleswiping.ui.entity;

/**
 * One day of a week's or month's sleep: its date (eTime) and minutes of deep sleep, light sleep
 * and awake.
 */
public class SleepListEntity {
	private String eTime;
	/**
	 * Minutes, as in SleepEntity. An unset value reads as 0, the same as a night with none.
	 */
	private int deepTime;
	private int lightTime;
	private int awTime;

	public String geteTime() {
		return eTime;
	}

	public void seteTime(String eTime) {
		this.eTime = eTime;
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
