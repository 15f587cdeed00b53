/*
 * Base for the ParkInfo comparators, with one reverse flag that each subclass uses to flip its
 * order.
 */
package com.tordalin.sort;

import java.util.Comparator;

public abstract class SortComparator implements Comparator {
	
	public boolean reverse = false;
	
	public final void setReverse(boolean reverse){
		this.reverse = reverse;
	}
	
	public final boolean getReverse(){
		return reverse;
	}
}
