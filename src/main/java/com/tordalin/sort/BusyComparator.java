/*
 * Orders ParkInfo items by busy value, ascending unless reverse is set; for example busy 2 against
 * 5 gives -1, or 1 when reversed.
 */
package com.tordalin.sort;

import com.tordalin.model.ParkInfo;

public final class BusyComparator extends SortComparator {
	
	BusyComparator(){}
	
	@Override
	public final int compare(Object object, Object other){
		int retval = 1;
		ParkInfo p1 = (ParkInfo) object;
		ParkInfo p2 = (ParkInfo) other;
		if (p1.getBusy() < p2.getBusy()) {
			if (!reverse) {
				retval = -1;
			}
		} else if (p1.getBusy() > p2.getBusy()) {
			if (reverse) {
				retval = -1;
			}
		} else {
			retval = 0;
		}
		return retval;
	}
}
