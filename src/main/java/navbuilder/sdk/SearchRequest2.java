/*
 * Holds the parameters of a search around a position: a result limit, the paging style and state,
 * route avoidance flags, optional start and end points, filters in params, a language and a view
 * mode. The constructor accepts only a Location3 or LocationPoint position. setSearchStyle is the
 * only method that changes state, taking it from an earlier result cursor when a follow-up search
 * is requested.
 */
package navbuilder.sdk;

import java.util.Vector;

public abstract class SearchRequest2
{
	/**
	 * An empty byte array that we always reuse if we need an empty state.
	 */
	private static final Object EMPTY_STATE = new byte[0];
	private ResourceEntry bounds;
	private GeoLocation position;
	private int pageIndex = -1;
	private int maxResults = 10;
	/**
	 * Never null: it starts as EMPTY_STATE, and setSearchStyle substitutes EMPTY_STATE whenever
	 * the cursor's result is null.
	 */
	private Object state = EMPTY_STATE;
	private byte searchStyle = 1;
	private boolean dirty;
	private boolean avoidTolls;
	private boolean avoidHighways;
	private LocationPoint startPosition = null;
	private LocationPoint endPosition = null;
	public boolean enabled = true;
    protected FilterSet params;
    private String language = "en-US";
	private byte orderType = 0;
	protected String scheme;
	private String viewMode = "screen";

	/**
	 * Throws IllegalArgumentException for null or for any other GeoLocation subtype. setPosition
	 * does not repeat this check.
	 */
	protected SearchRequest2(GeoLocation pos)
  {
    position = pos;
    if( (pos == null) || ( !(pos instanceof Location3) &&
          !(pos instanceof LocationPoint)) )
    {
      throw new IllegalArgumentException("Unknown position type");
    }
  }

	public final int getMaxResults()
	{
		return maxResults;
	}

    public final void setMaxResults(int max)
    {
        maxResults = max;
    }

    public final void setPositions(LocationPoint startPos, LocationPoint endPos)
    {
        startPosition = startPos;
        endPosition = endPos;
    }

    /**
     * params is dereferenced directly, so it must be non-null before any filter setter is called.
     */
    public final void setNameFilter(String val)
    {
		params.putFilter(new KeyValuePair("name", val));
    }

    public final void setFlags(boolean isDirty, boolean avoidToll, boolean avoidHg)
    {
        dirty = false;
        avoidTolls = avoidToll;
        avoidHighways = avoidHg;
    }

	public final FilterSet getParams()
	{
		return params;
	}

	public final boolean isDirty()
	{
		return dirty;
	}

	public final boolean isAvoidTolls()
	{
		return avoidTolls;
	}

	public final boolean isAvoidHighways()
	{
		return avoidHighways;
	}

    public final void setCategoryFilter(String val)
    {
		params.addFilter(new KeyValuePair("category", val));
    }


    public final void setSortBy(String val)
    {
		params.putFilter(new KeyValuePair("sort-by", val));
    }

    public final void setLanguage(String val)
    {
        language = val;
    }

    public final void setViewMode(String val)
    {
        viewMode = val;
    }

    public final void setPosition(GeoLocation pos)
    {
        position = pos;
    }

	public final GeoLocation getPosition()
	{
		return position;
	}

	public final void setBounds(ResourceEntry res)
	{
		bounds = res;
	}

	public final int getPageIndex()
	{
		return pageIndex;
	}

	public final LocationPoint getStartPosition()
	{
		return startPosition;
	}

	public final LocationPoint getEndPosition()
	{
		return endPosition;
	}

	/**
	 * This getter and the other fixed-value getters below return constants (null, 0 or false) and
	 * read no field.
	 */
	public final Vector getFilters()
	{
		return null;
	}

	public final int getLimit()
	{
		return 0;
	}

	public final int getOffset()
	{
		return 0;
	}

	public final boolean isCompact()
	{
		return false;
	}

	public final ResourceEntry getBounds()
	{
		return bounds;
	}

	public final int getRadius()
	{
		return 0;
	}

	public final String getFormat()
	{
		return null;
	}

   public final String getLanguage()
   {
        return language;
   }

	public final String getViewMode()
	{
		return viewMode;
	}

	public final Object getState()
	{
		return state;
	}

	public final boolean isSortAscending()
	{
		return false;
	}

	public final boolean isReverse()
	{
		return false;
	}

	public final byte[] getRouteID()
	{
		return null;
	}

	public final byte getSearchStyle()
	{
		return searchStyle;
	}

	/**
	 * Accepts only styles 1, 2 and 3, and any other value throws before any field changes. Style 1
	 * resets state to EMPTY_STATE and leaves viewMode as it was. Styles 2 and 3 need a cursor. For
	 * example, style 3 with a cursor whose current result is null gives state EMPTY_STATE and
	 * viewMode more.
	 */
	public final void setSearchStyle(byte searchStyle,
		SearchResultCursor searchResultCursor)
	{
		if ((searchStyle != 1)
			&& (searchStyle != 3)
			&& (searchStyle != 2))
			throw new IllegalArgumentException("Unknown search style");

		// The style is stored before the cursor check. A null cursor therefore throws with the new
		// style already kept, but with state and viewMode unchanged.
		this.searchStyle = searchStyle;
		// Styles 3 and 2 continue from the cursor's current state.
		if ((searchStyle == 3)
			|| (searchStyle == 2))
		{
			if (searchResultCursor == null)
				throw new IllegalArgumentException(
					"ProxPOIInformation cannot be null.");

			state = searchResultCursor.getCurrentResult();
			if (state == null)
				state = EMPTY_STATE;
			this.viewMode = "more";
		}
		else
		{
			// Set it to blank.
			state = EMPTY_STATE;
		}
	}

	public final byte getRouteType()
	{
		return 0;
	}

	public final String getScheme()
	{
		return scheme;
	}

	public final int getWidth()
	{
		return 0;
	}
}
