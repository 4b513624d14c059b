#!/usr/bin/env python3
"""Writes the i18n bundles (assets/assets_ext/i18n/*.properties) with every key the Java code reads
under a fixed name, each with plain English text made from the key. Keys listed in
assets-src/i18n_texts.properties (per bundle: "bundle.KEY=text") get that text instead; keys the code
builds at run time are added there by hand.

Run from the repo root: python3 assets-src/make_bundles.py
The bundles sit under assets_ext/ because AssetFileResolver looks up "i18n/<name>" there.
"""
import os
import re

SRC = "src/main/java"
OUT = "assets/assets_ext/i18n"
HERE = os.path.dirname(os.path.abspath(__file__))

# bundle <- the lookup methods that read it
LOOKUPS = {
    "strings": [r"getString"],
    "base_strings": [r"getUiString", r"getString"],
    "names": [r"getName"],
    "errors": [r"getErrorMessage", r"GameException"],
    "help": [r"getHelpText"],
    "tutorials": [r"getTutorialText"],
}
# receivers whose getString is not a bundle lookup
NOT_BUNDLES = re.compile(r"(pref|Pref|json|Json|extras|Extras|bundle|Bundle|intent|value|cursor|Settings\(\))\w*\.$")
KEY = re.compile(r"^[A-Za-z][A-Za-z0-9_.]*$")

KEYMAP = {
    "K_ACTION_ACCELERATE": "Up",
    "K_ACTION_BRAKE": "Down",
    "K_ACTION_GEAR_SHIFT_UP": "E",
    "K_ACTION_GEAR_SHIFT_DOWN": "Q",
    "K_ACTION_CLUTCH": "Space",
}

PREFIXES = ("L_", "S_", "T_", "E_", "H_", "N_", "K_")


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


def found_keys():
    keys = {b: set() for b in LOOKUPS}
    for root, _, files in os.walk(SRC):
        for f in files:
            if not f.endswith(".java"):
                continue
            src = open(os.path.join(root, f), encoding="utf-8", errors="replace").read()
            for bundle, methods in LOOKUPS.items():
                for m in methods:
                    for hit in re.finditer(r"([\w.()]*?)\b%s\(\s*\"([^\"]+)\"" % m, src):
                        if m == "getString" and NOT_BUNDLES.search(hit.group(1) or ""):
                            continue
                        if KEY.match(hit.group(2)):
                            keys[bundle].add(hit.group(2))
    return keys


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
    keys = found_keys()
    texts = given_texts()
    os.makedirs(OUT, exist_ok=True)
    for bundle in list(LOOKUPS) + ["default_keymap"]:
        entries = {}
        if bundle == "default_keymap":
            entries.update(KEYMAP)
        for k in sorted(keys.get(bundle, ())):
            entries[k] = escape(text_for(k))
        for k, v in texts.get(bundle, {}).items():
            entries[k] = v
        with open(os.path.join(OUT, bundle + ".properties"), "w", encoding="utf-8") as out:
            out.write("# written by assets-src/make_bundles.py\n")
            for k in sorted(entries):
                out.write("%s=%s\n" % (k, entries[k]))
        print(bundle, len(entries))


if __name__ == "__main__":
    main()
