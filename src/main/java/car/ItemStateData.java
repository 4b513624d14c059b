/*
 * Holds the saved state of one item, keyed by an item id: flags, a wallet vector, name, code,
 * wear, heat, level and durability. It converts this state to and from an ItemStateMessage.
 * buildProto writes every field and turns a null name or code into an empty string. readFrom
 * replaces the vector with a new empty wallet before filling it, then reads the rest. Apart from
 * the constructor, only readFrom and reset change any field.
 */
package car;

import app.codec.MessageCodec;
import app.chat.counter.Wallet;
import app.messages.CatalogTables;
import com.google.protobuf.InvalidProtocolBufferException;

public class ItemStateData implements MessageCodec<CatalogTables.ItemStateMessage> {
    private int itemId = 0;
    private boolean enabled = false;
    private boolean locked = false;
    private boolean broken = false;
    private Wallet vector = null;
    private String name = null;
    private String code = null;
    private float wear = 0.0F;
    private float heat = 0.0F;
    private int level = 0;
    private int durability = 0;

    public ItemStateData(int itemId) {
        this.itemId = itemId;
        // Starts with an empty wallet so buildProto can call toProto on it before any readFrom.
        this.vector = Wallet.empty();
    }

    // Проверка наличия прочности
    public boolean hasDurability() {
        // Zero and negative durability both count as none.
        return getDurability() > 0;
    }
    @Override
    public CatalogTables.ItemStateMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CatalogTables.ItemStateMessage.parseFrom(bytes);
    }

    public void reset() {
        // Only the vector is replaced. readFrom relies on this to read into a fresh wallet, and it
        // sets every other field itself.
        this.vector = Wallet.empty();
    }

    public CatalogTables.ItemStateMessage buildProto() {
        CatalogTables.ItemStateMessage.Builder builder = CatalogTables.ItemStateMessage.newBuilder();

        builder.setItemId(this.itemId);
        builder.setEnabled(this.enabled);
        builder.setLocked(this.locked);
        builder.setVector(this.vector.toProto());

        // Protobuf setters reject null, so a missing name or code is saved as an empty string and
        // comes back as one, not as null.
        builder.setName(this.name != null ? this.name : "");
        builder.setCode(this.code != null ? this.code : "");
        builder.setHeat(this.heat);
        builder.setWear(this.wear);
        builder.setDurability(this.durability);
        builder.setBroken(this.broken);
        builder.setLevel(this.level);  // Добавляем уровень

        return builder.build();
    }
    @Override
    public void readFrom(CatalogTables.ItemStateMessage builder) {
        this.reset();

        this.itemId = builder.getItemId();
        this.enabled = builder.getEnabled();
        this.locked = builder.getLocked();
        this.vector.readFrom(builder.getVector());

        // Interned so that equal names and codes loaded for many items share one String instance.
        this.name = builder.getName().intern();
        this.code = builder.getCode().intern();
        this.heat = builder.getHeat();
        this.wear = builder.getWear();
        this.durability = builder.getDurability();
        this.broken = builder.getBroken();  // Используем getBroken()
        this.level = builder.getLevel();  // Загружаем уровень
    }

    public int getItemId() {
        return this.itemId;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public float getMaxScale() {
        // Returns the stored wear.
        return this.wear;
    }

    public float getMinScale() {
        // Returns the stored heat.
        return this.heat;
    }

    public Wallet getVector() {
        return this.vector;
    }

    public int getDurability() {
        return this.durability;
    }

    public int getLevel() {
        return this.level;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isLocked() {
        return this.locked;
    }
}
