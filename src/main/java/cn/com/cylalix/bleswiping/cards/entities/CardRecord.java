package cn.com.cylalix.bleswiping.cards.entities;

/**
 * One transaction read from the card: amount in yuan, type as the card (or the city rule) gives
 * it, and time as "yyyy-MM-dd HH:mm:ss".
 */
public class CardRecord {
	/**
	 * Float yuan holds cent values such as 0.10 only approximately. Round when showing or summing.
	 */
	private float money;
	private int type;
	private String time;

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
