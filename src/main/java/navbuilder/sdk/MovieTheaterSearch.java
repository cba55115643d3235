package navbuilder.sdk;

public final class MovieTheaterSearch extends EventSearchCommand {
    public MovieTheaterSearch(GeoLocation location) {
        super(location, new TheaterIdHandler());
        // Category is fixed to "movie-theater", and ids go through a TheaterIdHandler.
        this.category = "movie-theater";
    }
}
