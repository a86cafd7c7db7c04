"""Makes what a new game reads, up to the game's end: the object types and their scripts
(metainfo.dat), two stages (stgx) and their maps (cmpx), the tables of heroes, skills, items,
ore, stages and sprite references, and the pictures, sprites and music of the field
(python3 tools/gen_map.py; needs ImageMagick and lame)."""
import struct
import subprocess

from assetlib import cells, dbs, hx, path, png, script, sprite, tone, write

H = 0x02000000
S = 0x01000000
REF = 0x03000000       # sprite references: c0 png id, c1 sprite id
ITEM = 0x0A000000
SKILL = 0x08000000
EFFECT = 0x0C000000    # skill-effect table of the battle (made by gen_battle.py, as are these:)
MON, BUFF, REFX = 0x05000000, 0x06000000, 0x07000000   # monsters, buffs, battle sprite references
FIGHT = 0x14000010     # fight scripts (csc), run by op 81
SKILL_LIST = 0x0D000000
MUSIC = 0x04000000
STAGE1, STAGE2 = 0x2D000000, 0x2D000001
MAP1, MAP2 = 0x19000001, 0x19000002
HERO_ID = 104362       # can.role_id
CELL = 48


def i32(*v):
    return struct.pack("<%di" % len(v), *v)


def pos(x, y):
    """a script position: (y << 16) | x, both halved"""
    return (y // 2) << 16 | x // 2


# --- pictures and sprites ---------------------------------------------------------------------
# tiles, 48 x 48, drawn from their top left: 0 grass, 1 path, 2 tree, 3 water, 4 snow, 5 ice rock
TILES = ("#4caf50", "#c2a36b", "#1b5e20", "#1e88e5", "#e8eef2", "#78909c")
cells("pngL/%s.png" % hx(H + 0x100), CELL, CELL, [(c, None, "rect") for c in TILES])
sprite("sprite/%s.sprite" % hx(S + 0x100), [[0]],
       [(i * CELL, 0, CELL, CELL, 0, 0, CELL, CELL, []) for i in range(len(TILES))])
BLOCKED = (2, 3, 5)

# people, 32 x 48 with the feet at the position: cells stand and step per direction up, down,
# left, right; actions 0..11 stand, walk, run x up, down, left, right (XObject: type * 4 + dir),
# 12..25 the battle poses
person = [(c % 8 * 32, 0, 32, 48, -16, -48, 16, 0, [(-12, -16, 24, 16)]) for c in range(8)]
walk = [[2 * d, 2 * d, 2 * d + 1, 2 * d + 1] for d in range(4)]
sprite("sprite/%s.sprite" % hx(S + 0x101), [[2 * d] for d in range(4)] + walk + walk + [[2]] * 14, person)
PEOPLE = ((0x101, "#1565c0", "#42a5f5", "^v<>"),   # the hero shows which way he faces
          (0x102, "#6d4c41", "#a1887f", "EEEE"),   # the elder
          (0x103, "#ad1457", "#f06292", "MMMM"),   # Mei
          (0x104, "#e65100", "#ffb74d", "IIII"),   # the innkeeper
          (0x105, "#424242", "#9e9e9e", "HHHH"),   # the hermit
          (0x108, "#2e7d32", "#81c784", "$$$$"),   # the merchant (tools/gen_shop.py's goods)
          (0x109, "#37474f", "#90a4ae", "AAAA"),   # the smith (arms)
          (0x10a, "#4a148c", "#ce93d8", "SSSS"),   # the sage (the full game)
          (0x10b, "#b71c1c", "#ef5350", "!!!!"))   # the wandering bandit (an enemy)
for pid, dark, light, words in PEOPLE:
    cells("pngL/%s.png" % hx(H + pid), 32, 48,
          [(c, words[i // 2], "rect") for i, c in enumerate([dark, light] * 4)])
# things, 48 x 48 standing on their position: the ore rock and the gate, one frame every action
sprite("sprite/%s.sprite" % hx(S + 0x106), [[0]] * 12, [(0, 0, 48, 48, -24, -40, 24, 8, [(-20, -16, 40, 24)])])
png("pngL/%s.png" % hx(H + 0x106), 48, 48, "#5d4037", "ellipse", "ORE")
png("pngL/%s.png" % hx(H + 0x107), 48, 48, "#8d6e63", "rect", "GATE")

# the dialogue frame (Say): 0/1 the "more" mark, 2..5 corners, 6/7 top and bottom edge, 8/9 left
# and right edge, all cut from one gold square; the mark is a white disc beside it
say = [(0, 0, 12, 12, 0, 0, 12, 12, []), (0, 0, 12, 12, -12, 0, 0, 12, []),
       (0, 0, 12, 12, 0, -12, 12, 0, []), (0, 0, 12, 12, -12, -12, 0, 0, []),
       (0, 0, 24, 6, 0, 0, 24, 6, []), (0, 0, 24, 6, 0, -6, 24, 0, []),
       (0, 0, 6, 24, 0, 0, 6, 24, []), (0, 0, 6, 24, -6, 0, 0, 24, []),
       (32, 0, 24, 24, 0, 0, 24, 24, []), (32, 0, 24, 24, 0, -4, 24, 20, [])]
sprite("sprite/%s.sprite" % hx(S + 0xa9), [[8], [8, 9], [0], [1], [2], [3], [4], [5], [6], [7]], say)
subprocess.run("convert -size 32x32 xc:'#c9a227' \\( -size 24x32 xc:none -fill white -draw "
               "'ellipse 12,12 11,11 0,360' \\) -background none +append -define png:exclude-chunks=date,time PNG32:" + path("pngL/%s.png" % hx(H + 0x19)),
               shell=True, check=True)
png("pngL/%s.png" % hx(0x12000025), 16, 16, "#0b3140e0")   # the dialogue's backdrop
# the teleport flash, actions 0 leave, 1 arrive, 2 cloud-sword, 16 frames each
sprite("sprite/%s.sprite" % hx(S + 0x2c), [list(range(16))] * 3,
       [(0, 0, 48, 48, -24, -48, 24, 0, [])] * 16)
png("pngL/%s.png" % hx(H + 0x30), 48, 48, "#80deeac0", "ellipse")
png("pngL/%s.png" % hx(H + 0x11), 128, 64, "#ffffffa0", "ellipse")   # a cloud
png("snow.png", 8, 8, "#ffffff", "ellipse")
for m, hz in ((1, 330), (2, 262), (3, 523)):
    tone("music/%s.mp3" % hx(MUSIC + m), hz)

# --- tables ---------------------------------------------------------------------------------------
dbs("dbs/%s.dbs" % hx(REF), [[H + 0x100, S + 0x100], [H + 0x101, S + 0x101], [H + 0x102, S + 0x101],
                             [H + 0x103, S + 0x101], [H + 0x104, S + 0x101], [H + 0x105, S + 0x101],
                             [H + 0x106, S + 0x106], [H + 0x107, S + 0x106], [H + 0x108, S + 0x101],
                             [H + 0x109, S + 0x101], [H + 0x10a, S + 0x101], [H + 0x10b, S + 0x101]])
# heroes: c0 name, c1..24 stats (c7/c8 max hp/mp), c25 normal attack (skill effect), c26 battle
# sprite reference, c27/c28 exp coefficients, c29 exclusive mask, c30 description, c31 skill list,
# c32..35 growth of str, agility, constitution, inner power a level, c36 % chance of +1 to all
heroes = []
for i, name in enumerate(("Yun", "Ling", "Shan", "Feng", "Qiu")):
    heroes.append([name, 10, 100, 12, 10, 100, 100, 100, 50, 10, 100, 8, 10, 50, 5, 100, 40 + i, 5, 5, 5,
                   0, 0, 0, 0, 0, EFFECT, REFX + 12 + i, 10, 20, 1 << i, "A disciple of the sect.", SKILL_LIST,
                   2, 1, 2, 1, 10])
dbs("dbs/%s.dbs" % hx(0x09000000), heroes)
dbs("dbs/%s.dbs" % hx(SKILL_LIST), [[1, SKILL], [2, SKILL + 1], [1, SKILL + 2], [1, SKILL + 3]])   # [level, skill]
# skills, 0x61 rows (the battle always builds 0x08000060): c2 name, c3 text, c4 kind, c5 range,
# c6..10 function, c11 attack kind, c12/13 rate, c14/15 cost, c16/c20 buffs, c18 effect, c19 qi,
# c22..24 and c27..32 learning, c25 levels up (-1 no), c26 exp table, c33 owner, c34 font sprite
NAMES = {0: "Sword Strike", 1: "Wind Step", 0x60: "Heaven Blade"}
skills = []
for r in range(0x61):
    skills.append([SKILL + r, 0, NAMES.get(r, "Skill %d" % r), "A plain strike. 5 MP.", 0, 3, 0, 0, 0, 0, 0, 1,
                   100, 0, 1, 5, -1, 0, EFFECT, 0, -1, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0])
# 2 and 3 are cast from the game menu too (SkillUi): function 4 heals one hero (c8 + c9 % of the
# target's max), 6 revives one with c9 % of its max; both cost qi (c14 3, c15 the cost)
skills[2][2:10] = ["Healing Light", "Heals one hero by 30 HP. Costs 20 qi.", 0, 1, 4, 100, 30, 0]
skills[2][14:16] = [3, 20]
skills[3][2:10] = ["Revive", "Brings a fallen hero back with half HP. Costs 40 qi.", 0, 1, 6, 100, 0, 50]
skills[3][14:16] = [3, 40]
# in battle (gen_battle.py's effects c18 and buffs c16, 17 its %): c5 range (1 a friend, 3 a foe, 4 all
# foes), c11 attack kind (-1 none), c12 attack %, c14/15 cost
for r, text, col in ((0, "Strikes one foe and weakens it. 10 MP.", {12: 160, 15: 10, 16: BUFF + 1, 17: 100,
                                                                 18: EFFECT + 1}),
                     (1, "Strikes all foes. 15 MP.", {5: 4, 15: 15, 18: EFFECT + 4}),
                     (2, None, {11: -1, 16: BUFF, 17: 100, 18: EFFECT + 2}), (3, None, {11: -1, 18: EFFECT + 2}),
                     (0x60, "Heaven's blade strikes all foes.", {5: 4, 12: 999, 14: 0, 15: 0, 18: EFFECT + 5})):
    skills[r][3] = text or skills[r][3]
    for c, v in col.items():
        skills[r][c] = v
dbs("dbs/%s.dbs" % hx(SKILL), skills)
# items: c1 name, c2 type (9 pill, 12 material), c4 text, c5/c6 icon actions, c9/c10 buy/sell,
# c11..22 four (function, value, kind), c28 stack size, c31 exclusive (-1 all). Crafting draws
# a formula's result and materials in 24-px glyphs (Compound: the result from x 300, a material
# and its "*n" from x 128 with the next from 260), so the items of a formula have short names: a
# material 3 letters, the result up to 6
items = []
for name, kind, text, fun in (("Pill", 9, "A herb pill: restores 50 HP.", 16), ("Ore", 12, "Iron ore from the vale.", -1),
                              ("Gem", 12, "A green shard of jade.", -1), ("Snow Lotus", 12, "Grows in the pass.", -1)):
    items.append([ITEM + len(items), name, kind, len(items), text, -1, -1, 0, 0, 20, 10, fun, 50, 0]
                 + [-1, 0, 0] * 3 + [-1] * 5 + [99, -1, -1, -1, -1])
# c6 is the icon: an action of 1000021 (equipment, materials) or of 1000016 (drugs, types 9-11)
for row, icon in zip(items, (0, 6, 7, 8)):
    row[6] = icon


def item(name, kind, text, icon, buy, funs=(), stack=1, formula=-1):
    """funs: up to four (function, value, kind 0 flat or 1 %); c30 the formula row (b000000)"""
    f = [v for t in list(funs) + [(-1, 0, 0)] * (4 - len(funs)) for v in t]
    items.append([ITEM + len(items), name, kind, len(items), text, -1, icon, 0, 0, buy, buy // 2] + f
                 + [-1] * 5 + [stack, -1, formula, -1, -1])


item("Travel Permit", 8, "Shows the guard at the gate who you are.", 12, 0)         # 4 (the shops)
item("Iron Sword", 0, "A plain iron blade.", 0, 60, [(1, 8, 0)])                      # 5
# the game menu's equipment, crafting (tools/gen_menu.py's formulas) and cast soul
item("Leather Cap", 1, "A cap of boiled leather: Defence +4, HP +20.", 1, 40, [(3, 4, 0), (4, 20, 0)])
item("Blade Recipe", 15, "Ore x2, a Gem and a Pill make a Blade.", 9, 30, formula=0)
item("Blade", 0, "A keen blade of forged steel.", 0, 150, [(1, 14, 0), (7, 2, 0)])
item("Soul Stone", 12, "Cast into gear, it adds 5 to Attack.", 10, 50, [(1, 5, 0)], stack=99)
item("Spirit Tea", 9, "Restores 30 MP.", 1, 30, [(17, 30, 0)], stack=99)
# drugs in battle: c29 gen_battle.py's effect; rows up to 477 fill the battle harness's bag
# (galveRel.TestBattle adds 0x0A000001..0x0A0001DD)
for row in items:
    if row[2] == 9:
        row[29] = EFFECT + 3
while len(items) < 478:
    item("Stone", 12, "A plain stone.", 6, 1, stack=99)
dbs("dbs/%s.dbs" % hx(ITEM), items)
# ore: c0 map, c1..6 items (-1 ends), c7 most found at once; 49 rows, the count the stage scans
ore = [[MAP1, ITEM + 1, ITEM + 2, -1, -1, -1, -1, 3], [MAP2, ITEM + 3, -1, -1, -1, -1, -1, 2]]
dbs("dbs/%s.dbs" % hx(0x21000000), ore + [[-1] * 8] * (49 - len(ore)))
# stages, 97 rows: c0 stage, c1 events, c2/c3 monster levels, c4 battle backdrop, c5..16 monsters,
# c17 fight music, c18 stage music, c19 name, c20 world-map mark "x|y|action"
# the first stage's op 80 fight: a bandit, and a wolf one time in two (gen_battle.py's monsters,
# backdrop c4 and fight music c17); 0x19000014 is the battle harness's map (galveRel.TestBattle)
stages = [[STAGE1, "", "(1 2)", "", REFX + 6] + [MON + 1] * 4 + [MON, -1, MON, -1] + [-1] * 4
          + [MUSIC + 4, MUSIC + 1, "Green Vale", "120|200|0"],
          [STAGE2, "", "(1 2)", "", -1] + [-1] * 12 + [-1, MUSIC + 2, "Snow Pass", "300|150|1"],
          [0x19000014, "", "(1 2)", "", REFX + 6] + [MON] * 4 + [MON + 1] * 4 + [MON, MON + 1, -1, -1]
          + [MUSIC + 4, -1, "Arena", "0|0|0"]]
dbs("dbs/%s.dbs" % hx(0x17000000), stages + [[-1, "", "", "", -1] + [-1] * 14 + ["", ""]] * (97 - len(stages)))
write("stage.date", b"0")


def block(parts):
    """the string or script section: i32 L, 4 bytes, i32 n, n offsets from after L, the parts"""
    off, head = 8 + 4 * len(parts), b""
    for p in parts:
        head += i32(off)
        off += len(p)
    return i32(off) + b"\0" * 4 + i32(len(parts)) + head + b"".join(parts)


# --- metainfo.dat: the object types and the scripts their triggers run ----------------------------
def obj_type(tid, function, mapping, nvar, constants, triggers):
    """mapping: the field (XObject.BASIC_*) of each attribute, variables first"""
    b = i32(tid) + bytes([function]) + i32(-1) + bytes([len(mapping), nvar, *[0] * len(mapping)])
    b += i32(*mapping) + i32(*[0] * nvar) + i32(*constants) + bytes([len(triggers)])
    for target, params in triggers:
        b += i32(target, *params)
    return b


HERO_T, NPC_T, MARK_T, ENEMY_T = 30, 25, 31, 32
types = [obj_type(8, 0, [-1], 0, [0], []),            # trigger kind: once, when the object starts
         obj_type(21, 0, [-1], 0, [0], []),           # trigger kind: the OK key near the object
         # the hero: x, y | id, sprite, action, speed; survives a stage change (0x20)
         obj_type(HERO_T, 0x39, [2, 3, 0, 4, 5, 12], 2, [HERO_ID, REF + 1, 1, 6], [(8, [0])]),
         # a person or thing to talk to: id, x, y, sprite, the stage script it runs | action
         obj_type(NPC_T, 0x19, [0, 2, 3, 4, 8, 5], 5, [1], [(21, [1])]),
         # an unseen marker that runs a stage script when the stage starts: id, the script
         obj_type(MARK_T, 0x00, [0, 8], 2, [], [(8, [2])]),
         obj_type(2, 0, [-1, -1], 0, [0, 0], []),     # trigger kind: touching, params the other's type, script
         # an enemy (op 79 when it starts): it wanders, chases the hero and, touching him, runs its
         # stage script; the same attributes as a person
         obj_type(ENEMY_T, 0x19, [0, 2, 3, 4, 8, 5], 5, [1], [(8, [3]), (2, [HERO_T, 1])])]
meta_scripts = [
    # 0, a new game: the intro on the held loading screen, which waits at 100 % for the right pad
    # or key -7; then the hero joins the party, the camera follows him and the menu opens.
    # Switch 11 marks a begun game: when a save made on this stage is loaded (can.load adds the
    # saved hero), this stage's own hero takes another id and leaves the map (lines 10-14)
    script((6, 11, 0, 10),
           (127, "In the first year of a quiet age, a young disciple of the sect sets out "
                 "from the Green Vale to find the hermit of the Snow Pass..."),
           (70,), (72, 100), (88, 0), (14, 0), (125, 0), (8, 11, 1), (101,), (9,),
           (25, -1, 0, 1), (25, 1, 2, -500), (14, 0), (101,), (9,)),
    script((18, -1, 4), (9,)),   # 1, OK near a person: the person's own stage script
    script((18, -1, 1), (9,)),   # 2, a marker starts: its stage script
    script((79, -1), (9,)),      # 3, an enemy starts: it wanders
]
write("metainfo.dat", b"\0" * 8 + b"\x10" + i32(len(types)) + b"".join(types) + block([]) + block(meta_scripts))


# --- stages and maps --------------------------------------------------------------------------
def stage(name, map_id, objects, scripts):
    b = b"\0" * 5 + b"\x10" + i32(0, map_id, 0, len(objects))
    for tid, *values in objects:
        b += i32(tid, *values) + b"\0"
    write("stgx/%s.stgx" % hx(name), b + block([]) + block(scripts))


def cmpx(map_id, w, h, tile):
    """one tile layer and its walk layer ('a': 100 blocked, 0 free)"""
    t = bytes(tile(x, y) for y in range(h) for x in range(w))
    a = bytes(100 if c in BLOCKED else 0 for c in t)
    head = b"\0" * 4 + struct.pack("<H", 0) + struct.pack("<HHiHbb", w, h, 0, 2, CELL, CELL) + b"\0" * 8
    head += b"\x01" + i32(REF) + b"\x00"
    start = len(head) + 16
    head += struct.pack("<4BHH", ord("t"), 0, 1, 0, start, len(t))
    head += struct.pack("<4BHH", ord("a"), 0, 1, 0, start + len(t), len(a))
    write("cmpx/%s.cmpx" % hx(map_id), head + t + a)


def vale(x, y):
    if x == 10 or (y == 14 and 3 <= x <= 16):
        return 1                                  # the paths; the north-south one leaves the map
    if x in (0, 19) or y in (0, 19):
        return 2                                  # trees all round
    if 3 <= x <= 6 and 3 <= y <= 5:
        return 3                                  # a pond
    return 0


def cx(c):
    return c * CELL + CELL // 2


cmpx(MAP1, 20, 20, vale)
stage(STAGE1, MAP1, [(HERO_T, cx(10), 880),
                     (NPC_T, 101, cx(8), 816, REF + 2, 0),      # the elder
                     (NPC_T, 102, cx(12), 816, REF + 3, 1),     # Mei
                     (NPC_T, 103, cx(14), 672, REF + 6, 2),     # ore
                     (NPC_T, 104, cx(6), 672, REF + 4, 3),      # the innkeeper
                     (NPC_T, 105, cx(10), 264, REF + 7, 4),     # the gate
                     (NPC_T, 106, cx(8), 528, REF + 8, 5),      # the merchant
                     (NPC_T, 107, cx(12), 528, REF + 9, 6),     # the smith
                     (NPC_T, 108, cx(4), 528, REF + 10, 7),     # the sage
                     # gen_battle.py's fights: friends join, a wolf, bandits, a tiger, a demon
                     (NPC_T, 109, cx(9), 624, REFX + 7, 8), (NPC_T, 110, cx(11), 624, REFX + 8, 9),
                     (NPC_T, 111, cx(9), 432, REFX + 9, 10), (NPC_T, 112, cx(11), 432, REFX + 10, 11),
                     (NPC_T, 113, cx(11), 336, REFX + 11, 12),
                     (ENEMY_T, 114, cx(16), 312, REF + 11, 13)], [   # the wandering bandit
    script((90, "Elder", "Welcome, traveller. The vale is quiet today.", 0, 0),
           (6, 10, 0, 9), (32, ITEM + 5, 1, 0), (32, ITEM + 6, 1, 0), (32, ITEM + 7, 1, 0), (32, ITEM + 9, 2, 0),
           (66, 0x27000002, 1), (8, 10, 1), (92, "The elder gives you a sword, a cap, a recipe and two soul stones."),
           (92, "The elder goes back to his tea."), (9,)),
    # Mei's show: she walks, the camera pans to the pond, the curtain falls, words, music, a gift
    # once (switch 12), snow and clouds; then the camera comes back
    script((57, 1), (90, "Mei", "Look at the sky!", 1, 0), (49, -1, pos(cx(14), 768), -1, 3, 1),
           (46, pos(cx(5), cx(4)), 12), (55, 1), (75, "WINTER|COMES", 200, 60, 0), (47, MUSIC + 3, -1),
           (82, 0, 40), (87, 4), (6, 12, 0, 14), (32, ITEM, 2, 0), (39, 100), (8, 12, 1),
           (92, "Mei gives you 2 Pills and 100 coins."), (92, "Mei watches the snow fall."),
           (14, 0), (55, 0), (57, 0), (9,)),
    script((91, -1), (85,), (86, -1), (9,)),                 # mine the ore
    script((90, "Innkeeper", "A bed for the night? Up: sleep, down: leave, then OK.", 0, 0),
           (129,), (130, 0), (4, 0, 0, 0, 7), (126,), (92, "You sleep well. HP and MP are full."), (3, 8),
           (92, "Come back any time."), (9,)),
    script((92, "The gate to the Snow Pass opens."), (21, STAGE2, pos(cx(8), 1056), 0), (9,)),
    # the merchant gives a permit once (switch 80), then opens the goods shop; the smith the arms
    script((6, 80, 0, 4), (90, "Merchant", "Welcome! Take this travel permit. Now, what do you need?", 0, 0),
           (32, ITEM + 4, 1, 0), (8, 80, 1), (100, 0x2F000000, 1), (9,)),
    script((100, 0x30000000, 0), (9,)),
    # the sage asks for the full game (ops 134-137) while it is not held: a held screen says so,
    # then the purchase dialog asks (tools/gen_shop.py)
    script((134, 0), (4, 0, 0, 0, 11), (127, "This is the trial. The sage offers you the full game."), (72, 100),
           (137, 1), (135, 1), (136, 1), (134, 0), (4, 0, 0, 0, 11), (92, "Maybe another time."), (9,),
           (90, "Sage", "You hold the full game. Safe travels.", 0, 0), (9,)),
] + [script((81, FIGHT + k), (9,)) for k in range(5)] + [
    # the wandering bandit's touch: its fight (gen_battle.py's), and it is gone; with no
    # encounters bought (can.isBuYudi) it falls instead and this does not run
    script((81, FIGHT + 5), (86, -1), (9,))])


def pass_(x, y):
    if x in (0, 15) or y in (0, 23) or (x, y) in ((4, 9), (5, 9), (10, 14), (11, 14)):
        return 5
    return 4


cmpx(MAP2, 16, 24, pass_)
stage(STAGE2, MAP2, [(MARK_T, 900, 0),
                     (NPC_T, 201, cx(8), 600, REF + 5, 1),      # the hermit
                     (NPC_T, 202, cx(5), 840, REF + 6, 2)], [   # snow lotus
    script((72, 50), (10, 8), (72, 100), (10, 8), (71,), (101,), (82, 0, 30), (9,)),
    script((90, "Hermit", "You came all this way. Your journey ends here. Farewell.", 0, 0), (103,), (9,)),
    script((91, -1), (85,), (86, -1), (9,)),
])
