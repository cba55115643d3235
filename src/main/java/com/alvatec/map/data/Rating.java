/*
 * Immutable pair of a star count and a rating string, both set once by the constructor.
 */
package com.alvatec.map.data;

public class Rating {
	private int star;
	private String mpaaRating;

	public Rating(int star, String mpaaRating) {
		this.star = star;
		this.mpaaRating = mpaaRating;
	}
	
	public String getMPAARating() {
		return mpaaRating;
	}
	
	public int getStar() {
		return star;
	}
}
