/*
 * Keeps a LevelProgress per level, keyed by level number and rebuilt whole from a LevelMapMessage.
 * The highest key decides which perks apply through PerkRegistry. maxRemaining compares each
 * qualifying entry's total against an amount already spent.
 */
package app.progression;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.utils.IntMap;

import app.messages.LevelProtos.LevelMapMessage;
import app.messages.LevelProtos.LevelMessage;

import app.codec.MessageCodec;

import java.util.Iterator;

public class LevelProgressMap implements MessageCodec<LevelMapMessage> {
    public static LevelProgressMap fromProto(LevelMapMessage message) {
        LevelProgressMap map = new LevelProgressMap();
        map.readFrom(message);
        return map;
    }

    private IntMap<LevelProgress> levels = new IntMap<>();

    public boolean hasPerk(PerkRegistry.Perk perk) {
        // Only the highest level present counts, and with no entries it is 0.
        final int level = maxLevel();
        return PerkRegistry.hasPerkUpTo(level, perk);
    }

    @Override
    public void readFrom(LevelMapMessage message) {
        reset();
        Iterator<LevelMessage> iterator = message.getLevelsList().iterator();

        while (iterator.hasNext()) {
            LevelProgress level = new LevelProgress();
            level.readFrom(iterator.next());
            // Entries sharing a level overwrite one another, so the last one in the list wins.
            levels.put(level.getLevel(), level);
        }
    }

    public int maxLevel() {
        // Starting at 0 means an empty map, or one with only negative keys, reports 0.
        int max = 0;

        for (IntMap.Entry<LevelProgress> entry : levels.entries()) {
            max = Math.max(entry.key, max);
        }

        return max;
    }

    // Largest (total - spent) over all entries at or above the given level; -1 if there are none.
    public long maxRemaining(final int level, final long spent) {
        // Starting from -1 keeps the result at -1 or above. With entries at level 1 (total 500)
        // and level 3 (total 200), maxRemaining(2, 50) skips level 1 and returns 150, while a
        // spent of 300 gives -100 for level 3 and still returns -1.
        long max = -1;

        if (levels.size == 0) {
            return max;
        }

        for (IntMap.Entry<LevelProgress> entry : levels.entries()) {
            int myLevel = entry.key;

            if (myLevel >= level) {
                long remaining = entry.value.getTotal() - spent;
                max = Math.max(remaining, max);
            }
        }

        return max;
    }

    @Override
    public LevelMapMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return LevelMapMessage.parseFrom(bytes);
    }

    public void reset() {
        levels.clear();
    }
}
