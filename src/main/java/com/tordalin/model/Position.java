/*
 * Holds one parking location as parsed from a page, keeping the coordinates as the strings found
 * there. MarkerPageParser creates one per marker link and sets the coordinates, name, area name,
 * detail URL and the page's total item count. Distance is set only through its setter. Being
 * Serializable, instances can be written out as Java objects.
 */
package com.tordalin.model;

import java.io.Serializable;

/**
 * 停车位基本信息封装实体类.
 */

public class Position implements Serializable {

	/**
	 * Fixed so that serialized data stays readable after compatible changes to the class; change
	 * it only when the old stored form must be rejected.
	 */
	private static final long serialVersionUID = 4416675050441111047L;
	private String googleX;
	private String googleY;
	private String postionX;
	private String postionY;
	private String name;
	private String url;
	private double distance;
	private int addressItenNumbers;
	private String areaName;

	public Position() {
		super();
	}

	/**
	 * Sets only the four coordinates and the name; url, distance, item count and area name keep
	 * their defaults.
	 */
	public Position(String googleX, String googleY, String postionX,
			String postionY, String name) {
		super();
		this.googleX = googleX;
		this.googleY = googleY;
		this.postionX = postionX;
		this.postionY = postionY;
		this.name = name;
	}

	public int getAddressItenNumbers() {
		return addressItenNumbers;
	}

	public String getAreaName() {
		return areaName;
	}

	public double getDistance() {
		return distance;
	}
   
	public String getGoogleX() {
		return googleX;
	}

	public String getGoogleY() {
		return googleY;
	}

	public String getName() {
		return name;
	}

	public String getPostionX() {
		return postionX;
	}

	public String getPostionY() {
		return postionY;
	}

	public String getUrl() {
		return url;
	}

	public void setAddressItenNumbers(int addressItenNumbers) {
		this.addressItenNumbers = addressItenNumbers;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setGoogleX(String googleX) {
		this.googleX = googleX;
	}

	public void setGoogleY(String googleY) {
		this.googleY = googleY;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPostionX(String postionX) {
		this.postionX = postionX;
	}

	public void setPostionY(String postionY) {
		this.postionY = postionY;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "Position [googleX=" + googleX + ", googleY=" + googleY
				+ ", postionX=" + postionX + ", postionY=" + postionY
				+ ", name=" + name + ", url=" + url + "distance ="+distance+"addressItenNumbers="+addressItenNumbers +"]";
	}

	

}
