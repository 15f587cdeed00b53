package com.tordalin.model;

/**
 * A hidden input of a web page, sent back with the page's postback.
 */
public class Hidden {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "Hidden [name=" + name + ", value=" + value + "]";
	}
}
