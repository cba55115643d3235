#!/usr/bin/env python3
"""Writes the SDK's resource pack, assets/respak.zip, from the plain sources in res-src/respak/.

ResPakLoader reads the pack from the app's assets as a zip stream, entry by entry, and sizes each
entry's buffer from its local header, so every entry is written whole (not streamed) with its
sizes there. Each part of the pack has its own section below.
Run from anywhere: python3 res-src/make-respak.py
"""
import hashlib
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


def main():
    os.makedirs(os.path.join(ROOT, "assets"), exist_ok=True)
    with zipfile.ZipFile(os.path.join(ROOT, "assets", "respak.zip"), "w") as z:
        directions(z)


if __name__ == "__main__":
    main()
