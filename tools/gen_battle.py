"""Makes what a battle reads beyond the shared tables: the battle layout (26000000), monsters,
skill effects, buffs, drops, the battle's sprite references, the battle and fight scripts (csc),
the battle's pictures, sprites, fonts and music (python3 tools/gen_battle.py; needs ImageMagick
and lame). The shared tables (heroes, skills, items, stages) come from gen_map.py."""
import subprocess

from assetlib import dbs, fit, glyphs, hx, path, script, sprite, tbl, tone, write

H = 0x02000000
S = 0x01000000
MON = 0x05000000       # monsters
BUFF = 0x06000000      # buffs
REFX = 0x07000000      # the battle's sprite references: c0 png id, c1 sprite id
EFFECT = 0x0C000000    # skill effects (heroes' c25, skills' c18, items' c29, monsters' c18)
ITEM = 0x0A000000
MUSIC = 0x04000000
CSC = 0x14000000       # 14000001 the battle script (op 104); 14000010.. the fights the map starts
HEROES = (("Y", "#1565c0"), ("L", "#2e7d32"), ("S", "#ad1457"), ("F", "#6a1b9a"), ("Q", "#455a64"))
FONT = "DejaVu-Sans-Bold"


# --- pictures: cells packed on one sheet per sprite -----------------------------------------------
def cell(w, h, fill=None, shape="rect", word=None, text="white", border=None, gravity="center", size=None,
         extra=()):
    """convert arguments for a w x h picture: a filled shape, an optional border and word, then any
    extra convert arguments"""
    a = ["-size", "%dx%d" % (w, h), "xc:none"]
    if fill:
        a += ["-fill", fill, "-stroke", "none"]
        a += ["-draw", "ellipse %d,%d %d,%d 0,360" % (w // 2, h // 2, w // 2 - 1, h // 2 - 1)
              if shape == "ellipse" else "rectangle 0,0 %d,%d" % (w - 1, h - 1)]
    if border:
        a += ["-fill", "none", "-stroke", border, "-strokewidth", "3"]
        a += ["-draw", "ellipse %d,%d %d,%d 0,360" % (w // 2, h // 2, w // 2 - 3, h // 2 - 3)
              if shape == "ellipse" else "rectangle 1,1 %d,%d" % (w - 2, h - 2)]
    if word:
        s = size or fit(word, w, h, h * 2 // 3, FONT, shape == "ellipse")
        a += ["-stroke", "none", "-fill", text, "-font", FONT, "-pointsize", str(s), "-gravity", gravity,
              "-annotate", "+4+0" if gravity != "center" else "+0+0", word]
    return a + list(extra)


class Sheet:
    """frames cut from one png; cells are packed in rows up to 1024 wide"""

    def __init__(self):
        self.cells, self.frames, self.actions = [], [], []

    def cell(self, w, h, *args, **kw):
        self.cells.append((w, h, cell(w, h, *args, **kw)))
        return len(self.cells) - 1

    def frame(self, c, left, top, boxes=()):
        self.frames.append((c, left, top, list(boxes)))
        return len(self.frames) - 1

    def action(self, *frames):
        self.actions.append(list(frames))

    def still(self, c, left, top, boxes=()):
        """an action of one frame"""
        self.action(self.frame(c, left, top, boxes))

    def write(self, sid, pid):
        """the sprite file, and the png unless pid is None"""
        x = y = row_h = width = 0
        pos = []
        for w, h, _ in self.cells:
            if x + w > 1024:
                x, y, row_h = 0, y + row_h, 0
            pos.append((x, y))
            x, row_h, width = x + w, max(row_h, h), max(width, x + w)
        if pid is not None:
            args = ["convert", "-respect-parentheses", "-size", "%dx%d" % (width, y + row_h), "xc:none"]
            for (w, h, a), (cx, cy) in zip(self.cells, pos):
                args += ["("] + a + [")", "-geometry", "+%d+%d" % (cx, cy), "-composite"]
            subprocess.run(args + ["-define", "png:exclude-chunks=date,time",
                                   "PNG32:" + path("pngL/%s.png" % hx(pid))], check=True)
        frames = []
        for c, left, top, boxes in self.frames:
            w, h, _ = self.cells[c]
            frames.append((pos[c][0], pos[c][1], w, h, left, top, left + w, top + h, boxes))
        sprite("sprite/%s.sprite" % hx(sid), self.actions, frames)


def one_cell(sid, pid, nact, w, h, left, top, boxes=(), **kw):
    """a sprite whose actions all show one picture"""
    s = Sheet()
    c = s.cell(w, h, **kw)
    f = s.frame(c, left, top, boxes)
    for _ in range(nact):
        s.action(f)
    s.write(sid, pid)


# --- the battle UI (BattleUI, UiSkill, UiItem, AwardUI, SingleHumanAwardUiNew): 1000007/200000d --
ui = Sheet()
empty = ui.cell(2, 2)
ui.still(ui.cell(480, 80, "#0b1d33c0", border="#4a6fa5"), 0, 34)                     # 0 timeline
ui.still(ui.cell(40, 40, "#555555", "ellipse", "GO"), 430, 54)                        # 1 turn out
ui.still(ui.cell(40, 40, "#f2c14e", "ellipse", "GO", "black"), 430, 54)               # 2 turn in
label = ui.cell(150, 100, "#102030e0", border="#4a6fa5")
ui.still(label, 0, 0)                                                                 # 3, 4
ui.still(label, 0, 0)
ui.still(ui.cell(96, 100, "#102030c0", border="#4a6fa5"), 0, 0)                       # 5 hero frame
ui.still(ui.cell(96, 100, "#102030c0", border="#f2c14e"), 0, 0)                       # 6 chosen
ui.still(label, 0, 0)                                                                 # 7 hero label
for _ in range(8, 15):
    ui.still(empty, 0, 0)                                                             # 8..14
TABS = ("SKILL", "MAGIC", "UNITE", "FORM")
tabs = []                                                                             # 15 skill kinds,
for sel in range(4):                                                                  # a frame each
    extra = []
    for k in range(4):
        extra += ["(", *cell(70, 70, "#f2c14e" if k == sel else "#1d3557", word=TABS[k],
                             text="black" if k == sel else "white", border="#4a6fa5"),
                  ")", "-geometry", "+%d+0" % (70 * k), "-composite"]
    tabs.append(ui.frame(ui.cell(280, 70, extra=extra), 100, 116))
ui.action(*tabs)
ui.still(ui.cell(88, 18, "#e53935"), 4, 78)                                           # 16 blood ball
hp_line = ui.cell(120, 10, "#e53935")
ui.still(hp_line, 0, 0)                                                               # 17 HP
ui.still(ui.cell(80, 10, "#1e88e5"), 0, 0)                                            # 18 MP
ui.still(ui.cell(60, 10, "#fdd835"), 0, 0)                                            # 19 qi
ui.still(empty, 0, 0, [(0, 0, 280, 280)])                                             # 20 menu back
ui.still(empty, 0, 0, [(0, 0, 40, 40), (0, 40, 120, 20)])                             # 21 formation
arrow = [ui.cell(30, 24, "#ffeb3b", word="v", text="black")]
ui.action(ui.frame(arrow[0], -15, 0), ui.frame(arrow[0], -15, 8))                     # 22 target arrow
extra = ["-stroke", "#4a6fa5", "-strokewidth", "2", "-draw", "line 10,296 334,296"]
# UiItem's scroll buttons, drawn in the right part of their 50 x 85 touch boxes, clear of the skill
# rows' costs
for word, bx, by in (("^", 363, 188), ("v", 363, 315)):
    extra += ["(", *cell(34, 85, "#1d3557", word=word, border="#4a6fa5"), ")",
              "-geometry", "+%d+%d" % (bx + 16 - 80, by - 100), "-composite"]
lists = ui.cell(344, 420, extra=extra)
ui.still(lists, 80, 100, [(96, 404, 300, 108), (80, 100, 344, 86), (80, 186, 344, 334)])  # 23 skills
ui.still(lists, 80, 100)                                                              # 24 items
ui.still(ui.cell(6, 40, "#f2c14e"), 416, 188)                                         # 25 scroll knob
ui.still(ui.cell(260, 120, "#102030e0", border="#e53935"), 0, 0)                      # 26 monster
ui.still(hp_line, 0, 0)                                                               # 27
# 28: a skill row, holding its cost, which UiSkill writes right-aligned at x 272; the box (its touch
# place and the fill UiSkill paints under it, in these colours) is 264 wide
row = [ui.cell(280, 60, "#083241", border="#607d8b"), ui.cell(280, 60, "#01496d", border="#f2c14e")]
ui.action(ui.frame(row[0], 0, 0, [(0, 0, 264, 60)]), ui.frame(row[1], 0, 0, [(0, 0, 264, 60)]))  # 28
ui.action(ui.frame(arrow[0], -15, 0), ui.frame(arrow[0], -15, 8))                     # 29
ui.still(empty, 0, 0)                                                                 # 30
# an award panel, 400 x 180: the hero's portrait (gen_menu.py's, its box 0) stands at the bottom left
# (SingleHumanAwardUiNew draws it at x+14, y+178), the level badge and the level-up mark at the top
# right, the bars below them
ui.still(ui.cell(400, 180, border="#f2c14e"), 0, 0)                                   # 31 award, shown
BARS = ((("HP", "#e53935"), 76), (("MP", "#1e88e5"), 100), (("QI", "#fdd835"), 124), (("EXP", "#43a047"), 148))
extra = ["-stroke", "none", "-fill", "white", "-font", FONT, "-pointsize", "12", "-gravity", "NorthWest"]
for (word, _), top in BARS:
    extra += ["-annotate", "+202+%d" % (top - 2), word]
award = ui.cell(400, 180, extra=extra)
ui.still(award, 0, 0, [(0, 0, 400, 180)])                                             # 32 award panel
for _, colour in HEROES:                                                              # 33..37 level
    ui.still(ui.cell(170, 38, colour, word="LEVEL", gravity="West", size=16, border="#f2c14e"), 214, 8,
             [(300, 8, 80, 36)])
for (_, colour), top in BARS:
    ui.still(ui.cell(150, 10, colour), 236, top)                                      # 38..41 bars
ui.still(ui.cell(90, 22, "#e53935", word="LV UP!", size=14, border="#f2c14e"), 214, 48)   # 42 level up
ui.still(ui.cell(20, 20, "#43a047", word="^"), 0, 0)                                  # 43
rewards = ui.cell(400, 90, extra=["-stroke", "none", "-fill", "#f2c14e", "-font", FONT, "-pointsize", "26",
                                  "-gravity", "North", "-annotate", "+0+8", "REWARDS", "-fill", "white",
                                  "-pointsize", "18", "-gravity", "NorthWest", "-annotate", "+20+58", "MONEY"])
ui.still(rewards, 40, 150, [(50, 250, 350, 216), (200, 212, 120, 20), (40, 150, 400, 330)])  # 44
# 45: an item row, holding the count that AwardUI writes right-aligned three wide characters inside
# the 350-wide item area, which begins 17 left of the row
ui.still(ui.cell(312, 36, border="#607d8b"), 0, 0, [(0, 2, 312, 32)])                 # 45 item row
ui.still(ui.cell(200, 40, word="MONEY", text="#f2c14e", gravity="West", size=22), 60, 270,
         [(260, 280, 100, 20)])                                                       # 46 money only
grid = [ui.cell(48, 48, border="#f2c14e"), ui.cell(48, 48, border="white")]
ui.action(ui.frame(grid[0], 0, 0), ui.frame(grid[1], 0, 0))                           # 47 item chosen
ui.still(empty, 0, 0, [(234, top - 2, 154, 14) for _, top in BARS])                    # 48 bar backs
ui.write(S + 0x07, H + 0x0d)

# the command wheel (BattleUI.MainMenuNew): 1000083/2000083. Frame 0 carries the entries' centres
# (boxes 0..5, and 6 for SUPER in the middle) and their touch areas (boxes 7..12) around (240, 320)
WHEEL = (("ATTACK", "#c62828", 0, -100), ("ITEM", "#2e7d32", 87, -50), ("SWAP", "#6a1b9a", 87, 50),
         ("ESCAPE", "#ef6c00", 0, 100), ("DEFEND", "#1565c0", -87, 50), ("SKILL", "#00838f", -87, -50))
wheel = Sheet()
boxes = [(x, y, 0, 0) for _, _, x, y in WHEEL] + [(0, 0, 0, 0)] + [(x - 36, y - 36, 72, 72) for _, _, x, y in WHEEL]
wheel.still(wheel.cell(280, 280, "#000000a0", "ellipse", border="#f2c14e"), -140, -140, boxes)
nothing = wheel.cell(2, 2)
for _ in range(1, 19):
    wheel.still(nothing, 0, 0)
for word, colour, _, _ in WHEEL:                                                      # 19..24
    wheel.still(wheel.cell(72, 72, colour, "ellipse", word, border="#f2c14e"), -36, -36)
for word, _, _, _ in WHEEL:                                                           # 25..30 refused
    wheel.still(wheel.cell(72, 72, "#616161", "ellipse", word, "#bdbdbd"), -36, -36)
for colour in ("#ffd600", "#616161", "#ffd600", "#616161"):                           # 31..34 SUPER
    wheel.still(wheel.cell(72, 72, colour, "ellipse", "SUPER", "black"), -36, -36)
wheel.write(S + 0x83, H + 0x83)

# heads in the hero frames (1000014) and on the turn line (1000015): icon i is hero
# BattleHero.headIndexArray[i], i.e. rows 0, 2, 1, 3, 4 of 9000000
ICON_ROWS = (0, 2, 1, 3, 4)
head = Sheet()
for r in ICON_ROWS:
    head.still(head.cell(40, 40, HEROES[r][1], "ellipse", HEROES[r][0], border="white"), -20, -20)
head.write(S + 0x14, H + 0x0a)
turn = Sheet()
for r in ICON_ROWS:
    turn.still(turn.cell(24, 24, HEROES[r][1], "ellipse", HEROES[r][0], border="white"), -12, -12)
for word in ("3", "2", "1"):                                                          # 5..7 monsters
    turn.still(turn.cell(24, 24, "#e53935", word=word, border="white"), -12, -12)
turn.still(turn.cell(24, 24, "#7f0000", word="B", border="white"), -12, -12)          # 8 boss
turn.write(S + 0x15, H + 0x18)
monster_head = Sheet()
monster_head.still(monster_head.cell(56, 56, "#8d6e63", "ellipse", "M", border="white"), -28, -28)
monster_head.still(monster_head.cell(56, 56, "#b71c1c", "ellipse", "B", border="white"), -28, -28)
monster_head.write(S + 0x85, H + 0x85)

# words over a role (0 miss, 1 critical, 2 slowed, 3 killed at once, 4 blocked): 1000082
font = Sheet()
for word, colour in (("MISS", "white"), ("CRIT!", "#ff9800"), ("SLOW", "#42a5f5"), ("KO", "#e53935"),
                     ("BLOCK", "#bdbdbd")):
    font.still(font.cell(120, 32, word=word, text=colour, size=26), -60, -16)
font.write(S + 0x82, H + 0x81)

# defeat (1000022): 0 the veil, 1 and 2 revealed downwards inside box 0
lose = Sheet()
box = [(40, 100, 400, 300)]
lose.still(lose.cell(480, 640, "#000000b0"), 0, 0, box)
lose.still(lose.cell(400, 100, word="DEFEATED", text="#e53935", size=56), 40, 130, box)
lose.still(lose.cell(400, 80, word="GAME OVER", text="white", size=44), 40, 290, box)
lose.write(S + 0x22, H + 0x6b)

one_cell(S + 0x80, H + 0x7f, 4, 32, 32, -16, -16, fill="#f2c14e80", shape="ellipse")  # formula mark
blood = Sheet()
blood.action(*[blood.frame(blood.cell(d, d, "#d50000c0", "ellipse"), -d // 2, -d // 2) for d in (20, 36, 28)])
blood.write(S + 0x91, H + 0x91)
one_cell(S + 0x93, H + 0x93, 1, 48, 14, -24, -7, fill="#00000080", shape="ellipse")   # shadow

# particles of the skill effects (SpecialSkillEffect: emitters 3..6)
one_cell(S + 0x8c, H + 0x8c, 5, 6, 32, -3, -16, fill="#cfd8dc")                       # swords
one_cell(S + 0x5a, H + 0x5d, 3, 12, 12, -6, -6, fill="white", shape="ellipse")        # snow
one_cell(S + 0x5f, H + 0x62, 4, 12, 12, -6, -6, fill="#f48fb1", shape="ellipse")      # petals
one_cell(S + 0x90, H + 0x90, 12, 8, 8, -4, -4, fill="#ffd54f", shape="ellipse")       # sparks

# skill effects (EFFECT c5 -> REFX row 4): 0 slash, 1 burst, 2 heal sparkle, 3/4 guard aura front and
# back, 5/6 weak aura front and back
fx = Sheet()
fx.action(*[fx.frame(fx.cell(64, 64, extra=["-fill", "none", "-stroke", "white", "-strokewidth", str(6 - i * 2),
                                            "-draw", "line %d,%d 56,8" % (8 + i * 8, 56 - i * 8)]), -32, -72)
            for i in range(3)])
fx.action(*[fx.frame(fx.cell(d, d, "#ff9800c0", "ellipse"), -d // 2, -32 - d // 2) for d in (24, 48, 72, 56)])
fx.action(*[fx.frame(fx.cell(d, d, word="+", text="#69f0ae", size=d), -d // 2, -30 - d // 2) for d in (24, 40, 30)])
for colour in ("#42a5f5", "#ab47bc"):
    ring = fx.cell(64, 72, shape="ellipse", border=colour)
    glow = fx.cell(64, 72, colour + "40", "ellipse")
    fx.action(fx.frame(ring, -32, -68), fx.frame(ring, -32, -70))
    fx.action(fx.frame(glow, -32, -68), fx.frame(glow, -32, -66))
fx.write(S + 0x140, H + 0x140)
icons = Sheet()
icons.still(icons.cell(20, 20, "#42a5f5", word="G"), 0, 0)
icons.still(icons.cell(20, 20, "#ab47bc", word="W"), 0, 0)
icons.write(S + 0x141, H + 0x141)

# monsters, 64 x 64 standing on their position; a picture each, all with the same sprite.
# actions 0..12: stand, stand up, go, come back, land, defend, dodge, hurt, low life, dead, attack,
# magic, item
MONSTERS = (("WOLF", "#78909c"), ("BANDIT", "#6d4c41"), ("TIGER", "#ef6c00"), ("DEMON", "#311b92"))
for i, (word, colour) in enumerate(MONSTERS):
    body = Sheet()
    c = body.cell(64, 64, colour, word=word, border="black")
    stand, left, right, lunge = (body.frame(c, x, -64, [(-24, -60, 48, 56)]) for x in (-32, -38, -26, -20))
    for frames in ([stand], [stand], [stand], [stand], [stand], [stand], [left, left, stand],
                   [left, right, left, stand], [stand], [stand], [lunge, lunge, stand], [lunge, lunge, stand], [stand]):
        body.action(*frames)
    body.write(S + 0x142, H + 0x142 + i)

# heroes in battle (9000000 c26 -> REFX rows 12..16), 40 x 56 standing on their position, facing the
# monsters on the left; actions 12..25: stand, stand up, go, come back, land, defend, dodge, hurt,
# low life, dead, attack, magic, item, steal (0..11 are the map's and show the hero standing). One
# picture holds all five; a sprite each
hero = Sheet()
cells = [(hero.cell(40, 56, colour, word=word, border="white"), hero.cell(40, 40, colour, word=word, border="#42a5f5"),
          hero.cell(56, 24, colour, word=word, border="black")) for word, colour in HEROES]
for i, (c, c_low, c_down) in enumerate(cells):
    hero.frames, hero.actions = [], []
    crouch, fallen = hero.frame(c_low, -20, -40), hero.frame(c_down, -28, -24)
    stand, dodge, left, right, lunge = (hero.frame(c, x, -56) for x in (-20, -12, -24, -16, -32))
    for frames in [[stand]] * 17 + [[crouch], [dodge, dodge, stand], [left, right, left, stand], [stand], [fallen],
                                    [lunge, lunge, stand], [lunge, lunge, stand], [stand], [stand]]:
        hero.action(*frames)
    hero.write(S + 0x14c + i, H + 0x14c if i == 0 else None)

# the battle's backdrop (stage c4 -> REFX row 6), drawn at (-4, -4)
subprocess.run(["convert", "-size", "488x648", "xc:#1a2a4a", "-fill", "#3d6b35", "-draw", "rectangle 0,260 487,647",
                "-fill", "#2e5228", "-draw", "rectangle 0,260 487,268", "-define", "png:exclude-chunks=date,time",
                "PNG32:" + path("pngL/%s.png" % hx(H + 0x146))], check=True)

# people on the map who start the fights (their objects are in gen_map.py's first stage)
NPCS = (("ALLY", "#00897b"), ("WOLF", "#78909c"), ("BAND", "#6d4c41"), ("TIGR", "#ef6c00"), ("DEMN", "#311b92"))
for i, (word, colour) in enumerate(NPCS):
    one_cell(S + 0x147, H + 0x147 + i, 12, 40, 48, -20, -48, [(-12, -16, 24, 16)], fill=colour, word=word,
             border="black")

# --- fonts ----------------------------------------------------------------------------------------
glyphs("pngL/%s.png" % hx(0x12000027), "0123456789-", 18, 24, "#ff5252")     # damage (BattleData)
glyphs("pngL/%s.png" % hx(0x12000028), "0123456789+", 22, 24, "#69f0ae")     # HP gained
glyphs("pngL/%s.png" % hx(0x12000029), "0123456789+", 18, 18, "#40c4ff")     # MP and qi gained
LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 "
tbl("tbl/%s.tbl" % hx(0x1200000d), LETTERS)                                  # buff names
glyphs("pngL/%s.png" % hx(0x1200000e), LETTERS, 26, 26, "#ffeb3b")
tone("music/%s.mp3" % hx(MUSIC + 4), 392)                                    # fight music

# --- tables ---------------------------------------------------------------------------------------
# sprite references: 0..3 monsters, 4 skill effects, 5 buff icons, 6 backdrop, 7..11 people on the
# map, 12..16 heroes in battle
dbs("dbs/%s.dbs" % hx(REFX), [[H + 0x142 + i, S + 0x142] for i in range(4)]
    + [[H + 0x140, S + 0x140], [H + 0x141, S + 0x141], [H + 0x146, S + 0x142]]
    + [[H + 0x147 + i, S + 0x147] for i in range(5)] + [[H + 0x14c, S + 0x14c + i] for i in range(5)])
# battle layout, 3 rows x 24: row 0 c0..5 three heroes' x/y, c6..11 three monsters' x/y (c10/11 the
# first), c16 escape rate, c17/18 the middle, c19/20 full-screen effects, c21/22 formula mark, c23 qi
# a hero gains when hit; row 1 two heroes (c4/5, c0/1) and monsters (c6/7, c10/11); row 2 one (c2/3,
# c8/9)
dbs("dbs/%s.dbs" % hx(0x26000000), [
    [390, 300, 420, 400, 390, 500, 100, 500, 70, 400, 100, 300, 0, 0, 0, 0, 100, 240, 400, 240, 320, 240, 200, 10],
    [400, 460, 0, 0, 400, 340, 90, 340, 0, 0, 90, 460] + [0] * 12,
    [0, 0, 410, 400, 0, 0, 0, 0, 90, 400, 0, 0] + [0] * 12])
# skill effects, 25 columns: c0 the doer's action (10 attack, 11 magic, 12 item), c1 when the
# special effect starts, c2 special effect (0 none, 1 snow, 2 swords, 3 petals, 4 sparks) and c3 its
# length, c4 movement (0 in place, 1 walk to the target), c5 effect sprite (REFX row) with c6/c7 its
# front/back action, c8 delay, c9 where (0 on each target, 1 full screen), c10..14 hit frames, c16
# doer's effect (-1), c17, c18 backdrop off (1), c19 formula mark (-1), c20 shake on a hit, c21..24
# shake and hide windows (-1 none)
fx_ref = REFX + 4
effects = [[10, 0, 0, 0, 1, fx_ref, 0, -1, 0, 0, 1, 0, 0, 0, 0, 0, -1, 0, 0, -1, 1, -1, -1, -1, -1],   # attack
           [11, 0, 2, 6, 0, fx_ref, 1, -1, 0, 0, 2, 4, 0, 0, 0, 0, -1, 0, 0, -1, 1, 0, 4, -1, -1],     # strike
           [11, 0, 0, 0, 0, fx_ref, 2, -1, 0, 0, 1, 0, 0, 0, 0, 0, -1, 0, 0, -1, 0, -1, -1, -1, -1],   # heal
           [12, 0, 0, 0, 0, fx_ref, 2, -1, 0, 0, 1, 0, 0, 0, 0, 0, -1, 0, 0, -1, 0, -1, -1, -1, -1],   # drug
           [11, 0, 3, 6, 0, fx_ref, 1, -1, 0, 0, 2, 0, 0, 0, 0, 0, -1, 0, 0, -1, 1, -1, -1, -1, -1],   # all
           [11, 0, 4, 8, 0, fx_ref, 1, -1, 0, 1, 2, 0, 0, 0, 0, 0, -1, 0, 0, -1, 1, 0, 6, -1, -1]]     # SUPER
dbs("dbs/%s.dbs" % hx(EFFECT), effects)
# buffs, 13 columns: c0 name, c1 debuff, c2 formation, c3 icon (REFX) with c4 its action, c5 rounds,
# c6/c7 function and value (20: value % less damage taken), c8 aura (REFX) with c9/c10 its front and
# back actions, c11/c12 a second function
dbs("dbs/%s.dbs" % hx(BUFF), [["Guard", 0, 0, REFX + 5, 0, 3, 20, 30, fx_ref, 3, 4, -1, 0],
                              ["Weak", 1, 0, REFX + 5, 1, 3, 20, -30, fx_ref, 5, 6, -1, 0]])
# monsters, 48 columns: c0 name, c1 kind, c2 elite %, c3 hp, c4 attack, c5 magic, c6 defence, c7
# speed, c8 dodge, c9 critical, c10..14 resistances, c18 normal attack (EFFECT), c19..22 skills and
# their %, c23 revive item, c24..28 items, c29/c30 drop row (normal/elite), c31 sprite (REFX), c34/c38
# exp min/max and c35/c39 their growth, c36/c40 money min/max and c37/c41 their growth, c42..45 growth
# of hp, attack, defence, magic a level, c46 levels a speed point, c47 qi given


def monster(name, hp, att, df, speed, exp, money, drop, ref):
    return ([name, 0, 0, hp, att, 5, df, speed, 5, 5, 0, 0, 0, 0, 0, 0, 0, 0, EFFECT, -1, 0, -1, 0, -1,
             -1, -1, -1, -1, -1, drop, drop, ref, 0, 0, exp, 0, money, 0, exp + 2, 0, money + 10, 0,
             10, 2, 1, 1, 10, 20])


dbs("dbs/%s.dbs" % hx(MON), [monster("Wolf", 60, 20, 4, 30, 12, 20, 0, REFX + 0),
                             monster("Bandit", 50, 18, 3, 34, 10, 30, 0, REFX + 1),
                             monster("Tiger", 600, 90, 20, 45, 50, 100, 0, REFX + 2),
                             monster("Demon", 800, 120, 25, 50, 80, 200, 0, REFX + 3)])
# drops: e000000 a monster's groups (group row, %) until -1; f000000 a group's kinds (kind row,
# least, most, %); 10000000 a kind: c0 -1 and c1 the item row (0 the Pill)
dbs("dbs/%s.dbs" % hx(0x0E000000), [[0, 100] + [-1, 0] * 9])
dbs("dbs/%s.dbs" % hx(0x0F000000), [[0, 1, 1, 100] + [-1, 0, 0, 0] * 4])
dbs("dbs/%s.dbs" % hx(0x10000000), [[-1, 0]])


def csc(sid, *lines):
    write("csc/%s.csc" % hx(sid), script(*lines))


BATTLE_RESULT = ("value", 20)   # can.Value[20]: 0 the battle ended, 1 it was lost and the party revived
# the battle script (op 104, and the battle harness's script): a word before the first turn
csc(CSC + 1, (90, "Wolf", "Grrr! The wolf bares its fangs.", 0, 0), (9,))
# friends join, with pills for the bag, once (switch 13)
csc(CSC + 0x10, (6, 13, 0, 8), (88, 1), (88, 2), (88, 3), (32, ITEM, 3, 0), (8, 13, 1),
    (92, "Ling, Shan and Feng fight at your side. Take 3 Pills."), (9,),
    (92, "Ling, Shan and Feng are already at your side."), (9,))
# a wolf: a scripted fight (no escape), with the battle script; a loss revives the party
csc(CSC + 0x11, (92, "A wolf leaps out of the grass!"), (76,), (104, CSC + 1), (77, MON + 0, 1, 1, "Wolf"),
    (78, 1), (4, BATTLE_RESULT, 0, 0, 8), (92, "You won. The wolf runs off."), (9,),
    (92, "You fell, but you wake up again."), (9,))
# bandits of this stage (17000000): escape works; a loss ends the game
csc(CSC + 0x12, (92, "Bandits! You may run from this fight, but if you fall here, your journey ends."),
    (76,), (80,), (78, 0), (92, "The road is quiet again."), (9,))
# a tiger, too strong: the party falls and wakes up again
csc(CSC + 0x13, (92, "A great tiger! Even if you fall, you will wake up."), (76,), (77, MON + 2, 5, 1, "Tiger"),
    (78, 1), (4, BATTLE_RESULT, 0, 0, 7), (92, "You beat the tiger!"), (9,),
    (92, "The tiger wins. You wake up where you fell."), (9,))
# a demon, too strong: a loss ends the game
csc(CSC + 0x14, (92, "A demon! If you fall here, your journey ends."), (76,), (77, MON + 3, 5, 1, "Demon"),
    (78, 0), (92, "You beat the demon!"), (9,))
# a bandit who wanders the vale (gen_map.py's enemy, gone once it has touched you): no escape; a loss
# revives the party
csc(CSC + 0x15, (92, "A wandering bandit catches you!"), (76,), (77, MON + 1, 1, 1, "Bandit"), (78, 1),
    (4, BATTLE_RESULT, 0, 0, 7), (92, "You won. The bandit is gone."), (9,),
    (92, "You fell, but you wake up again."), (9,))
