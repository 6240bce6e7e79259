package cn.com.cylalix.bleswiping.cards.entities;

import java.util.List;

/**
 * Wrapper around the list of cards of a device; the list starts null until set.
 */
public class CardInfoList {
	List<CardInfo> cardInfos;
	public List<CardInfo> getCardInfos() {
		// Null until set, not an empty list.
		return cardInfos;
	}
	public void setCardInfos(List<CardInfo> cardInfos) {
		this.cardInfos = cardInfos;
	}
	@Override
	public String toString() {
		// Uses the list's own toString, so it prints "null" while unset.
		return "CardInfoList[cardInfos=" + cardInfos + "]";
	}
}
