package navbuilder.sdk;

public final class MovieQuery
		extends AbstractRequest
{
	public MovieQuery()
	{
		setShowing("NowInTheater");
		setSortBy("MostPopular");
		setGenre("All");
		setRequestType((byte) 0);
	}

	private void removeShowingFilters()
	{
		while (removeByName("showing")) {
		}
	}

	public final void setGenre(String genre)
	{
		// Only the default "All" genre is removed, so different genres set in turn pile up.
		removePair(new KeyValuePair("genre", "All"));
		addPair(new KeyValuePair("genre", genre));
	}

	public final void setSortBy(String sortBy)
	{
		putPair(new KeyValuePair("sort-by", sortBy));
	}

	public final void setShowing(String showing)
	{
		putPair(new KeyValuePair("showing", showing));
	}

	@Override
	public final void setEndTime(long time)
	{
		// Drops every "showing" filter and repeats the set until a "start-time" pair exists; it
		// never ends if the parent call never adds one.
		do {
			removeShowingFilters();
			super.setEndTime(time);
		} while (indexOf("start-time") == -1);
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
		// Without an end time, one equal to the start is added.
		if (indexOf("end-time") == -1)
			setEndTime(time);
	}
}
