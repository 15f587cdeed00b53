/*
 * Rebuilds ParkInfo objects from a Parcel for its CREATOR field, reading each value in exactly the
 * order ParkInfo.writeToParcel wrote it.
 */
package com.tordalin.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ParkInfoCreator implements Parcelable.Creator{

	@Override
	public final Object createFromParcel(Parcel source) {
		ParkInfo parkInfo=new ParkInfo();
		parkInfo.gx = source.readDouble();
		parkInfo.gy = source.readDouble();
		parkInfo.name=source.readString();
		parkInfo.price=source.readInt();
		parkInfo.miles=source.readFloat();
		parkInfo.mylocationMiles=source.readFloat();
		parkInfo.busy=source.readInt();
		parkInfo.address=source.readString();
		return parkInfo;
	}

	@Override
	public final Object[] newArray(int size) {
	
		// Creates the array as ParkInfo[], so its slots start null and accept only ParkInfo
		// objects.
		return new ParkInfo[size];
	}

}
