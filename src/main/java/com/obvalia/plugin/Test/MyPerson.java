/*
 * Holds two tag strings and a list of Person entries, filled through setters only.
 */
package com.obvalia.plugin.Test;

import java.util.List;

public class MyPerson {
	private String tag1;
	private String tag2;
	private List<Person> person;

	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}

	public void setTag2(String tag2) {
		this.tag2 = tag2;
	}

	public void setPerson(List<Person> person) {
		this.person = person;
	}
}
