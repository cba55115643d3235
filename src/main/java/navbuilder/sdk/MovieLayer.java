/*
 * Event search command with scheme "movie" whose params are a MovieQuery created in the
 * constructor. Each setter casts getParams() to MovieQuery and forwards its argument: setTitle to
 * setGenre, setPlot to setSortBy and setPoster to setShowing.
 */
package navbuilder.sdk;

public final class MovieLayer extends EventSearchCommand {
    public MovieLayer(GeoLocation position) {
        super(position, new MovieQuery());
        this.scheme = "movie";
    }

    public final void setTitle(String title) {
        ((MovieQuery) super.getParams()).setGenre(title);
    }

    public final void setPlot(String sortBy) {
        ((MovieQuery) super.getParams()).setSortBy(sortBy);
    }

    public final void setPoster(String showing) {
        ((MovieQuery) super.getParams()).setShowing(showing);
    }
}
