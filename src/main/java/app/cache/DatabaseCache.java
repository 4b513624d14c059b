/*
 * Builds a fingerprint table: for each DatabaseType it has ConverterRegistry build that type's
 * message, serializes it, and stores an ItemKey pairing the type with the CRC32 of those bytes.
 * loadAll fills the map and returns this, and getEntries hands back the map itself, not a copy.
 */
package app.cache;

import app.converter.ConverterRegistry;
import app.gamedata.save.ItemKey;
import app.messages.MessageTypes.DatabaseType;
import app.util2.Logger;
import com.google.protobuf.MessageLite;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class DatabaseCache {

    public static final String TAG = "a";

    private final ConverterRegistry converterRegistry = new ConverterRegistry();
    private final Map<DatabaseType, ItemKey> hashMap = new HashMap<>();

    /**
     * Returns the CRC-32 as a non-negative long, at most 2^32 - 1.
     */
    private static long checksum(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    protected void addToHashMap(DatabaseType databaseType, byte[] data) {
        // A type seen before is logged and then overwritten, so the newest checksum wins.
        boolean containsKey = this.hashMap.containsKey(databaseType);
        if (containsKey) {
            Logger.error2(TAG, "addToHashMap: containsKey!!! databaseType = " + databaseType.name());
        }
        ItemKey itemKey = new ItemKey(databaseType, checksum(data));
        this.hashMap.put(databaseType, itemKey);
    }

    // Stores a checksum of the serialized database for every database type.
    public DatabaseCache loadAll() {
        for (DatabaseType databaseType : DatabaseType.values()) {
            MessageLite message = converterRegistry.convert(databaseType);
            this.addToHashMap(databaseType, message.toByteArray());
        }
        return this;
    }

    public Map<DatabaseType, ItemKey> getEntries() {
        return this.hashMap;
    }
}
