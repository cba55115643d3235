/*
 * Holds a category title and its sub-category names. Both stay null until set, and the getter
 * returns the stored list itself, so changes to that list change the category.
 */
package com.welrono.dialer.model;

import java.util.ArrayList;

/**
 * A search category tile: its title and the sub-categories offered under it.
 */
public class SearchCategory {

	private String categoryTitle;
	private ArrayList<String> subCategories;

	public String getCategoryTitle() {
		return categoryTitle;
	}

	public void setCategoryTitle(String categoryTitle) {
		this.categoryTitle = categoryTitle;
	}

	public ArrayList<String> getSubCategories() {
		return subCategories;
	}

	public void setSubCategories(ArrayList<String> subCategories) {
		this.subCategories = subCategories;
	}
}
