/*
 * Keeps a bounded, oldest-first list of shadow entries and writes them as sprites onto an
 * OverlayTextureAttribute. add appends, pushing entries beyond capacity into a retired list.
 * refreshEntries copies live values from each entry's source and retires entries whose source is
 * disposed. apply writes the newest entries to the material, then removes the sprites of retired
 * entries; the usual order is refreshEntries, then apply.
 */
package app.scene.render.shadow;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import app.render.material.attributes.BillboardSprite;
import app.render.material.attributes.OverlayTextureAttribute;

import java.util.LinkedList;
import java.util.List;

public class ShadowCache {
    private int capacity;

    private List<ShadowEntry> activeEntries;
    private List<ShadowEntry> retiredEntries;

    public ShadowCache(int capacity) {
        activeEntries = new LinkedList<>();
        retiredEntries = new LinkedList<>();
        this.capacity = capacity;
    }

    private int applyEntries(OverlayTextureAttribute material, int index, List<ShadowEntry> entries, Vector2 offset) {
        // Newest entries first, at most capacity of them
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (index >= capacity) break;

            ShadowEntry entry = entries.get(i);
            // Sprites are matched by the entry's typeId, so each entry reuses its own sprite
            // across calls and creates one only the first time.
            BillboardSprite cached = material.findById(entry.getTypeId());

            if (cached == null) {

                cached = material.addNear(entry.getU(), entry.getV(), entry.getU2(), entry.getV2());
                cached.setIndex(entry.getTypeId());
            }

            float scaleX = entry.getScaleY();
            float width = entry.getOpacity();
            float height = entry.getAngle();
            float x = entry.getOriginX();
            float z = entry.getOriginY();

            cached.setPosX(x + (offset == null ? 0 : offset.x));
            cached.setPosZ(z + (offset == null ? 0 : offset.y));
            cached.setWidth(width);
            cached.setHeight(height);
            cached.setUvIndex(scaleX);
            cached.refresh();

            index++;
        }

        // Retired entries are drained here: each one's sprite, if present, is removed from the
        // material and the entry leaves the list, so this runs once per retirement.
        for (int i = retiredEntries.size() - 1; i >= 0; i--) {
            ShadowEntry retired = retiredEntries.get(i);
            BillboardSprite sprite = material.findById(retired.getTypeId());
            retiredEntries.remove(i);
            if (sprite != null) {

                material.removeNearById(sprite.getIndex());
            }
        }
        return index;
    }

    public void add(ShadowSource target, int key, TextureRegion region) {
        ShadowEntry entry = new ShadowEntry(target, key, region);
        activeEntries.add(entry);

        // Drop the oldest entries beyond capacity
        while (activeEntries.size() > capacity) {
            // With capacity 3, adding a, b, c then d moves a to the retired list, leaving b, c, d;
            // apply then writes d, c, b and removes a's sprite.
            retiredEntries.add(activeEntries.remove(0));
        }
    }

    public void clear() {
        activeEntries.clear();
    }

    public void retire(int key) {
        // Only the first entry with this key is retired; add does not reject duplicate keys.
        for (int i = 0; i < activeEntries.size(); i++) {
            ShadowEntry entry = activeEntries.get(i);
            if (entry.getKey() == key) {

                activeEntries.remove(entry);
                retiredEntries.add(entry);
                break;
            }
        }
    }

    public void refreshEntries() {
        // Walks backwards so removing by index does not skip the next entry.
        for (int i = activeEntries.size() - 1; i >= 0; i--) {
            ShadowEntry entry = activeEntries.get(i);

            if (entry.isSourceDisposed()) {
                retiredEntries.add(activeEntries.remove(i));
                continue;
            }

            entry.refresh();
        }
    }

    public void apply(OverlayTextureAttribute material, Vector2 offset) {
        if (material == null) return;

        // A static field, so the limit applies to every overlay attribute, not just this one.
        OverlayTextureAttribute.maxNear = capacity;

        int index = 0;
        index = applyEntries(material, index, activeEntries, offset);
    }
}
