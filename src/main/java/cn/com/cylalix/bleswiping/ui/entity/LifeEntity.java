package cn.com.cylalix.bleswiping.ui.entity;

/**
 * An offer of the promotion page: name, picture and link.
 */
public class LifeEntity {
	private String name;
	private String picture;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Stored as given. Nothing here checks the link, so null or empty passes through.
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
