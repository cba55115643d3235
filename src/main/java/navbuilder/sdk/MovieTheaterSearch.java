package navbuilder.sdk;

public final class MovieTheaterSearch extends EventSearchCommand {
    public MovieTheaterSearch(GeoLocation location) {
        super(location, new TheaterIdHandler());
        // Scheme is fixed to "movie-theater", and ids go through a TheaterIdHandler.
        this.scheme = "movie-theater";
    }
}
