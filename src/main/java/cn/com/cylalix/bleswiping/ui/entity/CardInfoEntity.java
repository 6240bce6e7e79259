/*
 * Holds a card's number, balance and city code as strings. The city name is not taken from the
 * caller but filled by looking the city code up in a city config file.
 */
package cn.com.cylalix.bleswiping.ui.entity;

import android.content.Context;

import cn.com.cylalix.bleswiping.ui.manager.FileManager;

public class CardInfoEntity {
	private String card_num;
	private String balance;
	private String card_city;
	private String city_name;

	public String getCard_num() {
		return card_num;
	}

	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCard_city() {
		return card_city;
	}

	public void setCard_city(String card_city) {
		this.card_city = card_city;
	}

	public String getCity_name() {
		return city_name;
	}

	// 根据卡片城市代码从城市配置文件中查出城市名称
	public void setCity_name(Context context) {
		 // The lookup reads the current card_city, so setCard_city must run first; a new
		 // FileManager is built on every call.
		 FileManager mgFile = new FileManager(context);
		 city_name = mgFile.getIniValue("/file/city_new", "city", card_city);
	}

}
