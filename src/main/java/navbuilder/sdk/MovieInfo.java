/*
 * Pairs one MediaItem with a growing list of EventTimes showtimes. Every descriptive getter
 * delegates to the wrapped item, while performances are added and read by position.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class MovieInfo {
    private MediaItem movie;
    /**
     * Starts with capacity 1 and grows as performances are added; the read order is the order of
     * addition.
     */
    private Vector performances = new Vector(1);

    public MovieInfo(MediaItem item) {
        this.movie = item;
    }

    public final void addPerformance(EventTimes performance) {
        this.performances.addElement(performance);
    }

    /**
     * Vector.elementAt throws ArrayIndexOutOfBoundsException, a subclass of the declared
     * exception, when position is outside 0 to count-1.
     */
    public final EventTimes getPerformance(int position) throws IndexOutOfBoundsException {
        return (EventTimes) this.performances.elementAt(position);
    }

    public final int getEventPerformancesCount() {
        return this.performances.size();
    }

    public final String getFilter(String args) {
        return this.movie.getFilter(args);
    }

    public final String getMPAARating() {
        return this.movie.getMPAARating();
    }

    public final String getName() {
        return this.movie.getName();
    }

    public final int getRatingStar() {
        return this.movie.getRatingStar();
    }

    public final String getUrl() {
        return this.movie.getUrl();
    }

    /**
     * Returns the item's extra text list, exposed here as rating info.
     */
    public final FormattedTextList getRatingInfo() {
        return this.movie.getExtra();
    }

    public final boolean hasRating() {
        return this.movie.hasRating();
    }
}
