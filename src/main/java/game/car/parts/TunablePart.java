/*
 * Base catalog part for a car: holds power and handling bonuses scaled by an upgrade tier, a value
 * range, a money and gold wallet, an optional set id and the car classes it fits. The constructor
 * files each item type under a part category label in the inherited tag set. loadFromProto and
 * toPartMessage translate the fields to and from the catalog PartMessage. Compatibility checks
 * combine the class set with a cache id match and an overridable owner check, while the bonus
 * getters pass the base values through the current tier's cumulativeBonus. Text lookups build
 * localization keys from the type name without its IT_ prefix and fall back when a key has no
 * text.
 */
package game.car.parts;

import com.badlogic.gdx.utils.Array;

import app.i18n.Localizer;
import app.util.StringUtils;
import app.messages.CatalogTables;
import app.messages.ColorProtos;
import app.messages.ItemTypes;
import app.game.logic.car.Car;
import app.car.tuning.CarClass;
import app.filter.proto.ProtoFilter;
import app.inventory.BaseItem;
import app.chat.counter.Wallet;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public abstract class TunablePart<B extends TunablePart<B>> extends BaseItem<B> {
    private float powerBonus;
    private float handlingBonus;
    private float minLevel;
    private float maxLevel;
    /**
     * Current upgrade tier; scales power and handling bonuses and is set from PartUpgrade and,
     * through it, TuningSlot.
     */
    private UpgradeTier tier;
    private Wallet wallet;
    private String iconName;
    private int sortOrder;
    /**
     * -1 means the part belongs to no set; see hasSetId.
     */
    private int setId;
    /**
     * Car classes this part fits, kept sorted by the TreeSet; containsSet treats an empty set as
     * fitting every class.
     */
    private final Set<CarClass> compatibleSets;
    /**
     * Set to -1 on construction and on load; canAttach accepts a car whose id equals it regardless
     * of class.
     */
    protected long cacheId;

    public TunablePart(ItemTypes.ItemType type, int level) {
        super(type, level);
        this.powerBonus = 0.0F;
        this.handlingBonus = 0.0F;
        this.minLevel = 0.0F;
        this.maxLevel = 0.0F;
        this.tier = UpgradeTier.WHITE;
        this.wallet = Wallet.empty();
        this.sortOrder = 0;
        this.setId = -1;
        this.compatibleSets = new TreeSet();
        this.cacheId = -1L;
        // Types not listed here get no category tag.
        switch (type) {
            case IT_FRONT_BUMPER:
            case IT_REAR_BUMPER:
            case IT_CENTER_BUMPER:
            case IT_SPOILER:
                this.allowedTags.add(PartCategory.BODY.getLabel());
                break;
            case IT_HEADLIGHT:
            case IT_NEON:
            case IT_NEON_DISK:
            case IT_DISK:
            case IT_TIRES:
                this.allowedTags.add(PartCategory.STYLING.getLabel());
                break;
            case IT_SPRING:
            case IT_SUSPENSION:
            case IT_BRAKE:
            case IT_BRAKE_PAD:
            case IT_PNEUMATIC_SUSPENSION:
                this.allowedTags.add(PartCategory.SUSPENSION.getLabel());
                break;
            case IT_TURBO1:
            case IT_TURBO2:
            case IT_WESTGATE:
            case IT_VILLY_BAR:
            case IT_SAFETY_CAGE:
            case IT_MASS_BALANCE:
            case IT_GEAR_UNIT:
            case IT_ROTOR:
            case IT_INTERCOOLER:
            case IT_PIPES:
            case IT_AIR_FILTER:
            case IT_INTAKE_MAINFOLD:
                this.allowedTags.add(PartCategory.TURBO.getLabel());
                break;
            case IT_TIMING_GEAR:
            case IT_TRANSMISSION:
            case IT_DIFFERENTIAL:
            case IT_ENGINE:
            case IT_CAMSHAFTS:
            case IT_ECU:
            case IT_OIL_COOLER:
            case IT_OIL_INJECTORS:
            case IT_RADIATOR:
            case IT_PNEUMO_SHIFTER:
                this.allowedTags.add(PartCategory.ENGINE.getLabel());
                break;
            case IT_EXHAUST_MAINFOLD:
            case IT_EXHAUST_OUTLET:
            case IT_EXHAUST_MUFFLER:
                this.allowedTags.add(PartCategory.EXHAUST.getLabel());
                break;
            default:
                break;
        }
    }

    public boolean canAttach(Car car, SlotType slot) {
        // Either the car's class is compatible or the car's id equals cacheId; the owner check,
        // which subclasses may override, must pass as well.
        boolean attach = this.matchesCategory(car.getClassName()) || car.getId() == this.getCacheId();
        return attach && this.matchesOwner(car, slot);
    }

    public Wallet getWallet() {
        return this.wallet;
    }

    @Override
    public boolean matches(ProtoFilter filter) {
        // A part failing the base filter is rejected outright; when the filter has a label, the
        // part must also list that class, and here an empty set matches no label, unlike
        // containsSet.
        boolean matches = super.matches(filter);
        if (!matches) {
            return matches;
        } else {
            String filterLabel = filter.getLabel();
            return filterLabel != null ? this.compatibleSets.contains(CarClass.fromName(filterLabel)) : matches;
        }
    }

    public int getSetId(){
        return setId;
    }

    public B withName(String name) {
        // Interns the name so equal names share one String instance; a null name throws
        // NullPointerException.
        this.name = name.intern();
        return (B) this;
    }

    public Array<CarClass> getSetTags() {
        // Returns a fresh libGDX Array in the set's sorted order, so callers can change it without
        // changing the part.
        Array<CarClass> los = new Array();
        Iterator iterator = this.compatibleSets.iterator();

        while(iterator.hasNext()) {
            CarClass carClass = (CarClass)iterator.next();
            los.add(carClass);
        }

        return los;
    }

    public float getWeightBonus() {
        // Scales handlingBonus by tier: with handlingBonus 7 at BLUE, each step is 7 / 7 = 1 and
        // WHITE, GREEN and BLUE add 1 each, giving 3.
        return this.getTier().cumulativeBonus(this.handlingBonus);
    }

    public void setDescriptor(Wallet values) {
        this.wallet = values;
    }

    public UpgradeTier getTier() {
        return this.tier;
    }

    @Override
    public String buildTextKey(Localizer localizer) {
        // Key is the type name without IT_ plus an underscore and the level, e.g. IT_ENGINE level
        // 3 gives ENGINE_3; that key is returned when the localizer has real text for it,
        // otherwise the bare type name.
        String intern = this.getType().name().replaceFirst("IT_", "");
        String key = intern + "_" + this.getLevel();
        String text = localizer.getString(key);
        return text != null && !text.isEmpty() && !text.equals("???" + key + "???") ? key : intern;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public Wallet getValues() {
        return this.wallet;
    }

    public float getMaxLevel() {
        return this.maxLevel;
    }

    public float getMinLevel() {
        return this.minLevel;
    }

    public Wallet createCenterDescriptor() {
        Wallet.Builder builder = Wallet.builder();
        // The halved money and gold are also what getValue reports as the part's value.
        builder.setMoney(this.getValues().getMoney() / 2);
        builder.setGold(this.getValues().getGold() / 2);
        return builder.build();
    }

    public String getDescriptionText(Localizer localizer) {
        String intern = this.getType().name().replaceFirst("IT_", "");
        // Tries a per-level key such as ENGINE_ID3_DESC first, then the type-wide ENGINE_DESC
        // text.
        String keyId = intern + "_ID" + this.getLevel() + "_DESC";
        String id = localizer.getString(keyId);
        return id != null && !id.isEmpty() && !id.equals("???" + keyId + "???") ? id : localizer.getString(intern + "_DESC");
    }

    public float getPowerBonus() {
        // At WHITE the part gives one seventh of powerBonus, at RED all of it, and BLACK adds half
        // a step more, 7.5 / 7 of it.
        return this.getTier().cumulativeBonus(this.powerBonus);
    }

    @Override
    public Wallet getValue() {
        return this.createCenterDescriptor();
    }

    public B withResetTier() {
        TunablePart bpart = (TunablePart) this.copy();
        bpart.setTier(UpgradeTier.WHITE);
        return (B) bpart;
    }

    protected void loadFromProto(CatalogTables.PartMessage message) {
        // Base item fields load first; set tags are added to the existing set without clearing it,
        // so loading twice into one part merges the tags.
        this.load(message.getBase());
        this.powerBonus = message.getPowerBonus();
        this.handlingBonus = message.getHandlingBonus();
        this.minLevel = message.getMinLevel();
        this.maxLevel = message.getMaxLevel();
        // Proto colour and tier are matched by constant name.
        this.tier = UpgradeTier.valueOf(message.getTier().toString());
        this.sortOrder = message.getSortOrder();
        this.cacheId = -1L;
        this.setId = message.getSetId();
        this.wallet = Wallet.fromProto(message.getWallet());
        Iterator iterator = message.getSetTagsList().iterator();

        while(iterator.hasNext()) {
            String tag = (String)iterator.next();
            this.compatibleSets.add(CarClass.valueOf(StringUtils.toUpperCase(tag)));
        }

        // iconName keeps its earlier value when the message has none.
        if (message.hasIconName()) {
            this.iconName = message.getIconName();
        }

    }

    @Override
    public String translate(Localizer localizer) {
        String base = super.translate(localizer);
        if (this.hasSetId()) {
            // The empty-string prefix turns a missing translation into the text "null" rather than
            // throwing; e.g. set 5 uses key SET_5.
            String setName = "" + localizer.getString("SET_" + this.setId);
            base = base + " \"" + setName + "\"";
        }

        return base;
    }

    public boolean isMaxTier() {
        return this.getCount() == 2;
    }

    public boolean hasSetId() {
        return this.setId != -1;
    }

    protected boolean matchesCategory(String carClass) {
        // Upper-cases the class name to match CarClass constants; an empty compatible set accepts
        // every class.
        CarClass car = CarClass.valueOf(StringUtils.toUpperCase(carClass));
        return this.containsSet(car);
    }

    protected CatalogTables.PartMessage toPartMessage() {
        // Mirrors loadFromProto field for field, except that cacheId is not written (load resets
        // it to -1) and iconName only when it is non-empty.
        CatalogTables.PartMessage.Builder builder = CatalogTables.PartMessage.newBuilder();
        builder.setBase(this.toProto());
        builder.setPowerBonus(this.powerBonus);
        builder.setHandlingBonus(this.handlingBonus);
        builder.setMinLevel(this.minLevel);
        builder.setMaxLevel(this.maxLevel);
        builder.setTier(ColorProtos.Color2.valueOf(this.getTier().toString()));
        builder.setSortOrder(this.sortOrder);
        builder.setSetId(this.setId);
        builder.setWallet(this.wallet.toProto());
        Iterator iterator = this.compatibleSets.iterator();

        while(iterator.hasNext()) {
            CarClass car = (CarClass)iterator.next();
            builder.addSetTags(car.name());
        }

        if (!StringUtils.isNullOrEmpty(this.iconName)) {
            builder.setIconName(this.iconName);
        }

        return builder.build();
    }

    protected boolean containsSet(CarClass car) {
        return this.compatibleSets.isEmpty() || this.compatibleSets.contains(car);
    }

    public void clearSets() {
        this.compatibleSets.clear();
    }

    public long getCacheId(){
        return this.cacheId;
    }

    public boolean isSamePart(Object obj) {
        // Parts of the same runtime class, type and level count as the same part; tier, bonuses
        // and wallet are not compared.
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            TunablePart other = (TunablePart)obj;
            return this.getLevel() != other.getLevel() ? false : this.getType() == other.getType();
        } else {
            return false;
        }
    }

    public void setSetIdValue(int setId) {
        this.setId = setId;
    }

    public void setTier(UpgradeTier tier) {
        this.tier = tier;
    }

    /**
     * Hook for subclasses; the base accepts any car and slot.
     */
    protected boolean matchesOwner(Car car, SlotType slot){return true;}

    public enum PartCategory {
        ENGINE("engine"),
        TURBO("turbo"),
        SUSPENSION("suspension"),
        EXHAUST("exhaust"),
        BODY("body"),
        STYLING("styling");

        private String label;

        private PartCategory(String label) {
            this.label = label;
        }

        public static PartCategory fromLabel(String label) {
            PartCategory[] categories = values();

            // Linear search by label; returns null when nothing matches, including for a null
            // label.
            for(int i = 0; i < categories.length; ++i) {
                PartCategory value = categories[i];
                if (value.label.equals(label)) {
                    return value;
                }
            }

            return null;
        }

        public String getLabel() {
            return this.label;
        }
    }
}
