#!/usr/bin/env python3
"""Writes the i18n bundles (assets/assets_ext/i18n/*.properties) with every key the Java code reads
under a fixed name, and every key literal it holds and passes on to a lookup elsewhere (enum
constants, fields, arguments), each with plain English text made from the key and a slot for each value the code
reads it with ({0} {1} ... or %s, as its reader formats it). Keys the code builds
from a prefix and a run-time value are enumerated from the value's source (a Java or proto enum, the
game database, the built classes). Keys listed in assets-src/i18n_texts.properties (per bundle:
"bundle.KEY=text") get that text instead; built keys whose source the script cannot read are added
there by hand.

Run from the repo root, after the build: python3 assets-src/make_bundles.py
The bundles sit under assets_ext/ because AssetFileResolver looks up "i18n/<name>" there.
"""
import os
import re
import subprocess

SRC = "src/main/java"
PROTO = "src/main/proto"
DATABASE = "src/main/resources/gamedata/database.txtpb"
OUT = "assets/assets_ext/i18n"
HERE = os.path.dirname(os.path.abspath(__file__))

# bundle <- the lookup methods that read it
LOOKUPS = {
    "strings": [r"getString"],
    "base_strings": [r"getUiString", r"getString", r"reportOperation"],
    "names": [r"getName"],
    "errors": [r"getErrorMessage", r"GameException"],
    "help": [r"getHelpText"],
    "tutorials": [r"getTutorialText"],
}
# receivers whose getString is not a bundle lookup (preferences and the like, held or got by a call)
NOT_BUNDLES = re.compile(r"(pref|Pref|json|Json|extras|Extras|bundle|Bundle|intent|value|cursor|flurry|Settings\(\))\w*(\(\))?\.$")
KEY = re.compile(r"^[A-Za-z]([A-Za-z0-9_.-]*[A-Za-z0-9.])?$")
# a key literal the code holds (not a prefix ending in "_"); read by getString unless traced otherwise
HELD = re.compile(r'"((?:L|S|T|E|H|N)_[A-Za-z0-9_.]*[A-Za-z0-9.])"')
GET_STRING = ("strings", "base_strings")
# a text the code reads with values gets a slot for each: {0} {1} ... where the lookup formats it (I18NBundle.format)
# or a PatternFormatter made from it does, %s where String.format(<the lookup>, values) does (AutoSizeLabel's
# setFormattedText too); GameException's values are not put in its text
FORMATTED = re.compile(r"\b(String\.format|setFormattedText)\([\w.()\s]*$")
PATTERN = re.compile(r"(\w+)\s*=\s*new PatternFormatter\([\w.()\s]*$")
# keys held under a name that a reader fills later: (the files that hold them, their slots, the keys there)
HELD_FORMATTED = [
    # FilterBox.updateLabel: getString(countTitleKey, the count), the key each filter sets
    (r"app/market/filter/", "{0}", r'countTitleKey = "(\w+)"'),
    # InventoryScreen.showSellConfirm: String.format(getString(message), the quantity, its word)
    (r"app/ui/selection/InventoryScreen\.java", "%s %s", r'"(L_CONFIRM_MESSAGE_\w+)"'),
    # Coupon.translate: String.format(the text of buildTextKey's key, the coupon's wallet)
    (r"app/rewards/coupon/Coupon\.java", "%s", r'return "(\w+)"'),
]
# a Localizer that answers a key with another's text (RaceModifierTimer): the other takes the key's slots
STANDS_IN = re.compile(r'case "(\w+)":\s*return \w+\.getString\("(\w+)"\);')
ARGUMENT = re.compile(r'"(?:\\.|[^"\\\n])*"|\'(?:\\.|[^\'\\\n])+\'|[()\[\]{},]')
HELD_BUNDLES = {"E_": ("errors",), "H_": ("help",), "N_": ("names",), "T_": ("tutorials",)}
# files whose held keys another lookup reads
HELD_BY = {
    "app/clan/panel/region/RegionButton.java": ("names",),  # getName(region.labelKey)
}
# calls that hand a key literal on to a lookup above: (the call up to the literal, the lookup, whether the call's
# further arguments are the lookup's values, the class the call is made under (None: any))
PASSED_ON = [
    # BaseWindow(title): getString(title) (getUiString, whose bundle getString's holds, when its flag is set); its
    # subclasses pass the title up with super(title, ...)
    (r"\bsuper\(\s*", "getString", False, "BaseWindow"),
    # StringUtils.translateUpper(localizer, key): localizer.getString(key)
    (r"\btranslateUpper\([\w.()\s]*?,\s*", "getString", False, None),
    # ErrorWindow.ofMessage(key, true) and ofMessageFlags(key, true, ..): getErrorMessage(key) when the message is a key
    (r"\bErrorWindow\.ofMessage(?:Flags)?\(\s*(?=\"[^\"]*\"\s*,\s*true\b)", "getErrorMessage", False, None),
    # OnlineServerManager.localize(key, values): getErrorMessage(key, values)
    (r"\blocalize\(\s*", "getErrorMessage", True, None),
]

KEYMAP = {
    "K_ACTION_ACCELERATE": "Up",
    "K_ACTION_BRAKE": "Down",
    "K_ACTION_GEAR_SHIFT_UP": "E",
    "K_ACTION_GEAR_SHIFT_DOWN": "Q",
    "K_ACTION_CLUTCH": "Space",
}

PREFIXES = ("L_", "S_", "T_", "E_", "H_", "N_", "K_", "OPERATION_", "PAE_")


def text_for(key):
    k = key
    for p in PREFIXES:
        if k.startswith(p):
            k = k[len(p):]
            break
    words = re.sub(r"([a-z])([A-Z])", r"\1 \2", k).replace(".", " ").replace("_", " ").split()
    if not words:
        return key
    s = " ".join(w.lower() for w in words)
    return s[0].upper() + s[1:]


def escape(s):
    return s.replace("\\", "\\\\").replace("\n", "\\n").replace("'", "''")


def call_values(src, i):
    """The arguments a call holds after src[i] (within its first one), and where the call ends."""
    n = depth = 0
    for t in ARGUMENT.finditer(src, i):
        if t.group(0) in ("(", "[", "{"):
            depth += 1
        elif t.group(0) in (")", "]", "}"):
            if depth == 0:
                return n, t.end()
            depth -= 1
        elif t.group(0) == "," and depth == 0:
            n += 1
    return n, len(src)


def pattern_values(src, name):
    """The values that the file's calls on PatternFormatter <name> give it (its set...Arg and setFormat indexes, its
    format methods' arguments)."""
    n = 0
    for use in re.finditer(r"\b%s\.[^;]*" % name, src):
        n = max([n] + [int(i) + 1 for i in re.findall(r"\bset(?:\w*Arg|Format)\(\s*(\d+)", use.group(0))])
        for call in re.finditer(r"\bformat\w*\(\s*(\)?)", use.group(0)):
            n = max(n, 0 if call.group(1) else call_values(src, use.start() + call.end())[0] + 1)
    return n


def read_code(path):
    """The file's text without its comments."""
    src = open(path, encoding="utf-8", errors="replace").read()
    return re.sub(r"\"(?:\\.|[^\"\\\n])*\"|'(?:\\.|[^'\\\n])+'|//[^\n]*|/\*.*?\*/",
                  lambda m: m.group(0) if m.group(0)[0] in "\"'" else " ", src, flags=re.S)


def enum(path, name):
    """The constant names of enum <name> in a Java or .proto file."""
    src = re.sub(r'"(?:\\.|[^"\\\n])*"', "", read_code(path))
    body = re.search(r"\benum\s+%s\s*\{(.*)" % name, src, re.S).group(1)
    if path.endswith(".proto"):
        return re.findall(r"^\s*(\w+)\s*=\s*-?\d+", body[:body.index("}")], re.M)
    while re.search(r"\([^()]*\)|\{[^{}]*\}", body):
        body = re.sub(r"\([^()]*\)|\{[^{}]*\}", "", body)
    return re.findall(r"\w+", re.split(r"[;}]", body)[0])


def database():
    return open(DATABASE, encoding="utf-8").read()


# keys the code builds from a prefix and a run-time value: bundles, key ({} = the value), the values
# (a dict gives each key's text); values from loops with fixed bounds are in i18n_texts.properties
BUILT = [
    (GET_STRING, "L_BANK_PREMIUM_INFO_{}", lambda: enum(SRC + "/app/progression/PerkRegistry.java", "Perk")),
    (GET_STRING, "L_CAR_CLASS_{}", lambda: enum(SRC + "/app/car/tuning/CarClass.java", "CarClass")),
    (GET_STRING, "L_COMMAND_ITEM_NAME_{}", lambda: enum(SRC + "/app/paint/scene/PaintCommandType.java", "PaintCommandType")),
    (GET_STRING, "L_ENGINE_UPGRADE_TYPE_{}", lambda: enum(SRC + "/app/car/tuning/CarEngine.java", "PartType")),
    (GET_STRING, "L_MARKET_{}_EMPTY", lambda: enum(SRC + "/market/mode/MarketMode.java", "MarketMode")),
    (GET_STRING, "L_STOCKMARKET_{}", lambda: enum(SRC + "/app/market2/Period.java", "Period")),
    (GET_STRING, "L_UPGRADE_TYPE_{}", lambda: [n[3:] for n in enum(PROTO + "/app/messages/ItemTypes.proto", "ItemType")]),
    # TransmissionPanel: L_GEAR_1 .. the most forward gears a gearbox of the database has
    # ErrorWindow and RetryErrorWindow: PAE_<the SocialException's code>
    (("errors",), "PAE_{}", lambda: enum(SRC + "/social/auth/SocialError.java", "SocialError")),
    (GET_STRING, "L_GEAR_{}", lambda: range(1, max(map(int, re.findall(r"gear_ratios \{ gear: (\d+)", database()))) + 1)),
    # the clan's ranks (MemberRowView, ClanDetailPanel: getString(rank.toString())), its upgrades' names and
    # texts (ClanUpgradeCard, ClanLogRow: type, type + "_DESC") and its log's causes (ClanLogRow: cause + "_DESC")
    (GET_STRING, "{}", lambda: enum(SRC + "/app/guild/Rank.java", "Rank")),
    (GET_STRING, "{}", lambda: [n for n in enum(SRC + "/app/reward/flag/FlagType.java", "FlagType") if n.isupper()]),
    (GET_STRING, "{}_DESC", lambda: [n for n in enum(SRC + "/app/reward/flag/FlagType.java", "FlagType") if n.isupper()]),
    (GET_STRING, "{}_DESC", lambda: enum(SRC + "/app/clan/action/ClanAction.java", "ClanAction")),
    # SubclassWindow's cards: getString(the card's TuningClass), its + "_DESC_SHORT" and + "_DESC", the classes it shows
    (GET_STRING, "{}", lambda: re.findall(r"new SubclassCard\(TuningClass\.(\w+)\)", read_code(SRC + "/app/ui/popup/SubclassWindow.java"))),
    (GET_STRING, "{}_DESC_SHORT", lambda: re.findall(r"new SubclassCard\(TuningClass\.(\w+)\)", read_code(SRC + "/app/ui/popup/SubclassWindow.java"))),
    (GET_STRING, "{}_DESC", lambda: re.findall(r"new SubclassCard\(TuningClass\.(\w+)\)", read_code(SRC + "/app/ui/popup/SubclassWindow.java"))),
    # the qualification tiers' names (QualificationDetailPanel: getString(the tier's name)), from each one's icon name
    (GET_STRING, "{}", lambda: {q: text_for(i) for q, i in re.findall(r'(\w+)\(\d+,[^\n]*"qualification_icon_(\w+)"\)',
                                                                  read_code(SRC + "/app/qualification/Qualification.java"))}),
    # the configurator's clan bonuses (ClanBonusToggle: <the flag>_SHORT_DESC, CarCategory's torque, friction and mass flags)
    (GET_STRING, "{}_SHORT_DESC", lambda: [n for n in enum(SRC + "/app/reward/flag/FlagType.java", "FlagType") if re.search(r"_FLAG_\d$", n)]),
    # GameApp.getCarName: CAR_<id>, a key for each car in the database (its texts in i18n_texts.properties)
    (("names",), "CAR_{}", lambda: dict(re.findall(r'key \{ type: IT_CAR level: (\d+) \}[^\n]*? name: "([^"]*)"', database()))),
    # TournamentListItem.updateTitle: getName(the tournament's name in the database)
    (("names",), "{}", lambda: re.findall(r'tournament_id: \d+ type: \w+ name: "([^"]*)"', database())),
    # ContractObjective.describe: CONTRACT_TASK_TYPE_<the type of a contract task, the database's sensors>
    (GET_STRING, "CONTRACT_TASK_TYPE_{}", lambda: re.findall(r'pages \{ progress: \d+ type: "(\w+)"', database())),
    # TunablePart.buildTextKey: <type without IT_>_<level>, the part's name in the database
    (GET_STRING, "{}", lambda: {"%s_%s" % k[:2]: k[2] for k in re.findall(r'key \{ type: IT_(?!CAR |LOOTBOX |BLUEPRINT_)(\w+) level: (\d+) \}[^\n]*? name: "([^"]*)"', database())}),
    # the swap parts' names the same way, from the database's swap lists (item_list: IT_ENGINE_SWAP, relays:
    # IT_MASS_BALANCE_SWAP, components: IT_DRIVE_TRACTION_SWAP, zones: IT_SAFETY_CAGE_SWAP)
    (GET_STRING, "{}", lambda: {"%s_%s" % (t, l): n for f, t in (("item_list", "ENGINE_SWAP"), ("relays", "MASS_BALANCE_SWAP"),
        ("components", "DRIVE_TRACTION_SWAP"), ("zones", "SAFETY_CAGE_SWAP")) for l, n in re.findall(
        r'level: (\d+) name: "([^"]*)"', re.search(r"^%s \{\n(.*?)^\}" % f, database(), re.M | re.S).group(1))}),
    # TunablePart.getDescriptionText (a part's help): <type without IT_>_DESC, the database's part types
    (GET_STRING, "{}_DESC", lambda: sorted(set(re.findall(r'key \{ type: IT_(?!CAR |LOOTBOX |BLUEPRINT_|TICKET )(\w+) level: \d+ \}[^\n]*? name: "', database())))),
    # GenericBlueprint.buildTextKey: BLUEPRINT_GENERIC_<tier>, the blueprint's name in the database
    (GET_STRING, "BLUEPRINT_GENERIC_{}", lambda: {c: n for n, c in re.findall(r'type: IT_BLUEPRINT_GENERIC level: \d+ \} name: "([^"]*)" \} color: (\w+)', database())}),
    # LootBox.buildTextKey: LOOTBOX_<its name in upper case>, the box's item name in the database
    (GET_STRING, "LOOTBOX_{}", lambda: {k.upper(): n for n, k in re.findall(r'type: IT_LOOTBOX level: \d+ \} name: "([^"]*)" \} name: "(\w+)"', database())}),
    # ResourceHelpProvider: HELP_<topic>_TITLE and _TEXT; a blueprint's help (CarBlueprintWidget, ItemCell) has the
    # topic blueprint_generic_<its color>
    (("help",), "HELP_BLUEPRINT_GENERIC_{}_TITLE", lambda: {c: n for n, c in re.findall(r'type: IT_BLUEPRINT_GENERIC level: \d+ \} name: "([^"]*)" \} color: (\w+)', database())}),
    (("help",), "HELP_BLUEPRINT_GENERIC_{}_TEXT", lambda: {c: "Takes a level %s part one tier up." % l for l, c in re.findall(r'type: IT_BLUEPRINT_GENERIC level: (\d+) \} name: "[^"]*" \} color: (\w+)', database())}),
    # MapLocationHelpProvider: a locked city map button's help, HELP_<MapIconType>_DISABLED_HELP_TITLE and _DESC; only
    # the market locks (MapLocationsGroup), below the database's setting marketLevelAccess
    (("help",), "HELP_MARKET_DISABLED_HELP_{}", lambda: {"TITLE": "Market", "DESC": "Opens at level %s." % re.search(
        r'name: "marketLevelAccess" value \{ type: "int" int_value: (\d+)', database()).group(1)}),
    # GameApp.getRegionText (the plate office's numbers): <region>_REGION_<number>, each of PlateRegistry's regions
    # with the numbers its rules list, read by running the built classes (target/classes)
    (("names",), "{}", lambda: {k: "Region " + k.rsplit("_", 1)[1] for k in subprocess.run(
        ["jshell", "-q", "--class-path", "target/classes", "-"], capture_output=True, text=True, check=True,
        input='for (var r : car.plate.PlateRegistry.Region.values()) for (int n : car.plate.PlateRegistry.getIndexes(r))'
              ' System.out.println(r + "_REGION_" + n);\n/exit\n').stdout.split()}),
]


def built_keys():
    keys = {}
    for bundles, key, values in BUILT:
        values = values()
        for v in values:
            text = values[v] if isinstance(values, dict) else text_for(key.format(v))
            for b in bundles:
                keys.setdefault(b, {})[key.format(v)] = escape(text)
    return keys


def subclasses(base):
    """<base> and the classes under it, by the code's extends clauses."""
    parents = {}
    for root, _, files in os.walk(SRC):
        for f in files:
            if f.endswith(".java"):
                parents.update(re.findall(r"\bclass\s+(\w+)(?:<[^>{]*>)?\s+extends\s+(\w+)", read_code(os.path.join(root, f))))
    found = {base}
    while set(c for c, p in parents.items() if p in found) - found:
        found |= set(c for c, p in parents.items() if p in found)
    return found


def found_keys():
    """The keys each bundle's lookups read, and the slots of those read with values."""
    keys = {b: set() for b in LOOKUPS}
    under = {base: subclasses(base) for _, _, _, base in PASSED_ON if base}
    held = {}
    slots = {}
    stands_in = []
    for root, _, files in os.walk(SRC):
        for f in files:
            if not f.endswith(".java"):
                continue
            path = os.path.join(root, f)
            src = read_code(path)
            for k in HELD.findall(src):
                held.setdefault(k, set()).update(HELD_BY.get(os.path.relpath(path, SRC), HELD_BUNDLES.get(k[:2], GET_STRING)))
            for bundle, methods in LOOKUPS.items():
                for m in methods:
                    for hit in re.finditer(r"([\w.()]*?)\b%s\(\s*\"([^\"]+)\"" % m, src):
                        if m == "getString" and NOT_BUNDLES.search(hit.group(1) or ""):
                            continue
                        if KEY.match(hit.group(2)):
                            keys[bundle].add(hit.group(2))
                            (n, end), slot = call_values(src, hit.end()), "{{{}}}"
                            if not n and FORMATTED.search(src, 0, hit.end(1)):
                                n, slot = call_values(src, end)[0], "%s"
                            elif not n and PATTERN.search(src, 0, hit.end(1)) and re.match(r"\s*\)", src[end:]):
                                n = pattern_values(src, PATTERN.search(src, 0, hit.end(1)).group(1))
                            if n and m != "GameException":
                                slot = " ".join(slot.format(i) for i in range(n))
                                slots[hit.group(2)] = max(slots.get(hit.group(2), ""), slot, key=len)
            for call, lookup, values, base in PASSED_ON:
                if base and not under[base] & set(re.findall(r"\bclass\s+(\w+)", src)):
                    continue
                for hit in re.finditer(r"%s\"([^\"]+)\"" % call, src):
                    if KEY.match(hit.group(1)):
                        for b in (b for b, methods in LOOKUPS.items() if lookup in methods):
                            keys[b].add(hit.group(1))
                        n = call_values(src, hit.end())[0] if values else 0
                        if n:
                            slots[hit.group(1)] = " ".join("{%d}" % i for i in range(n))
            for files, slot, held_key in HELD_FORMATTED:
                if re.match(files, os.path.relpath(path, SRC)):
                    slots.update((k, slot) for k in re.findall(held_key, src))
            stands_in.extend(STANDS_IN.findall(src))
    slots.update((k, slots[key]) for key, k in stands_in if key in slots)
    read = set().union(*keys.values())
    for k, bundles in held.items():
        if k not in read:
            for b in bundles:
                keys[b].add(k)
    return keys, slots


def given_texts():
    texts = {}
    path = os.path.join(HERE, "i18n_texts.properties")
    if os.path.exists(path):
        for line in open(path, encoding="utf-8"):
            line = line.rstrip("\n")
            if not line or line.startswith("#") or "=" not in line:
                continue
            k, v = line.split("=", 1)
            bundle, key = k.strip().split(".", 1)
            texts.setdefault(bundle, {})[key] = v.strip()
    return texts


def main():
    keys, slots = found_keys()
    built = built_keys()
    texts = given_texts()
    os.makedirs(OUT, exist_ok=True)
    for bundle in list(LOOKUPS) + ["default_keymap"]:
        entries = {}
        if bundle == "default_keymap":
            entries.update(KEYMAP)
        for k in sorted(keys.get(bundle, ())):
            entries[k] = escape(text_for(k)) + (" " + slots[k] if k in slots else "")
        entries.update(built.get(bundle, {}))
        for k, v in texts.get(bundle, {}).items():
            entries[k] = v
        with open(os.path.join(OUT, bundle + ".properties"), "w", encoding="utf-8") as out:
            out.write("# written by assets-src/make_bundles.py\n")
            for k in sorted(entries):
                out.write("%s=%s\n" % (k, entries[k]))
        print(bundle, len(entries))


if __name__ == "__main__":
    main()
