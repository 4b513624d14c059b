/*
 * Holds a tuning part: a boost, a map of modules keyed by index, an optional model, a tune stage,
 * a tune level and a list of tags. It converts all of these to and from a Segment message.
 * readFrom clears the fields through clearSets, loads the TunablePart base, then fills each field
 * from the message. buildProto writes them back, so copy is a round trip that carries only what
 * the message holds. Modules are the nested ModulePart records, and TuneType maps the stage to and
 * from the integer stored in the message. getBoost scales the raw boost by the tier on read.
 */
package car;

import app.codec.MessageCodec;
import game.car.parts.TunablePart;
import app.messages.CatalogTables;
import app.messages.ItemTypes.ItemType;
import com.badlogic.gdx.utils.Array;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;
import java.util.Map;

// === Части данных ===

public class TuningPart extends TunablePart<TuningPart> implements MessageCodec<CatalogTables.Segment> {
    private float boost = 0.0F;
    /**
     * Keyed by each module's index, so two modules with the same index cannot both be held.
     */
    private Map<Integer, ModulePart> modules = new HashMap();
    private String model = null;
    private TuneType tuneType;
    /**
     * The tune level read from the message and returned by getTuneLevel. It is separate from the
     * part level that getLevel returns and that copy passes to the constructor.
     */
    private int level;
    private Array<String> tags;

    public TuningPart(ItemType type, int tier) {
        super(type, tier);
        this.tuneType = TuneType.STOCK;
        this.level = 0;
        this.tags = new Array();
    }

    @Override
    public TuningPart copy() {
        TuningPart copy = new TuningPart(this.getType(), this.getLevel());
        copy.readFrom(buildProto());
        return copy;
    }

    @Override
    public void readFrom(CatalogTables.Segment proto) {
        // Clearing first empties the module map and tag list; without it, the appends below would
        // add to whatever an earlier load left.
        this.clearSets();
        super.loadFromProto(proto.getBase());

        this.boost = proto.getBoost();

        // Загружаем модули
        for (CatalogTables.Segment.Module protoModule : proto.getModulesList()) {
            ModulePart module = ModulePart.fromProto(protoModule);
            if (module != null) {
                // A later module whose index was already seen replaces the earlier one.
                this.modules.put(module.index, module);
            }
        }

        // Загружаем модель, если она есть
        if (proto.hasModel()) {
            this.model = proto.getModel();
        }

        // When the message has no tune type, the STOCK set by clearSets stays. A value other than
        // 0 to 3 makes fromValue throw IllegalArgumentException.
        if (proto.hasTuneType()) {
            this.tuneType = TuningPart.TuneType.fromValue(proto.getTuneType());
        }
        // clearSets does not reset level, but this line always overwrites it.
        this.level = proto.getLevel();

        for (String tag : proto.getTagsList()) {
            this.tags.add(tag);
        }
    }

    public TuneType getTuneType() {
        return this.tuneType;
    }

    public Map<Integer, ModulePart> getModules() {
        return this.modules;
    }

    public String getModel() {
        return this.model;
    }

    public int getTuneLevel() {
        return this.level;
    }

    public Array<String> getTags() {
        return this.tags;
    }

    public float getBoost() {
        // The stored boost stays the raw message value; tier scaling is applied only here.
        return this.getTier().increaseBy(this.boost);
    }

    @Override
    public CatalogTables.Segment parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CatalogTables.Segment.parseFrom(bytes);
    }

    public CatalogTables.Segment buildProto() {
        CatalogTables.Segment.Builder builder = CatalogTables.Segment.newBuilder();

        // Заполняем базовую информацию
        builder.setBase(super.toPartMessage());
        builder.setBoost(this.boost);

        // Заполняем модули
        for (ModulePart module : this.modules.values()) {
            // Modules come out in the map's iteration order, which need not match the order they
            // were read in.
            builder.addModules(module.toProto());
        }

        // Заполняем модель, если она есть
        if (this.model != null) {
            builder.setModel(this.model);
        }

        // Leaving STOCK out makes hasTuneType false on the next read, which yields STOCK again.
        if (this.tuneType != TuneType.STOCK) {  // Сохраняем только если не по умолчанию
            builder.setTuneType(this.tuneType.value);
        }
        builder.setLevel(this.level);

        // Array.size is the live element count, so only real entries are written.
        for (int i = 0; i < this.tags.size; ++i) {
            builder.addTags(this.tags.get(i));
        }

        return builder.build();
    }

    @Override
    public void clearSets() {
        super.clearSets();
        this.tags.clear();
        this.boost = 0.0F;
        this.modules.clear();
        this.model = null;
        this.tuneType = TuneType.STOCK;
        this.cacheId = -1L;
    }

    // === Модуль тюнинга ===

    public static class ModulePart implements MessageCodec<CatalogTables.Segment.Module> {
        /**
         * The module's index, which readFrom in the parent uses as its key in the modules map.
         */
        public int index = 0;
        public float value = 0.0F;

        /**
         * Создает модуль из proto сообщения
         */
        public static ModulePart fromProto(CatalogTables.Segment.Module proto) {
            // A null message gives null, which the parent's readFrom skips.
            if (proto == null) return null;

            ModulePart module = new ModulePart();

            module.readFrom(proto);

            return module;
        }

        @Override
        public void readFrom(CatalogTables.Segment.Module proto) {
            this.reset();
            this.index = proto.getIndex();
            this.value = proto.getValue();
        }


        @Override
        public CatalogTables.Segment.Module parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return CatalogTables.Segment.Module.parseFrom(bytes);
        }

        public void reset() {
            this.index = 0;
            this.value = 0.0F;
        }

        /**
         * Конвертирует модуль в proto сообщение
         */
        public CatalogTables.Segment.Module toProto() {
            CatalogTables.Segment.Module.Builder builder = CatalogTables.Segment.Module.newBuilder();
            builder.setIndex(this.index);
            builder.setValue(this.value);
            return builder.build();
        }

        @Override
        public String toString() {
            // For example, index 2 with value 1.5 prints as 2(1.5).
            return this.index + "(" + this.value + ")";
        }
    }

    // === Перечисление типов тюнинга ===

    public enum TuneType {
        STOCK(0),     // Стоковый
        STAGE_1(1),   // Stage 1
        STAGE_2(2),   // Stage 2
        STAGE_3(3);   // Stage 3

        /**
         * The integer stored in the message; for each constant it equals the ordinal.
         */
        private final int value;

        TuneType(int value) {
            this.value = value;
        }

        /**
         * Maps a stored integer back to its stage, so 2 gives STAGE_2. Anything outside 0 to 3
         * throws.
         */
        public static TuneType fromValue(int value) {
            switch (value) {
                case 0:
                    return STOCK;
                case 1:
                    return STAGE_1;
                case 2:
                    return STAGE_2;
                case 3:
                    return STAGE_3;
                default:
                    throw new IllegalArgumentException("Неизвестный тип ExType " + value);
            }
        }
    }
}
