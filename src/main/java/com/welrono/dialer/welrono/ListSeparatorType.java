/*
 * Maps the list-type text of a result to one of four kinds.
 */
package com.welrono.dialer.welrono;

/**
 * The kind of list a search result belongs to, named by the result's "listType".
 */
public enum ListSeparatorType {
    LISTING("listing"),
    DEAL("deal"),
    PRODUCT("product"),
    GAS("gas");

    private String name;

    ListSeparatorType(String name) {
        this.name = name;
    }

    /**
     * Any name that is not one of the others is an ordinary listing.
     */
    public static ListSeparatorType getListSeparatorTypeByName(String name) {
        // Matching ignores case, so "Deal" gives DEAL. An unknown or null name matches nothing and
        // falls through to LISTING.
        for (ListSeparatorType type : ListSeparatorType.values()) {
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return LISTING;
    }
}
