#!/usr/bin/env python3
"""Writes the placeholder images: res/drawable/*.png and assets/tourdata.zip (tour_1..4.png).

Each image is one solid shape in its own colour; images that act as buttons without a text
of their own carry a word. No imaging library: the PNGs are written with zlib and struct.
Run from anywhere: python3 res-src/make-png.py
"""
import os
import struct
import zipfile
import zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")

# 5x7 glyphs, one string of 5 bits per row
FONT = {
    "A": "01110 10001 10001 11111 10001 10001 10001", "B": "11110 10001 10001 11110 10001 10001 11110",
    "C": "01110 10001 10000 10000 10000 10001 01110", "D": "11110 10001 10001 10001 10001 10001 11110",
    "E": "11111 10000 10000 11110 10000 10000 11111", "F": "11111 10000 10000 11110 10000 10000 10000",
    "G": "01110 10001 10000 10111 10001 10001 01111", "I": "01110 00100 00100 00100 00100 00100 01110",
    "L": "10000 10000 10000 10000 10000 10000 11111", "M": "10001 11011 10101 10101 10001 10001 10001",
    "N": "10001 11001 10101 10011 10001 10001 10001", "O": "01110 10001 10001 10001 10001 10001 01110",
    "P": "11110 10001 10001 11110 10000 10000 10000", "R": "11110 10001 10001 11110 10100 10010 10001",
    "S": "01111 10000 10000 01110 00001 00001 11110", "T": "11111 00100 00100 00100 00100 00100 00100",
    "U": "10001 10001 10001 10001 10001 10001 01110", "W": "10001 10001 10001 10101 10101 11011 10001",
    "X": "10001 10001 01010 00100 01010 10001 10001", "Y": "10001 10001 01010 00100 00100 00100 00100",
    "?": "01110 10001 00001 00010 00100 00000 00100", " ": "00000 00000 00000 00000 00000 00000 00000",
}


def rgb(h):
    return tuple(int(h[i:i + 2], 16) for i in (0, 2, 4)) + (255,)


def png(w, h, pixel):
    raw = b"".join(b"\0" + b"".join(struct.pack("4B", *pixel(x, y)) for x in range(w)) for y in range(h))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def image(w, h, colour, shape="rect", word="", fill=1.0, inset=0):
    """shape: rect, circle, or bar (a left-aligned bar over fill of the width); inset: a clear
    margin, so that a background set behind the image shows around it."""
    c, white, clear = rgb(colour), (255, 255, 255, 255), (0, 0, 0, 0)
    scale = max(1, min(h // 10, w // (6 * len(word) + 2))) if word else 1
    tw, th = 6 * len(word) * scale - scale, 7 * scale
    ox, oy = (w - tw) // 2, (h - th) // 2

    def pixel(x, y):
        if min(x, y, w - 1 - x, h - 1 - y) < inset:
            return clear
        if word and ox <= x < ox + tw and oy <= y < oy + th:
            i, col = divmod((x - ox) // scale, 6)
            if col < 5 and FONT[word[i]].split()[(y - oy) // scale][col] == "1":
                return white
        if shape == "circle":
            r = min(w, h) / 2.0
            return c if (x + 0.5 - w / 2.0) ** 2 + (y + 0.5 - h / 2.0) ** 2 <= r * r else clear
        if shape == "bar":
            return c if x < round(w * fill) else clear
        return c

    return png(w, h, pixel)


DRAWABLES = {
    # app
    "icon": (48, 48, "1565C0", "circle"), "logo": (96, 32, "1565C0"),
    "bg_location_bar": (8, 8, "1A3A66"), "no_photo": (40, 40, "9E9E9E"),
    "dnd_pop_up_title": (200, 24, "C62828"), "position_thumb": (8, 8, "FFF9C4"),
    "btn_location_history_back": (8, 8, "E0E0E0"), "btn_location_history_back2": (8, 8, "FFB74D"),
    "shopping_promote_img": (240, 120, "8E24AA"), "jobs_splash_screen": (240, 120, "3949AB"),
    "classifieds_splash_screen": (240, 120, "00897B"),
    # buttons without text of their own
    "welrono_call_icon": (48, 32, "2E9E3E", "rect", "CALL"), "optus_call_icon": (48, 32, "00796B", "rect", "CALL"),
    "welrono_sms_icon": (48, 32, "1E6FD9", "rect", "SMS"), "btn_buy": (48, 28, "F57C00", "rect", "BUY"),
    "img_done": (64, 32, "2E9E3E", "rect", "DONE"), "delete_all": (24, 24, "757575", "circle", "X"),
    # search sources (the sort bar's chicklets: the selected one's frame shows in the clear margin)
    "source_unknown": (52, 28, "757575", "rect", "?", 1.0, 2), "source_smartwp": (52, 28, "5E35B1", "rect", "WP", 1.0, 2),
    "source_local": (52, 28, "455A64", "rect", "LOCAL", 1.0, 2), "source_yelp": (52, 28, "C41200", "rect", "YELP", 1.0, 2),
    "source_citysearch": (52, 28, "0277BD", "rect", "CITY", 1.0, 2), "source_groupon": (52, 28, "53A318", "rect", "GROUPON", 1.0, 2),
    "source_yipit": (52, 28, "E65100", "rect", "YIPIT", 1.0, 2), "source_ensogo": (52, 28, "AD1457", "rect", "ENSOGO", 1.0, 2),
    "source_truelocal": (52, 28, "00695C", "rect", "TRUE", 1.0, 2), "source_linkedin": (52, 28, "0A66C2", "rect", "IN", 1.0, 2),
    "source_facebook": (52, 28, "3B5998", "rect", "FB", 1.0, 2), "source_google": (52, 28, "DB4437", "rect", "G", 1.0, 2),
    "source_twitter": (52, 28, "1DA1F2", "rect", "TW", 1.0, 2), "source_salesforce": (52, 28, "00A1E0", "rect", "SF", 1.0, 2),
    # category tiles (58x58 in WelroNo.initSearchCategory; the title is written under each)
    "cat_restaurants": (58, 58, "D84315"), "cat_deals": (58, 58, "F9A825"), "cat_gas_prices": (58, 58, "546E7A"),
    "cat_shopping": (58, 58, "8E24AA"), "cat_pizza": (58, 58, "E53935"), "cat_coffee": (58, 58, "6D4C41"),
    "cat_jobs": (58, 58, "3949AB"), "cat_movies": (58, 58, "C2185B"), "cat_classifieds": (58, 58, "00897B"),
    "cat_pubs": (58, 58, "FFB300"), "cat_take_out": (58, 58, "7CB342"),
}
# star ratings: a bar as long as the rating (yelp red, the others gold)
for n, name in enumerate(["half", "one", "onehalf", "two", "twohalf", "three", "threehalf", "four", "fourhalf", "five"]):
    DRAWABLES["source_star_" + name] = (100, 12, "D32323", "bar", "", (n + 1) / 10.0)
    DRAWABLES["source_nomal_star_" + name] = (100, 12, "FFB300", "bar", "", (n + 1) / 10.0)

TOUR = ["1E88E5", "43A047", "FB8C00", "8E24AA"]


def main():
    out = os.path.join(ROOT, "res", "drawable")
    os.makedirs(out, exist_ok=True)
    for name, spec in sorted(DRAWABLES.items()):
        with open(os.path.join(out, name + ".png"), "wb") as f:
            f.write(image(*spec))
    os.makedirs(os.path.join(ROOT, "assets"), exist_ok=True)
    with zipfile.ZipFile(os.path.join(ROOT, "assets", "tourdata.zip"), "w", zipfile.ZIP_DEFLATED) as z:
        for i, colour in enumerate(TOUR, 1):
            info = zipfile.ZipInfo("tour_%d.png" % i, (2011, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            z.writestr(info, image(160, 240, colour))


if __name__ == "__main__":
    main()
