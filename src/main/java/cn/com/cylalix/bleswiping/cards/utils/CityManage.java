package cn.com.cylalix.bleswiping.cards.utils;

/**
 * One entry of a section of the city config file: the key (a city code, or another name) and its
 * value (the "|"-separated command string, or a text).
 */
public class CityManage {
	/**
	 * Plain holder with no checks. Both fields stay null until set.
	 */
	private String cityid;
	private String cityAPDU;

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getCityAPDU() {
		return cityAPDU;
	}

	public void setCityAPDU(String cityAPDU) {
		this.cityAPDU = cityAPDU;
	}
}
