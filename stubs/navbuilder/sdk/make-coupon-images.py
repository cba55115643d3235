#!/usr/bin/env python3
"""Writes the TPS server stand-in's coupon images: one placeholder PNG per image URL of
coupons.csv, in coupon-images/ under the URL's last part, drawn by res-src/make-png.py's image()
(one solid rectangle, each coupon in its own colour).
Run from anywhere: python3 stubs/navbuilder/sdk/make-coupon-images.py
"""
import csv
import importlib.util
import os

HERE = os.path.dirname(os.path.abspath(__file__))
spec = importlib.util.spec_from_file_location("make_png", os.path.join(HERE, "..", "..", "..", "res-src", "make-png.py"))
make_png = importlib.util.module_from_spec(spec)
spec.loader.exec_module(make_png)

COLOURS = ["E53935", "FB8C00", "6D4C41", "3949AB", "00897B", "8E24AA", "C0CA33"]


def main():
    out = os.path.join(HERE, "coupon-images")
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(HERE, "coupons.csv"), newline="") as f:
        for i, coupon in enumerate(csv.DictReader(f)):
            with open(os.path.join(out, coupon["image-url"].rsplit("/", 1)[1]), "wb") as png:
                png.write(make_png.image(120, 80, COLOURS[i % len(COLOURS)]))


if __name__ == "__main__":
    main()
