"""Writers for the game's data files under assets/data, in the layouts its own readers parse.

Pictures are plain placeholders made with ImageMagick's convert: one solid shape each.
"""
import os
import struct
import subprocess

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "assets", "data")


def hx(i):
    """a resource id as its file name: lower-case hex, no leading zeros (can.getName)"""
    return "%x" % i


def path(name):
    p = os.path.join(DATA, name.lstrip("/"))
    os.makedirs(os.path.dirname(p), exist_ok=True)
    return p


def write(name, data):
    with open(path(name), "wb") as f:
        f.write(data)


def png(name, w, h, colour, shape="rect", word=None, text="white"):
    """A w x h picture: one solid shape in colour, with an optional word in its middle."""
    args = ["convert", "-size", "%dx%d" % (w, h), "xc:none", "-fill", colour]
    if shape == "ellipse":
        args += ["-draw", "ellipse %d,%d %d,%d 0,360" % (w // 2, h // 2, w // 2 - 1, h // 2 - 1)]
    else:
        args += ["-draw", "rectangle 0,0 %d,%d" % (w - 1, h - 1)]
    if word:
        size = max(8, min(h * 2 // 3, w * 3 // (2 * max(len(word), 1))))
        args += ["-fill", text, "-font", "DejaVu-Sans-Bold", "-pointsize", str(size),
                 "-gravity", "center", "-annotate", "+0+0", word]
    subprocess.run(args + ["-define", "png:exclude-chunks=date,time", "PNG32:" + path(name)], check=True)


def dbs(name, rows):
    """A table: N = 0, four skipped bytes, rows, cols, i32 cells, then the text pool.
    A str cell holds the offset of its text from byte 2: u16 length, UTF-8 bytes, one 0."""
    cols = max(len(r) for r in rows) if rows else 0
    head = 2 + 4 + 8 + 4 * len(rows) * cols
    pool = b""
    cells = b""
    for r in rows:
        for c in list(r) + [0] * (cols - len(r)):
            if isinstance(c, str):
                t = c.encode("utf-8") + b"\0"
                cells += struct.pack("<i", head + len(pool) - 2)
                pool += struct.pack("<H", len(t)) + t
            else:
                cells += struct.pack("<i", c)
    write(name, struct.pack("<H", 0) + b"\0" * 4 + struct.pack("<ii", len(rows), cols) + cells + pool)


def sprite(name, actions, frames):
    """A .sprite file (see main.SpriteX): actions are lists of frame numbers; each frame is
    (imgX, imgY, imgW, imgH, left, top, right, bottom, [(x, y, w, h) boxes])."""
    v = [len(actions)]
    for a in actions:
        v += [len(a)] + list(a)
    v.append(len(frames))
    for f in frames:
        v += list(f[:8]) + [len(f[8])]
        for b in f[8]:
            v += list(b)
    write(name, struct.pack("<%dh" % len(v), *v))


def tbl(name, chars):
    """The characters of an ImgFont, UTF-16LE."""
    write(name, chars.encode("utf-16-le"))


def glyphs(name, chars, w, h, colour, per_row=16):
    """An ImgFont picture: the characters in cells of w x h, row by row, in the machine's
    DejaVu Sans Bold."""
    rows = (len(chars) + per_row - 1) // per_row
    args = ["convert", "-size", "%dx%d" % (w * per_row, h * rows), "xc:none", "-font", "DejaVu-Sans-Bold",
            "-pointsize", str(h * 3 // 4), "-fill", colour, "-gravity", "NorthWest"]
    for i, c in enumerate(chars):
        if c != " ":
            args += ["-annotate", "+%d+%d" % (i % per_row * w + w // 8, i // per_row * h), c]
    subprocess.run(args + ["-define", "png:exclude-chunks=date,time", "PNG32:" + path(name)], check=True)


def tone(name, hz, seconds=2.0):
    """A plain sine tone as MP3 (made with lame)."""
    import math
    import wave
    rate = 22050
    wav = path(name) + ".wav"
    with wave.open(wav, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * hz * i / rate)))
                               for i in range(int(rate * seconds))))
    subprocess.run(["lame", "--quiet", "-b", "32", wav, path(name)], check=True)
    os.remove(wav)


def cells(name, w, h, spec):
    """A strip of w x h cells, each (colour, word, shape) as png() makes it."""
    tmp = []
    for i, (colour, word, shape) in enumerate(spec):
        png("pngL/_cell%d.png" % i, w, h, colour, shape, word)
        tmp.append(path("pngL/_cell%d.png" % i))
    subprocess.run(["convert"] + tmp + ["-background", "none", "+append", "-define", "png:exclude-chunks=date,time",
                                        "PNG32:" + path(name)], check=True)
    for t in tmp:
        os.remove(t)


def compose(name, cells):
    """A strip of pictures, each made by its own list of convert arguments, top-aligned from the
    left in the order given."""
    args = ["convert"]
    for c in cells:
        args += ["("] + c + [")"]
    subprocess.run(args + ["-background", "none", "-gravity", "NorthWest", "+append", "+repage",
                           "-define", "png:exclude-chunks=date,time", "PNG32:" + path(name)], check=True)


def script(*lines):
    """Script bytecode (main.Script): 4 bytes, u16 lines; a line is u16 op, i8 count, then per
    argument a type byte and its value: 0 a number, 3 a text, 0x80 (a tuple) a number that names
    a global value."""
    b = b"\0" * 4 + struct.pack("<H", len(lines))
    for op, *args in lines:
        b += struct.pack("<Hb", op, len(args))
        for a in args:
            if isinstance(a, str):
                t = a.encode("utf-8")
                b += struct.pack("<BH", 3, len(t)) + t
            elif isinstance(a, tuple):
                b += struct.pack("<Bi", 0x80, a[1])
            else:
                b += struct.pack("<Bi", 0, a)
    return b
