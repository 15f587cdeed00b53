/*
 * Orders ParkInfo items by getMylocationMiles, ascending unless reverse is set. One shared
 * instance is kept, so setting reverse on it affects every caller.
 */
package com.tordalin.sort;

import com.tordalin.model.ParkInfo;

public final class CachedDistanceComparator extends SortComparator{
	
	private static CachedDistanceComparator instance = new CachedDistanceComparator();
	
	public static CachedDistanceComparator getInstance(){
		// The static initializer already creates the instance, so this branch runs only if the
		// field has been cleared.
		if(null == instance)
			instance = new CachedDistanceComparator();
		return instance;
	}
	
	@Override
	public final int compare(Object object, Object other){
		int retval = 1;
		ParkInfo p1 = (ParkInfo) object;
		ParkInfo p2 = (ParkInfo) other;
		if (p1.getMylocationMiles() < p2.getMylocationMiles()) {
			if (!reverse) {
				retval = -1;
			}
		} else if (p1.getMylocationMiles() > p2.getMylocationMiles()) {
			if (reverse) {
				retval = -1;
			}
		} else {
			retval = 0;
		}
		return retval;
	}
}
