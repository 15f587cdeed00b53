/*
 * Holds a fixed reference to a SortManager; the SortManager constructor makes one.
 */
package com.tordalin.sort;

/**
 * 持有 SortManager 的引用
 */
public final class SortManagerRef {

	final SortManager manager;
	
	public SortManagerRef(SortManager manager){
		this.manager = manager;
	}
}
