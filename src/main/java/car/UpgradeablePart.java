/*
 * Base for tunable parts that also carry a name, a tier and three CarStatModifier sets, and that
 * copy these to and from UpgradeProto. Subclasses call applyProto while loading and toUpgradeProto
 * while saving; getDescriptionText prefers a localized upgrade type name and falls back to the
 * inherited text.
 */
package car;

import app.car.stat.CarStatModifier;
import app.inventory.ItemKey;
import app.messages.CatalogTables.UpgradeProto;
import app.messages.ColorProtos;
import app.messages.ItemTypes.ItemType;
import app.i18n.Localizer;
import game.car.parts.TunablePart;
import game.car.parts.UpgradeTier;

public abstract class UpgradeablePart<T extends UpgradeablePart<T>> extends TunablePart<T> {
    protected CarStatModifier primaryStats = CarStatModifier.createDefault();
    protected CarStatModifier secondaryStats = CarStatModifier.createDefault();
    protected CarStatModifier tertiaryStats = CarStatModifier.createDefault();

    public UpgradeablePart(ItemType itemType, int level) {
        super(itemType, level);
    }

    protected void applyProto(UpgradeProto proto) {
        // The item type comes from the current key and only the level from the message, so a
        // message of a different type cannot change what kind of part this is.
        ItemType itemType = key.getType();
        int level = proto.getLevel();
        setKey(new ItemKey(itemType, level));
        name = proto.getName();
        // The message color and UpgradeTier are matched by constant name; toUpgradeProto converts
        // the other way, so both enums must share names.
        setTier(UpgradeTier.valueOf(proto.getColor().toString()));
        primaryStats.readFrom(proto.getPrimaryStats());
        secondaryStats.readFrom(proto.getSecondaryStats());
        tertiaryStats.readFrom(proto.getTertiaryStats());
    }

    public CarStatModifier getPrimaryStats() {
        return this.primaryStats;
    }

    public CarStatModifier getSecondaryStats() {
        return this.secondaryStats;
    }

    public CarStatModifier getTertiaryStats() {
        return this.tertiaryStats;
    }

    protected UpgradeProto toUpgradeProto() {
        return UpgradeProto.newBuilder()
                .setLevel(key.getLevel())
                .setName(name)
                .setColor(ColorProtos.Color2.valueOf(getTier().toString()))
                .setPrimaryStats(primaryStats.toProto())
                .setSecondaryStats(secondaryStats.toProto())
                .setTertiaryStats(tertiaryStats.toProto())
                .build();
    }

    @Override
    public String getDescriptionText(Localizer localizer) {

        String removePre = getType().name().replaceFirst("IT_", "");

        // For IT_BRAKE the key looked up is L_UPGRADE_TYPE_BRAKE, and removePre holds BRAKE for
        // the placeholder check below.
        String type = localizer.getString("L_UPGRADE_TYPE_" + getType().name().replaceFirst("IT_",""));

        // Fall back to the default text when no usable localized upgrade type exists
        if (type == null || type.isEmpty() || type.equals("null") || type.equals("???L_UPGRADE_TYPE_"+removePre+"???"))
            type = super.getDescriptionText(localizer);

        return type;

    }

}
