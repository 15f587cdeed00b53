/*
 * Orders ParkInfo items by getMylocationMiles in the same way as CachedDistanceComparator, and
 * keeps a reference to the SortManager that created it.
 */
package com.tordalin.sort;

import com.tordalin.model.ParkInfo;

public final class DistanceComparator extends SortComparator {
	
	final SortManager manager;
	DistanceComparator(SortManager manager){
		this.manager = manager;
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
