// Stand-in for Baidu's map SDK: replaces its POI search result, one page of places.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKPoiResult {

	private final int pageIndex;
	private final int numPages;
	private final ArrayList<MKPoiInfo> pois;

	public MKPoiResult(int pageIndex, int numPages, ArrayList<MKPoiInfo> pois) {
		this.pageIndex = pageIndex;
		this.numPages = numPages;
		this.pois = pois;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getNumPages() {
		return numPages;
	}

	/** The places of this page; the list may be changed by the caller. */
	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}
}
