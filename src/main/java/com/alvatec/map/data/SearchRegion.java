/*
 * Describes a search area as either a center point or a bounding box, with searchType telling
 * which applies. Only the one-argument constructors set searchType; the setters change one field
 * and leave the type alone.
 */
package com.alvatec.map.data;

public class SearchRegion {

	public static final int SEARCH_CENTER = 1;
	public static final int SEARCH_BOUNDING_BOX = 2;
	
	private Coordinates center;
	private BoundingBox boundingBox;
	private int searchType;
	
	/**
	 * Leaves searchType at 0, which matches neither constant, until setSearchType is called.
	 */
	public SearchRegion(){}
	
	/**
	 * Use center search
	 * 
	 * @param latitude
	 * @param longitude
	 */
	public SearchRegion(double latitude, double longitude) {
		this(new com.alvatec.map.data.Coordinates(latitude, longitude));
	}
	
	/**
	 * Use bounding box search
	 * 
	 * @param boundingBox
	 */
	public SearchRegion(BoundingBox boundingBox) {
		this.boundingBox = boundingBox;
		this.searchType = SEARCH_BOUNDING_BOX;
	}
	
	/**
	 * Use center search
	 * 
	 * @param center
	 */
	public SearchRegion(Coordinates center) {
		this.center = center;
		this.searchType = SEARCH_CENTER;
	}
	
	public BoundingBox getBoundingBox() {
		return this.boundingBox;
	}
	
	public Coordinates getCenter() {
		return this.center;
	}
	
	public int getSearchType() {
		return this.searchType;
	}

	public void setBoundingBox(BoundingBox boundingBox) {
		this.boundingBox = boundingBox;
	}
	
	/**
	 * Does not switch searchType to SEARCH_CENTER; callers must set both.
	 */
	public void setCenter(Coordinates center) {
		this.center = center;
	}
	
	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}
}
