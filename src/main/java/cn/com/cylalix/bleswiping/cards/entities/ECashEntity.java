/*
 * Holds a money string and three strings named sGPO, s9F38 and sGAC, which are declared after
 * their accessors. Each setter replaces its field unchanged.
 */
package cn.com.cylalix.bleswiping.cards.entities;

public class ECashEntity {

	String money;
	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
	public String getsGPO() {
		return sGPO;
	}
	public void setsGPO(String sGPO) {
		this.sGPO = sGPO;
	}
	public String getS9F38() {
		return s9F38;
	}
	/**
	 * The parameter is spelled s9f38, so the field s9F38 is assigned without this.
	 */
	public void setS9F38(String s9f38) {
		s9F38 = s9f38;
	}
	public String getsGAC() {
		return sGAC;
	}
	public void setsGAC(String sGAC) {
		this.sGAC = sGAC;
	}
	String sGPO;
	String s9F38;
	String sGAC;
}
