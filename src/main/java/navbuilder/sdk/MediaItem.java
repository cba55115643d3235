package navbuilder.sdk;

/**
 * The <code>MediaItem</code> class represents a media item.
 */

public final class MediaItem
{

    /**
     * the filters.
     */
    private FilterSet filters;
    /**
     * the name of the media.
     */
    private String name;
    /**
     * The URL of the media.
     */
    private String url;
    /**
     * The rating of the medial, e.g. MPAA or Star Rating.
     */
    private StarRating rating;
    /**
     * Extra data for this media item.
     */
    private FormattedTextList extra;


    /**
     * set the rating.
     * @param r The rating.
     */
    public final void setRating(final StarRating r) {
        rating = r;
    }

    /**
     * set the extra.
     * @param e extra.
     */
    public final void setExtra(final FormattedTextList e) {
        extra = e;
    }

    /**
     * set the filter set.
     * @param fs The filter set
     */
    public final void setFilters(final FilterSet fs) {
        filters = fs;
    }

    /**
     * add a filter set, merging it into the existing one if there is one.
     * @param fs the filter set to add
     */
    public final void addFilters(final FilterSet fs) {
        // The first set given is kept by reference, so later merges also change the caller's
        // object.
        if (filters == null) {
            filters = fs;
        } else {
            // Merges into the existing set instead of replacing it; what addAll does with
            // duplicate keys is up to FilterSet.
            filters.addAll(fs);
        }
    }

    /**
     * Get the filter set.
     * @return the filter set.
     */
    public final FilterSet getFilters() {
        return filters;
    }

    /**
     * Get the value from the filter set with the matching key.
     * @param key The filter key
     * @return the filter value.
     */
    public final String getFilter(final String key) {
        // Gives null when no filter set was ever given, the same as a missing key.
        return filters != null ? filters.getValue(key) : null;
    }

    /**
     * Get the MPAA rating. Only call this when <code>hasRating()</code> is true.
     * 
     * @return the MPAA rating, e.g. "PG-13".
     */
    public final String getMPAARating() {
        // Throws NullPointerException when no rating is set, so check hasRating() first.
        return rating.getLabel();
    }

    /**
     * Get the name of the media.
     * 
     * @return the name of the media.
     */
    public final String getName() {
        return name;
    }

    /**
     * Get the number of rating stars. Only call this when <code>hasRating()</code> is true.
     * 
     * @return the number of rating stars.
     */
    public final int getRatingStar() {
        // Same rule as getMPAARating: a null rating throws here.
        return rating.getStar();
    }

    /**
     * Get the URL of the media.
     * 
     * @return the URL of the media.
     */
    public final String getUrl() {
        return url;
    }

    /**
     * get extra information about the item
     * @return the formatted text list.
     */
    public final FormattedTextList getExtra() {
        return extra;
    }

    /**
     * Get whether this media has a rating.
     * @return <code>true</code> if the media has a rating
     */
    public final boolean hasRating() {
        // The rating is the only optional part that has a presence check; extra and filters may
        // just be null.
        return rating != null;
    }

    /**
     * Set the name of the media.
     * 
     * @param n the name of the media.
     */
    public final void setName(final String n) {
        this.name = n;
    }

    /**
     * Set the URL of the media.
     * 
     * @param u the URL of the media.
     */
    public final void setUrl(final String u) {
        this.url = u;
    }
}
