/*
 * Wraps a list of CardAppInfo entries. The setter stores the given list reference, and toString
 * embeds the list's own string form.
 */
package cn.com.cylalix.bleswiping.cards.entities;

import java.util.List;

public class CardAppList {
	List<CardAppInfo> cardAppInfos;
	public List<CardAppInfo> getCardAppInfos() {
		return cardAppInfos;
	}
	public void setCardAppInfos(List<CardAppInfo> cardAppInfos) {
		this.cardAppInfos = cardAppInfos;
	}
	@Override
	public String toString() {
		return "CardAppList[cardAppInfos=" + cardAppInfos + "]";
	}

}
