/*
 * Mutable holder pairing an integer source ID with a status description, through unvalidated
 * getters and setters.
 */
package com.tordalin.model;

/**
 * 车位信息流
 * 
 * 
 */
public class ParkingsItem {
	
	
	/**
	 * Until set, these read as 0 and null.
	 */
	private int srcID;
    private String    statuDesc;
  
	
	public int getSrcID() {
		return srcID;
	}
	public String getStatuDesc() {
		return statuDesc;
	}
	public void setSrcID(int srcID) {
		this.srcID = srcID;
	}
	public void setStatuDesc(String statuDesc) {
		this.statuDesc = statuDesc;
	}
	
}
