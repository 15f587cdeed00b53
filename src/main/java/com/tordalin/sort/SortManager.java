/*
 * Owns one comparator per sort key and lets callers flip each key's direction by a numeric order
 * code. The getters return these same comparator objects, so a direction set here holds for every
 * later sort that uses them. It is an eagerly created singleton, and its constructor builds all
 * five comparators.
 */
package com.tordalin.sort;

/**
 * 排序管理
 */
public final class SortManager {
	
	private static SortManager instance = new SortManager();
	
	private BusyComparator busyComparator = null;
	private ReverseNameComparator reverseNameComparator = null;
	private PriceComparator priceComparator = null;
	private DistanceComparator distanceComparator = null;
	private NameComparator nameAscComparator = null;
	
	private SortManager(){
		holder = new SortManagerRef(this);
		
		reverseNameComparator = new ReverseNameComparator();
		busyComparator = new BusyComparator();
		priceComparator = new PriceComparator();
		distanceComparator = new DistanceComparator(this);
		nameAscComparator = new NameComparator();
	}
	
	public static SortManager getInstance(){
		if(null == instance){
			instance = new SortManager();
		}
		return instance;
	}
	
	/**
	 * 设置指定排序方式是否倒序
	 * order: 0 繁忙程度, 1 价格, 2 名称, 3 距离
	 */
	public final void setSortOrder(boolean reverse,int order){
		// Codes outside 0 to 3 are ignored; for example setSortOrder(true, 1) makes the price
		// comparator sort descending.
		switch(order){
		case 0:
			busyComparator.setReverse(reverse);
			break;
		case 1:
			priceComparator.setReverse(reverse);
			break;
		case 2:
			nameAscComparator.setReverse(reverse);
			break;
		case 3:
			distanceComparator.setReverse(reverse);
			break;
		default:
			break;
		}
	}
	public final boolean isSortOrder(int order){
		switch(order){
		case 0:
			return busyComparator.getReverse();
		case 1:
			return priceComparator.getReverse();
		case 2:
			return nameAscComparator.getReverse();
		case 3:
			return distanceComparator.getReverse();
		}
		// An unknown order code reports false, the same as ascending.
		return false;
	}
	public final BusyComparator getBusyComparator(){
		// The constructor sets every comparator field and the fields are private, so these checks
		// create a new comparator only if a field has been cleared.
		if(busyComparator == null){
			busyComparator = new BusyComparator();
		}
		return busyComparator;
	}
	public final PriceComparator getPriceComparator(){
		if(priceComparator == null){
			priceComparator = new PriceComparator();
		}
		return priceComparator;
	}
	public final DistanceComparator getDistanceComparator(){
		if(distanceComparator == null){
			distanceComparator = new DistanceComparator(this);
		}
		return distanceComparator;
	}
	public final NameComparator getNameComparator(){
		if(nameAscComparator == null){
			nameAscComparator = new NameComparator();
		}
		return nameAscComparator;
	}
	private SortManagerRef holder = null;
}
