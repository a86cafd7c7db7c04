"""Makes what the boot and the title menu read: pictures, sprites, fonts' tables, the UI layout
and the particle effect (python3 tools/gen_boot.py; needs ImageMagick and the WenQuanYi Micro
Hei font)."""
import subprocess

from assetlib import bmfont, cells, compose, dbs, fit, glyphs, hx, literal_chars, path, png, sprite, tbl, tone, write

H = 0x02000000
S = 0x01000000


def strip(sid, pid, cells, w, h, actions, left=None, top=None, boxes=(), grow=None, shape="rect"):
    """A sprite on a strip of cells (colour, word) each w x h. actions: per action a list of
    cell numbers, one frame each. All frames are drawn at (left, top) around the position (the
    centre by default) and carry the same boxes. grow: (action, frames) unrolls cell 0 from the
    middle over that many frames, for actions that play once."""
    left = -w // 2 if left is None else left
    top = -h // 2 if top is None else top
    frames, acts = [], []
    for a, cs in enumerate(actions):
        if grow and a in grow[0]:
            n = grow[1]
            acts.append(list(range(len(frames), len(frames) + n)))
            for i in range(n):
                iw = max(2, w * (i + 1) // n)
                frames.append((cs[0] * w + (w - iw) // 2, 0, iw, h, left + (w - iw) // 2, top,
                               left + (w + iw) // 2, top + h, list(boxes)))
            continue
        acts.append(list(range(len(frames), len(frames) + len(cs))))
        for c in cs:
            frames.append((c * w, 0, w, h, left, top, left + w, top + h, list(boxes)))
    sprite("sprite/%s.sprite" % hx(sid), acts, frames)
    if pid is not None:
        cells_of(pid, cells, w, h, shape)


def cells_of(pid, spec, w, h, shape="rect"):
    """a strip of w x h cells, each (colour, word)"""
    cells("pngL/%s.png" % hx(pid), w, h, [(c, word, shape) for c, word in spec])


def generic(sid, pid, nact, w, h, colour, nframes=1, nboxes=24):
    """A sprite whose every action shows one shape, with nboxes boxes on it."""
    strip(sid, pid, [(colour, None)], w, h, [[0] * nframes] * nact,
          boxes=[(-w // 2, -h // 2, w, h)] * nboxes)


# --- loading screen, fonts, pause (MainLoading, SusieGame) ---
png("loadingBg.png", 480, 640, "#c5d8ea")   # light, for the black percentage drawn on it
png("otherLogo.png", 200, 100, "#3a5f8f")
png("loadingIcon.png", 32, 32, "#f2c14e", "ellipse")
png("pause.png", 256, 64, "#2f6f4f", word="PAUSE")
# the two fonts: the machine's WenQuanYi Micro Hei at 15 pixels on lines of 18 (the layouts' line
# height), holding printable ASCII and every other character that the code's literals write
FONT_CHARS = "".join(map(chr, range(32, 127))) + literal_chars()
for f in ("EFont", "normalFont"):
    bmfont(f, FONT_CHARS, "WenQuanYi-Micro-Hei", 15, 18)

# --- can.initLoad1..18 ---
generic(S + 0x31, H + 0x35, 10, 24, 24, "#f5f5f5")          # expression bubble
# Message: action 0 the edge above its band, 1 the edge below; MainMenu's prompt: action 2 with
# its box 0
sprite("sprite/%s.sprite" % hx(S + 0x13), [[0], [1], [2]],
       [(0, 0, 480, 8, 0, 0, 480, 8, []), (0, 8, 480, 8, 0, 0, 480, 8, []),
        (0, 16, 440, 185, 20, 0, 460, 185, [(20, 0, 440, 185)])])
compose("pngL/%s.png" % hx(H + 0x17), [["-size", "480x8", "xc:#c9a227", "-size", "480x8", "xc:#c9a227",
                                         "-size", "440x185", "xc:#203050", "-append"]])
generic(S + 0xb2, H + 0xbb, 4, 32, 32, "#ffd166")             # floating image
strip(S + 0xaf, H + 0xb8, [("#2a9d8f", "OK")], 64, 64, [[0, 0, 0]])  # centre OK button
# butterfly: a small shape that flutters sideways
bfly = [[0] * 8] * 5
strip(S + 0x60, H + 0x3d, [("#e76f51", None)], 24, 16, bfly, left=60, top=-200, shape="ellipse")
# action 3, the world map's marker (GameMap), sits on its position
sprite("sprite/%s.sprite" % hx(S + 0x60), [[0] * 8] * 3 + [[1] * 8, [0] * 8],
       [(0, 0, 24, 16, 60, -200, 84, -184, []), (0, 0, 24, 16, -12, -8, 12, 8, [])])
png("pngL/%s.png" % hx(0x1200001f), 84, 84, "#264653", word="MENU")
png("pngL/%s.png" % hx(0x12000010), 84, 84, "#6d597a", word="SAVE")   # the quick save
png("pngL/%s.png" % hx(0x12000008), 128, 32, "#e9c46a", word="LOADING")
png("pngL/%s.png" % hx(0x12000007), 8, 8, "#e9c46a", "ellipse")
png("pngL/%s.png" % hx(0x020000a7), 80, 40, "#9b2226", word="Skip")
# scroll: action 0 rests open, 2, 3, 4 and 9 unroll once; the whole screen, with a dark plate
# under the right pad, where the held loading screen writes its white cue
strip(S + 0x2f, None, None, 480, 640, [[0]] * 10, grow=((2, 3, 4, 9), 15))
compose("pngL/%s.png" % hx(H + 0x87), [["-size", "480x640", "xc:none", "-fill", "#e8d8b0", "-draw",
                                         "rectangle 40,170 439,469", "-fill", "#3d405b", "-draw", "rectangle 400,580 479,639"]])
# ink: action 0 asks for sound, action 1 plays once in the cartoon
strip(S + 0x87, H + 0x88, [("#3d405b", "Sound?"), ("#3d405b", None)], 120, 120, [[0], [1] * 30])
generic(S + 0x88, H + 0x89, 2, 90, 90, "#52796f", nframes=24)    # ink
# sound prompt buttons: yes at the bottom left, no at the bottom right, each idle and pressed
yn_frames = [(0, 0, 80, 60, 0, -60, 80, 0, []), (80, 0, 80, 60, 0, -60, 80, 0, []),
             (160, 0, 80, 60, -80, -60, 0, 0, []), (240, 0, 80, 60, -80, -60, 0, 0, [])]
sprite("sprite/%s.sprite" % hx(S + 0x8a), [[0], [1], [2], [3]], yn_frames)
cells_of(H + 0x8a, [("#2a9d8f", "Yes"), ("#8ee3d8", "Yes"), ("#9b2226", "No"), ("#e5989b", "No")], 80, 60)
# dialogue portraits (can.addSay): a row a speaker of script op 90, c0 the name exactly as the
# script gives it (tools/gen_map.py's people, tools/gen_battle.py's wolf), c1 the sprite, c2 the
# picture, in the colour of the speaker's figure; initHeadImg loads the pictures of at most 10
# rows. The portrait stands on the band's top edge: action 2n at the left edge, 2n + 1 at the
# right (the scripts ask for n = 0)
SPEAKERS = (("Elder", "#6d4c41"), ("Mei", "#ad1457"), ("Innkeeper", "#e65100"), ("Merchant", "#2e7d32"),
            ("Sage", "#4a148c"), ("Hermit", "#424242"), ("Wolf", "#78909c"))
sprite("sprite/%s.sprite" % hx(S + 0x2c0), [[0], [1]],
       [(0, 0, 120, 150, 0, -150, 120, 0, []), (0, 0, 120, 150, -120, -150, 0, 0, [])])
for i, (name, colour) in enumerate(SPEAKERS):
    png("pngL/%s.png" % hx(H + 0x2c0 + i), 120, 150, colour, word=name)
dbs("dbs/2c000000.dbs", [[name, S + 0x2c0, H + 0x2c0 + i] for i, (name, _) in enumerate(SPEAKERS)])
# SMS products by row: info text, sale text ('|' splits lines), price, item, -, gold. SmsData reads
# each type from its own row but item pack 4 (type 8) from row 9 and all skills (type 9) from
# row 8; the item packs each give a Pill (item a000000, tools/gen_map.py)
PRODUCTS = ("Kill all foes", "Revive the party", "Full game", "Double experience", "No encounters",
            "Item pack 1", "Item pack 2", "Item pack 3", "All skills", "Item pack 4", "1000 gold")
dbs("dbs/3a000000.dbs", [[p, "Buy: %s|Price: 2 yuan" % p, 2, 0x0A000000 if p.startswith("Item") else -1, 0,
                          1000 if i == 10 else 0] for i, p in enumerate(PRODUCTS)])
dbs("dbs/33000000.dbs", [["Tip %d: talk to everyone you meet." % i] for i in range(11)])
# the virtual joystick: action 0 the base, action 1 the knob
sprite("button.sprite", [[0], [1]], [(0, 0, 138, 138, -69, -69, 69, 69, [(-69, -69, 138, 138)]),
                                      (138, 0, 52, 52, -26, -26, 26, 26, [(-26, -26, 52, 52)])])
subprocess.run("convert -size 138x138 xc:none -fill '#44444480' -draw 'ellipse 69,69 68,68 0,360' "
               "\\( -size 52x138 xc:none -fill '#ddddddc0' -draw 'ellipse 26,26 25,25 0,360' \\) "
               "+append -define png:exclude-chunks=date,time PNG32:" + path("button.png"), shell=True, check=True)
# the confirm tick of the menus, and the soft-key buttons over the pads (white, and black)
png("pngL/%s.png" % hx(0x12000024), 40, 40, "#80ed99", word="OK", text="black")
for i, c, w in ((0x12000020, "#ffffff", "OK"), (0x12000021, "#ffffff", "Back"),
                (0x12000022, "#222222", "OK"), (0x12000023, "#222222", "Back")):
    png("pngL/%s.png" % hx(i), 80, 60, c, word=w, text="black" if c == "#ffffff" else "white")
write("uiconfig_mm.xml", b"""<uiconfig>
	<iconSystem x="0" y="556" width="84" height="84" />
	<iconSave x="396" y="556" width="84" height="84" />
	<iconGoldBuy x="396" y="190" width="84" height="84" />
	<iconValdeVex x="396" y="100" width="84" height="84" />
	<iconOK x="208" y="472" width="64" height="64" />
	<iconYudi x="0" y="100" width="84" height="84" />
</uiconfig>
""")

# --- title menu (MainMenu, Cover, MenuImg) ---
LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 .,!?'-:/"
tbl("tbl/%s.tbl" % hx(0x1200000c), LETTERS)
glyphs("pngL/%s.png" % hx(0x1200000b), LETTERS, 26, 26, "#ffcc42")
glyphs("pngL/%s.png" % hx(0x1200000a), "0123456789/:", 14, 20, "#ffcc42")
png("pngL/%s.png" % hx(0x12000026), 16, 16, "#0b314080")
png("title.png", 256, 64, "#1d3557")
png("splogo.png", 128, 64, "#457b9d")
png("qqGame.png", 128, 64, "#a8dadc")
png("pngL/%s.png" % hx(0x1200001c), 320, 90, "#c9a227", "ellipse")           # logo
png("pngL/%s.png" % hx(0x020000af), 480, 640, "#8ecae6")                        # sky
png("pngL/%s.png" % hx(0x020000ae), 480, 150, "#606c38")                        # ground
# volume strip: the empty bar over the filled one
subprocess.run(["convert", "-size", "260x24", "xc:#555555", "-size", "260x24", "xc:#ffb703", "-append",
                "-define", "png:exclude-chunks=date,time", "PNG32:" + path("pngL/%s.png" % hx(0x12000006))], check=True)
# the menu strip: one cell a title entry
cells_of(0x1200001e, [("#00000000", w) for w in ("START", "LOAD", "SET", "HELP", "ABOUT", "GROUP", "MORE")],
          160, 44)
# the menu bar at (240, 610): boxes of the entry and of the left and right arrows
bar = [(0, 0, 400, 60, -200, -30, 200, 30, [(-120, -30, 240, 60), (-200, -30, 70, 60), (130, -30, 70, 60)]),
       (400, 0, 400, 60, -200, -30, 200, 30, [(-120, -30, 240, 60), (-200, -30, 70, 60), (130, -30, 70, 60)]),
       (800, 0, 400, 60, -200, -30, 200, 30, [(-120, -30, 240, 60), (-200, -30, 70, 60), (130, -30, 70, 60)])]
sprite("sprite/%s.sprite" % hx(S + 0xa8), [[0], [1], [2]], bar)
subprocess.run("convert -size 400x60 xc:'#7f5539' -fill '#ddb892' -draw 'polygon 10,30 60,5 60,55' "
               "-draw 'polygon 390,30 340,5 340,55' \\( +clone -fill '#ffe066' -draw 'polygon 10,30 60,5 60,55' \\) "
               "\\( -clone 0 -fill '#ffe066' -draw 'polygon 390,30 340,5 340,55' \\) +append -define png:exclude-chunks=date,time PNG32:"
               + path("pngL/%s.png" % hx(H + 0xb3)), shell=True, check=True)
# scenery on the front strip: a fall and two towers
sprite("sprite/%s.sprite" % hx(S + 0xa7), [[0], [1], [2]],
       [(60 * i, 0, 60, 200, x, 0, x + 60, 200, []) for i, x in enumerate((40, 200, 360))])
cells_of(H + 0xa2, [("#48cae4", None), ("#6c584c", None), ("#a98467", None)], 60, 200)
strip(S + 0xa5, H + 0xb2, [("#ffffff", None)], 100, 40, [[0]] * 3, shape="ellipse")   # cloud
# walkers, one action each, coloured by how near they are
strip(S + 0xa6, H + 0xb0, [("#d62828", None), ("#f77f00", None), ("#6a4c93", None)], 16, 32,
      [[0], [0], [0], [0], [1], [1], [2], [2], [2]], left=-8, top=-32)
# MainMenu's panels: 2 and 7 the help page's scroll arrows (at TouchIndex.H_A_UP/DOWN), 3 the
# page border drawn over each page, 4 the save slots (a frame each, at TouchIndex.LOAD_*),
# 6 the back button drawn at (460, 620)
WORD = ["-fill", "white", "-font", "DejaVu-Sans-Bold", "-pointsize", "20", "-gravity", "center",
        "-annotate", "+0+0"]
compose("pngL/%s.png" % hx(H + 0x39), [
    ["-size", "480x640", "xc:none", "-fill", "#ffcc42", "-draw", "polygon 262,40 222,100 302,100",
     "-draw", "polygon 240,620 200,560 280,560"],
    ["-size", "480x640", "xc:none", "-fill", "none", "-stroke", "#c9a227", "-strokewidth", "8",
     "-draw", "rectangle 4,4 475,635"],
    ["-size", "290x120", "xc:none", "-fill", "none", "-stroke", "#ffcc42", "-strokewidth", "4",
     "-draw", "rectangle 2,2 287,117"],
    ["-size", "80x40", "xc:#9b2226"] + WORD + ["Back"]])
menu_frames = [(480, 0, 480, 640, 0, 0, 480, 640, [(0, 0, 480, 640)]),
               (0, 0, 480, 640, 0, 0, 480, 640, [(0, 0, 480, 640)])]
for y in (130, 252, 380):
    menu_frames.append((960, 0, 290, 120, 100, y, 390, y + 120, [(100, y, 290, 120)]))
menu_frames.append((1250, 0, 80, 40, -80, -40, 0, 0, [(-80, -40, 80, 40)]))
sprite("sprite/%s.sprite" % hx(S + 0x35), [[0], [0], [1], [0], [2, 3, 4], [0], [5], [1]], menu_frames)
# volume arrows: 0 right, 1 left, painted at (360, 360) and (106, 360) (MainMenu, SystemUI) over
# the middle of their touch boxes (TouchIndex.SYSTEM_SET_*: 120 x 100 from (360, 360) and (60, 360))
sprite("sprite/%s.sprite" % hx(S + 0xa3), [[0], [1]],
       [(0, 0, 60, 60, 30, 20, 90, 80, []), (60, 0, 60, 60, -16, 20, 44, 80, [])])
cells_of(H + 0xaa, [("#ffb703", ">"), ("#ffb703", "<")], 60, 60)
# the title logo sprite (also the ending's menu) and the credits roll
# (Group_2: the front logo is 300 high at x 60, the content 2082 high hangs 905 above its
# position at x 240, the back logo 230 high at x 78)
sprite("sprite/%s.sprite" % hx(S + 0xab), [[0], [1]], [(0, 0, 324, 230, 0, 0, 324, 230, []),
                                                      (324, 0, 360, 300, 0, 0, 360, 300, [])])
cells_of(H + 0xb4, [("#c9a227", "THE END")], 324, 230)
subprocess.run(["convert", path("pngL/%s.png" % hx(H + 0xb4)), "(", "-size", "360x300", "xc:#1d3557", "-fill", "white",
                "-font", "DejaVu-Sans-Bold", "-pointsize", "48", "-gravity", "center", "-annotate", "+0+0",
                "CREDITS", ")", "-background", "none", "-gravity", "NorthWest", "+append", "+repage",
                "-define", "png:exclude-chunks=date,time", "PNG32:" + path("pngL/%s.png" % hx(H + 0xb4))], check=True)
credits = ["-size", "360x2082", "xc:#e0e1dd", "-fill", "#1d3557", "-font", "DejaVu-Sans-Bold", "-gravity", "North"]
for i, w in enumerate(("Story", "Program", "Art", "Music", "Testing", "Thanks for playing")):
    credits += ["-pointsize", str(fit(w, 360, 48, 36)), "-annotate", "+0+%d" % (150 + 350 * i), w]
compose("pngL/%s.png" % hx(H + 0xac), [credits])
sprite("sprite/%s.sprite" % hx(S + 0x52), [[0] * 20], [(0, 0, 360, 2082, -180, -905, 180, 1177, [])])
# the game menu: a left and a right panel (actions 0, 23) whose boxes are the icon places,
# and the icons (actions 9..16). GameMenu hits an icon in 110 x 110 around its place: with the
# columns 120 apart and a column's rows 150 apart those boxes keep apart, and the lowest ends at
# y 565, above the soft keys' pads (y 580)
ICONS = ("SKILL", "ITEM", "SYSTEM", "ARM", "CRAFT", "TASK", "INFO", "MAP")
left = [(60, -355, 1, 1), (180, -280, 1, 1), (60, -205, 1, 1), (180, -130, 1, 1)]
right = [(-180, -355, 1, 1), (-60, -280, 1, 1), (-180, -205, 1, 1), (-60, -130, 1, 1)]
gm_frames = [(0, 0, 240, 400, 0, -400, 240, 0, left), (0, 0, 240, 400, -240, -400, 0, 0, right),
             (0, 0, 1, 1, 0, 0, 1, 1, [])]
gm_actions = [[0]] + [[2]] * 8 + [[3 + i] for i in range(8)] + [[2]] * 6 + [[1]] + [[2]] * 2
for i, w in enumerate(ICONS):
    gm_frames.append((240 + 80 * i, 0, 80, 80, -40, -40, 40, 40, [(-40, -40, 80, 80)]))
sprite("sprite/%s.sprite" % hx(S + 0xaa), gm_actions, gm_frames)
compose("pngL/%s.png" % hx(H + 0xad), [["-size", "240x400", "xc:#5e503fc0"]] +
        [["-size", "80x80", "xc:none", "-fill", "#22577a", "-draw", "ellipse 40,40 39,39 0,360",
          "-fill", "white", "-font", "DejaVu-Sans-Bold", "-pointsize", "13", "-gravity", "center",
          "-annotate", "+0+0", w] for w in ICONS])
# the walkers' dust (data/person.p comes from tools/MakeParticle.java) and the title music
png("dust.png", 8, 8, "#d4a373", "ellipse")
tone("music/%s.mp3" % hx(0x04000000), 440)
# help and about pages: UTF-8, '|' starts a paragraph
write("help.date", "|".join([
    "Controls",
    "Arrow keys or the joystick: walk. Touch the screen anywhere on the map and drag to steer.",
    "OK key or the OK button: talk to someone, open a chest, read a sign.",
    "Left soft key or the MENU icon: open the game menu. Right soft key: missions, or back.",
    "The SAVE icon at the bottom right saves at once.",
    "Battle",
    "Pick a command on the wheel: attack, skill, item, defend, escape or swap.",
    "Skills cost mind, spirit, breath or money, as each skill says.",
    "Winning gives experience, money and items. Heroes grow stronger with each level.",
    "Menu",
    "Skills: cast healing skills outside battle. Bag: use drugs, read items.",
    "Equipment: choose a hero, a slot and an item; the preview shows the change.",
    "Attributes: every value of each hero, with help. Missions: the main line and side tasks.",
    "Crafting: forge, extract, refine and cast soul with the materials you carry.",
    "System: save, load, sound, help, or back to the title.",
    "Travel",
    "Walk to the edge of a map or through a gate to reach the next place.",
    "Inns restore all HP and MP. Shops buy and sell items. Ore can be mined where it glitters.",
    "Tips",
    "Save often. Talk to everyone twice. Keep a few drugs for long roads.",
]).encode("utf-8"))
write("about.date", "|".join([
    "About this game",
    "A role-playing game for phones: walk the lands, talk to people, fight with skills and items.",
    "Version 1.0",
]).encode("utf-8"))
