/*
 * Orders ParkInfo items by name with a Chinese-locale collator, descending by default; setting
 * reverse makes it ascending, the opposite of NameComparator.
 */
package com.tordalin.sort;

import com.tordalin.model.ParkInfo;

import java.text.Collator;
import java.util.Locale;

final class ReverseNameComparator extends SortComparator {
	@Override
	public final int compare(Object object, Object other){
		ParkInfo p1 = (ParkInfo) object;
		ParkInfo p2 = (ParkInfo) other;
		int retval = Collator.getInstance(Locale.CHINA).compare(p1.getName(),p2.getName());
		if (!reverse)
			retval = -retval;
		return retval;
	}
}
