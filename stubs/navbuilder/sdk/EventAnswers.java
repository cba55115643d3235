/*
 * Part of the stand-in for the SDK's TPS server (TpsServer): its answers to the proxpoi searches of
 * schemes event, event-venue, movie and movie-theater, computed from the query (position, search
 * filter pairs, iter-command) and from the data files beside this class in stubs/navbuilder/sdk/:
 * event-categories.csv (code, name), venues.csv and theaters.csv (id, name, gazetteer address and
 * point, UTC offset), events.csv (a venue's event performances), movies.csv (id, title, genre,
 * rating, minutes, popularity, release, showing) and showtimes.csv (a theater's showtimes).
 * Times on the wire are GPS seconds; a window whose start equals its end is the day from then.
 * Names filter by the text they contain, ignoring case; places are sorted by distance.
 */
package navbuilder.sdk;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class EventAnswers {

    static final List<String> SCHEMES = Arrays.asList("event", "event-venue", "movie", "movie-theater");

    private static final String DIR = "stubs/navbuilder/sdk/";
    private static final long GPS_EPOCH = 315964800L;
    private static final long DAY = 86400L;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** A venue or theater, with its events (a venue's) or movies (a theater's). */
    private static final class Site {
        final String id;
        final String name;
        final TpsServer.Place place;
        final int utcOffset;
        final List<Show> shows = new ArrayList<Show>();
        float distance;

        Site(String[] columns) {
            id = columns[0];
            name = columns[1];
            place = new TpsServer.Place(Arrays.copyOfRange(columns, 2, 10));
            utcOffset = Integer.parseInt(columns[10]);
        }

        /** The show of that id (a movie's) or name (an event's), added when new. */
        Show show(String key, String category, String name, String rating, int stars) {
            for (Show show : shows) {
                if (show.key.equals(key)) {
                    return show;
                }
            }
            Show show = new Show(key, category, name, rating, stars);
            shows.add(show);
            return show;
        }

        long gps(String local) {
            return LocalDateTime.parse(local, TIME).toEpochSecond(ZoneOffset.ofTotalSeconds(utcOffset)) - GPS_EPOCH;
        }
    }

    /** An event at a venue or a movie at a theater, and its performances (start, end). */
    private static final class Show {
        final String key;
        final String category;
        final String name;
        final String rating;
        final int stars;
        final List<long[]> times = new ArrayList<long[]>();

        Show(String key, String category, String name, String rating, int stars) {
            this.key = key;
            this.category = category;
            this.name = name;
            this.rating = rating;
            this.stars = stars;
        }
    }

    /** The query's filter pairs by key, the position, the window and the data files. */
    private final Map<String, List<String>> pairs = new LinkedHashMap<String, List<String>>();
    private final double lat;
    private final double lon;
    private final long from;
    private final long to;

    private EventAnswers(Node query) {
        Enumeration list = XmlUtil.findChild(query, "search-filter").getChildrenNamed("pair");
        while (list.hasMoreElements()) {
            Node pair = (Node) list.nextElement();
            String key = TpsServer.text(pair, "key");
            if (!pairs.containsKey(key)) {
                pairs.put(key, new ArrayList<String>());
            }
            pairs.get(key).add(TpsServer.text(pair, "value"));
        }
        Node point = XmlUtil.findChild(XmlUtil.findChild(query, "position"), "point");
        lat = ConnectionFactory.readDouble(point, "lat");
        lon = ConnectionFactory.readDouble(point, "lon");
        from = value("start-time").length() > 0 ? Long.parseLong(value("start-time")) : Long.MIN_VALUE;
        long end = value("end-time").length() > 0 ? Long.parseLong(value("end-time")) : Long.MAX_VALUE;
        to = end == from ? from + DAY : end;
    }

    /** The proxpoi-reply to a query of one of the SCHEMES. */
    static XmlElement answer(Node query) throws IOException {
        EventAnswers search = new EventAnswers(query);
        String scheme = TpsServer.text(query, "scheme");
        XmlElement reply = new XmlElement("proxpoi-reply");
        List<XmlElement> matches;
        if (scheme.equals("event") && search.value("proxmatch").length() == 0) {
            search.summaries(reply);
            return reply;
        } else if (scheme.equals("event")) {
            matches = search.places("venues.csv", "venue-id", true);
        } else if (scheme.equals("event-venue")) {
            matches = search.places("venues.csv", "venue-id", search.pairs.containsKey("venue-id"));
        } else if (scheme.equals("movie-theater")) {
            matches = search.places("theaters.csv", "theater-id", search.pairs.containsKey("theater-id"));
        } else if (search.pairs.containsKey("movie-id")) {
            matches = search.movies(reply);
        } else {
            matches = search.movies(null);
        }
        boolean byId = search.pairs.containsKey("venue-id") || search.pairs.containsKey("movie-id")
                || search.pairs.containsKey("theater-id");
        slice(reply, matches, XmlUtil.findChild(query, "iter-command"), byId);
        return reply;
    }

    private String value(String key) {
        return pairs.containsKey(key) ? pairs.get(key).get(0) : "";
    }

    private static boolean contains(String text, String part) {
        return text.toLowerCase(Locale.US).contains(part.toLowerCase(Locale.US));
    }

    /** Its performances that overlap the window. */
    private List<long[]> times(Show show) {
        List<long[]> times = new ArrayList<long[]>();
        for (long[] time : show.times) {
            if (time[1] >= from && time[0] < to) {
                times.add(time);
            }
        }
        return times;
    }

    /** An event of the category (any when empty) and rating, whose name has the name filter. */
    private boolean matches(Show event, List<String> categories) {
        return (categories.isEmpty() || categories.contains(event.category)) && contains(event.name, value("name"))
                && (value("rating").length() == 0 || value("rating").equalsIgnoreCase(event.rating));
    }

    /** One proxmatch-summary per requested category (every category when none is) with events in the window. */
    private void summaries(XmlElement reply) throws IOException {
        List<Site> venues = sites("venues.csv");
        List<String> types = pairs.containsKey("event-type") ? pairs.get("event-type") : new ArrayList<String>();
        for (String[] category : rows("event-categories.csv")) {
            if (!types.isEmpty() && !types.contains(category[0])) {
                continue;
            }
            int count = 0;
            int utcOffset = 0;
            for (Site venue : venues) {
                for (Show event : venue.shows) {
                    if (matches(event, Collections.singletonList(category[0])) && !times(event).isEmpty()) {
                        if (count++ == 0) {
                            utcOffset = venue.utcOffset;
                        }
                    }
                }
            }
            if (count > 0) {
                XmlElement summary = new XmlElement("proxmatch-summary", reply);
                ResourceLoader.UploadPart.writeLong(summary, "count", count);
                long now = System.currentTimeMillis() / 1000 - GPS_EPOCH;
                ResourceLoader.UploadPart.writeLong(summary, "time", from == Long.MIN_VALUE ? now : from);
                TpsServer.put(summary, "utc-offset", String.valueOf(utcOffset));
                XmlElement code = new XmlElement("category", summary);
                TpsServer.put(code, "code", category[0]);
                TpsServer.put(code, "name", category[1]);
                filter(summary, "event-type", category[0]);
            }
        }
    }

    /**
     * Venues or theaters nearest first. Listing their shows (the event search; a venue's, a
     * theater's by id): those with shows in the window, and the shows. Else those whose name has
     * the name filter (venues: with an event in the window), each with its id.
     */
    private List<XmlElement> places(String file, String idKey, boolean listing) throws IOException {
        List<Site> sites = sites(file);
        sortByDistance(sites);
        List<XmlElement> matches = new ArrayList<XmlElement>();
        for (Site site : sites) {
            if (pairs.containsKey(idKey) && !site.id.equals(value(idKey))) {
                continue;
            }
            List<Show> shows = new ArrayList<Show>();
            for (Show show : site.shows) {
                boolean kind = !pairs.containsKey("event-type") || matches(show, pairs.get("event-type"));
                if (kind && !times(show).isEmpty()) {
                    shows.add(show);
                }
            }
            if (listing && !shows.isEmpty()) {
                matches.add(proxmatch(site, shows));
            } else if (!listing && contains(site.name, value("name")) && (idKey.equals("theater-id") || !shows.isEmpty())) {
                XmlElement match = proxmatch(site, Collections.<Show>emptyList());
                filter(match, idKey, site.id);
                matches.add(match);
            }
        }
        return matches;
    }

    /**
     * Without a movie id: the movies of the genres (All: any), showing, name and window (a
     * showtime in it), sorted as asked, each with its movie-id. With one: that movie, then the
     * theaters with its showtimes in the window, nearest first.
     */
    private List<XmlElement> movies(XmlElement showtimes) throws IOException {
        List<String[]> movies = rows("movies.csv");
        List<Site> theaters = sites("theaters.csv");
        List<XmlElement> matches = new ArrayList<XmlElement>();
        if (showtimes != null) {
            sortByDistance(theaters);
            for (String[] movie : movies) {
                if (movie[0].equals(value("movie-id"))) {
                    content(showtimes, movie);
                }
            }
            for (Site theater : theaters) {
                for (Show show : theater.shows) {
                    if (show.key.equals(value("movie-id")) && !times(show).isEmpty()) {
                        matches.add(proxmatch(theater, Collections.singletonList(show)));
                    }
                }
            }
            return matches;
        }
        final String sort = value("sort-by");
        Collections.sort(movies, new Comparator<String[]>() {
            public int compare(String[] a, String[] b) {
                return sort.equals("Alphabetical") ? a[1].compareTo(b[1]) : sort.equals("MostRecent")
                        ? b[7].compareTo(a[7]) : Integer.parseInt(a[6]) - Integer.parseInt(b[6]);
            }
        });
        List<String> genres = pairs.containsKey("genre") ? pairs.get("genre") : new ArrayList<String>();
        for (String[] movie : movies) {
            boolean shown = from == Long.MIN_VALUE && to == Long.MAX_VALUE;
            for (Site theater : theaters) {
                for (Show show : theater.shows) {
                    shown |= show.key.equals(movie[0]) && !times(show).isEmpty();
                }
            }
            boolean genre = genres.isEmpty() || genres.contains("All") || genres.contains(movie[2]);
            boolean showing = value("showing").length() == 0 || Arrays.asList(movie[8].split(" ")).contains(value("showing"));
            if (shown && genre && showing && contains(movie[1], value("name"))) {
                matches.add(content(null, movie));
            }
        }
        return matches;
    }

    /** proxmatch-content { event-content, search-filter { movie-id } }. */
    private static XmlElement content(XmlElement reply, String[] movie) {
        XmlElement content = new XmlElement("proxmatch-content", reply);
        content.addChild(eventContent(movie[1], movie[3], Integer.parseInt(movie[4])));
        filter(content, "movie-id", movie[0]);
        return content;
    }

    private static XmlElement eventContent(String name, String rating, int stars) {
        XmlElement content = new XmlElement("event-content");
        TpsServer.put(content, "name", name);
        if (rating.length() > 0) {
            XmlElement rated = new XmlElement("rating", content);
            ResourceLoader.UploadPart.writeLong(rated, "star", stars);
            TpsServer.put(rated, "mpaa", rating);
        }
        return content;
    }

    /** proxmatch { place { location, event { event-content, event-performance* }* } }. */
    private XmlElement proxmatch(Site site, List<Show> shows) {
        XmlElement match = new XmlElement("proxmatch");
        Logger.putFloat(match, "distance", site.distance);
        XmlElement place = new XmlElement("place", match);
        TpsServer.put(place, "name", site.name);
        place.addChild(TpsServer.location(site.place));
        for (Show show : shows) {
            XmlElement event = new XmlElement("event", place);
            event.addChild(eventContent(show.name, show.rating, show.stars));
            for (long[] time : times(show)) {
                XmlElement performance = new XmlElement("event-performance", event);
                ResourceLoader.UploadPart.writeLong(performance, "start-time", time[0]);
                ResourceLoader.UploadPart.writeLong(performance, "end-time", time[1]);
                TpsServer.put(performance, "utc-offset", String.valueOf(site.utcOffset));
            }
        }
        return match;
    }

    private static void filter(XmlElement parent, String key, String value) {
        XmlElement pair = new XmlElement("pair", new XmlElement("search-filter", parent));
        TpsServer.put(pair, "key", key);
        TpsServer.put(pair, "value", value);
    }

    /**
     * The slice the iter-command asks for (start; next or prev from the state, the start of the
     * slice before; by id always the first, as the id selects the result), and iter-result with
     * this slice's start, exhausted at the end.
     */
    private static void slice(XmlElement reply, List<XmlElement> matches, Node iter, boolean byId) {
        int number = LocationResult.readInt(iter, "number");
        number = number > 0 ? number : 10;
        byte[] state = iter.getAttributeBytes("state");
        String command = TpsServer.text(iter, "command");
        int start = state.length == 4 ? LocationResult.readInt(iter, "state") : 0;
        start = byId ? 0 : command.equals("next") ? start + number : command.equals("prev") ? start - number : 0;
        start = Math.max(0, Math.min(start, matches.size()));
        int end = Math.min(start + number, matches.size());
        for (XmlElement match : matches.subList(start, end)) {
            reply.addChild(match);
        }
        XmlElement result = new XmlElement("iter-result", reply);
        LocationResult.writeInt(result, "state", start);
        if (end == matches.size()) {
            new XmlElement("exhausted", result);
        }
    }

    private void sortByDistance(List<Site> sites) {
        for (Site site : sites) {
            site.distance = (float) TpsServer.metres(lat, lon, site.place.lat, site.place.lon);
        }
        Collections.sort(sites, new Comparator<Site>() {
            public int compare(Site a, Site b) {
                return Float.compare(a.distance, b.distance);
            }
        });
    }

    /** Venues with their events (events.csv), or theaters with their movies (showtimes.csv). */
    private static List<Site> sites(String file) throws IOException {
        List<Site> sites = new ArrayList<Site>();
        Map<String, Site> byId = new LinkedHashMap<String, Site>();
        for (String[] row : rows(file)) {
            sites.add(new Site(row));
            byId.put(row[0], sites.get(sites.size() - 1));
        }
        if (file.equals("venues.csv")) {
            for (String[] row : rows("events.csv")) {
                Site venue = byId.get(row[0]);
                venue.show(row[2], row[1], row[2], row[3], Integer.parseInt(row[4]))
                        .times.add(new long[] {venue.gps(row[5]), venue.gps(row[6])});
            }
        } else {
            Map<String, String[]> movies = new LinkedHashMap<String, String[]>();
            for (String[] movie : rows("movies.csv")) {
                movies.put(movie[0], movie);
            }
            for (String[] row : rows("showtimes.csv")) {
                Site theater = byId.get(row[0]);
                String[] movie = movies.get(row[1]);
                long start = theater.gps(row[2]);
                theater.show(movie[0], movie[2], movie[1], movie[3], Integer.parseInt(movie[4]))
                        .times.add(new long[] {start, start + 60 * Long.parseLong(movie[5])});
            }
        }
        return sites;
    }

    private static List<String[]> rows(String file) throws IOException {
        return TpsServer.rows(DIR + file);
    }
}
