#!/usr/bin/env python3
# Writes the SDK's template library, src/main/resources/navbuilder/sdk/nbisdk.tpl, from the list
# res-src/nbisdk-templates.txt, in the layout TemplateLibrary.read reads: a 20-byte header (the
# SHA-1 of the templates, which names this library in each connection's iden), a u32 count of
# key/value properties (none), then each template as a u32 length and name\0attr\0...; the whole
# file bit-inverted.
import hashlib, os, struct

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
templates = b""
for line in open(os.path.join(root, "res-src", "nbisdk-templates.txt")):
    words = line.split()
    if words and not words[0].startswith("#"):
        segment = b"".join(w.encode("ascii") + b"\0" for w in words)
        templates += struct.pack(">I", len(segment)) + segment
data = hashlib.sha1(templates).digest() + struct.pack(">I", 0) + templates
with open(os.path.join(root, "src", "main", "resources", "navbuilder", "sdk", "nbisdk.tpl"), "wb") as out:
    out.write(bytes(~b & 0xFF for b in data))
