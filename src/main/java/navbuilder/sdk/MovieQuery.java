/*
 * Movie search request that starts with default showing, sort and genre filters and keeps its
 * start and end time filters paired.
 */
package navbuilder.sdk;

public final class MovieQuery
		extends AbstractRequest
{
	public MovieQuery()
	{
		setShowing("NowInTheater");
		setSortBy("MostPopular");
		setGenre("All");
		addSourceUser((byte) 0);
	}

	private void removeShowingFilters()
	{
		while (removeByKey("showing")) {
		}
	}

	public final void setGenre(String genre)
	{
		// Only a genre filter with the value All is targeted for removal, so setGenre of Drama
		// followed by setGenre of Comedy leaves the Drama filter in place.
		removeFilter(new KeyValuePair("genre", "All"));
		addFilter(new KeyValuePair("genre", genre));
	}

	public final void setSortBy(String sortBy)
	{
		putFilter(new KeyValuePair("sort-by", sortBy));
	}

	public final void setShowing(String showing)
	{
		putFilter(new KeyValuePair("showing", showing));
	}

	@Override
	public final void setEndTime(long time)
	{
		// removeByKey is repeated until it reports false, so every showing filter is cleared
		// before a time is set.
		removeShowingFilters();
		super.setEndTime(time);
		// Without a start time, one equal to the end is added.
		if (indexOf("start-time") == -1)
			setStartTime(time);
	}

	@Override
	protected final String getKeyName()
	{
		return "movie-id";
	}

	@Override
	public final void setStartTime(long time)
	{
		removeShowingFilters();
		super.setStartTime(time);
		// The paired setter runs only while the other key is absent. setStartTime(t) calls
		// setEndTime(t), which then finds start-time already present, provided the superclass
		// stores it under that key, and stops.
		if (indexOf("end-time") == -1)
			setEndTime(time);
	}
}
