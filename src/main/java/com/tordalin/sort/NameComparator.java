/*
 * Orders ParkInfo items by name using a Chinese-locale collator, ascending unless reverse is set,
 * in which case the collator's result is negated.
 */
package com.tordalin.sort;

import com.tordalin.model.ParkInfo;

import java.text.Collator;
import java.util.Locale;

public final class NameComparator extends SortComparator {
	
	NameComparator(){}
	
	@Override
	public final int compare(Object object, Object other){
		ParkInfo p1 = (ParkInfo) object;
		ParkInfo p2 = (ParkInfo) other;
		int retval = Collator.getInstance(Locale.CHINA).compare(p1.getName(),p2.getName());
		if (reverse)
			retval = -retval;
		return retval;
	}
}
