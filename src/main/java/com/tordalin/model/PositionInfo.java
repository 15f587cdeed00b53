/*
 * Holds one parking for the map and its lists. googleX is the longitude and googleY the latitude,
 * each as decimal degree text. It also carries the parking's name, address, price and a state
 * number.
 */
package com.tordalin.model;

/**
 * One parking on the map: coordinates as degree strings, its name, address, price and busy state.
 */
public class PositionInfo {

	/**
	 * Longitude as text, e.g. "120.180577"; the tests pair it with GeoPoint longitude 120180577,
	 * and googleY holds latitude in the same form.
	 */
	private String googleX;
	private String googleY;
	private String title;
	private String address;
	private int price;
	/**
	 * ParkingsMapActivity.showPositionInfo uses it as an index into R.array.settingss and shows no
	 * state line when the value is past the array's end.
	 */
	private int state;

	public String getGoogleX() {
		return googleX;
	}

	public void setGoogleX(String googleX) {
		this.googleX = googleX;
	}

	public String getGoogleY() {
		return googleY;
	}

	public void setGoogleY(String googleY) {
		this.googleY = googleY;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "PositionInfo [googleX=" + googleX + ", googleY=" + googleY + ", title=" + title
				+ ", address=" + address + ", price=" + price + ", state=" + state + "]";
	}
}
