/*
 * Response bean that adds a cid string, two int counts and an appList of CardInfosEntity to
 * BaseBizBean.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.CardInfosEntity;

import java.util.ArrayList;

public class WalletResponse extends BaseBizBean{

	/**
	 * These fields have package access, so any class in this package can read or write them
	 * without the accessors.
	 */
	String cid;
	int doneAidNum;
	int remainNum;
	/**
	 * Declared as ArrayList rather than List, so setAppList accepts only an ArrayList.
	 */
	ArrayList<CardInfosEntity> appList;
	
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public int getDoneAidNum() {
		return doneAidNum;
	}
	public void setDoneAidNum(int doneAidNum) {
		this.doneAidNum = doneAidNum;
	}
	public int getRemainNum() {
		return remainNum;
	}
	public void setRemainNum(int remainNum) {
		this.remainNum = remainNum;
	}
	public ArrayList<CardInfosEntity> getAppList() {
		return appList;
	}
	public void setAppList(ArrayList<CardInfosEntity> appList) {
		this.appList = appList;
	}
	
}
