// Stand-in for Baidu's map SDK: replaces its suggestion search result. This stand-in never runs
// that search, so the class is empty; it exists because MKSearchListener names it.
package com.baidu.mapapi;

public class MKSuggestionResult {
}
