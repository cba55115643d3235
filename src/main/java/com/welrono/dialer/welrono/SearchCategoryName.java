/*
 * Fixed set of local search categories, each pairing an id string with a display label; two
 * entries reuse the ids restaurants and deals under longer labels, so ids are not unique across
 * constants.
 */
package com.welrono.dialer.welrono;

public enum SearchCategoryName {
    DEAL("deals", "Deals"),
    GAS("gas", "Gas Prices"),
    SHOPPING("shopping", "Shopping"),
    PIZZA("pizza", "Pizza"),
    COFFEE("coffee", "Coffee"),
    BARS("bars", "Bars"),
    MOVIES("movies", "Movies"),
    PUBS("pubs", "Pubs"),
    JOBS("jobs", "Jobs"),
    TAKE_OUT("take_out", "take out"),
    CLASSIFIEDS("classifieds", "Classifieds"),
    RESTARAURANTS("restaurants", "Restaurants"),
    BEAUTY_SPAS("beauty_spas", "Beauty Spas"),
    RESTARAURANTS_NEARBY("restaurants", "All Restaurants Nearby"),
    ALL_DEALS_NEARBY("deals", "All Deals Nearby");

    private String searchCategoryId;
    private String displayName;

    SearchCategoryName(String cate, String query) {
    	this.searchCategoryId = cate;
    	this.displayName = query;
    }

    /**
     * Matches on the display label, ignoring case, not on the id, and returns the first match in
     * declaration order or null when none fits; for example "take OUT" finds TAKE_OUT, while
     * "restaurants" finds only RESTARAURANTS.
     */
    public static SearchCategoryName getCategoryByName(String categoryName) {
        for (SearchCategoryName cate : SearchCategoryName.values()) {
            if (cate.getDisplayName().equalsIgnoreCase(categoryName)) {
                return cate;
            }
        }
        return null;
    }

	public String getSearchCategoryId() {
		return this.searchCategoryId;
	}

	public void setSearchCategoryId(String searchCategoryId) {
		this.searchCategoryId = searchCategoryId;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
