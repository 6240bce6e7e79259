/*
 * Holds a person's id and name strings, set through setters only.
 */
package com.obvalia.plugin.Test;

public class Person {
	private String id;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
