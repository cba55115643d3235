/*
 * Holds one page of search results in a Vector, together with FuelInfo markers for the next and
 * previous pages. getItem and getResult read the same Vector, casting to SearchRequest4 and
 * RouteSearchResult respectively. getFirstEntry returns what setNextPage stored and getLastEntry
 * returns what setPrevPage stored. setEnabled and setExtra write the inherited exhausted and
 * currentResult fields.
 */
package navbuilder.sdk;

import java.util.Vector;

/**
 * <p>
 * A list of items that hold both the search result and the search request
 * identifier.
 */
public final class SearchResultList extends ResultList {

    private FuelInfo nextPage;
    private FuelInfo prevPage;
    private Vector   items = new Vector();

    public final void setEnabled(boolean enabled) {
        this.exhausted = enabled;
    }

    public final void setNextPage(FuelInfo next) {
        nextPage = next;
    }

    public final void addItem(RouteSearchResult item) {
        items.addElement(item);
    }

    @Override
    public final SearchRequest4 getItem(int index) throws
        IndexOutOfBoundsException {
        return (SearchRequest4) items.elementAt(index);
    }

    @Override
    public final RouteSearchResult getResult(int index) throws
        IndexOutOfBoundsException {
        return (RouteSearchResult) items.elementAt(index);
    }

    public final void setPrevPage(FuelInfo prev) {
        prevPage = prev;
    }

    public final void setExtra(Object extra) {
        this.currentResult = extra;
    }

    @Override
    public final FuelInfo getFirstEntry() {
        return nextPage;
    }

    @Override
    public final FuelInfo getLastEntry() {
        return prevPage;
    }

    @Override
    public final int getResultCount() {
        return items.size();
    }

}
