/*
 * Carries one parking spot between Android components as a Parcelable: coordinates, name, price,
 * distances, busy state and address. It is usually filled from a PositionInfo by the two-argument
 * constructor and flattened by writeToParcel. ParkInfoCreator then rebuilds it by reading the
 * fields back in the same order they were written.
 */
package com.tordalin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParkInfo implements Parcelable {

	@Override
	public String toString() {
		return "[googleX=  " + gx + "gy=  " + gy + "name ="
				+ name + "price= " + price + "miles= " + miles + "busy= "
				+ busy + "address= " + address + "]";
	}

	double gx;
	double gy;
	String name;
	int price;
	float miles;
	String phoneNumber;
	float mylocationMiles;
	int busy;
	String address;

	/**
	 * Leaves every field at its default; ParkInfoCreator uses this and then assigns the fields
	 * directly.
	 */
	public ParkInfo() {

	}
    /**
     * Copies a parsed PositionInfo and the given distance, converting the coordinates with
     * Double.valueOf; mylocationMiles stays 0 until its setter is called.
     */
    public ParkInfo(PositionInfo info, float miles){
    	gx=Double.valueOf(info.getGoogleX());
    	gy=Double.valueOf(info.getGoogleY());
    	name=info.getTitle();
    	price=info.getPrice();
    	this.miles=miles;
    	busy=info.getState();
    	this.address=info.getAddress();
    }
	public String getAddress() {
		return address;
	}

	public int getBusy() {
		return busy;
	}

	public double getGoogleX() {
		return gx;
	}

	public double getGoogleY() {
		return gy;
	}

	public float getMiles() {
		return miles;
	}

	public float getMylocationMiles() {
		return mylocationMiles;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBusy(int busy) {
		this.busy = busy;
	}

	public void setGoogleX(double gx) {
		this.gx = gx;
	}

	public void setGoogleY(double gy) {
		this.gy = gy;
	}

	public void setMiles(float miles) {
		this.miles = miles;
	}

	public void setMylocationMiles(float mylocationMiles) {
		this.mylocationMiles = mylocationMiles;
	}

	public void setName(String name) {
		this.name = name;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the read order in ParkInfoCreator.createFromParcel, so adding or
		// moving a field means changing both.
		dest.writeDouble(gx);
		dest.writeDouble(gy);
		dest.writeString(name);
		dest.writeInt(price);
		dest.writeFloat(miles);
		dest.writeFloat(mylocationMiles);
		dest.writeInt(busy);
		dest.writeString(address);
	}
	  public static final Parcelable.Creator CREATOR = new ParkInfoCreator();

}
