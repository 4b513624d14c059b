#!/usr/bin/env python3
"""Writes the placeholder 3D models under assets/models/ as .g3db (libGDX's G3D model in the binary
JSON form its UBJsonReader reads; G3dModelLoader builds the model from it). Each model is one solid
shape: a box mesh (position, normal, uv) with one material, on nodes named as the code looks them up.

Run from the repo root: python3 assets-src/make_models.py

- models/cars/<folder>/body.g3db (the cars' label and description in the game database): a body box
  with a glass cabin, and empty nodes named by the PartIds.PartType labels (BUMPER_FRONT ... PILOT)
  that CarView hangs the part models on, and WHEEL_FL/FR/RL/RR at the wheel centres (WheelActor).
- models/cars/<folder>/<part>.g3db: the default part models (PartIds.partIds, and the names an empty
  slot gives, ALIASES), one box each with the material MaterialPresets and MaterialConfigurator look
  for (carpaint, headlight_glass, chrome, plastic).
- models/cars/<folder>/uv_decals.png: the decal layout the paint studio's DecalPreview draws, a
  translucent grey box.
- models/wheels/disk_<n>/alloy.g3db (disk label + material): a rim whose node is named by the
  material (WheelActor.layoutWheel), material "rims"; its axis is Y.
- models/suspension/rotor_front.g3db, rotor_rear.g3db (brake caliper + rotor): material
  "brakes_disk".
- models/pilot/pilot.g3db (the driver CarView hangs on the PILOT node in a race): material "plastic".
- models/ground/int_tuningshop/roller.g3db and roller_base_left_a3.g3db, roller_base_right_a3.g3db (the
  dyno's rollers and their platforms, TuningSide): materials "roller" and "platform".
- models/skybox/cubemap.g3db (WorldWidget's sky, textured with models/skybox/day_05.png by
  ModelRenderer): a cube seen from inside.
- models/lootbox/lootbox9.g3db (LootBoxAssets, LootBoxPreview): a box (material "low") and its lid
  ("low_metal"), with the animations LootBoxPreview plays: "Armature|drop2" (the lid comes down onto the
  box) and "Armature|idle2" (the lid at rest); make_placeholders.py writes its textures.
Units are metres; the car faces +Z with Y up.
"""
import os
import struct

from imagecodec import png_bytes

OUT = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), "assets", "models")

CARS = ["hatchback", "coupe", "roadster"]
DISKS = [1, 2, 3]

# chassis node: (position, part box size, material) of the default part model hung on it
PARTS = {
    "BUMPER_FRONT": ((0, 0.55, 2.1), (1.8, 0.3, 0.2), "carpaint"),
    "BUMPER_MIDDLE": ((0, 0.45, 0), (1.84, 0.1, 2.4), "carpaint"),
    "BUMPER_REAR": ((0, 0.55, -2.1), (1.8, 0.3, 0.2), "carpaint"),
    "HEADLIGHTS": ((0, 0.95, 2.12), (1.5, 0.12, 0.06), "headlight_glass"),
    "EXHAUST": ((0.5, 0.45, -2.2), (0.12, 0.12, 0.2), "chrome"),
    "DOOR_FL": ((0.92, 0.85, 0.3), (0.05, 0.6, 1.0), "carpaint"),
    "DOOR_FR": ((-0.92, 0.85, 0.3), (0.05, 0.6, 1.0), "carpaint"),
    "DOOR_RL": ((0.92, 0.85, -0.8), (0.05, 0.6, 0.9), "carpaint"),
    "DOOR_RR": ((-0.92, 0.85, -0.8), (0.05, 0.6, 0.9), "carpaint"),
    "FENDER_FL": ((0.92, 0.85, 1.4), (0.05, 0.5, 0.6), "carpaint"),
    "FENDER_FR": ((-0.92, 0.85, 1.4), (0.05, 0.5, 0.6), "carpaint"),
    "HOOD": ((0, 1.32, 1.4), (1.6, 0.05, 1.2), "carpaint"),
    "SEAT_FL": ((0.4, 1.1, 0), (0.5, 0.5, 0.5), "plastic"),
    "SEAT_FR": ((-0.4, 1.1, 0), (0.5, 0.5, 0.5), "plastic"),
    "SEATBACK": ((0, 1.1, -0.7), (1.4, 0.5, 0.2), "plastic"),
    "STW": ((0.4, 1.35, 0.5), (0.35, 0.35, 0.05), "plastic"),
    "TRUNK": ((0, 1.32, -1.6), (1.6, 0.05, 0.9), "carpaint"),
}
# further file names of a part's default model: an empty headlight slot names "headlights_id1"
# (HeadlightSlot), a catalog car none (PartIds: "headlights")
ALIASES = {"HEADLIGHTS": ["headlights_id1"]}
# chassis nodes with no default model (a spoiler part or the driver may be hung there)
EMPTY_NODES = {"SPOILER": (0, 1.4, -1.9), "PILOT": (0.4, 1.1, 0)}
WHEELS = {"WHEEL_FL": (0.8, 0.33, 1.3), "WHEEL_FR": (-0.8, 0.33, 1.3),
          "WHEEL_RL": (0.8, 0.33, -1.3), "WHEEL_RR": (-0.8, 0.33, -1.3)}

COLORS = {"carpaint": (0.8, 0.1, 0.1), "glass": (0.3, 0.4, 0.5), "headlight_glass": (1, 1, 0.8),
          "chrome": (0.8, 0.8, 0.8), "plastic": (0.15, 0.15, 0.15), "rims": (0.75, 0.75, 0.8),
          "brakes_disk": (0.4, 0.4, 0.4), "sky": (1, 1, 1), "low": (0.9, 0.9, 0.9),
          "low_metal": (0.6, 0.6, 0.65), "roller": (0.5, 0.5, 0.55), "platform": (0.3, 0.3, 0.35)}


def ub(value):
    """One value in the binary JSON form libGDX's UBJsonWriter writes and UBJsonReader reads."""
    if isinstance(value, dict):
        out = b"{"
        for key, item in value.items():
            out += ub_size(len(key.encode())) + key.encode() + ub(item)
        return out + b"}"
    if isinstance(value, list):
        return b"[" + b"".join(ub(item) for item in value) + b"]"
    if isinstance(value, str):
        return b"S" + ub_size(len(value.encode())) + value.encode()
    if isinstance(value, bool):
        return b"T" if value else b"F"
    if isinstance(value, int):
        # int32: the reader takes 'i' and 'I' as 16 and 32 bits in its default (old) format
        return b"l" + struct.pack(">i", value)
    return b"d" + struct.pack(">f", value)


def ub_size(n):
    return b"i" + struct.pack(">B", n) if n < 128 else b"I" + struct.pack(">h", n)


def box(center, size, part_id, inward=False):
    """A box mesh part: 24 vertices (position, normal, uv), 36 indices; inward: seen from inside."""
    cx, cy, cz = center
    hx, hy, hz = (s / 2 for s in size)
    vertices, indices = [], []
    # each face: normal and two axes spanning it
    faces = [((1, 0, 0), (0, 0, -1), (0, 1, 0)), ((-1, 0, 0), (0, 0, 1), (0, 1, 0)),
             ((0, 1, 0), (1, 0, 0), (0, 0, -1)), ((0, -1, 0), (1, 0, 0), (0, 0, 1)),
             ((0, 0, 1), (1, 0, 0), (0, 1, 0)), ((0, 0, -1), (-1, 0, 0), (0, 1, 0))]
    for normal, u, v in faces:
        base = len(vertices) // 8
        for su, sv in ((-1, -1), (1, -1), (1, 1), (-1, 1)):
            p = [normal[i] + su * u[i] + sv * v[i] for i in range(3)]
            vertices += [float(cx + p[0] * hx), float(cy + p[1] * hy), float(cz + p[2] * hz)]
            vertices += [float(-n if inward else n) for n in normal]
            vertices += [(su + 1) / 2.0, (1 - sv) / 2.0]
        if inward:
            indices += [base, base + 2, base + 1, base, base + 3, base + 2]
        else:
            indices += [base, base + 1, base + 2, base, base + 2, base + 3]
    return vertices, {"id": part_id, "type": "TRIANGLES", "indices": indices}


def model(shapes, nodes, inward=False):
    """shapes: (node id, center, size, material) boxes, one node each; nodes: further nodes."""
    vertices, parts, materials, all_nodes = [], [], [], []
    for node_id, center, size, material in shapes:
        part_id = node_id + "_box"
        verts, part = box(center, size, part_id, inward)
        offset = len(vertices) // 8
        part["indices"] = [i + offset for i in part["indices"]]
        vertices += verts
        parts.append(part)
        if material not in [m["id"] for m in materials]:
            materials.append({"id": material, "diffuse": [float(c) for c in COLORS[material]],
                              "opacity": 1.0})
        all_nodes.append({"id": node_id, "parts": [{"meshpartid": part_id, "materialid": material}]})
    all_nodes += nodes
    return {"version": [0, 1], "id": "",
            "meshes": [{"attributes": ["POSITION", "NORMAL", "TEXCOORD0"], "vertices": vertices,
                        "parts": parts}],
            "materials": materials, "nodes": all_nodes, "animations": []}


def write(path, data):
    path = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(ub(data))


def empty_node(node_id, position):
    return {"id": node_id, "translation": [float(c) for c in position]}


def main():
    for car in CARS:
        nodes = [empty_node(n, pos) for n, (pos, _, _) in PARTS.items()]
        nodes += [empty_node(n, pos) for n, pos in EMPTY_NODES.items()]
        nodes += [empty_node(n, pos) for n, pos in WHEELS.items()]
        write("cars/%s/body.g3db" % car,
              model([("body", (0, 0.85, 0), (1.8, 0.9, 4.2), "carpaint"),
                     ("cabin", (0, 1.55, -0.3), (1.5, 0.5, 2.0), "glass")], nodes))
        for node, (_, size, material) in PARTS.items():
            for name in [node.lower()] + ALIASES.get(node, []):
                write("cars/%s/%s.g3db" % (car, name), model([(node.lower(), (0, 0, 0), size, material)], []))
        with open(os.path.join(OUT, "cars/%s/uv_decals.png" % car), "wb") as f:
            f.write(png_bytes(64, 32, bytearray([200, 200, 200, 96]) * (64 * 32)))
    for disk in DISKS:
        write("wheels/disk_%d/alloy.g3db" % disk, model([("alloy", (0, 0, 0), (0.4, 0.12, 0.4), "rims")], []))
    write("skybox/cubemap.g3db", model([("sky", (0, 0, 0), (2, 2, 2), "sky")], [], inward=True))
    lootbox = model([("box", (0, 0.25, 0), (0.6, 0.5, 0.6), "low"), ("lid", (0, 0, 0), (0.64, 0.1, 0.64), "low_metal")], [])
    lootbox["nodes"][1]["translation"] = [0.0, 0.55, 0.0]
    lootbox["animations"] = [
        {"id": "Armature|drop2", "bones": [{"boneId": "lid", "keyframes": [
            {"keytime": 0.0, "translation": [0.0, 1.5, 0.0]}, {"keytime": 1000.0, "translation": [0.0, 0.55, 0.0]}]}]},
        {"id": "Armature|idle2", "bones": [{"boneId": "lid", "keyframes": [
            {"keytime": 0.0, "translation": [0.0, 0.55, 0.0]}, {"keytime": 1000.0, "translation": [0.0, 0.55, 0.0]}]}]}]
    write("lootbox/lootbox9.g3db", lootbox)
    for rotor in ("rotor_front", "rotor_rear"):
        write("suspension/%s.g3db" % rotor, model([("rotor", (0, 0, 0), (0.3, 0.03, 0.3), "brakes_disk")], []))
    write("pilot/pilot.g3db", model([("pilot", (0, 0, 0), (0.4, 0.7, 0.4), "plastic")], []))
    write("ground/int_tuningshop/roller.g3db", model([("roller", (0, 0, 0), (0.3, 0.3, 2.0), "roller")], []))
    for side in ("left", "right"):
        write("ground/int_tuningshop/roller_base_%s_a3.g3db" % side,
              model([("roller_base", (0, -0.1, 0), (1.2, 0.1, 2.4), "platform")], []))


if __name__ == "__main__":
    main()
