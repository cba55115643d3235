/*
 * Stand-in for the map tile server, which can't be had: the HTTP server whose URL templates the
 * SDK's TPS server stand-in hands out as the map's tile sources (MapTileAnswers). It runs beside
 * the app, not in it, on 127.0.0.1 at the port of the setting tiles.port (8129 when unset;
 * -Dtiles.port=N); TpsServer.start starts it too. For GET /<source>/<zoom>/<x>/<y>.png?sz=<size>,
 * with a source it serves (base_map, route, traffic) and x and y inside the zoom's grid, it
 * computes a placeholder PNG of the tile's size (256 without sz): a base map tile is one solid
 * colour, its hue set by the zoom and lighter or darker by the parity of x + y, inside a thin dark
 * border; a route or traffic tile is clear inside a border of the source's colour. The PNG goes
 * with its Content-Length; any other path gets 404 Not Found. It keeps the paths it was asked for
 * (requests()).
 */
package navbuilder.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class TileServer implements HttpHandler {

    /** The tile sources served, by the type the map's tile sources carry. */
    static final String[] SOURCES = {"base_map", "route", "traffic"};

    private static final Pattern TILE = Pattern.compile("/([a-z_]+)/(\\d{1,2})/(\\d+)/(\\d+)\\.png");
    private static final int[] BORDERS = {0xFF404040, 0xFF7B1FA2, 0xFFD32F2F};

    private static HttpServer server;
    private static final List<String> requests = new ArrayList<String>();

    /** The port of the setting tiles.port; 8129 when unset. */
    public static int port() {
        return Integer.getInteger("tiles.port", 8129);
    }

    /** Starts the server at the port of the setting, with no requests kept yet. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port()), 0);
            server.createContext("/", new TileServer());
            server.start();
            synchronized (requests) {
                requests.clear();
            }
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The paths asked for since the server started, oldest first. */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /** The fill of a base map tile, as ARGB. */
    public static int colour(int zoom, int x, int y) {
        boolean odd = (x + y) % 2 != 0;
        return Color.HSBtoRGB(zoom * 0.13f % 1, odd ? 0.45f : 0.3f, odd ? 0.8f : 0.95f);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (requests) {
            requests.add(path);
        }
        byte[] png = null;
        Matcher tile = TILE.matcher(path);
        if (tile.matches()) {
            int source = Arrays.asList(SOURCES).indexOf(tile.group(1));
            int zoom = Integer.parseInt(tile.group(2));
            long x = Long.parseLong(tile.group(3));
            long y = Long.parseLong(tile.group(4));
            String query = exchange.getRequestURI().getQuery();
            int size = query != null && query.matches("sz=\\d{1,4}") ? Integer.parseInt(query.substring(3)) : 256;
            if (source >= 0 && zoom <= 22 && x < 1L << zoom && y < 1L << zoom && size > 0) {
                png = png(source, zoom, (int) x, (int) y, size);
            }
        }
        if (png == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            OutputStream out = exchange.getResponseBody();
            out.write(png);
            out.close();
        }
        exchange.close();
    }

    private static byte[] png(int source, int zoom, int x, int y, int size) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        int fill = source == 0 ? colour(zoom, x, y) : 0;
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                boolean border = row == 0 || column == 0 || row == size - 1 || column == size - 1;
                image.setRGB(column, row, border ? BORDERS[source] : fill);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
