#!/usr/bin/env python3
"""Writes the SDK's resource pack, assets/respak.zip, from the plain sources in res-src/respak/.

ResPakLoader reads the pack from the app's assets as a zip stream, entry by entry, and sizes each
entry's buffer from its local header, so every entry is written whole (not streamed) with its
sizes there. Each part of the pack has its own section below.
Run from anywhere: python3 res-src/make-respak.py
"""
import hashlib
import importlib.util
import os
import struct
import xml.etree.ElementTree as ET
import zipfile

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
SRC = os.path.join(ROOT, "res-src", "respak")


def put(z, name, data):
    info = zipfile.ZipInfo(name, (2011, 1, 1, 0, 0, 0))
    info.compress_type = zipfile.ZIP_DEFLATED
    z.writestr(info, data)


# --- TPS: template libraries and documents, as TemplateLibrary.read and TpsUnpacker read them ---

def templates(path):
    """The templates of a plain list (one a line: element name, then its attribute names)."""
    with open(path) as f:
        return [line.split() for line in f if line.split() and not line.startswith("#")]


def library(entries):
    """A template library laid out like nbisdk.tpl (res-src/make-tpl.py): the SHA-1 of the
    templates, no properties, each template as a u32 length and name\\0attr\\0...; bit-inverted."""
    body = b""
    for words in entries:
        segment = b"".join(w.encode("ascii") + b"\0" for w in words)
        body += struct.pack(">I", len(segment)) + segment
    data = hashlib.sha1(body).digest() + struct.pack(">I", 0) + body
    return bytes(~b & 0xFF for b in data)


def varint(n):
    """TileSourceManager.writeVarint: seven bits a byte, low first, the high bit on the last."""
    out = b""
    while n >> 7:
        out += bytes([n & 0x7F])
        n >>= 7
    return out + bytes([n | 0x80])


def document(path, entries):
    """The XML file as one TPS document, as MessageEncoder writes it: the element count, a pair
    of flags per element (last child, no children), the template ids, then the attribute values
    (each with its length) in the templates' sorted attribute order."""
    ids = {}
    for i, words in enumerate(entries):
        ids.setdefault((words[0], tuple(sorted(words[1:]))), i)
    flags, refs, values = [], b"", b""

    def walk(element, last):
        nonlocal refs, values
        attrs = tuple(sorted(element.attrib))
        refs += varint(ids[(element.tag, attrs)])
        flags.append(2 * last + (len(element) == 0))
        for name in attrs:
            value = element.attrib[name].encode("utf-8")
            values += varint(len(value)) + value
        for i, child in enumerate(element):
            walk(child, i == len(element) - 1)

    walk(ET.parse(path).getroot(), True)
    packed = bytes(sum(f << (6 - 2 * j) for j, f in enumerate(flags[i:i + 4])) for i in range(0, len(flags), 4))
    return varint(len(flags)) + packed + refs + values


# --- directions: the route's texts and images (CacheEntryInfo.buildDirectionTiles, AssetRouteSource) ---

def directions(z):
    src = os.path.join(SRC, "directions")
    entries = templates(os.path.join(src, "data.txt"))
    put(z, "directions/data.tpl", library(entries))
    put(z, "directions/directions-en-US.tps", document(os.path.join(src, "directions-en-US.xml"), entries))
    put(z, "directions/images.tps", document(os.path.join(src, "images.xml"), entries))


# --- map: the map view's images and texts (ResourcePack, ResPakLoader.loadPngs/readImage/loadStringsFile) ---

# Placeholders drawn by res-src/make-png.py's image(): one solid shape each, its own colour; a
# control's states (normal, hot = pressed, disabled) in different colours.
spec = importlib.util.spec_from_file_location("make_png", os.path.join(ROOT, "res-src", "make-png.py"))
make_png = importlib.util.module_from_spec(spec)
spec.loader.exec_module(make_png)

# name: (width, height at density 1.0, colour, shape, word)
MAP_IMAGES = {
    # pins (MapPinLayerManager; their tip is the bottom centre, the flags' 4 px from the left)
    "start_flag": (20, 28, "2E7D32", "rect", ""), "destination_flag": (20, 28, "212121", "rect", ""),
    "pin_red": (24, 24, "E53935", "circle", ""), "pin_blue": (24, 24, "1E88E5", "circle", ""),
    "pin_green": (24, 24, "43A047", "circle", ""), "pin_premium": (24, 24, "FB8C00", "circle", ""),
    "pin_yellow": (24, 24, "FDD835", "circle", ""), "pin_drag": (24, 24, "757575", "circle", ""),
    "traffic_minor": (20, 20, "FFB300", "circle", ""), "traffic_major": (20, 20, "F4511E", "circle", ""),
    "traffic_severe": (20, 20, "B71C1C", "circle", ""), "empty_pin": (24, 24, "BDBDBD", "circle", ""),
    # the pin bubble's pieces (left end, strip, right end, point) and its arrow
    "bubble_left": (8, 40, "FAFAFA", "rect", ""), "bubble_strip": (4, 40, "FAFAFA", "rect", ""),
    "bubble_right": (8, 40, "FAFAFA", "rect", ""), "bubble_point": (16, 12, "FAFAFA", "rect", ""),
    "map_bubble_arrow": (20, 40, "1565C0", "rect", ""),
    # zoom and traffic controls (MapControls)
    "zoomin": (48, 48, "1E88E5", "rect", "IN"), "zoomin_hot": (48, 48, "FB8C00", "rect", "IN"),
    "zoomin_disabled": (48, 48, "9E9E9E", "rect", "IN"),
    "zoomout": (48, 48, "3949AB", "rect", "OUT"), "zoomout_hot": (48, 48, "F57C00", "rect", "OUT"),
    "zoomout_disabled": (48, 48, "BDBDBD", "rect", "OUT"),
    "traffic_show": (48, 48, "43A047", "rect", "TRAFFIC"), "traffic_hot": (48, 48, "FFB300", "rect", "TRAFFIC"),
    "traffic_hide": (48, 48, "C62828", "rect", "TRAFFIC"), "traffic_hide_hot": (48, 48, "FF7043", "rect", "TRAFFIC"),
    "traffic_disabled": (48, 48, "9E9E9E", "rect", "TRAFFIC"),
    # the location marker (PinMarker, LocationMarker)
    "gps": (20, 20, "2979FF", "circle", ""), "arrow": (20, 20, "00ACC1", "rect", ""),
}

# The image folders by density (ResPakLoader's constructor): medium_res is density 1.0.
DENSITIES = {"low_res": 0.75, "medium_res": 1.0, "high_res": 1.5, "extra_high_res": 2.0}

# Routing icons (MapUtils.getRoutingIconImage): routing_icons/<small|medium|large>-<maneuver>.png;
# "nc" is the icon of a maneuver without one (Maneuver.getRoutingIcon), the others the image ids
# of directions/images.tps.
ROUTING_ICONS = {"nc": "607D8B", "right": "00897B", "left": "5E35B1", "destination": "212121"}
ICON_SIZES = {"small": 24, "medium": 32, "large": 48}


def map_part(z):
    for folder, density in sorted(DENSITIES.items()):
        for name, (w, h, colour, shape, word) in sorted(MAP_IMAGES.items()):
            put(z, "%s/%s.png" % (folder, name),
                make_png.image(int(w * density), int(h * density), colour, shape, word))
    for name, colour in sorted(ROUTING_ICONS.items()):
        for size, px in sorted(ICON_SIZES.items()):
            put(z, "routing_icons/%s-%s.png" % (size, name), make_png.image(px, px, colour))
    # loadStringsFile reads a strings file only after a directory entry ending in values/
    z.writestr(zipfile.ZipInfo("values/", (2011, 1, 1, 0, 0, 0)), b"")
    for name in sorted(os.listdir(os.path.join(SRC, "values"))):
        with open(os.path.join(SRC, "values", name), "rb") as f:
            put(z, "values/" + name, f.read())


def main():
    os.makedirs(os.path.join(ROOT, "assets"), exist_ok=True)
    with zipfile.ZipFile(os.path.join(ROOT, "assets", "respak.zip"), "w") as z:
        directions(z)
        map_part(z)


if __name__ == "__main__":
    main()
