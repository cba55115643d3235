package navbuilder.sdk;

import java.util.Vector;

public abstract class FilterSet {

    /* Vector of filters */
    protected Vector filters = new Vector();
    protected String label;

    /** Adds all filters from the passed FilterSet to this FilterSet.
     */
	public final void addAll(FilterSet params) {
        // The size is read up front, so calling addAll with this set itself copies each filter
        // once.
        for (int i = 0, size = params.filters.size(); i < size; i++) {
            KeyValuePair filter = params.getFilter(i);
            this.addFilter(filter);
        }
	}

    /** Adds the "source=user" to the current FilterSet
     */
	public final void addSourceUser(byte source) {
		// The source argument is unused; the value is always "user" and replaces any existing
		// "source" filter.
		putFilter(new KeyValuePair("source", "user"));
	}

    /** Adds a filter to the filter set.
     * A filter is added, even if it already exists in the filter set.
     * See {@link #putFilter(KeyValuePair)}.
     * @param kvp The KeyValuePair representing the filter
     */
	public final void addFilter(KeyValuePair kvp) {
        filters.addElement(kvp);
    }

    /** Adds or replaces a filter in the FilterSet.
     *  Compared to {@link #addFilter(KeyValuePair)} this method
     *  replaces the first existing {@link KeyValuePair} with the same key.
     *  @param kvp The filter to add or to replace with
     */
	public final void putFilter(KeyValuePair kvp) {
		// Only the first filter with the key is replaced, keeping its position.
		int index = indexOf(kvp.getKey());
		if (index == -1) addFilter(kvp);
		else filters.setElementAt(kvp, index);
	}

	protected final boolean removeByKey(String key) {
		// Only the first match is removed; later duplicates remain.
		for (int i = 0, size = filters.size(); i < size; i++) {
			KeyValuePair current = (KeyValuePair)filters.elementAt(i);
			if (current.getKey().equals(key)) {
				filters.removeElementAt(i);
				return true;
			}
		}

		return false;
	}

    /** Remove a filter from the FilterSet. If the filter doesn't exist in
     *  the FilterSet, this method does nothing.
     *  @param kvp The filter to remove
     */
	protected final boolean removeFilter(KeyValuePair kvp) {
        // A filter must match both key and value, and only the first such match is removed.
        for (int i = 0, size = filters.size(); i < size; i++) {
            KeyValuePair current = (KeyValuePair)filters.elementAt(i);
            if (current.getKey().equals(kvp.getKey()) && current.getValue().equals(kvp.getValue())) {
                filters.removeElementAt(i);
                return true;
            }
        }

		return false;
	}

    /**
     *@return A label associated with this filter set
     */
    public final String getLabel() {
		return label;
	}

    /** Return the number of filters in the FilterSet.
     */
	public final int getFilterCount() {
        return filters.size();
    }

    /** Return a KeyValuePair from a zero-based index in the FilterSet.
     * @param index the index of the filter
     * @return the kvp KeyValuePair at that index
     */
	public final KeyValuePair getFilter(int index) throws IndexOutOfBoundsException {
        return (KeyValuePair)filters.elementAt(index);
    }

    /**  Return the value associated with a given key.
     *   @param key The filter key
     *   @return The filter value
      */
	public final String getValue(String key) {
        for (int i = 0, size = filters.size(); i < size; i++) {
            KeyValuePair kvp = (KeyValuePair)filters.elementAt(i);
            if (kvp.getKey().equals(key)) return kvp.getValue();
        }

        return null;
	}

    /** Return the index that a given key is stored in.
     * @param key The filter key to query for
     * @return index the index of the key in the order that it was added, or -1 if absent
     */
	protected final int indexOf(String key) {
		for (int i = 0, size = filters.size(); i < size; i++) {
			KeyValuePair current = (KeyValuePair)filters.elementAt(i);
			if (current.getKey().equals(key)) return i;
		}

		return -1;
	}




}
