/*
 * Mutable holder for the wearer's body data that XPayHealthManager.setPersonInfo passes on; every
 * field defaults to 0 and setters store values unchecked, so units and sex codes rest on the
 * caller.
 */
package cn.com.cylalix.commlib.entity;

/**
 * 个人信息：身高(cm)、体重(kg)、年龄、性别(0 女/1 男)，用于手环计算步幅与卡路里.
 */
public class PersonInfoEntity {
	private int height = 0;
	private int weight = 0;
	private int age = 0;
	private int sex = 0;

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
