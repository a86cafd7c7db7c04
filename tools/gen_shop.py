"""Makes what the shops read: the tables of the two shop people (goods 2f000000, arms
30000000), the gold shop's prices (38000000), the special shop's panel (MMShop) with its icon
on the map, and the no-encounter aura that its purchase lights (python3 tools/gen_shop.py; needs
ImageMagick and Java). The items are rows of the shared item table a000000 (tools/gen_map.py)."""
import os
import subprocess

from assetlib import compose, dbs, hx, path, png, sprite

ITEM = 0x0A000000
HERB, ORE, JADE = ITEM, ITEM + 1, ITEM + 2    # gen_map.py's items
PERMIT, SWORD = ITEM + 4, ITEM + 5           # a quest item (type 8) and a weapon (type 0)


# --- shop tables: c0 an item. Shop scans 47 rows of 2f000000 and 87 of 30000000; the rest of
# the rows hold the quest item, which no shop tab lists
def shop(table, items, rows):
    dbs("dbs/%s.dbs" % hx(table), [[i] for i in items] + [[PERMIT]] * (rows - len(items)))


shop(0x2F000000, [HERB, ORE, JADE], 47)     # the merchant: a pill and two materials
shop(0x30000000, [SWORD], 87)               # the smith
# the gold shop (GoldShop): c0 item, c1 price in gold; it scans 34 rows
dbs("dbs/%s.dbs" % hx(0x38000000), [[HERB, 1], [SWORD, 5]] + [[PERMIT, 0]] * 32)

# --- the special shop (MMShop) at (240, 200): action 0 is the panel, its frame 0 or 1 lights the
# chosen row and its boxes 0 and 1 are the rows (all skills, no encounters); action 1 is the
# buy button at the bottom left, action 2 the back button at the bottom right
WORD = ["-font", "DejaVu-Sans-Bold", "-gravity", "NorthWest"]


def panel(lit):
    args = ["-size", "360x240", "xc:#1d3557", "-fill", "#ffcc42"] + WORD + ["-pointsize", "22", "-annotate",
                                                                           "+96+4", "SPECIAL SHOP"]
    for row, (y, name) in enumerate(((30, "All skills (once)"), (130, "No encounters (once)"))):
        args += ["-fill", "#ffcc42" if row == lit else "#457b9d", "-draw", "rectangle 20,%d 339,%d" % (y, y + 79),
                 "-fill", "black" if row == lit else "white", "-pointsize", "20", "-annotate", "+36+%d" % (y + 26), name]
    return args


def button(colour, word):
    return ["-size", "80x60", "xc:" + colour, "-fill", "white"] + WORD + ["-pointsize", "20", "-gravity", "center",
                                                                         "-annotate", "+0+0", word]


compose("pngL/%s.png" % hx(0x020000BA), [panel(0), panel(1), button("#2a9d8f", "Buy"), button("#9b2226", "Back")])
rows = [(-160, -90, 320, 80), (-160, 10, 320, 80)]
frames = [(0, 0, 360, 240, -180, -120, 180, 120, rows), (360, 0, 360, 240, -180, -120, 180, 120, rows),
          (720, 0, 80, 60, 0, -60, 80, 0, []), (800, 0, 80, 60, -80, -60, 0, 0, [])]
sprite("sprite/%s.sprite" % hx(0x010000B1), [[0, 1], [2], [3]], frames)
# its icon on the map, at uiconfig_mm.xml's iconValdeVex
png("pngL/%s.png" % hx(0x1200002a), 84, 84, "#c9a227", word="SHOP", text="black")

# --- the no-encounter aura (XObject, data/flash.p): the title's dust (tools/MakeParticle.java),
# bigger and rising faster, so that it shows above the hero's head
GDX = os.path.expanduser("~/.m2/repository/com/badlogicgames/gdx/gdx/0.9.9/gdx-0.9.9.jar")
subprocess.run(["java", "-cp", GDX, os.path.join(os.path.dirname(os.path.abspath(__file__)), "MakeParticle.java"),
                path("flash.p")], check=True)
with open(path("flash.p")) as f:
    p = f.read()
for old, new in (("highMin: 6.0\nhighMax: 6.0", "highMin: 16.0\nhighMax: 16.0"),
                 ("highMin: 10.0\nhighMax: 30.0", "highMin: 60.0\nhighMax: 90.0")):
    assert old in p
    p = p.replace(old, new)
with open(path("flash.p"), "w") as f:
    f.write(p)
