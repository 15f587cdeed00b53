package com.tordalin.sort;

import java.util.Comparator;

public abstract class SortComparator implements Comparator {
	
	/**
	 * compare reads this on every call, so a change applies to the next sort.
	 */
	public boolean reverse = false;
	
	public final void setReverse(boolean a){
		this.reverse = a;
	}
	
	public final boolean getReverse(){
		return reverse;
	}
}
