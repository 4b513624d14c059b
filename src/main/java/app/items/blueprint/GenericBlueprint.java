/*
 * A generic blueprint item that adds an upgrade-tier color to the base item's fields. Its state
 * round-trips through BlueprintProto: toBlueprintProto wraps the base item proto together with the
 * color, and readFrom loads both back. copy chains the two, so a duplicate carries every field the
 * proto carries. Blueprints order by level alone, so two blueprints of different colors but the
 * same level compare as equal.
 */
package app.items.blueprint;

import app.codec.MessageCodec;
import app.i18n.Localizer;
import app.util.StringUtils;
import game.car.parts.UpgradeTier;
import app.chat.counter.Wallet;
import app.inventory.BaseItem;
import app.messages.CarProtos2;
import app.messages.CarProtos2.BlueprintProto;
import app.messages.ColorProtos.Color2;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class GenericBlueprint extends BaseItem<GenericBlueprint> implements MessageCodec<CarProtos2.BlueprintProto>, Comparable<GenericBlueprint> {

    /**
     * Stays WHITE until readFrom replaces it from a proto.
     */
    private UpgradeTier color = UpgradeTier.WHITE;

    public GenericBlueprint(int level) {
        super(ItemType.IT_BLUEPRINT_GENERIC, level);
    }

    public UpgradeTier getColor() {
        return color;
    }

    public BlueprintProto toBlueprintProto() {
        BlueprintProto.Builder builder = BlueprintProto.newBuilder();
        builder.setItem(super.toProto());
        // The color is mapped by constant name, so every UpgradeTier name must also exist in
        // Color2 or valueOf throws IllegalArgumentException.
        builder.setColor(Color2.valueOf(color.toString()));
        return builder.build();
    }

    @Override
    protected String buildTextKey(Localizer localizer) {
        return "BLUEPRINT_GENERIC_" + StringUtils.toUpperCase(getColor().name());
    }

    @Override
    public Wallet getValue() {
        return getValues();
    }

    @Override
    public int compareTo(GenericBlueprint genericBlueprint) {
        // Orders by level difference; for levels 2 and 5 the result is -3, placing the first
        // blueprint before the second.
        return getLevel() - genericBlueprint.getLevel();
    }

    @Override
    public GenericBlueprint copy() {
        GenericBlueprint copy = new GenericBlueprint(getLevel());
        copy.readFrom(this.toBlueprintProto());
        return copy;
    }

    @Override
    public void readFrom(BlueprintProto proto) {
        super.load(proto.getItem());
        this.color = UpgradeTier.valueOf(proto.getColor().toString());
    }

    @Override
    public BlueprintProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return BlueprintProto.parseFrom(bytes);
    }
}
