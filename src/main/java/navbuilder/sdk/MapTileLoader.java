/*
 * A worker thread that takes tile requests from a TileDownloadQueue, fetches each one over HTTP,
 * and hands the bytes to the request's owning TileRequestTask. For each request it opens a channel
 * through the owner's connector and reads exactly content-length bytes. For built-in map types it
 * blanks bodies that fail the PNG/JPG format check, then delivers a DataPacket or calls fail.
 * buildUrl fills a tile source's URL template from a request by replacing $ tokens, appending
 * route data and the session key. The volatile stopped and startTime fields are shared with other
 * threads: stopped ends the loop, and startTime marks when the current step began, or -1 while
 * idle.
 */
package navbuilder.sdk;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Eats tasks on the queue.
 */
public final class MapTileLoader extends Thread implements com.jalnetec.nb.NBStateListener {
    /** current task being serviced */

    private TileRequest currentTask;
    /** if true then no more processing */

    private volatile boolean stopped = false;
    /** the timestamp in millis that the current task began or -1
     * if waiting for next request.
     */

    private volatile long startTime = -1;
    /** task queue this loader takes its work from */

    private TileDownloadQueue loader;

    /**
     * Read once in the constructor from the response queue's URL_EXTENSION property and exposed
     * only through getUrlExtension.
     */
    private String urlExtension;

    /**
     * A shared zero-length body, delivered when there is no content-length or when the format
     * check rejects the data.
     */
    private static byte []emptyBytes = new byte[0];

    /**
     * Create a consumer for the given task queue
     */

    public MapTileLoader(TileDownloadQueue q) {

        urlExtension = NbContext.getInstance()
            .getResponseQueue().getProperty("URL_EXTENSION");

        // These flags are set on the response queue held by the NbContext instance, so each new
        // loader sets them again for every user of that queue.
        NbContext.getInstance().getResponseQueue().
            setBooleanProperty("D_TCP", true);

        NbContext.getInstance().getResponseQueue().
            setBooleanProperty("BIS_TCP", true);

        loader = q;

        // get notified when the loader has to stop
        NbContext.getInstance().addListener(this);
    }

    /**
     * Replaces the first occurrence of the token with an integer
     * value.
     */
    private String replaceToken(String request, String token,
                                int value) {

        // Only the first occurrence is filled; a template with the token twice keeps the second as
        // written.
        return replaceFirst(request, token, String.valueOf(value));
    }


    /**
     * Appends the base64 encoded data and its id to the request.
     */
    private static String appendTileData(String request,
                                         byte[] data,
                                         String id, String key1,
                                         String key2) {

        // With null or empty data, nothing is appended, not even the id; the id is appended only
        // after data.
        if (data != null && data.length > 0) {
            StringBuffer buf = new StringBuffer(request);
            // For example "u?a=1" with key1 rid1 and id 7 under rc1 becomes "u?a=1&rid1=<base64 of
            // data>&rc1=7".
            buf.append("&").append(key1).append("=").
                append(new String(CryptoUtil.base64Encode(data)));

            if (id != null && !id.equals("")) {
                buf.append("&").append(key2).append("=").
                    append(id);
            }
            request = buf.toString();
        }

        return request;
    }
    static String buildUrl(MapTileLoader loader,
                           TileRequest task) {

        // A type matching no branch leaves the template empty and src null.
        String request =  "";
        MapStyle src = null;

        // get the tile server url for the type of the task

        if ("base_map".equals(task.getType())) {
            src = TileSourceManager.getBaseMapSource();
            request = src.getUrl();
        } else if ("traffic".equals(task.getType())) {
            src = TileSourceManager.getTrafficSource();
            request = src.getUrl();
        } else if ("route".equals(task.getType())) {
            src = TileSourceManager.getRouteSource();
            request = src.getUrl();

            // attach the route data of the task

            byte []data = task.getData();
            // Route tiles carry two slots: data with the route cache id as rid1/rc1, and the task
            // bytes with the signature as rid2/rc2.
            String id = task.getRouteCacheId();
            request = appendTileData(request, data, id, "rid1", "rc1");
            data = task.getBytes();
            id = task.getSignature();
            request = appendTileData(request, data, id, "rid2", "rc2");

        } else if ("satellite".equals(task.getType())) {
            src = TileSourceManager.getSatelliteSource();
            // Satellite and hybrid tiles fall back to the base map source when no dedicated source
            // is available.
            if (src == null) {
                src = TileSourceManager.getBaseMapSource();
            }
            request = src.getUrl();
        } else if ("hybrid".equals(task.getType())) {
            src = TileSourceManager.getHybridSource();

            if (src == null) {
                src = TileSourceManager.getBaseMapSource();
            }
            request = src.getUrl();
        } else if ("custom_base_map".equals(task.getType()) ||
                   "custom_overlay_map".equals(task.getType()) ||
                   "auto_pin".equals(task.getType())) {

            // Custom map and auto pin tiles take their URL source from the task itself, not from
            // TileSourceManager.
            src =task.getUrlSource();
            request = src.getUrl();
        }

        // replace tokens in format

        if (request.indexOf("$q") != -1) {
            // A template with $q is addressed by quad key alone, and $x, $y and $z are then left
            // untouched.
            request = replaceFirst(request, "$q", task.getQuadKey());
        } else {
            request = loader.replaceToken(request, "$x", task.getX());
            request = loader.replaceToken(request, "$y", task.getY());
            request = loader.replaceToken(request, "$z", task.getZoom());
        }

        request = loader.replaceToken(request, "$sz", task.getSize());

        // The second call fills a second $sz if the template has one; otherwise it returns the
        // string unchanged.
        request = loader.replaceToken(request, "$sz", task.getSize());

        request = replaceFirst(request, "$fmt",
                                             task.getFormat());

        request = replaceFirst(request, "$res",
                                             task.getResolution());

        request = replaceFirst(request, "$loc",
                                             task.getLanguage2());

        // $v takes the task's hint when one is set, else the source's generation.
        request = replaceFirst(request, "$v",
                                 task.getHint() == null ? src.getGeneration() :
                                 task.getHint());

        request = replaceFirst(request, "$user",
                                             task.getExtra());


        DebugLog.logString(request, 256L,
                           (byte) 8);

        // take care of session key


        String sessionKey = NbContext.getInstance()
            .getSettings().getOption(26);

        // The session key (settings option 26) is appended only when it has text and the source is
        // cacheable.
        if (!TextUtil.isEmptyText(sessionKey) && src != null &&
            src.isCacheable()) {

            StringBuffer sb = new StringBuffer(request);
            sb.append("&").append(sessionKey);
            request = sb.toString();
        }

        return request;
    }
    /**
     * Returns the task the loader is working on.
     */
    static TileRequest getTask(MapTileLoader loader) {
        return loader.currentTask;
    }

    /**
     * Replaces the first occurrence of key in the request.
     */
    private static String replaceFirst(String request,
                                       String key,
                                       String replace) {

        StringBuffer sb = new StringBuffer();
        int tpos = request.indexOf(key);

        // Only the first match is replaced: ("a$xb$x", "$x", "5") gives "a5b$x"; with no match the
        // input comes back unchanged.
        if (tpos != -1) {
            sb.append(request.substring(0, tpos)).append(replace);
            request = request.substring(tpos + key.length());
        }

        sb.append(request);
        return sb.toString();
    }
    static String getUrlExtension(MapTileLoader loader) {
        return loader.urlExtension;
    }

    /**
     * Reads exactly length bytes from the stream, growing the
     * buffer as the data arrives.
     */
    private static byte[] readBody(DataInputStream s, int length)
        throws IOException {

        // A negative length is rejected before any read.
        if (length < 0) {
            throw new IOException("invalid content-length: " + length);
        }
        // The buffer is capped at 8192 bytes: a 100-byte body uses a 100-byte buffer, while 20000
        // bytes are read in chunks of up to 8192. A length of 0 skips the loop and returns an
        // empty array.
        byte[] buf = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream out =
            new ByteArrayOutputStream(buf.length);
        int remaining = length;
        while (remaining > 0) {
            // Each read asks for no more than what remains, so bytes past content-length are never
            // consumed.
            int n = s.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0) {
                // A stream that ends early throws EOFException, which run reports to the task
                // owner through fail.
                throw new EOFException();
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
    /**
     * Checks the data for the PNG signature.
     */
    private static boolean hasImageHeader(byte []data) {

        if (data != null && data.length >= 4 &&
            (data[0] == 0x89 || data[1] == 'P' ||
             data[2] == 'N' || data[3] == 'G')) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shut down this consumer of the task queue.
     */
    @Override
    public final void onStateChanged(short next) {
        // Any state change, whatever its value, stops this loader and its queue.
        stopped = true;
        loader.stop();
    }

    final TileRequest getCurrentTask() {
        return currentTask;
    }

    final long getStartTime() {
        return startTime;
    }

    final void abort() {
        // Only the first abort interrupts the thread, which can break a blocking wait or read.
        if (!stopped) {
            stopped = true;
            try {
                this.interrupt();
            } catch (Exception e) {
                // we were probably in an unresumable wait state
            }
        }
    }

    @Override
    public final void run() {

        // Paired with the resume call after the loop, so the queue is resumed however the loop
        // exits.
        loader.pause();

        while (!stopped) {
            // is there any work for us

            startTime = -1;
            // takeTask can block for a while, and startTime stays -1 during that wait.
            currentTask = loader.takeTask();

            // A stop that arrives while takeTask is blocked is checked before any work starts.
            if (stopped) {
                break;
            }

            // A null task or a task with no owner cannot be delivered anywhere, so it is skipped.
            if (currentTask == null ||
                currentTask.getOwner() == null) {

                continue;
            }

            startTime = System.currentTimeMillis();

            TileRequestTask t =
                (TileRequestTask)currentTask.getOwner();

            // build the http send in an interruptible way

            HttpConnection c = null;
            DataInputStream s = null;

            try {
                HttpRequestContext ctx =
                    new HttpRequestContext(this);

                // Open a url connection to a tile resource

                c = t.getConnector().openChannel(ctx);

                if (stopped) {
                    // Breaking out of the try still runs the finally block, which closes the
                    // streams and clears currentTask.
                    break;
                } else {
                    // startTime is reset after each blocking step, so it shows when the step now
                    // running began.
                    startTime = System.currentTimeMillis();
                }

                // request the data and just block until we get a
                // response.

                s = new DataInputStream(c.openInputStream());
                startTime = System.currentTimeMillis();

                String value = c.getHeaderField("content-length");
                byte []retval = null;
                if (value != null) {
                    // A content-length header that is not a number throws NumberFormatException,
                    // which the general catch below reports through fail.
                    retval = readBody(s, Integer.parseInt(value));
                } else {
                    retval = emptyBytes;
                }

                if (stopped) {
                    break;
                } else {
                    // startTime goes back to -1 once the body is read, since no network wait
                    // remains.
                    startTime = -1;
                }

                // drop data that does not match the requested image
                // format

                if (currentTask.getType() != "custom_base_map" &&
                    currentTask.getType() != "custom_overlay_map" &&
                    currentTask.getType() != "auto_pin") {

                    // A PNG request whose body fails the header check, or a JPG request whose body
                    // passes it, is delivered as an empty body, not as an error.
                    if (currentTask.getFormat().
                        equals("png") &&
                        !hasImageHeader(retval)) {

                        retval = emptyBytes;
                    } else if (currentTask.getFormat().
                        equals("jpg") &&
                        hasImageHeader(retval)) {

                        retval = emptyBytes;
                    }
                }

                // build a packet and deliver it to the owner.

                t.deliverData(new DataPacket(currentTask, retval));
                // The raster-tile event is logged only when SMS debugging is on.
                if (Config.smsDebug) {
                    NbiEventLog.logReceiveRasterTile
                        (currentTask, retval.length,
                         (byte) 0);
                }
            } catch (IOException x) {
                // Failures after a stop are dropped, since they are usually caused by the stop
                // itself.
                if (!stopped) {
                    t.fail(currentTask, x);
                    if (Config.DEBUG) {
                        x.printStackTrace();
                    }
                    if (Config.smsDebug) {
                        NbiEventLog.logReceiveRasterTile
                            (currentTask, 0, (byte) 1);
                    }
                }
            } catch (Exception x) {
                if (!stopped) {
                    t.fail(currentTask, x);
                    if (Config.DEBUG) {
                        x.printStackTrace();
                    }
                    if (Config.smsDebug) {
                        NbiEventLog.logReceiveRasterTile
                            (currentTask, 0, (byte) 1);
                    }
                }
            } finally {
                // Streams are closed even on break or exception, and close errors are ignored so
                // cleanup always reaches the line that clears currentTask.
                if (s != null) {
                    try {
                        s.close();
                    } catch (Exception x) { }
                }
                if (c != null) {
                    try {
                        c.close();
                    } catch (IOException x) { }
                }

                currentTask = null;
            }
        }

        // Reached only after stopped is set, so the queue is resumed once per run.
        loader.resume();
    }


}
