"""Makes what the game menu's screens read: the shared UI sprite (1000008) and the screens'
title plates (1000012), the number and glyph fonts, the item icons, the portraits, the world map,
the crafting fire, and the tables of attribute help, missions and formulas
(python3 tools/gen_menu.py; needs ImageMagick).

Layouts follow the touch rectangles of main/TouchIndex.java: a sprite frame drawn at (0, 0)
carries its boxes in screen coordinates."""
import os
import subprocess
import tempfile

from assetlib import dbs, glyphs, hx, path, sprite, tbl

H = 0x02000000
S = 0x01000000
ITEM = 0x0A000000
HERB, IRON, JADE, STEEL = ITEM, ITEM + 1, ITEM + 2, ITEM + 8   # rows of tools/gen_map.py's item table
FONT = "DejaVu-Sans-Bold"

BG, EDGE, GOLD, DARK, FRAME = "#5d7385", "#2b3a46", "#c9a227", "#0b3140", "#d9c9a3"
TAB, TAB_ON, TAB_DIM, TAB_HOT = "#37474f", "#ffb703", "#8d99ae", "#fb8500"
OK, OK_DOWN, BACK, BACK_DOWN = "#2a9d8f", "#8ee3d8", "#9b2226", "#e5989b"
# the names of roles 0-3, which pick the heroes' tabs and portraits: can.initRole makes role 1 of
# row 2 of tools/gen_map.py's hero table and role 2 of row 1
HEROES = ("Yun", "Shan", "Ling", "Feng")


# --- pictures: drawing steps on a w x h canvas, packed onto one sheet per sprite --------------
def fill(x, y, w, h, c):
    return ["-fill", c, "-stroke", "none", "-draw", "rectangle %d,%d %d,%d" % (x, y, x + w - 1, y + h - 1)]


def line(x, y, w, h, c, s=2):
    return ["-fill", "none", "-stroke", c, "-strokewidth", str(s),
            "-draw", "rectangle %d,%d %d,%d" % (x + s // 2, y + s // 2, x + w - 1 - s // 2, y + h - 1 - s // 2)]


def tri(c, *p):
    return ["-fill", c, "-stroke", "none", "-draw", "polygon " + " ".join("%d,%d" % q for q in p)]


def up(x, y, w, h, c=GOLD):
    return tri(c, (x + w // 2, y + 3), (x + 3, y + h - 3), (x + w - 3, y + h - 3))


def down(x, y, w, h, c=GOLD):
    return tri(c, (x + 3, y + 3), (x + w - 3, y + 3), (x + w // 2, y + h - 3))


class Sheet:
    """Pictures are (w, h, steps): convert arguments, and words (tuples, see word()) that are
    placed once the picture's size is known."""

    def __init__(self):
        self.pics = []

    def pic(self, w, h, *steps):
        """the same picture twice is kept once"""
        p = (w, h, list(steps))
        if p not in self.pics:
            self.pics.append(p)
        return self.pics.index(p)

    def write(self, name):
        """Each picture is cut to what it shows; self.cut[i] is (x, y, w, h) of that part."""
        with tempfile.TemporaryDirectory() as tmp:
            self.cut, files = {}, {}
            for i, (w, h, steps) in enumerate(self.pics):
                f = files[i] = os.path.join(tmp, "%d.png" % i)
                cmd = ["convert", "-size", "%dx%d" % (w, h), "xc:none", "-font", FONT]
                for s in steps:
                    cmd += text(w, h, *s[1:]) if isinstance(s, tuple) else [s]
                subprocess.run(cmd + ["PNG32:" + f], check=True)
                # the box of what shows: on a transparent border, so that edges drawn to the
                # picture's own edge stay
                box = subprocess.run(["convert", f, "-bordercolor", "none", "-border", "1", "-alpha", "extract",
                                      "-format", "%@", "info:"], check=True, stdout=subprocess.PIPE,
                                     stderr=subprocess.DEVNULL, text=True).stdout
                cw, ch, cx, cy = (int(v) for v in box.replace("x", " ").replace("+", " ").split())
                cx, cy = max(cx - 1, 0), max(cy - 1, 0)
                if cw == 0 or ch == 0:
                    cw, ch, cx, cy = 1, 1, 0, 0
                subprocess.run(["convert", f, "-crop", "%dx%d+%d+%d" % (cw, ch, cx, cy), "+repage", "PNG32:" + f],
                               check=True)
                self.cut[i] = (cx, cy, cw, ch)
            order = sorted(range(len(self.pics)), key=lambda i: -self.cut[i][3])
            self.pos, x, y, row = {}, 0, 0, 0
            width = max(64, min(2048, sum(c[2] for c in self.cut.values())))
            for i in order:
                w, h = self.cut[i][2:]
                if x + w > width:
                    x, y, row = 0, y + row, 0
                self.pos[i] = (x, y)
                x, row = x + w, max(row, h)
            args = ["convert", "-size", "%dx%d" % (width, y + row), "xc:none"]
            for i in order:
                args += [files[i], "-geometry", "+%d+%d" % self.pos[i], "-composite"]
            subprocess.run(args + ["-define", "png:exclude-chunks=date,time", "PNG32:" + path(name)], check=True)


def word(x, y, w, h, s, size=14, c="white"):
    """a word centred in the box (x, y, w, h)"""
    return ("text", x, y, w, h, s, size, c)


def text(W, H, x, y, w, h, s, size, c):
    return ["-stroke", "none", "-fill", c, "-pointsize", str(size), "-gravity", "center",
            "-annotate", "%+d%+d" % (x + w // 2 - W // 2, y + h // 2 - H // 2), s, "-gravity", "NorthWest"]


class Sprite:
    """Actions of frames; a frame is (picture, left, top, boxes). pin fixes an action's single
    frame at a global frame number (callers read frameData[n] directly)."""

    def __init__(self, sheet):
        self.sheet, self.actions, self.pins = sheet, {}, {}
        self.blank = sheet.pic(1, 1)

    def act(self, a, *frames, pin=None):
        self.actions[a] = list(frames)
        if pin is not None:
            self.pins[a] = pin

    def write(self, sid, pid, least=0):
        self.sheet.write("pngL/%s.png" % hx(pid))
        order, used, acts = [], set(self.pins.values()), []
        for a in range(max(self.actions) + 1):
            fs = self.actions.get(a, [(self.blank, 0, 0, [])])
            ids = []
            for f in fs:
                if a in self.pins:
                    n = self.pins[a]
                else:
                    n = 0
                    while n in used or n < len(order) and order[n] is not None:
                        n += 1
                    used.add(n)
                order += [None] * (n + 1 - len(order))
                order[n] = f
                ids.append(n)
            acts.append(ids)
        order += [None] * (least - len(order))
        frames = []
        for f in order:
            p, left, top, boxes = f or (self.blank, 0, 0, [])
            cx, cy, w, h = self.sheet.cut[p]
            x, y = self.sheet.pos[p]
            frames.append((x, y, w, h, left + cx, top + cy, left + cx + w, top + cy + h, boxes))
        sprite("sprite/%s.sprite" % hx(sid), acts, frames)


def frames_of(sheet, n, left, top, w, h, draw, boxes=()):
    """n frames of one layout, frame k drawn by draw(k)"""
    return [(sheet.pic(w, h, *draw(k)), left, top, list(boxes)) for k in range(n)]


def tabs(rects, words, on, colour=TAB_ON, stacked=False, size=12):
    """tab rectangles with their words, tab `on` highlighted"""
    steps = []
    for i, ((x, y, w, h), s) in enumerate(zip(rects, words)):
        hot = i == on
        steps += fill(x, y, w, h, colour if hot else TAB)
        steps += line(x, y, w, h, GOLD, 1)
        ink = "black" if hot else "white"
        if stacked:
            for j, ch in enumerate(s):
                steps.append(word(x, y + 5 + 15 * j, w, 15, ch, size, ink))
        else:
            steps.append(word(x, y, w, h, s, size, ink))
    return steps


# ============================================================================================
# 1000008 / 2000013: the shared UI sprite
# ============================================================================================
ui_sheet = Sheet()
ui = Sprite(ui_sheet)
P = ui_sheet.pic
NONE = (0, 0, 0, 0)

# 0-3: a hero's tab (drawn 116 apart from x 0, or down a list 40 apart): normal, chosen, chosen
# while a deeper part has the keys
for i, name in enumerate(HEROES):
    ui.act(i, *[(P(116, 40, *fill(0, 0, 116, 40, c), *line(0, 0, 116, 40, GOLD, 2),
                   word(0, 0, 116, 40, name, 16, ink)), 10, 10, [])
                for c, ink in ((TAB, "white"), (TAB_ON, "black"), (TAB_DIM, "black"))])
# 4: the screens' backdrop, in a light frame; its bottom band holds the black 是 and 否 that the SMS
# dialog (ValdeVexUI) writes in the corners from y 620
ui.act(4, (P(480, 640, *fill(0, 0, 480, 640, BG), *line(0, 0, 480, 640, FRAME, 8), *fill(0, 614, 480, 26, FRAME)),
           0, 0, []))


def bar_track(x, y):
    return line(x - 2, y - 2, 164, 14, EDGE, 2)


# 5: attributes (AttributeUI): 0 level, 1-4 hp mp qi exp bars, 5-8 their numbers, 9 the panel,
# 10-21 the values of the 3 x 4 grid (cell x*4+y), 22 the cursor cell, 23 the help text
ATTR = ("Attack", "Defence", "Magic", "Speed", "Luck", "Dodge", "Crit", "Thunder", "Earth", "Wind",
        "Water", "Fire")
boxes = [(200, 62, 100, 44)] + [(260, 124 + 34 * i, 160, 10) for i in range(4)]
boxes += [(300, 106 + 34 * i, 150, 14) for i in range(4)] + [(36, 292, 418, 276)]
boxes += [(112 + a // 4 * 134, 309 + a % 4 * 32, 60, 16) for a in range(12)]
boxes += [(48, 302, 130, 30), (44, 446, 402, 112)]
steps = [word(300, 72, 70, 24, "LEVEL", 13, "white")]
for i, s in enumerate(("HP", "MP", "QI", "EXP")):
    steps += [word(200, 116 + 34 * i, 50, 24, s, 12, "white")] + bar_track(260, 124 + 34 * i)
for a, s in enumerate(ATTR):
    steps.append(word(50 + a // 4 * 134, 302 + a % 4 * 32, 60, 30, s, 11, "white"))
steps += line(40, 296, 410, 136, GOLD, 1) + line(40, 440, 410, 124, GOLD, 1)
ui.act(5, (P(480, 640, *steps), 0, 0, boxes))
# 8-11: the hp, mp, qi and exp bars, cut to length by the callers
for i, c in enumerate(("#e63946", "#4895ef", "#2ec4b6", "#ffb703")):
    ui.act(8 + i, (P(160, 10, *fill(0, 0, 160, 10, c)), 0, 0, []))
# 12: back at the bottom right, 13: OK at the bottom left (normal, pressed)
ui.act(12, *[(P(80, 60, *fill(0, 0, 80, 60, c), word(0, 0, 80, 60, "Back", 18)), -80, -60, [])
             for c in (BACK, BACK_DOWN)])
ui.act(13, *[(P(80, 60, *fill(0, 0, 80, 60, c), word(0, 0, 80, 60, "OK", 18)), 0, -60, [])
             for c in (OK, OK_DOWN)])
# 14, 15: the crafting modes in the list at the top (formula crafting, cast soul)
for a, s in ((14, "FORGE"), (15, "SOUL")):
    ui.act(a, *[(P(110, 40, *fill(0, 0, 110, 40, c), *line(0, 0, 110, 40, GOLD, 2),
                   word(0, 0, 110, 40, s, 16, ink)), 10, 10, [])
                for c, ink in ((TAB, "white"), (TAB_ON, "black"), (TAB_DIM, "black"))])
# 18: crafting's panels: 0 the materials, 1 the main slot, 2 the helpers, 3 the text
boxes = [(196, 78, 272, 66), (196, 206, 272, 76), (196, 336, 272, 70), (10, 78, 180, 330)]
ui.act(18, (P(480, 640, *sum((line(*b, GOLD, 2) for b in boxes), [])), 0, 0, boxes))


def slots(boxes, labels):
    steps = []
    for b in boxes:
        if b[2]:
            steps += line(*b, GOLD, 2)
    for b in labels:
        steps.append(word(*b))
    return steps


# 19 (global frame 28): formula crafting and extract: 10-12 materials, 1 the main one, 7-9 helpers
boxes = [NONE] * 13
boxes[1] = (220, 220, 46, 46)
for i, x in enumerate((204, 290, 372)):
    boxes[10 + i] = (x, 88, 46, 46)
    boxes[7 + i] = (x, 350, 46, 46)
ui.act(19, (P(480, 640, *slots(boxes, [(196, 60, 120, 18, "Materials", 12), (272, 232, 90, 18, "Recipe", 12),
                                       (196, 316, 120, 18, "Helpers", 12), (204, 398, 46, 14, "Luck", 10),
                                       (290, 398, 46, 14, "More", 10), (372, 398, 46, 14, "Keep", 10)])),
           0, 0, boxes), pin=28)


def buttons(x0, names, gap):
    def draw(k):
        steps = []
        for i, s in enumerate(names):
            on = k == i + 1
            steps += fill(i * gap, 0, 112, 34, TAB_ON if on else TAB) + line(i * gap, 0, 112, 34, GOLD, 2)
            steps.append(word(i * gap, 0, 112, 34, s, 14, "black" if on else "white"))
        return steps
    return frames_of(ui_sheet, len(names) + 1, x0, 434, gap * (len(names) - 1) + 112, 34, draw)


# 20, 23: make one, make all, clear (formula crafting, extract); 21 refine; 22 cast soul
ui.act(20, *buttons(46, ("Make", "Make all", "Clear"), 138))
ui.act(23, *buttons(46, ("Make", "Make all", "Clear"), 138))
ui.act(21, *buttons(106, ("Refine", "Clear"), 148))
ui.act(22, *buttons(106, ("Cast", "Clear"), 148))
# 24: the item picker over the slots: 0 its panel, 1 the effect panel, 2 the scroll track
boxes = [(10, 78, 460, 440), (10, 388, 460, 130), (388, 214, 12, 122)]
ui.act(24, (P(480, 640, *line(10, 78, 460, 440, GOLD, 2), *line(70, 200, 330, 150, GOLD, 2), *line(10, 388, 460, 130, GOLD, 2),
              *line(388, 214, 12, 122, EDGE, 2), *up(372, 184, 40, 26), *down(372, 342, 40, 26),
              word(14, 110, 60, 24, "Item", 12), word(14, 396, 60, 24, "Effect", 12),
              word(14, 474, 60, 24, "Needs", 12)), 0, 0, boxes))
# titles over the picker
for a, s in ((26, "Pick a soul stone"), (27, "Pick a material"), (28, "Pick gear to melt"),
             (76, "Pick a material"), (77, "Pick a helper"), (78, "Pick gear to refine"), (80, "Pick gear")):
    ui.act(a, (P(330, 30, *fill(0, 0, 330, 30, DARK), word(0, 0, 330, 30, s, 14, "#ffcc42")), 70, 164, []))
# 30: the blinking cursor frame around a cell (ArmUI draws it 2 above a 44 x 44 slot or a 46 x 44
# list cell, whose item it draws 6 in), ending above the slot's name
ui.act(30, *[(P(50, 50, *line(0, 0, 50, 50, c, 3)), -2, 0, []) for c in ("#ffcc42", "#ffffff", "#fb8500")])
# 31 (global frame 51): refine: 10-13 gear to melt, 1 the gear, 8 the booster
boxes = [NONE] * 14
boxes[1], boxes[8] = (220, 220, 46, 46), (204, 350, 46, 46)
for i, x in enumerate((182, 252, 320, 390)):
    boxes[10 + i] = (x, 88, 46, 46)
ui.act(31, (P(480, 640, *slots(boxes, [(196, 60, 120, 18, "Melt", 12), (272, 232, 90, 18, "Gear", 12),
                                       (256, 362, 90, 18, "Booster", 12)])), 0, 0, boxes), pin=51)
# 32 (global frame 52): cast soul: 9 the soul stone, 1 the gear
boxes = [NONE] * 10
boxes[1], boxes[9] = (220, 220, 46, 46), (182, 88, 46, 46)
ui.act(32, (P(480, 640, *slots(boxes, [(236, 100, 110, 20, "Soul stone", 12), (272, 232, 90, 18, "Gear", 12)])),
           0, 0, boxes), pin=52)
# 33 the bag's panel, 72 the same when selling: 0 the panel, 1 the item text, 2 money (price when
# selling), 3 the grid's scroll track, 4 used places (money when selling)
BAG = [(24, 404, 432, 160), (32, 412, 416, 96), (120, 532, 120, 20), (432, 176, 14, 196), (330, 532, 110, 20)]


def bag_panel(grid, left, right):
    return (P(480, 640, *line(*grid, GOLD, 1), *line(24, 404, 432, 160, GOLD, 2), *line(432, 176, 14, 196, EDGE, 2),
              *up(420, 140, 36, 32), *down(420, 380, 36, 32), word(34, 530, 80, 24, left, 12),
              word(260, 530, 66, 24, right, 12)), 0, 0, BAG)


ui.act(33, bag_panel((54, 164, 328, 218), "Money", "Bag"))
ui.act(72, bag_panel((54, 164, 328, 218), "Price", "Money"))
# 66, 68: the shop's panel (other goods, equipment), as the bag's when selling
ui.act(66, bag_panel((54, 164, 352, 232), "Price", "Money"))
ui.act(68, bag_panel((54, 164, 352, 232), "Price", "Money"))


def tab_frames(x0, y0, xs, words, colour):
    rects = [(x - x0, 0, 44, 100) for x in xs]
    w = xs[-1] - x0 + 44
    return frames_of(ui_sheet, len(words), x0, y0, w, 100,
                     lambda k: tabs(rects, words, k, colour, stacked=True, size=12))


# 34 the bag's tabs, 73 the same while the grid has the keys
BAG_TABS = ((50, 140, 222, 304, 386), ("GOODS", "EQUIP", "BOOKS", "MATS", "QUEST"))
ui.act(34, *tab_frames(50, 14, *BAG_TABS, TAB_ON))
ui.act(73, *tab_frames(50, 14, *BAG_TABS, TAB_HOT))
# 67/75 the shop's tabs for other goods, 69/74 for equipment
ui.act(67, *tab_frames(90, 12, (90, 222, 346), ("DRUGS", "RECIPE", "MATS"), TAB_ON))
ui.act(75, *tab_frames(90, 12, (90, 222, 346), ("DRUGS", "RECIPE", "MATS"), TAB_HOT))
ui.act(69, *tab_frames(50, 14, (50, 140, 222, 304, 386), ("WEAPON", "ROBE", "HELM", "SHOES", "OTHER"), TAB_ON))
ui.act(74, *tab_frames(50, 14, (50, 140, 222, 304, 386), ("WEAPON", "ROBE", "HELM", "SHOES", "OTHER"), TAB_HOT))
# 35: the frame of a yes/no question, drawn centred down the screen: 0 its inside
ui.act(35, (P(360, 185, *line(0, 0, 360, 185, GOLD, 4)), 60, 0, [(60, 0, 360, 185)]))
# 36, 37: equipment (ArmUI). 36: 0 the slots' panel, 1-3 hp mp qi bars, 4 level, 5-7 the
# numbers, 8 the values' panel, 9 the item text, 10 the list's panel
boxes = [(14, 66, 204, 186)] + [(290, 124 + 34 * i, 160, 10) for i in range(3)] + [(230, 62, 80, 40)]
boxes += [(330, 104 + 34 * i, 80, 14) for i in range(3)] + [(14, 322, 452, 246), (22, 456, 436, 104), (42, 256, 400, 60)]
steps = [word(232, 62, 34, 18, "Lv", 12)]
for i, s in enumerate(("HP", "MP", "QI")):
    steps += [word(232, 116 + 34 * i, 50, 24, s, 12)] + bar_track(290, 124 + 34 * i)
steps += line(14, 66, 204, 186, GOLD, 2) + line(42, 256, 400, 60, GOLD, 1) + line(14, 322, 452, 246, GOLD, 2)
ui.act(36, (P(480, 640, *steps), 0, 0, boxes))
# 37: 0-11 the values in 3 columns of 4, 12-17 the six slots
SLOTS = ((26, 94, "Weapon"), (90, 76, "Helm"), (158, 98, "Ring"), (24, 164, "Coat"), (92, 182, "Shoes"),
         (154, 160, "Robe"))
boxes = [(90 + i // 4 * 150, 330 + i % 4 * 28, 60, 16) for i in range(12)] + [(x, y, 44, 44) for x, y, _ in SLOTS]
steps = []
for i, s in enumerate(ATTR):
    steps.append(word(22 + i // 4 * 150, 326 + i % 4 * 28, 66, 24, s, 11))
# each slot's name under it, ending left of the item's name that ArmUI hangs from the slot's corner
for x, y, s in SLOTS:
    steps += line(x, y, 44, 44, GOLD, 2)
    steps.append(word(x - 12, y + 47, 56, 14, s, 10))
steps += fill(20, 446, 440, 2, GOLD)
ui.act(37, (P(480, 640, *steps), 0, 0, boxes))
# 38: the list's arrows, nudging
ui.act(38, *[(P(474, 68, *tri(GOLD, (36 - d, 6), (36 - d, 62), (2 - d + 2, 34)),
                  *tri(GOLD, (438 + d, 6), (438 + d, 62), (472 + d - 2, 34))), 4, 252, []) for d in (0, 3)])
# 41: skills (SkillUi): 0-2 hp mp qi bars, 3 level, 4-6 the numbers, 7 the values' panel,
# 8 the skill text, 9 the list's panel, 10 the list's scroll track
boxes = [(260, 118 + 42 * i, 160, 10) for i in range(3)] + [(262, 68, 60, 28)]
boxes += [(300, 98 + 42 * i, 100, 14) for i in range(3)]
boxes += [(210, 62, 256, 176), (36, 484, 408, 84), (30, 338, 420, 236), (436, 368, 14, 60)]
steps = [word(222, 70, 36, 24, "Lv", 14)]
for i, s in enumerate(("HP", "MP", "QI")):
    steps += [word(214, 110 + 42 * i, 40, 24, s, 12)] + bar_track(260, 118 + 42 * i)
steps += line(210, 62, 256, 176, GOLD, 2) + line(30, 338, 420, 236, GOLD, 2) + fill(36, 476, 408, 2, GOLD)
steps += up(426, 336, 32, 30) + down(426, 432, 32, 30) + line(436, 368, 14, 60, EDGE, 2)
ui.act(41, (P(480, 640, *steps), 0, 0, boxes))
# 50: the system menu's panel (0), 51 its six choices, one lit a frame
ui.act(50, (P(300, 410, *line(0, 0, 300, 410, GOLD, 3)), 90, 110, [(90, 110, 300, 410)]))
SYS = ("Resume", "Save", "Load", "Help", "Sound", "Quit to title")
SYS_Y = (0, 60, 130, 190, 260, 326)
ui.act(51, *frames_of(ui_sheet, 6, 140, 120, 210, 362,
                      lambda k: tabs([(0, y, 210, 36) for y in SYS_Y], SYS, k, size=16)))
# 52: the chosen slot lit; every frame also holds the six cells of the item list (0-5)
cells = [(46 + 66 * i, 262, 46, 44) for i in range(6)]
ui.act(52, *[(P(50, 50, *line(0, 0, 50, 50, "#ffcc42", 3)), x - 2, y - 2, cells) for x, y, _ in SLOTS])
# 53: equip or take off, one lit a frame, hanging from the slot's corner
ui.act(53, *frames_of(ui_sheet, 2, 0, 0, 120, 80,
                      lambda k: tabs([(0, 0, 120, 40), (0, 40, 120, 40)], ("Equip", "Take off"), k, size=14)))
# 54-57 (54 is global frame 92, 55 is 95): a hero's kinds of skill; boxes are the tabs' places,
# in the order the tab index maps to (five tabs for hero 0, four for the others)
FIVE = (74, 154, 226, 300, 368)
FOUR = (100, 184, 266, 346)
for a, xs, kinds, order in ((54, FIVE, ("Earth", "Wind", "Craft", "Union", "Form"), (3, 4, 2, 1, 0)),
                            (55, FOUR, ("Fire", "Craft", "Union", "Form"), (3, 2, 1, 0)),
                            (56, FOUR, ("Water", "Craft", "Union", "Form"), (3, 2, 1, 0)),
                            (57, FOUR, ("Bolt", "Craft", "Union", "Form"), (3, 2, 1, 0))):
    boxes = [NONE] * len(xs)
    for t, x in enumerate(xs):
        boxes[order[t]] = (x, 260, 46, 40)
    steps = line(16, 244, 444, 72, GOLD, 1) + tabs([(x, 260, 46, 40) for x in xs], kinds, -1, size=10)
    ui.act(a, (P(480, 640, *steps), 0, 0, boxes), pin={54: 92, 55: 95}.get(a))
# 58: the missions' tabs, 59 their panel: 0 the panel, 1 the list's scroll track, 2 the text
ui.act(58, *frames_of(ui_sheet, 2, 18, 22, 448, 46,
                      lambda k: tabs([(0, 0, 216, 46), (232, 0, 216, 46)], ("Main story", "Side tasks"), k, size=16)))
ui.act(59, (P(480, 640, *line(24, 92, 432, 472, GOLD, 2), *fill(30, 386, 420, 2, GOLD), *line(440, 140, 14, 196, EDGE, 2),
              *up(428, 100, 30, 34), *down(428, 342, 30, 34)), 0, 0,
            [(24, 92, 432, 472), (440, 140, 14, 196), (36, 396, 396, 160)]))
# 60: a scroll thumb
ui.act(60, (P(16, 14, *fill(0, 0, 16, 14, "#ffcc42")), 0, 0, []))
# 61: the three save places, one lit a frame; 83, 84 the titles of saving and loading (0 the places)
LOAD_Y = (0, 122, 250)


def places(k):
    steps = []
    for i, y in enumerate(LOAD_Y):
        steps += line(0, y, 290, 120, "#ffcc42" if i == k else GOLD, 4 if i == k else 2)
        steps.append(word(6, y + 4, 24, 20, str(i + 1), 14, "#ffcc42" if i == k else "white"))
    return steps


ui.act(61, *frames_of(ui_sheet, 3, 100, 130, 290, 370, places))
ui.act(83, (P(160, 36, *fill(0, 0, 160, 36, TAB), word(0, 0, 160, 36, "SAVE", 18)), 160, 66, [(100, 130, 290, 370)]))
ui.act(84, (P(160, 36, *fill(0, 0, 160, 36, TAB), word(0, 0, 160, 36, "LOAD", 18)), 160, 66, [(100, 130, 290, 370)]))
# 62: help: 0 the panel, 1 the scroll track, 2 the text
ui.act(62, (P(480, 640, *line(30, 70, 420, 500, GOLD, 3), *line(440, 190, 12, 220, EDGE, 2),
              *up(370, 140, 54, 44), *down(370, 420, 54, 44)), 0, 0,
            [(30, 70, 420, 500), (440, 190, 12, 220), (44, 84, 320, 470)]))
# 64: the panel of a two-way choice (shop, inn): 0 its inside; 65 buy or sell, 85 sleep or leave
ui.act(64, (P(300, 140, *line(0, 0, 300, 140, GOLD, 3)), 90, 270, [(90, 270, 300, 140)]))
for a, pair in ((65, ("Buy", "Sell")), (85, ("Sleep", "Leave"))):
    ui.act(a, *frames_of(ui_sheet, 2, 110, 300, 260, 84,
                         lambda k, pair=pair: tabs([(0, 0, 260, 34), (0, 50, 260, 34)], pair, k, size=16)))
# 70 (shop), 71 (bag): how many, drawn at (76, 287): 0 the number, 1 and 2 the arrows' places
ui.act(70, (P(328, 62, *fill(0, 0, 328, 62, DARK), *line(0, 0, 328, 62, GOLD, 2), word(6, 0, 110, 62, "How many?", 13)),
            0, 0, [(170, 24, 60, 20), (122, 7, 36, 48), (278, 7, 36, 48)]))
ui.act(71, (P(328, 62, *fill(0, 0, 328, 62, DARK), *line(0, 0, 328, 62, GOLD, 2), word(6, 0, 110, 62, "How many?", 13)),
            0, 0, [(170, 24, 60, 20), (122, 7, 36, 48), (278, 7, 36, 48)]))
# 81: fewer, 82: more
ui.act(81, (P(36, 48, *fill(0, 0, 36, 48, TAB), word(0, 0, 36, 48, "-", 24)), 0, 0, []))
ui.act(82, (P(36, 48, *fill(0, 0, 36, 48, TAB), word(0, 0, 36, 48, "+", 24)), 0, 0, []))
# 86, 87: the gold shop's tab and panel (as the shop's, with gold at 4)
ui.act(86, *tab_frames(50, 14, (50,), ("GOLD",), TAB_ON))
ui.act(87, bag_panel((54, 164, 352, 232), "Price", "Gold"))
ui.write(S + 0x08, H + 0x13, least=100)

# ============================================================================================
# 1000012 / 2000016: a screen's title plate at the bottom middle (3 skills, 4 attributes,
# 5 equipment, 6 bag and shop, 7 system, 8 missions) and the battle's panels (0 behind lists,
# 1 an award, drawn at its place, 2 behind the rewards)
# ============================================================================================
plate_sheet = Sheet()
plates = Sprite(plate_sheet)
plates.act(0, (plate_sheet.pic(344, 420, *line(0, 0, 344, 420, "#f2c14e", 3)), 80, 100, []))
plates.act(1, (plate_sheet.pic(400, 180, *fill(0, 0, 400, 180, "#0d2238e8"), *line(0, 0, 400, 180, "#4a6fa5", 3)),
               0, 0, []))
plates.act(2, (plate_sheet.pic(400, 330, *line(0, 0, 400, 330, "#f2c14e", 3)), 40, 150, []))
for a, s in ((3, "SKILLS"), (4, "ATTRIBUTES"), (5, "EQUIPMENT"), (6, "ITEMS"), (7, "SYSTEM"), (8, "MISSIONS")):
    plates.act(a, (plate_sheet.pic(200, 36, *fill(0, 0, 200, 36, "#1d3557"), *line(0, 0, 200, 36, GOLD, 2),
                                   word(0, 0, 200, 36, s, 16)), 140, 598, []))
plates.write(S + 0x12, H + 0x16)

# the system menu's soft keys: 0 OK at the bottom left, 1 back at the bottom right
keys_sheet = Sheet()
keys = Sprite(keys_sheet)
keys.act(0, (keys_sheet.pic(80, 60, *fill(0, 0, 80, 60, OK), word(0, 0, 80, 60, "OK", 18)), 0, -60, []))
keys.act(1, (keys_sheet.pic(80, 60, *fill(0, 0, 80, 60, BACK), word(0, 0, 80, 60, "Back", 18)), -80, -60, []))
keys.write(S + 0x1e, H + 0x22)

# the crafting fire at (240, 240): 0 burning, 1 success, 2 failure
fire_sheet = Sheet()
fire = Sprite(fire_sheet)
for a, (c, s) in enumerate((("#f77f00", "..."), ("#2a9d8f", "Done!"), ("#6c757d", "Failed"))):
    fire.act(a, *[(fire_sheet.pic(120, 120, "-fill", c, "-stroke", "none",
                                  "-draw", "ellipse 60,60 %d,%d 0,360" % (30 + 5 * k, 30 + 5 * k),
                                  word(0, 0, 120, 120, s, 18)), -60, -60, []) for k in range(6)])
fire.write(S + 0x77, H + 0x79)

# the world map (GameMap, action = the stage table's third mark value): the places at the marks
# of 17000000 column 20 (x|y|action)
map_sheet = Sheet()
world = Sprite(map_sheet)
page = map_sheet.pic(440, 560, *fill(0, 0, 440, 560, "#e9d8a6"), *line(0, 0, 440, 560, "#7f5539", 6),
                     word(0, 10, 440, 40, "WORLD MAP", 22, "#7f5539"),
                     "-fill", "none", "-stroke", "#7f5539", "-strokewidth", "3", "-draw", "line 100,160 280,110",
                     "-fill", "#52b788", "-stroke", "none", "-draw", "ellipse 100,160 44,30 0,360",
                     "-fill", "#caf0f8", "-draw", "ellipse 280,110 40,28 0,360",
                     word(40, 194, 120, 24, "Green Vale", 14, "black"), word(220, 142, 120, 24, "Snow Pass", 14, "black"))
world.act(0, (page, 20, 40, []))
world.act(1, (page, 20, 40, []))
world.write(S + 0x8e, H + 0x75)

# ============================================================================================
# fonts: digits and glyph tables
# ============================================================================================
for pid, chars, w, h, c in ((0x02000014, "0123456789", 24, 28, "#ffcc42"),       # levels
                            (0x0200000c, "0123456789/", 12, 14, "#ffffff"),       # hp and mp
                            (0x12000001, "0123456789%:/", 12, 16, "#ffcc42"),     # money, times
                            (0x12000002, "0123456789%", 12, 16, "#0b3140"),       # on the cursor cell
                            (0x12000003, "0123456789%-", 12, 16, "#ff6b6b"),      # a value falls
                            (0x12000004, "0123456789%+\u00d7", 12, 16, "#80ed99"),  # a value rises
                            (0x12000005, "0123456789", 10, 14, "#ffffff"),        # counts
                            (0x1200001b, "0123456789", 10, 14, "#ff6b6b")):       # counts too few
    glyphs("pngL/%s.png" % hx(pid), chars, w, h, c)
# crafting's glyph fonts (24 x 24): the item's kind, the result, labels, effects, materials
LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 .,'-*:%+/"
for t, pid in ((0x12000017, 0x12000011), (0x12000018, 0x12000012), (0x12000019, 0x12000013),
               (0x1200001a, 0x12000014), (0x12000016, 0x12000015)):
    tbl("tbl/%s.tbl" % hx(t), LETTERS)
    glyphs("pngL/%s.png" % hx(pid), LETTERS, 24, 24, "#ffcc42" if t != 0x12000018 else "#ffffff")
# the cell under an item in the grids (List, the battle's item list)
subprocess.run(["convert", "-size", "40x40", "xc:#1b3a4b", "-fill", "none", "-stroke", "#4f6d7a", "-strokewidth", "2",
                "-draw", "rectangle 1,1 38,38", "-define", "png:exclude-chunks=date,time",
                "PNG32:" + path("pngL/%s.png" % hx(0x12000000))], check=True)

# ============================================================================================
# item icons, 40 x 40 from the cell's top left; an item's column 6 is its action (5 its
# backdrop, -1 none). 1000021: equipment and materials, 1000016: drugs and hidden weapons
# ============================================================================================
EQUIP_ICONS = (("Sword", "#adb5bd"), ("Helm", "#8d6e63"), ("Ring", "#2ec4b6"), ("Coat", "#6d597a"),
               ("Shoes", "#a0522d"), ("Robe", "#457b9d"), ("Ore", "#6c757d"), ("Gem", "#52b788"),
               ("Lotus", "#f1faee"), ("Recipe", "#e9c46a"), ("Soul", "#e63946"), ("Charm", "#ffafcc"),
               ("Permit", "#caf0f8"))
DRUG_ICONS = (("Pill", "#e63946"), ("Tonic", "#4895ef"), ("Elixir", "#ffb703"), ("Dart", "#495057"))
for sid, pid, icons in ((S + 0x21, H + 0x26, EQUIP_ICONS), (S + 0x16, H + 0x25, DRUG_ICONS)):
    sheet = Sheet()
    spr = Sprite(sheet)
    for a, (s, c) in enumerate(icons):
        ink = "black" if c in ("#caf0f8", "#f1faee", "#e9c46a", "#ffafcc", "#adb5bd", "#2ec4b6", "#52b788", "#ffb703") else "white"
        spr.act(a, (sheet.pic(40, 40, "-fill", c, "-stroke", "none", "-draw", "roundrectangle 2,2 37,37 6,6",
                              word(0, 0, 40, 40, s, 10, ink)), 0, 0, [(0, 0, 40, 40)]))
    spr.write(sid, pid)

# portraits of roles 0-3 (SkillUi, AttributeUI, BattleHero's tables) in each hero's colour of
# tools/gen_battle.py, standing on their position; box 0 is the picture, which a battle's award
# panel shows (BattleHero.paintAwardHead)
for i, (sid, pid, c) in enumerate(((0x0100007c, 0x0200007b, "#1565c0"), (0x0100007b, 0x0200007e, "#ad1457"),
                                   (0x0100007d, 0x0200007c, "#2e7d32"), (0x0100007a, 0x0200007d, "#6a1b9a"))):
    sheet = Sheet()
    spr = Sprite(sheet)
    spr.act(0, (sheet.pic(180, 170, *fill(0, 0, 180, 170, c), *line(0, 0, 180, 170, GOLD, 3),
                          "-fill", "#ffe0bd", "-stroke", "none", "-draw", "ellipse 90,70 34,40 0,360",
                          word(0, 124, 180, 40, HEROES[i], 20)), -90, -216, [(-90, -216, 180, 170)]))
    spr.write(sid, pid)

# a shadow under the hero once a save is loaded (XObject.setShadow(0): table 0, row 0)
sheet = Sheet()
spr = Sprite(sheet)
spr.act(0, (sheet.pic(28, 10, "-fill", "#00000060", "-stroke", "none", "-draw", "ellipse 14,5 13,4 0,360"), -14, -5, []))
spr.write(S + 0x300, H + 0x300)
dbs("dbs/0.dbs", [[H + 0x300, S + 0x300]])

# ============================================================================================
# tables
# ============================================================================================
# the attributes' help, by row (AttributeUI.setString)
dbs("dbs/%s.dbs" % hx(0x1E000000), [[s] for s in (
    "Attack: the harm of a plain strike.", "Defence: takes the edge off blows.",
    "Magic: the power of spells.", "Speed: who acts first in battle.",
    "Luck: better finds after a battle.", "Dodge: the chance to step aside from a blow.",
    "Crit: the chance of a double blow.", "Earth: less harm from earth.",
    "Water: less harm from water and ice.", "Fire: less harm from fire.",
    "Thunder: less harm from thunder.", "Wind: less harm from wind.")])
# missions: c0 name, c1 text (the main line is row can.mission & 0xFFFFFF, side tasks come from
# script op 66)
dbs("dbs/%s.dbs" % hx(0x27000000), [
    ["Leave the vale", "The elder says the hermit of the Snow Pass waits for you. The gate is north of the vale."],
    ["Meet the hermit", "Cross the Snow Pass and speak with the hermit."],
    ["Ore for the smith", "Mine the ore rock by the path and bring back what you find."],
    ["Mei's wish", "Mei wants to see snow fall in the vale. Talk to her."]])
# crafting formulas (Compound): c1 id, c2/c4/c6 materials and c3/c5/c7 how many of each, c8 the
# chance in %, c9 the result, c10 unused. Row 0 is the Blade Recipe's (its item's column 30)
dbs("dbs/%s.dbs" % hx(0x0B000000), [[0, 0, IRON, 2, JADE, 1, HERB, 1, 100, STEEL, 0]])
