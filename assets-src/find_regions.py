#!/usr/bin/env python3
"""Lists the atlas region names the Java code asks for, per atlas (a helper for regions.txt).

Run from the repo root: python3 assets-src/find_regions.py > assets-src/regions.tsv
Each line: atlas <TAB> kind (region|patch) <TAB> name <TAB> file:line. Names the code builds at
run time are printed with kind "dynamic" and the argument text, for enumeration by hand.
"""
import os
import re
import sys

SRC = "src/main/java"

GETTERS = {
    "getCommonAtlas()": "Common",
    "getMainAtlas()": "Common",
    "getUiElementsAtlas()": "UIElements",
    "getSecondaryAtlas()": "UIElements",
    "getBaseAtlas()": "Base",
    "getBankAtlas()": "Bank",
    "getUpgradeIconsAtlas()": "UpgradeIcons",
}
PATH_RE = re.compile(r'"(?:atlas/(\w+)\.pack|spine/([\w/]+)\.atlas)"')
CALL_RE = re.compile(r'\.(findRegion|findRegions|createPatch|createSprite|createSprites|getRegion)\(')
STR_RE = re.compile(r'"((?:[^"\\]|\\.)*)"')
ASSIGN_RE = re.compile(r'\b(\w+)\s*=\s*([^;=][^;]*);')


def atlases_in(text):
    found = []
    for g, a in GETTERS.items():
        if g in text:
            found.append(a)
    for m in PATH_RE.finditer(text):
        found.append(m.group(1) or "spine/" + m.group(2))
    return found


def arg_text(src, start):
    depth, i = 1, start
    while i < len(src) and depth:
        c = src[i]
        if c == '"':
            i += 1
            while i < len(src) and src[i] != '"':
                i += 2 if src[i] == '\\' else 1
        elif c == '(':
            depth += 1
        elif c == ')':
            depth -= 1
        i += 1
    return src[start:i - 1]


def receiver(src, pos):
    # walks back over a dotted expression with balanced parentheses
    i, depth = pos, 0
    while i > 0:
        c = src[i - 1]
        if c == ')':
            depth += 1
        elif c == '(':
            if depth == 0:
                break
            depth -= 1
        elif depth == 0 and not (c.isalnum() or c in "_."):
            break
        i -= 1
    return src[i:pos]


def main():
    out = []
    for root, _, files in os.walk(SRC):
        for f in files:
            if not f.endswith(".java"):
                continue
            path = os.path.join(root, f)
            src = open(path, encoding="utf-8", errors="replace").read()
            file_atlases = sorted(set(atlases_in(src)))
            binds = {}
            for m in ASSIGN_RE.finditer(src):
                a = atlases_in(m.group(2))
                if a:
                    binds.setdefault(m.group(1), []).append((m.start(), a[0]))
            for m in CALL_RE.finditer(src):
                kind = "patch" if m.group(1) == "createPatch" else "region"
                rec = receiver(src, m.start())
                line = src.count("\n", 0, m.start()) + 1
                where = "%s:%d" % (path[len(SRC) + 1:], line)
                a = atlases_in(rec)
                if a:
                    targets = a[:1]
                else:
                    name = rec.split(".")[-1]
                    if name in binds:
                        before = [b for b in binds[name] if b[0] < m.start()]
                        targets = [(before or binds[name])[-1][1]]
                    elif m.group(1) == "getRegion":
                        continue
                    else:
                        targets = file_atlases or ["?"]
                arg = arg_text(src, m.end())
                lits = STR_RE.findall(arg)
                rest = STR_RE.sub("", arg)
                dynamic = re.search(r'[A-Za-z_]', rest.replace("?", "").replace(":", "")) is not None
                if m.group(1) in ("createSprite", "findRegion", "findRegions") and "," in rest and lits and not dynamic:
                    dynamic = False
                for t in targets:
                    if dynamic:
                        out.append((t, "dynamic", arg.replace("\n", " ").replace("\t", " "), where))
                    else:
                        for l in lits:
                            out.append((t, kind, l, where))
    print("# atlas\tkind\tname\twhere (written by find_regions.py; do not edit)")
    for row in sorted(set(out)):
        print("\t".join(row))


if __name__ == "__main__":
    main()
