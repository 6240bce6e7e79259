/*
 * Holds detail text for one entry keyed by crownId: a name, two description strings and a picture
 * reference, all plain strings that start null and are set and read with no checks.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class HgDetailEntity {

	private String crownId;
	
	private String name;
	
	private String crowndesp;
	
	private String rewarddesp;
	
	private String picture;

	public String getCrownId() {
		return crownId;
	}

	public void setCrownId(String crownId) {
		this.crownId = crownId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCrowndesp() {
		return crowndesp;
	}

	public void setCrowndesp(String crowndesp) {
		this.crowndesp = crowndesp;
	}

	public String getRewarddesp() {
		return rewarddesp;
	}

	public void setRewarddesp(String rewarddesp) {
		this.rewarddesp = rewarddesp;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
	
	
}
