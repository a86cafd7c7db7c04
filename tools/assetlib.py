"""Writers for the game's data files under assets/data, in the layouts its own readers parse.

Pictures are plain placeholders made with ImageMagick's convert: one solid shape each.
"""
import os
import re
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


_ink = {}


def fit(word, w, h, most, font="DejaVu-Sans-Bold", ellipse=False):
    """The pointsize, at most most, at which word's ink fits inside a w x h shape, rectangle or
    ellipse, with a small margin."""
    if (word, font) not in _ink:
        _ink[word, font] = tuple(map(int, subprocess.run(
            ["convert", "-background", "none", "-fill", "black", "-font", font, "-pointsize", "100",
             "label:" + word, "-trim", "-format", "%w %h", "info:"], check=True, capture_output=True,
            text=True).stdout.split()))
    iw, ih = _ink[word, font]
    m = max(2, min(w, h) // 10)
    # the scales (per 100 points) at which the ink fills the width and the height less the margin
    sx, sy = (w - 2 * m) / iw, (h - 2 * m) / ih
    # in an ellipse the ink's corners lie on it: (k / sx)^2 + (k / sy)^2 = 1
    k = (sx ** -2 + sy ** -2) ** -0.5 if ellipse else min(sx, sy)
    return max(6, min(most, int(100 * k)))


def png(name, w, h, colour, shape="rect", word=None, text="white"):
    """A w x h picture: one solid shape in colour, with an optional word in its middle."""
    args = ["convert", "-size", "%dx%d" % (w, h), "xc:none", "-fill", colour]
    if shape == "ellipse":
        args += ["-draw", "ellipse %d,%d %d,%d 0,360" % (w // 2, h // 2, w // 2 - 1, h // 2 - 1)]
    else:
        args += ["-draw", "rectangle 0,0 %d,%d" % (w - 1, h - 1)]
    if word:
        size = fit(word, w, h, h * 2 // 3, ellipse=shape == "ellipse")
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


def literal_chars(src=os.path.join(DATA, "..", "..", "src", "main", "java")):
    """Every character past ASCII that the string and character literals of the Java sources
    under src hold as written (comments are skipped), in code point order."""
    lit = re.compile(r'//[^\n]*|/\*.*?\*/|"(?:\\.|[^"\\\n])*"|\'(?:\\.|[^\'\\\n])*\'', re.S)
    found = set()
    for d, _, files in os.walk(src):
        for f in files:
            if f.endswith(".java"):
                with open(os.path.join(d, f), encoding="utf-8") as j:
                    for m in lit.finditer(j.read()):
                        if m.group()[0] in "\"'":
                            found.update(c for c in m.group() if ord(c) > 126)
    return "".join(sorted(found))


def bmfont(name, chars, font, size, line, cell=20, page=512):
    """A libGDX bitmap font: name.fnt (BMFont text) and its one page name.png, the characters
    drawn white in the machine's font at size pixels, a line every line pixels. Each glyph sits
    in a cell of its own; its box reaches from the top of the line to the bottom of its ink, so
    that the font's ascent is 0 and text drawn at y has its line's top there."""
    per_row = page // cell
    at = lambda i: (i % per_row * cell, i // per_row * cell)
    assert at(len(chars) - 1)[1] + cell <= page, "the characters fill more than one page"
    esc = lambda c: "\\" + c if c in "\\@" else c.replace("%", "%%")
    args = ["convert", "-debug", "annotate", "-size", "%dx%d" % (page, page), "xc:none", "-font", font,
            "-pointsize", str(size), "-fill", "white", "-gravity", "NorthWest"]
    for i, c in enumerate(chars):
        if c != " ":
            args += ["-annotate", "+%d+%d" % (at(i)[0] + 2, at(i)[1]), esc(c)]
    # a space draws nothing: its advance is that of "x x" less that of "xx", drawn off the page
    args += ["-annotate", "+%d+0" % page, "x x", "-annotate", "+%d+0" % page, "xx"]
    log = subprocess.run(args + ["-define", "png:exclude-chunks=date,time", "PNG32:" + path(name + ".png")],
                         check=True, capture_output=True, text=True).stderr
    adv = dict(re.findall(r"Metrics: text: (.+?); .*?origin: (-?[\d.]+),", log))
    base = int(re.search(r"Metrics: .*?ascent: (\d+);", log).group(1))
    # the ink of each cell as WxH+X+Y within it (0x0 where a cell is empty); -crop's tiles run
    # row by row, a last narrower one closing each row
    tiles = subprocess.run(["convert", path(name + ".png"), "-crop", "%dx%d" % (cell, cell), "-format", "%@\n",
                            "info:"], capture_output=True, text=True).stdout.split()
    lines = []
    for i, c in enumerate(chars):
        x, y = at(i)
        if c == " ":
            w = h = ox = 0
            a = round(float(adv["x x"]) - float(adv["xx"]))
        else:
            w, h, ix, iy = map(int, re.split("[x+]", tiles[i // per_row * -(-page // cell) + i % per_row]))
            x, h, ox = x + ix, iy + h if w else 0, ix - 2
            a = round(float(adv[c]))
        lines.append("char id=%d x=%d y=%d width=%d height=%d xoffset=%d yoffset=0 xadvance=%d page=0 chnl=15"
                     % (ord(c), x, y, w, h, ox, a))
    write(name + ".fnt", "\n".join([
        'info face="%s" size=%d bold=0 italic=0 charset="" unicode=1 stretchH=100 smooth=1 aa=1 '
        'padding=0,0,0,0 spacing=0,0' % (font, size),
        "common lineHeight=%d base=%d scaleW=%d scaleH=%d pages=1 packed=0" % (line, base, page, page),
        'page id=0 file="%s.png"' % os.path.basename(name), "chars count=%d" % len(chars)] + lines + [""]).encode())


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
    args = ["convert", "-respect-parentheses"]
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
