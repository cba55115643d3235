/*
 * Part of the stand-in for the SDK's TPS server (TpsServer), which can't be had: its answer to the
 * target maptile-source (maptile-source-query), the map's tile sources. They are the base_map,
 * route and traffic sources of the tile server stand-in (TileServer) on 127.0.0.1 at its port
 * setting: one maptile-source whose url is the tile server's address, with a url-args-template for
 * each source giving its path, where $z, $x, $y and $sz stand for the tile's zoom, column, row and
 * size in pixels.
 */
package navbuilder.sdk;

final class MapTileAnswers {

    static XmlElement answer() {
        XmlElement reply = new XmlElement("maptile-source-reply");
        XmlElement source = new XmlElement("maptile-source", reply);
        TpsServer.put(new XmlElement("url", source), "value", "http://127.0.0.1:" + TileServer.port() + "/");
        for (String type : TileServer.SOURCES) {
            XmlElement template = new XmlElement("url-args-template", source);
            TpsServer.put(template, "template", type + "/$z/$x/$y.png?sz=$sz");
            TpsServer.put(template, "type", type);
            ResourceLoader.UploadPart.writeLong(template, "tile-size", 256);
        }
        return reply;
    }
}
