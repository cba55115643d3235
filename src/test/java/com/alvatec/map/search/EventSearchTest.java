/*
 * Exercises the event, venue, movie and theater searches through their public requests against
 * TpsServer and its data files. Most tests run a first search and then a follow-up request built
 * from that search's request and result plus an index into its results, which is how one result is
 * carried into the next query. The paged tests instead build a next-slice request from the first
 * request and its page. A generic run helper starts any NBIRequest, waits for it to end, asserts
 * that no error arrived and casts whatever information reached the shared Listener. Every test
 * gets a fresh SDK state, server and NBIContext.
 */
package com.alvatec.map.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIInformation;
import com.alvatec.common.NBIRequest;
import com.alvatec.common.RequestEnd;
import com.alvatec.map.data.Event;
import com.alvatec.map.data.EventPlace;
import com.alvatec.map.data.SearchRegion;
import com.alvatec.map.search.event.EventSearchInformation;
import com.alvatec.map.search.event.EventSearchListener;
import com.alvatec.map.search.event.EventSearchRequest;
import com.alvatec.map.search.event.EventSummarySearchInformation;
import com.alvatec.map.search.event.EventSummarySearchListener;
import com.alvatec.map.search.event.EventSummarySearchRequest;
import com.alvatec.map.search.event.VenuePerformancesSearchInformation;
import com.alvatec.map.search.event.VenuePerformancesSearchListener;
import com.alvatec.map.search.event.VenuePerformancesSearchRequest;
import com.alvatec.map.search.event.VenueSearchInformation;
import com.alvatec.map.search.event.VenueSearchListener;
import com.alvatec.map.search.event.VenueSearchRequest;
import com.alvatec.map.search.movie.MovieSearchInformation;
import com.alvatec.map.search.movie.MovieSearchListener;
import com.alvatec.map.search.movie.MovieSearchRequest;
import com.alvatec.map.search.movie.MovieShowtimeSearchInformation;
import com.alvatec.map.search.movie.MovieShowtimeSearchListener;
import com.alvatec.map.search.movie.MovieShowtimeSearchRequest;
import com.alvatec.map.search.movie.TheaterSearchInformation;
import com.alvatec.map.search.movie.TheaterSearchListener;
import com.alvatec.map.search.movie.TheaterSearchRequest;
import com.alvatec.map.search.movie.TheaterShowtimeSearchInformation;
import com.alvatec.map.search.movie.TheaterShowtimeSearchListener;
import com.alvatec.map.search.movie.TheaterShowtimeSearchRequest;

import navbuilder.sdk.SdkReset;
import navbuilder.sdk.TpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * The event, venue, movie and theater searches through the public requests, each pair as a user
 * runs it (the first search, then the follow-up on one of its results), against the SDK's server
 * stand-in and its data files (stubs/navbuilder/sdk/: venues, events, movies, theaters, showtimes).
 * The position is Times Square, for the slices Brooklyn's Borough Hall; the data's days are in New
 * York (UTC-5).
 */
@RunWith(RobolectricTestRunner.class)
public class EventSearchTest {
    /**
     * Both regions are used only as the centre of a search; results are ordered by distance from
     * them.
     */
    private static final SearchRegion TIMES_SQUARE = new SearchRegion(40.7580, -73.9855);
    private static final SearchRegion BOROUGH_HALL = new SearchRegion(40.6925, -73.9903);
    /** 2026-12-18 and 2026-12-19, 00:00 in New York. */
    private static final Date DEC_18 = new Date(1797570000000L);
    /**
     * Exactly one day of milliseconds after DEC_18.
     */
    private static final Date DEC_19 = new Date(1797570000000L + 86400000L);
    /**
     * Two days after DEC_18, the end of the widest window used here.
     */
    private static final Date DEC_20 = new Date(1797570000000L + 2 * 86400000L);

    /**
     * Built in setUp and destroyed in tearDown, once per test.
     */
    private NBIContext context;

    @Before
    public void setUp() throws Exception {
        SdkReset.reset();
        TpsServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SdkReset.setUpPhone(app);
        context = new NBIContext(app, "YOUR_API_KEY", "en", "US");
    }

    @After
    public void tearDown() {
        context.destroy();
        TpsServer.stop();
    }

    /** Keeps what reaches a listener (on the main looper) until the request ends. */
    static final class Listener extends RequestEnd implements EventSummarySearchListener, EventSearchListener,
            VenueSearchListener, VenuePerformancesSearchListener, MovieSearchListener, MovieShowtimeSearchListener,
            TheaterSearchListener, TheaterShowtimeSearchListener {
        /**
         * One slot for every search kind. Each callback stores its information here, and run hands
         * it back cast to whatever type the caller assigns it to.
         */
        NBIInformation information;

        public void onEventSummarySearch(EventSummarySearchInformation information, EventSummarySearchRequest request) {
            this.information = information;
        }

        public void onEventSearch(EventSearchInformation information, EventSearchRequest request) {
            this.information = information;
        }

        public void onVenueSearch(VenueSearchInformation information, VenueSearchRequest request) {
            this.information = information;
        }

        public void onVenuePerformancesSearch(VenuePerformancesSearchInformation information,
                VenuePerformancesSearchRequest request) {
            this.information = information;
        }

        public void onMovieSearch(MovieSearchInformation information, MovieSearchRequest request) {
            this.information = information;
        }

        public void onMovieShowtimesSearch(MovieShowtimeSearchInformation information, MovieShowtimeSearchRequest request) {
            this.information = information;
        }

        public void onTheaterSearch(TheaterSearchInformation information, TheaterSearchRequest request) {
            this.information = information;
        }

        public void onTheaterShowtimesSearch(TheaterShowtimeSearchInformation information,
                TheaterShowtimeSearchRequest request) {
            this.information = information;
        }
    }

    /** Starts the request and idles the main looper until it ends; its information. */
    @SuppressWarnings("unchecked")
    private static <T> T run(NBIRequest request, Listener listener) throws InterruptedException {
        // The request must be started before waiting; awaitEnd returns only once the request has
        // ended.
        request.startRequest();
        listener.awaitEnd();
        // Failing here, before the cast, reports a request error instead of a null or wrong result
        // further on.
        assertNull(listener.error);
        // Unchecked: the caller's variable type picks T, so a callback of a different kind shows
        // up as a ClassCastException at that assignment.
        return (T) listener.information;
    }

    @Test
    public void summaryCountsEachCategorysEventsOfTheDayAndItsEventSearchListsTheirVenues() throws Exception {
        Listener summaries = new Listener();
        // Concerts and sports only, for the one day from DEC_18 to DEC_19.
        EventSummarySearchRequest request = new EventSummarySearchRequest(context, TIMES_SQUARE, null,
                new String[] {"CON", "SPO"}, DEC_18, DEC_19, null, 10, 0, summaries);
        EventSummarySearchInformation summary = run(request, summaries);
        // One summary per requested category, in the order the codes were given.
        assertEquals(2, summary.getResultCount());
        assertEquals("Concerts", summary.getEventSummary(0).getCategory().getName());
        // Three concerts that day, matching the three events the follow-up finds below.
        assertEquals(3, summary.getEventSummary(0).getCount());
        assertEquals("SPO", summary.getEventSummary(1).getCategory().getCode());
        assertEquals(1, summary.getEventSummary(1).getCount());

        // The concerts of that day: two at Carnegie Hall (nearer), one at Barclays Center.
        Listener events = new Listener();
        // The follow-up takes the summary, its request and the summary's index 0, the concerts,
        // and lists their events grouped by venue.
        EventSearchInformation venues = run(new EventSearchRequest(context, summary, request, 0, 10, events), events);
        assertEquals(2, venues.getPOICount());
        // POIs count venues (2) while the result count counts events (3): two at Carnegie Hall and
        // one at Barclays Center.
        assertEquals(3, venues.getResultCount());
        EventPlace carnegie = venues.getPOI(0).getEventPlace();
        assertEquals("Carnegie Hall", carnegie.getName());
        assertEquals("Holiday Brass", carnegie.getEvent(0).getName());
        assertEquals(1, carnegie.getEvent(0).getEventPerformancesCount());
        assertEquals("Barclays Center", venues.getPOI(1).getEventPlace().getName());
    }

    @Test
    public void summaryOfAWindowWithoutEventsIsEmpty() throws Exception {
        Listener summaries = new Listener();
        // The window opens three days after DEC_18 with no end and no category, and no event in
        // the data falls in it.
        EventSummarySearchInformation summary = run(new EventSummarySearchRequest(context, TIMES_SQUARE, null, null,
                new Date(DEC_20.getTime() + 86400000L), null, null, 10, 0, summaries), summaries);
        assertEquals(0, summary.getResultCount());
    }

    @Test
    public void venuesWithEventsInTheWindowThenOneVenuesPerformances() throws Exception {
        Listener venues = new Listener();
        // The one-day window from DEC_19 to DEC_20 keeps only venues with something on that day.
        VenueSearchRequest request = new VenueSearchRequest(context, TIMES_SQUARE, null, DEC_19, DEC_20, 10, 0, venues);
        VenueSearchInformation found = run(request, venues);
        // Barclays Center has nothing on the 19th; the others nearest first.
        assertEquals(3, found.getResultCount());
        assertEquals("Majestic Theatre", found.getPOI(0).getEventPlace().getName());
        assertEquals("Carnegie Hall", found.getPOI(1).getEventPlace().getName());
        assertEquals("Madison Square Garden", found.getPOI(2).getEventPlace().getName());

        Listener performances = new Listener();
        VenuePerformancesSearchInformation carnegie = run(
                new VenuePerformancesSearchRequest(context, found, request, 1, 10, performances), performances);
        EventPlace place = carnegie.getPOI().getEventPlace();
        assertEquals("Carnegie Hall", place.getName());
        assertEquals(1, place.getEventCount());
        Event brass = place.getEvent(0);
        assertEquals("Holiday Brass", brass.getName());
        assertEquals(1, brass.getEventPerformancesCount());
        // 15:00 in New York on the 19th, in GPS seconds.
        assertEquals((DEC_19.getTime() + 15 * 3600000L - 315964800000L) / 1000,
                brass.getEventPerformance(0).getStartTime());
    }

    @Test
    public void venuesTwoASliceThenTheNextTwo() throws Exception {
        Listener venues = new Listener();
        // From Borough Hall the nearest-first order differs from Times Square's: Barclays Center
        // comes first.
        VenueSearchRequest request = new VenueSearchRequest(context, BOROUGH_HALL, null, DEC_18, DEC_20, 2, 0, venues);
        VenueSearchInformation first = run(request, venues);
        assertEquals(2, first.getResultCount());
        // Two of the four venues fit, so the server reports more.
        assertTrue(first.hasMoreResults());
        assertEquals("Barclays Center", first.getPOI(0).getEventPlace().getName());
        assertEquals("Madison Square Garden", first.getPOI(1).getEventPlace().getName());

        Listener next = new Listener();
        // The next-slice request is built from the first request and its page, not from new
        // parameters.
        VenueSearchInformation second = run(new VenueSearchRequest(context, request, first, (byte) 2, next), next);
        assertEquals(2, second.getResultCount());
        // The last two venues complete the four, so nothing remains.
        assertFalse(second.hasMoreResults());
        assertEquals("Majestic Theatre", second.getPOI(0).getEventPlace().getName());
        assertEquals("Carnegie Hall", second.getPOI(1).getEventPlace().getName());
    }

    @Test
    public void moviesShowingNowByPopularityThenOneMoviesShowtimes() throws Exception {
        Listener movies = new Listener();
        // Only movies showing now, sorted most popular first.
        MovieSearchRequest request = new MovieSearchRequest(context, TIMES_SQUARE, null, null, null, null,
                MovieSearchRequest.MOVIE_SHOWING_NOW_IN_THEATER, MovieSearchRequest.MOVIE_SORT_MOST_POPULAR, -1, 0, movies);
        MovieSearchInformation found = run(request, movies);
        assertEquals(4, found.getResultCount());
        // The order is by popularity, not by distance.
        assertEquals("The Long Winter", found.getEventContent(0).getName());
        assertEquals("Orbit Run", found.getEventContent(1).getName());
        assertEquals("PG-13", found.getEventContent(1).getMPAARating());

        Listener showtimes = new Listener();
        MovieShowtimeSearchInformation orbit = run(
                new MovieShowtimeSearchRequest(context, found, request, 1, 10, showtimes), showtimes);
        assertEquals("Orbit Run", orbit.getEventContent().getName());
        assertEquals(2, orbit.getResultCount());
        EventPlace empire = orbit.getPOI(0).getEventPlace();
        assertEquals("Empire Cinemas 25", empire.getName());
        // Each theater carries the movie as an event; here it has two showtimes.
        assertEquals(2, empire.getEvent(0).getEventPerformancesCount());
        assertEquals("Lincoln Square 13", orbit.getPOI(1).getEventPlace().getName());
    }

    @Test
    public void theatersByNameThenOneTheatersShowtimes() throws Exception {
        Listener theaters = new Listener();
        // A name filter. Both matches contain "Cinema" in their names, nearest first.
        TheaterSearchRequest request = new TheaterSearchRequest(context, TIMES_SQUARE, "cinema", -1, 0, theaters);
        TheaterSearchInformation found = run(request, theaters);
        assertEquals(2, found.getResultCount());
        assertEquals("Empire Cinemas 25", found.getPOI(0).getEventPlace().getName());
        assertEquals("Court Street Cinema", found.getPOI(1).getEventPlace().getName());

        Listener showtimes = new Listener();
        TheaterShowtimeSearchInformation court = run(
                new TheaterShowtimeSearchRequest(context, found, 1, request, -1, showtimes), showtimes);
        // The reply is one theater and its movies, each movie an event with its showtimes.
        EventPlace place = court.getEventPOI().getEventPlace();
        assertEquals("Court Street Cinema", place.getName());
        assertEquals(2, place.getEventCount());
        assertEquals("Laugh Track", place.getEvent(0).getName());
        assertEquals("The Long Winter", place.getEvent(1).getName());
    }

    @Test
    public void aTheaterOfTheNextSliceGetsItsShowtimes() throws Exception {
        Listener theaters = new Listener();
        // No name filter, two theaters a slice from Borough Hall.
        TheaterSearchRequest request = new TheaterSearchRequest(context, BOROUGH_HALL, null, 2, 0, theaters);
        TheaterSearchInformation first = run(request, theaters);
        assertEquals(2, first.getResultCount());

        Listener next = new Listener();
        TheaterSearchInformation second = run(new TheaterSearchRequest(context, request, first, (byte) 2, next), next);
        // Only one theater is left for the second slice.
        assertEquals(1, second.getResultCount());

        Listener showtimes = new Listener();
        TheaterShowtimeSearchInformation lincoln = run(
                new TheaterShowtimeSearchRequest(context, second, 0, request, -1, showtimes), showtimes);
        EventPlace place = lincoln.getEventPOI().getEventPlace();
        assertEquals("Lincoln Square 13", place.getName());
        assertEquals(3, place.getEventCount());
    }
}
