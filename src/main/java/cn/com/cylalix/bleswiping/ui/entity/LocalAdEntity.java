package cn.com.cylalix.bleswiping.ui.entity;

import java.util.List;

/**
 * The guide and start pictures already shown (local paths or URLs), kept in the preferences.
 */
public class LocalAdEntity {
	private String pic;
	private List<String> pics;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public List<String> getPics() {
		return pics;
	}

	/**
	 * The list is kept by reference, not copied, so later changes by the caller show here.
	 */
	public void setPics(List<String> pics) {
		this.pics = pics;
	}
}
