/*
 * Keeps a paint's stickers in order in an Array and indexes them by group id in an IntMap; add,
 * clear, copyFrom and removeById update both, while move changes only the order. It also writes
 * the stickers into a PaintSettingsProto builder and into the string form used by
 * PaintSettings.serialize.
 */
package app.paint.scene;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

import app.messages.PaintProto;

import java.util.Iterator;
import java.util.Objects;

public class StickerList {
    private Array<Sticker> stickers = new Array<>();
    private IntMap<Sticker> byId = new IntMap<>();

    public StickerList() {
    }

    public void add(Sticker sticker) {
        stickers.add(sticker);
        // A second sticker with the same group id replaces the map entry, while both stay in the
        // array.
        byId.put(sticker.getGroupId(), sticker);
    }

    public void clear() {
        stickers.clear();
        byId.clear();
    }

    public void copyFrom(StickerList in) {
        // Clears first, then adds a fresh Sticker per entry, so the two lists share no Sticker
        // objects.
        this.stickers.clear();
        this.byId.clear();
        Iterator<Sticker> iterator = in.stickers.iterator();
        while (iterator.hasNext()) {
            Sticker sticker = iterator.next();
            Sticker dup = new Sticker(sticker.getGroupId(), sticker.getId());
            dup.copyFrom(sticker);
            add(dup);
        }
    }

    public Sticker getById(int id) {
        return byId.get(id);
    }

    public Sticker getAt(int index) {
        return stickers.get(index);
    }

    public int size() {
        return stickers.size;
    }

    public int indexOf(Sticker sticker) {
        // Matches by equals rather than identity and returns the last matching index, or -1 when
        // none matches.
        return stickers.lastIndexOf(sticker, false);
    }

    public Array<Sticker> getAll() {
        return stickers;
    }

    @Override
    public int hashCode() {
        return Objects.hash(stickers, byId);
    }

    public void move(Sticker sticker, int index) {
        // Removal is by identity before reinsertion; a negative index puts the sticker first and
        // one past the end appends it: with three stickers, moving one to 5 leaves two, and 5 > 1
        // appends it.
        stickers.removeValue(sticker, true);
        if (index < 0) {
            stickers.insert(0, sticker);
        } else {
            if (index > stickers.size - 1) {
                stickers.add(sticker);
            } else {
                stickers.insert(index, sticker);
            }
        }
    }

    public void removeById(int id) {
        Sticker sticker = byId.get(id);
        if (sticker == null) return;
        // The array is searched by identity, so only the exact instance held in the map is
        // removed.
        stickers.removeValue(sticker, true);
        byId.remove(id);
    }

    public void appendTo(StringBuilder buffer) {
        Iterator<Sticker> iterator = stickers.iterator();
        while (iterator.hasNext()) {
            Sticker sticker = iterator.next();
            buffer.append(sticker.getId());
            // getVisibleAlpha triggers a material lookup and gives -1 for a missing or disabled
            // decal.
            buffer.append(sticker.getVisibleAlpha());
            buffer.append(sticker.getRotation());
            buffer.append(sticker.getScaleX());
            buffer.append(sticker.getScaleY());
            buffer.append(sticker.getX());
            buffer.append(sticker.getY());
        }
    }

    public void writeTo(PaintProto.PaintSettingsProto.Builder builder) {
        Iterator<Sticker> iterator = stickers.iterator();
        while (iterator.hasNext()) {
            Sticker sticker = iterator.next();
            if (sticker == null) continue;
            // Stickers that are ready, or whose material lookup returns null, are left out of the
            // message.
            if (sticker.isReady()) continue;
            if (sticker.getMaterial() == null) continue;
            builder.addStickers(sticker.toProto());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StickerList that = (StickerList) o;
        // Only the ordered array is compared; the map is not.
        return Objects.equals(stickers, that.stickers);
    }
}
