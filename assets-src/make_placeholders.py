#!/usr/bin/env python3
"""Writes the generated placeholder assets under assets/: atlases (TextureAtlas text format + PNG
pages), Spine skeletons with their atlases, images, fonts (a page drawn from the machine's DejaVu Sans
with ImageMagick) and short silent sounds. Plain Python 3; the mp3 and ogg files need lame and oggenc (Debian packages
lame and vorbis-tools) and are kept as they are when those tools are missing.

Run from the repo root: python3 assets-src/make_placeholders.py
Inputs: assets-src/regions.tsv (from find_regions.py) and assets-src/regions_extra.tsv (names the
code builds at run time), assets-src/spine_names.txt. The hand-written assets (shaders, i18n,
scene/tutorial/particle data) live in assets/ directly.
"""
import colorsys
import hashlib
import os
import shutil
import struct
import subprocess
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from imagecodec import png_bytes, jpeg_bytes, draw_text, text_width  # noqa: E402

SRC = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(os.path.dirname(SRC), "assets")

# atlases no region list names but the code loads
ATLASES = ["Bank", "Base", "Cars", "Clan", "ClanGarage", "Common", "Craft", "DecalIcons", "Dyno",
           "Enemy", "Gai", "Garage", "HolidayGifts", "Login", "Map", "MapDay", "Online", "Paint",
           "Qualification", "Race", "RaceAnim", "Tournament", "Track", "UIElements", "UpgradeIcons",
           # seasonal atlases: "atlas/" + SeasonalEvent label + ".pack"
           "Halloween", "NewYear"]
# names whose atlas the code does not tell (passed in as a parameter) go to these
FALLBACK = ["Common", "UIElements", "Garage", "Paint", "Race", "Bank", "Base"]

STATES = {"up": "up", "normal": "up", "down": "down", "pressed": "down", "over": "over",
          "checked": "checked", "active": "checked", "selected": "checked", "on": "checked",
          "disabled": "disabled", "locked": "disabled", "inactive": "disabled", "off": "disabled"}


def write(path, data):
    path = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    mode = "wb" if isinstance(data, bytes) else "w"
    with open(path, mode) as f:
        f.write(data)


def load_regions():
    atlases = {a: {} for a in ATLASES}
    for fname in ("regions.tsv", "regions_extra.tsv"):
        for line in open(os.path.join(SRC, fname), encoding="utf-8"):
            line = line.rstrip("\n")
            if not line or line.startswith("#"):
                continue
            cols = line.split("\t")
            atlas, kind, name = cols[0], cols[1], cols[2]
            if kind == "dynamic":
                continue
            count = int(cols[3]) if kind == "indexed" and len(cols) > 3 else 0
            for a in (FALLBACK if atlas == "?" else [atlas]):
                regs = atlases.setdefault(a, {})
                old = regs.get(name)
                if kind == "indexed":
                    regs[name] = ("indexed", max(count, old[1] if old and old[0] == "indexed" else 0))
                elif kind == "patch" or not old:
                    regs[name] = (kind, 0)
    return atlases


def hashed(name, salt=""):
    return int(hashlib.md5((salt + name).encode()).hexdigest()[:8], 16)


def split_state(name):
    parts = name.split("_")
    for i, p in enumerate(parts):
        if p in STATES and i > 0:
            return "_".join(parts[:i] + parts[i + 1:]), STATES[p]
    return name, "up"


# the qualification tiers' icons (Qualification.getIconName, "_small" in the top lists): a hue a tier, six apart and
# away from the hue of the frame the big ones stand on (qualification_frame)
TIER_HUES = {"qualification_icon_" + t + s: (hashed("qualification_frame") % 360 / 360.0 + (i + 0.5) / 6) % 1 for i, t in enumerate(
    ("auto_mechanic", "novice", "street_racer", "racer", "profi", "champion")) for s in ("", "_small")}


# backgrounds under a dark text are light, so the text reads (TournamentInfoPanel's banner under its 7E3939 caption;
# UpgradeShopSlot's label background, which it tints EDF4F8 under its 556C85 text and 56AAAF under its F5F5F5 one;
# SubclassWindow's card headers under their 1A2957 title)
LIGHT = {"bg_there_is_tournament", "installed_label_bg", "subclass_card_header_green_bg", "subclass_card_header_blue_bg"}
# backgrounds named by their colour (SubclassWindow's card headers: green for the current car's class, blue for the others)
HUES = {"subclass_card_header_green_bg": 1 / 3.0, "subclass_card_header_blue_bg": 0.6}


def colour_for(name):
    stem, state = split_state(name)
    hue = HUES.get(stem, TIER_HUES.get(stem, (hashed(stem) % 360) / 360.0))
    if stem in LIGHT:
        sat, val, alpha = 0.2, 0.9, 1.0
    elif "bg" in stem or "background" in stem or "panel" in stem or "window" in stem:
        sat, val, alpha = 0.45, 0.32, 0.92
    else:
        sat, val, alpha = 0.65, 0.62, 1.0
    if state == "down":
        val *= 0.6
    elif state == "over":
        val = min(1.0, val * 1.25)
    elif state == "checked":
        hue, sat, val = 0.33, 0.7, max(val, 0.55)
    elif state == "disabled":
        sat, val, alpha = 0.05, 0.42, 0.8
    r, g, b = colorsys.hsv_to_rgb(hue, sat, val)
    return int(r * 255), int(g * 255), int(b * 255), int(alpha * 255), state


SKIP_WORDS = {"button", "btn", "bg", "icon", "up", "down", "over", "checked", "disabled", "active",
              "selected", "pressed", "normal", "on", "off", "small", "big", "new", "png", "the", "inactive",
              "locked", "left", "right", "center", "img", "image"}


def word_for(name):
    words = [w for w in name.split("_") if w and w not in SKIP_WORDS and not w.isdigit()]
    if not words:
        words = [w for w in name.split("_") if w] or [name]
    return words[-1][:8].upper()


# regions a layout takes its size from (ClanBankPanel: twice the bank_bg region; ParkingSlotView: the cell
# region, with the 376x109 setup button inside; ClanFlagPanel: the flag's background; TournamentInfoPanel: its
# banner, added unsized to its 340 x 78 caption table)
SIZES = {"bank_bg": (600, 200), "garage_cell_left": (420, 170), "garage_cell_right": (420, 170),
         "clan_flag_bg": (300, 420), "bg_there_is_tournament": (340, 78)}
# the START menu tile's picture (GarageTile: its mode's icon name + _up or _disabled) fills the tile's 550 x 430 cell
# keeping its aspect (Scaling.fill), so it has the cell's aspect and does not spill over the next tile
SIZES.update({"button_startmenu_%s_%s" % (m, s): (55, 43) for m in ("race", "top", "time", "tournament") for s in ("up", "disabled")})


# patches whose content sits beside art the code places on them (NotificationWidget: its 64 wide icon at x 104,
# left of the label that this background pads): left, right, top, bottom
PADS = {"notification_bg_" + s: "150, 24, 24, 24" for s in ("positive", "neutral", "negative", "warning")}


def shape_for(name, kind):
    n = name.lower()
    if n in SIZES:
        return ("rect",) + SIZES[n]
    # highlights, the engine upgrade bar's foreground (a patch), which ProgressBar draws over its fill, the
    # inventory's selection frame, which InventoryGrid draws over the selected cell, and the bank card's border,
    # which AbstractBankItem draws over the card's picture and lock, and the selection frame lists such as
    # SelectList (a loot box's drops) lay over the selected item
    if "highlight" in n or n in ("engine_upgrade_progress_fg", "inventory_selection_frame", "bank_item_border",
                                 "selection_frame"):
        return "outline", 48, 48
    if kind == "patch":
        return "patch", 48, 48
    # a tier's icon stands in the middle of QualificationDetailPanel, where the new_qualification skeleton's 64 x 64
    # region lies over it
    if n in TIER_HUES and not n.endswith("_small"):
        return "icon", 160, 160
    # a shine is a glow drawn over what it lights (RaceResultPanel's title): see-through, no word
    if "shine" in n or kind == "glow":
        return "glow", 64, 64
    if any(k in n for k in ("line", "divider", "separator", "stroke", "border")):
        return "rect", 32, 4
    if any(k in n for k in ("bar", "progress", "fill", "slider", "track_")):
        return "rect", 64, 12
    if any(k in n for k in ("circle", "dot", "knob", "point", "ring", "round", "star", "lamp")):
        return "circle", 32, 32
    if "button" in n or "btn" in n:
        return "button", 128, 48
    if "icon" in n:
        return "icon", 48, 48
    if any(k in n for k in ("bg", "background", "panel", "frame", "window", "shadow", "fade", "glow")):
        return "rect", 64, 64
    if "arrow" in n:
        return "icon", 32, 32
    if "flag" in n:
        return "icon", 48, 32
    if n.startswith("car") or "preview" in n:
        return "icon", 128, 64
    return "icon", 48, 48


def draw_region(w, h, name, kind):
    shape, _, _ = shape_for(name, kind)
    r, g, b, a, state = colour_for(name)
    if shape == "glow":
        a = 64
    px = bytearray(w * h * 4)
    rad = min(w, h) // 2
    for y in range(h):
        for x in range(w):
            inside = True
            if shape == "circle":
                dx, dy = x - w / 2 + 0.5, y - h / 2 + 0.5
                inside = dx * dx + dy * dy <= rad * rad
            elif shape == "outline":
                inside = min(x, y, w - 1 - x, h - 1 - y) < 4
            elif shape in ("button", "icon") and w >= 16 and h >= 16:
                c = 6
                cx = c if x < c else (w - 1 - c if x > w - 1 - c else x)
                cy = c if y < c else (h - 1 - c if y > h - 1 - c else y)
                inside = (x - cx) ** 2 + (y - cy) ** 2 <= c * c
            if inside:
                o = (y * w + x) * 4
                px[o:o + 4] = bytes((r, g, b, a))
    if state == "checked" and shape != "circle":
        for x in range(w):
            for y in (0, 1, h - 2, h - 1):
                px[(y * w + x) * 4:(y * w + x) * 4 + 4] = b"\xff\xff\xff\xff"
    if shape in ("button", "icon") and w >= 24 and h >= 16:
        word = word_for(name)
        scale = 2 if text_width(word, 2) <= w - 8 and h >= 24 else 1
        while word and text_width(word, scale) > w - 4:
            word = word[:-1]
        lum = 0.299 * r + 0.587 * g + 0.114 * b
        ink = (0, 0, 0, 255) if lum > 150 else (255, 255, 255, 255)
        draw_text(px, w, (w - text_width(word, scale)) // 2, (h - 7 * scale) // 2, word, scale, ink)
    return px


def pack(items, max_w=1024):
    """Shelf packing: items (key, w, h) -> pages of {key: (x, y)} with page sizes."""
    items = sorted(items, key=lambda i: (-i[2], i[0]))
    pages, page, x, y, shelf = [], {}, 0, 0, 0
    for key, w, h in items:
        if x + w + 2 > max_w:
            x, y, shelf = 0, y + shelf + 2, 0
        if y + h + 2 > max_w:
            pages.append((page, max_w, y))
            page, x, y, shelf = {}, 0, 0, 0
        page[key] = (x, y)
        x += w + 2
        shelf = max(shelf, h)
    pages.append((page, max_w, y + shelf))
    out = []
    for page, w, h in pages:
        ph = 1
        while ph < h + 2:
            ph *= 2
        out.append((page, w, ph))
    return out


def write_atlas(path, regions):
    """path: e.g. 'atlas/Common.pack'; regions: {name: (kind, count)}."""
    if not regions:
        regions = {"placeholder": ("region", 0)}
    base = os.path.splitext(os.path.basename(path))[0]
    folder = os.path.dirname(path)
    entries = []
    for name, (kind, count) in sorted(regions.items()):
        _, w, h = shape_for(name, kind)
        if kind == "indexed":
            for i in range(count):
                entries.append(((name, i), w, h, "%s %d" % (name, i), "region"))
        else:
            entries.append(((name, -1), w, h, name, kind))
    dims = {e[0]: (e[1], e[2]) for e in entries}
    info = {e[0]: e for e in entries}
    width = 512 if len(entries) < 60 else 1024
    pages = pack([(e[0], e[1], e[2]) for e in entries], width)
    text = []
    for n, (page, pw, ph) in enumerate(pages):
        page_name = base + (".png" if n == 0 else "%d.png" % (n + 1))
        pixels = bytearray(pw * ph * 4)
        text += ["", page_name, "size: %d,%d" % (pw, ph), "format: RGBA8888", "filter: Linear,Linear",
                 "repeat: none"]
        for key in sorted(page, key=lambda k: (k[0], k[1])):
            x, y = page[key]
            w, h = dims[key]
            _, _, _, label, kind = info[key]
            name, index = key
            px = draw_region(w, h, label if index >= 0 else name, kind)
            for row in range(h):
                o = ((y + row) * pw + x) * 4
                pixels[o:o + w * 4] = px[row * w * 4:(row + 1) * w * 4]
            text += [name, "  rotate: false", "  xy: %d, %d" % (x, y), "  size: %d, %d" % (w, h)]
            if kind == "patch":
                text += ["  split: 16, 16, 16, 16", "  pad: " + PADS.get(name, "8, 8, 8, 8")]
            text += ["  orig: %d, %d" % (w, h), "  offset: 0, 0", "  index: %d" % index]
        write(os.path.join(folder, page_name), png_bytes(pw, ph, pixels))
    write(path, "\n".join(text) + "\n")


# RegionMapGrid lays the day map out from its 20 tiles, 4 to a row; the map's buildings (MapLocationsGroup),
# race places (RaceLocationsGroup) and regions (RegionMapGrid) stand up to x 4900, y 2640 on it
MAP_TILE_W, MAP_TILE_H, MAP_COLUMNS = 1280, 640, 4


def write_map_tiles(path, regions):
    """The day map's tiles: each one solid square of land, in two shades set like a chessboard so that
    scrolling shows; the tiles share the page's two squares."""
    base = os.path.splitext(os.path.basename(path))[0]
    shades = [(72, 112, 74, 255), (88, 130, 86, 255)]
    pixels = bytearray(b"".join(bytes(shade) * (MAP_TILE_W * MAP_TILE_H) for shade in shades))
    text = ["", base + ".png", "size: %d,%d" % (MAP_TILE_W, 2 * MAP_TILE_H), "format: RGBA8888",
            "filter: Linear,Linear", "repeat: none"]
    for name in sorted(regions):
        i = int(name[3:]) - 1
        square = (i // MAP_COLUMNS + i % MAP_COLUMNS) % 2
        text += [name, "  rotate: false", "  xy: 0, %d" % (square * MAP_TILE_H),
                 "  size: %d, %d" % (MAP_TILE_W, MAP_TILE_H), "  orig: %d, %d" % (MAP_TILE_W, MAP_TILE_H),
                 "  offset: 0, 0", "  index: -1"]
    write(os.path.join(os.path.dirname(path), base + ".png"), png_bytes(MAP_TILE_W, 2 * MAP_TILE_H, pixels))
    write(path, "\n".join(text) + "\n")


# bone positions of the scenes whose code pins actors to bones (the others keep every bone at the root),
# with a parent bone where the code moves that one instead
BONE_AT = {
    # UpgradeShopScreen: the title over four columns of category tiles (430 wide; 660 or 2 x 315 high)
    "garage/cards": {"text": (0, 390), "block": (-690, -60), "turbo": (-230, 105), "body": (-230, -225),
                     "suspension": (230, 105), "exhaust": (230, -225), "styling": (690, -60)},
    # LevelUpDialog: title, level badge, text and three reward tiles (308 x 218) around the screen's centre,
    # "continue" at its bottom (positionAdaptAnchors puts adapt_center and adapt_down there)
    "level_up/level_up": {"new_level": (0, 300, "adapt_center"), "level_number_bg": (0, 180, "adapt_center"),
                          "get_rewards_text": (0, 70, "adapt_center"), "reward_1": (-340, -110, "adapt_center"),
                          "reward_2": (0, -110, "adapt_center"), "reward_3": (340, -110, "adapt_center"),
                          "continue": (0, 90, "adapt_down")},
    # ChampionshipResult (attachToBone finds these as slots, each on its own bone here): the title (won, lost
    # or the rank's change) over the rank badge (232 x 315), the progress text and number to its left, the
    # black rank's place to its right, the rank bar (876 x 92) and the max rank below
    "championship/race_result/championship_head": {"win_text": (0, 380), "loss_text": (0, 380),
                                                  "rank_change_text": (0, 380), "progress_in_rank_text": (-450, 80),
                                                  "rank_progress_number": (-400, 0), "place_in_rank_text": (450, 80),
                                                  "place_in_black_rank_number": (500, 0)},
    "championship/race_result/championship_rank": {"current_rank_bg": (0, 40)},
    "championship/race_result/championship_progress_bar": {"progress_bar": (0, -250), "max_rank": (0, -350)},
    # CarClassFilter (centred over CarFilterPanel's bar): the reset button (250 wide) and the class buttons (90 x 90)
    # in a row, Apply (320 x 90) under them
    "carinfo/car_class_filter": {"all_classes": (-330, 260), "car_class_a": (-140, 260), "car_class_b": (-30, 260),
                                 "car_class_c": (80, 260), "car_class_d": (190, 260), "car_class_e": (300, 260),
                                 "car_class_s": (410, 260), "apply_button": (0, 140)},
    # CarInfoPanel (its origin 140 under the screen's top-left, adaptLayout): the subclass and the swap stage under
    # the car's name, then a column of the stat rows (570 wide), the drive type and the gearbox side by side
    "carinfo/car_info": {"subclass_txt": (92, -10), "stage_tag": (400, -10), "characteristic_1": (285, -70),
                         "characteristic_2": (285, -130), "characteristic_3": (285, -190), "characteristic_4": (285, -250),
                         "characteristic_5": (285, -310), "characteristic_6": (285, -370), "characteristic_7": (285, -430),
                         "characteristic_8": (285, -490), "drive_type": (140, -560), "transmission": (430, -560)},
    # SeasonEndWindow (five skeletons centred on one point): the title and the max rank text over the rank badge
    # (252 x 336), the place (its caption over the number) to the badge's right, the description under it, Next below
    "championship/season_end/season_end_head": {"season_end_text": (0, 420), "max_rank_text": (0, 320)},
    "championship/season_end/max_rank": {"max_rank_bg": (0, 60)},
    "championship/season_end/place_in_rank": {"place_in_rank_text": (420, 60)},
    "championship/season_end/bottom_text": {"bottom_text": (0, -200)},
    "championship/season_end/ok_button": {"action_button": (0, -380)},
}
# slots hidden in the setup pose of the scenes that place them, and the animations that show (1) or hide (0)
# them: ChampionshipResult's won or lost title, the rank's change, the black rank's place instead of the
# progress, the max rank; its rank skeleton's rank_change fires change_rank, on which the badge takes the new rank;
# SeasonEndWindow's place, which place_in_rank_start shows (the black tier's season only)
HIDDEN = ["win_text", "loss_text", "rank_change_text", "place_in_rank_text", "place_in_black_rank_number", "max_rank"]
BLACK = {"place_in_rank_text": 1, "place_in_black_rank_number": 1, "progress_in_rank_text": 0, "rank_progress_number": 0}
SHOWN = {"win_race": {"win_text": 1}, "lose_race": {"loss_text": 1},
         "win_race_black_rank": dict(BLACK, win_text=1), "lose_race_black_rank": dict(BLACK, loss_text=1),
         "rank_up_start": {"rank_change_text": 1}, "rank_up_idle": {"rank_change_text": 1},
         "rank_down_start": {"rank_change_text": 1}, "rank_down_idle": {"rank_change_text": 1},
         "max_rank_start": {"max_rank": 1}, "max_rank_idle": {"max_rank": 1}, "place_in_rank_start": {"place_in_rank_text": 1}}
# scenes whose animation carries the region to a bone the code places, then hides it: MainMenu.playEnergyPurchase
# puts garage/energy_purchase on the menu's centre and end_path on the fuel icon, and plays energy_purchase once
FLY = {"garage/energy_purchase": ("energy_purchase", "end_path")}


# spine atlases whose skeletons lie over texts: StatBar's coins and bucks reward markers (game_task/tasks), the
# qualification screen's button glow, done mark and new tier (qualifications/qualifications); their region is a glow
GLOW_ATLASES = ("spine/game_task/tasks.pack", "spine/qualifications/qualifications.pack")


def write_spine(names, scenes, atlases, regions):
    """One skeleton per scene json (one root bone, one region), every bone, slot and animation name
    the code asks of a skeleton; one atlas per atlas name holding the region and the regions the code
    asks of that atlas itself."""
    anims = {}
    for a in names["animation"]:
        anims[a] = {"bones": {"root": {"scale": [{"time": 0}, {"time": 0.5, "x": 1.1, "y": 1.1},
                                                  {"time": 1}]}}}
        if a in SHOWN:
            anims[a]["slots"] = {n: {"alpha": [{"time": 0, "value": v}]} for n, v in SHOWN[a].items()}
    anims["rank_change"]["events"] = [{"time": 0.5, "name": "change_rank"}]
    # QualificationDetailPanel plays new_qualitication after a tier is taken and redraws the tier's name, icon and
    # frame on its event (any event: the listener reads no name)
    anims["new_qualitication"]["events"] = [{"time": 0.5, "name": "change_qualification"}]
    import json
    for scene in scenes:
        at = BONE_AT.get(scene, {})
        bone_names = [n for n in names["bone"] if n != "root"] + [n for n in at if n not in names["bone"]]
        bones = [{"name": "root"}] + [{"name": n, "parent": "root"} for n in bone_names]
        slots = [{"name": "main", "bone": "root", "attachment": "main"}]
        slots += [dict({"name": n, "bone": n if n in bone_names else "root"},
                       **({"color": "ffffff00"} if n in HIDDEN and n in at else {})) for n in names["slot"] if n != "main"]
        skeleton = {
            "skeleton": {"hash": scene, "spine": "4.0.64", "x": -32, "y": -32, "width": 64, "height": 64},
            "bones": [dict(b, **dict(zip(("x", "y", "parent"), at.get(b["name"], ())))) for b in bones],
            "slots": slots,
            "skins": [{"name": "default", "attachments": {"main": {"main": {"width": 64, "height": 64}}}}],
            "events": {"change_rank": {}, "change_qualification": {}},
            # a slot's shown or hidden timelines only where the scene places that slot
            "animations": {a: dict({k: t for k, t in v.items() if k != "slots"},
                                   **({"slots": {n: t for n, t in v.get("slots", {}).items() if n in at}}
                                      if any(n in at for n in v.get("slots", {})) else {}))
                           for a, v in anims.items()},
        }
        if scene in FLY:
            anim, target = FLY[scene]
            # the region on the main bone, which a constraint moves onto the target (translation only) as its mix
            # goes from 0 to 1; then the region fades out
            still = {"mixRotate": 0, "mixScaleX": 0, "mixShearY": 0}
            skeleton["slots"][0]["bone"] = "main"
            skeleton["transform"] = [dict(name="fly", bones=["main"], target=target, mixX=0, **still)]
            skeleton["animations"][anim] = {
                "transform": {"fly": [dict(time=0, mixX=0, **still), dict(time=0.8, mixX=1, **still)]},
                "slots": {"main": {"alpha": [{"time": 0.8, "value": 1}, {"time": 1, "value": 0}]}}}
        write("spine/%s.json" % scene, json.dumps(skeleton, separators=(",", ":")) + "\n")
    for atlas in atlases:
        write_atlas(atlas, dict(regions.get(os.path.splitext(atlas)[0], {}), main=("glow" if atlas in GLOW_ATLASES else "region", 0)))


def write_images():
    def solid(w, h, back, front):
        def at(x, y):
            inside = w // 4 <= x < 3 * w // 4 and h // 4 <= y < 3 * h // 4
            return front if inside else back
        return at
    jpgs = {
        "images/loading_screen_bg.jpg": ((20, 24, 40), (40, 60, 110)),
        "images/login_bg.jpg": ((24, 30, 36), (50, 90, 80)),
        "images/garage_bg.jpg": ((36, 32, 28), (90, 80, 60)),
        "images/tournament_bg.jpg": ((30, 20, 36), (90, 50, 100)),
    }
    for path, (back, front) in jpgs.items():
        write(path, jpeg_bytes(256, 128, solid(256, 128, back, front)))
    pngs = {
        "images/clan/day_sky.png": (120, 170, 220, 255), "images/clan/night_sky.png": (20, 24, 60, 255),
        "images/clan/day_layer_1.png": (90, 120, 90, 255), "images/clan/day_layer_2.png": (70, 100, 70, 255),
        "images/clan/day_layer_3.png": (50, 80, 50, 255), "images/clan/night_layer_1.png": (40, 40, 70, 255),
        "images/clan/night_layer_2.png": (30, 30, 60, 255), "images/clan/night_layer_3.png": (20, 20, 50, 255),
        "images/map/cloud_noise.png": (128, 128, 128, 255), "images/wood.png": (120, 80, 40, 255),
        "models/wheels/tire_basemap.png": (30, 30, 30, 255), "models/wheels/tire_normal.png": (128, 128, 255, 255),
        "models/wheels/rims_basemap.png": (180, 180, 190, 255), "models/wheels/rims_normal.png": (128, 128, 255, 255),
        "models/suspension/brakes_Base_Color.png": (120, 40, 40, 255),
        "models/suspension/brakes_Normal_OpenGL.png": (128, 128, 255, 255),
        "models/skybox/day_05.png": (140, 180, 230, 255),
        # the dyno's rollers (tun_a1: diffuse, normal, gloss) and their platform (tun_a3: diffuse, normal, emissive)
        "models/ground/int_tuningshop/tun_a1_D.png": (90, 90, 100, 255),
        "models/ground/int_tuningshop/tun_a1_N.png": (128, 128, 255, 255),
        "models/ground/int_tuningshop/tun_a1_G.png": (60, 60, 60, 255),
        "models/ground/int_tuningshop/tun_a3_D.png": (70, 75, 85, 255),
        "models/ground/int_tuningshop/tun_a3_N.png": (128, 128, 255, 255),
        "models/ground/int_tuningshop/tun_a3_E.png": (0, 0, 0, 255),
        "pfx/particle.png": (255, 255, 255, 160),
    }
    # the car previews' environment cubemap (app/car/preview, app/ui/lootbox LootBoxPreview): six square faces
    for face, grey in (("left", 150), ("right", 150), ("up", 200), ("down", 80), ("front", 170), ("back", 130)):
        pngs["images/cubemap/car_preview/%s.png" % face] = (grey, grey, grey + 20, 255)
    # TournamentListItem: "images/carpreviews/car_" + car id (the stand-in database's cars are 1-3)
    for car_id in (1, 2, 3):
        pngs["images/carpreviews/car_%d.png" % car_id] = (60 + 50 * car_id, 70, 90, 255)
    # the loot box's textures (LootBoxAssets): a diffuse map per box colour (ColorProtos.Color2), the other
    # maps by gold or white
    for colour in ("white", "green", "blue", "violet", "yellow", "orange", "red", "black", "gold"):
        pngs["models/lootbox/low_lootbox_%s_Diffuse.png" % colour] = (200, 160, 60, 255) if colour == "gold" else (200, 200, 210, 255)
    for kind in ("gold", "white"):
        for texture, rgba in (("Emissive", (0, 0, 0, 255)), ("Glossiness", (128, 128, 128, 255)),
                              ("Normal", (128, 128, 255, 255)), ("Specular", (90, 90, 90, 255))):
            pngs["models/lootbox/low_lootbox_%s_%s.png" % (kind, texture)] = rgba
    # a box's detail texture: "models/lootbox/" + its name (the database's boxes are "common" and "event")
    for name, rgba in (("common", (170, 170, 180, 255)), ("event", (210, 90, 60, 255))):
        pngs["models/lootbox/%s.png" % name] = rgba
    # the decals' textures (ImageRegistry: "images/" + the code of the database's decal)
    for decal in range(1, 7):
        pngs["images/decal_%d.png" % decal] = (230, 40 * decal, 255 - 40 * decal, 255)
    for path, rgba in pngs.items():
        w = h = 16
        write(path, png_bytes(w, h, bytearray(bytes(rgba) * (w * h))))


FONTS = ["SairaExtraCondensed-Regular", "car_number_digits", "dejavu", "fe_font", "meiryo", "micra-bold",
         "mono-din1451", "neuropol", "ru_car_font", "rubik-bold", "rubik-medium", "rubik-regular",
         "rubik-semibolditalic", "sairaextracondensedsemibold", "simhei", "tahoma-regular-trim",
         "tickingtimebombbb", "ubuntu-bold", "ubuntu-condensed", "ubuntu-medium", "ubuntu-regular"]


# The machine's DejaVu Sans (Debian's fonts-dejavu-core): the code's texts are Latin and Russian, so the fonts
# hold ASCII and Cyrillic
DEJAVU = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"
GLYPHS = [chr(c) for c in range(32, 127)] + [chr(c) for c in range(0x410, 0x450)] + ["\u0401", "\u0451"]


def glyph(ch, size):
    """One character drawn by ImageMagick as a label (white on clear): its width, height and RGBA pixels."""
    text = {"\\": "\\\\", "%": "%%"}.get(ch, ch)
    base = ["convert", "-font", DEJAVU, "-pointsize", str(size), "-background", "none", "-fill", "white",
            "label:" + text]
    w, h = map(int, subprocess.run(base + ["-format", "%w %h", "info:"], capture_output=True, check=True).stdout.split())
    return w, h, subprocess.run(base + ["-depth", "8", "rgba:-"], capture_output=True, check=True).stdout


def write_fonts():
    """fonts/*.fnt: one bitmap font page drawn from the machine's DejaVu Sans, under each font name the code loads."""
    if not os.path.exists(DEJAVU) or not shutil.which("convert"):
        print("DejaVu Sans or ImageMagick missing: fonts kept as they are")
        return
    size, page_w = 32, 512
    cells, x, y, row_h = [], 2, 2, 0
    for ch in GLYPHS:
        w, h, px = glyph("a" if ch == " " else ch, size)
        if ch == " ":
            w = glyph("a a", size)[0] - glyph("aa", size)[0]
            px = bytes(w * h * 4)
        if x + w + 2 > page_w:
            x, y = 2, y + row_h + 2
        cells.append((ch, x, y, w, h, px))
        x, row_h = x + w + 2, max(row_h, h)
    page_h = 1
    while page_h < y + row_h + 2:
        page_h *= 2
    pixels = bytearray(page_w * page_h * 4)
    for ch, cx, cy, w, h, px in cells:
        for row in range(h):
            o = ((cy + row) * page_w + cx) * 4
            pixels[o:o + w * 4] = px[row * w * 4:(row + 1) * w * 4]
    write("fonts/dejavu-sans.png", png_bytes(page_w, page_h, pixels))
    # the baseline: the bottom of a capital H
    bbox = subprocess.run(["convert", "-font", DEJAVU, "-pointsize", str(size), "-background", "none", "-fill",
                           "white", "label:H", "-trim", "-format", "%h %Y", "info:"], capture_output=True, check=True).stdout.split()
    line_h = cells[0][4]
    text = ['info face="DejaVu Sans" size=%d bold=0 italic=0 charset="" unicode=1 stretchH=100 smooth=1 aa=1 '
            'padding=0,0,0,0 spacing=2,2' % size,
            "common lineHeight=%d base=%d scaleW=%d scaleH=%d pages=1 packed=0" % (line_h, int(bbox[0]) + int(bbox[1]), page_w, page_h),
            'page id=0 file="dejavu-sans.png"', "chars count=%d" % len(cells)]
    for ch, cx, cy, w, h, px in cells:
        text.append("char id=%d x=%d y=%d width=%d height=%d xoffset=0 yoffset=0 xadvance=%d page=0 chnl=15"
                    % (ord(ch), cx, cy, w, h, w))
    for name in FONTS:
        write("fonts/%s.fnt" % name, "\n".join(text) + "\n")


def wav_bytes(seconds=0.1, rate=22050):
    frames = int(seconds * rate)
    data = b"\x00\x00" * frames
    return (b"RIFF" + struct.pack("<I", 36 + len(data)) + b"WAVEfmt "
            + struct.pack("<IHHIIHH", 16, 1, 1, rate, rate * 2, 2, 16) + b"data"
            + struct.pack("<I", len(data)) + data)


def write_sounds():
    names = [l.strip() for l in open(os.path.join(SRC, "sounds.txt")) if l.strip() and not l.startswith("#")]
    wav = os.path.join(OUT, "sounds", ".silence.wav")
    os.makedirs(os.path.dirname(wav), exist_ok=True)
    open(wav, "wb").write(wav_bytes())
    tools = {"mp3": shutil.which("lame"), "ogg": shutil.which("oggenc")}
    for name in names:
        path = os.path.join(OUT, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        ext = name.rsplit(".", 1)[1]
        if os.path.exists(path):
            continue
        if ext == "wav":
            shutil.copyfile(wav, path)
        elif ext == "mp3" and tools["mp3"]:
            subprocess.run([tools["mp3"], "--silent", "-m", "m", "-b", "32", wav, path], check=True)
        elif ext == "ogg" and tools["ogg"]:
            subprocess.run([tools["ogg"], "--quiet", "-q", "0", "-o", path, wav], check=True)
        else:
            print("no encoder for", name)
    os.remove(wav)


def read_spine_names():
    names = {"bone": [], "slot": [], "animation": [], "scene": [], "atlas": []}
    for line in open(os.path.join(SRC, "spine_names.txt")):
        line = line.strip()
        if line and not line.startswith("#"):
            kind, value = line.split(None, 1)
            names[kind].append(value)
    return names


def main():
    regions = load_regions()
    for name, regs in sorted(regions.items()):
        if name.startswith("spine/"):
            continue
        (write_map_tiles if name == "MapDay" else write_atlas)("atlas/%s.pack" % name, regs)
    names = read_spine_names()
    atlases = ["spine/%s.pack" % a for a in names["atlas"]] + ["spine/garage/engine_upgrade.atlas"]
    write_spine(names, names["scene"], atlases, regions)
    write_images()
    write_fonts()
    write_sounds()


if __name__ == "__main__":
    main()
