/*
 * Orders ParkInfo items by price, ascending unless reverse is set; equal prices give 0 either way,
 * and 10 against 15 gives -1, or 1 when reversed.
 */
package com.tordalin.sort;

import com.tordalin.model.ParkInfo;

public final class PriceComparator extends SortComparator {
	
	PriceComparator(){}
	
	@Override
	public final int compare(Object object, Object other){
		int retval = 1;
		ParkInfo p1 = (ParkInfo) object;
		ParkInfo p2 = (ParkInfo) other;
		if (p1.getPrice() < p2.getPrice()) {
			if (!reverse) {
				retval = -1;
			}
		} else if (p1.getPrice() > p2.getPrice()) {
			if (reverse) {
				retval = -1;
			}
		} else {
			retval = 0;
		}
		return retval;
	}
}
