package cn.com.cylalix.bleswiping.ui.entity;

import java.util.ArrayList;

/**
 * The guide and start pictures the server last named, kept in the preferences: pic is the
 * downloaded start page, pics the guide pictures.
 */
public class ServerAdEntity {
	private String pic;
	private ArrayList<String> pics;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public ArrayList<String> getPics() {
		return pics;
	}

	/**
	 * The list is kept by reference, not copied, so the caller and this object share it.
	 */
	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}
}
