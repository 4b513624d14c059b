/*
 * Models a drive traction split as a bias out of 100. Besides the TunablePart base, its
 * DriveTractionMessage carries a wallet of values, a name, a tier and a set id. readFrom reads the
 * message and applies each value through the part's setters, and buildProto reads them back
 * through the getters, so copy round-trips all of them. translate shows the split as two whole
 * numbers.
 */
package car;

import app.codec.MessageCodec;
import app.i18n.Localizer;
import game.car.parts.TunablePart;
import game.car.parts.UpgradeTier;
import app.chat.counter.Wallet;
import app.messages.CatalogTables;
import app.messages.ItemTypes.ItemType;
import app.messages.WalletProto;
import com.google.protobuf.InvalidProtocolBufferException;

public class DriveTractionPart extends TunablePart<DriveTractionPart> implements MessageCodec<CatalogTables.DriveTractionMessage> {
    private float bias = 100.0F;

    public DriveTractionPart(int tier) {
        super(ItemType.IT_DRIVE_TRACTION, tier);
    }

    @Override
    public DriveTractionPart copy() {
        DriveTractionPart copy = new DriveTractionPart(this.getLevel());

        copy.readFrom(this.buildProto());
        return copy;
    }

    @Override
    public void readFrom(CatalogTables.DriveTractionMessage proto) {
        // Unlike most parts here, no clearSets runs first. Every value applied below comes from
        // the message, and the wallet is filled into a fresh empty one.
        WalletProto.WalletMessage physics = proto.getWallet();
        Wallet wallet = Wallet.empty();
        wallet.readFrom(physics);
        String name = proto.getName();
        float bias = proto.getBias();
        int tier = proto.getTier();
        int setId = proto.getSetId();
        // The explicit setters below run after loadFromProto, so their values are the ones left in
        // place.
        this.loadFromProto(proto.getBase());
        this.setDescriptor(wallet);
        this.withName(name);
        this.setBias(bias);
        // The tier travels as its enum ordinal, matching buildProto. A value outside the ordinals
        // of UpgradeTier throws ArrayIndexOutOfBoundsException.
        this.setTier(UpgradeTier.values()[tier]);
        this.setSetIdValue(setId);
    }


    public float getRemainingBias() {
        // The share left for the other end; a bias of 70 gives 30.
        return 100.0F - this.bias;
    }

    public float getBias() {
        return this.bias;
    }


    @Override
    public CatalogTables.DriveTractionMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CatalogTables.DriveTractionMessage.parseFrom(bytes);
    }

    public void setBias(float bias) {
        this.bias = bias;
    }

    public CatalogTables.DriveTractionMessage buildProto() {
        return CatalogTables.DriveTractionMessage.newBuilder().setBase(this.toPartMessage()).setBias(this.getBias()).setWallet(this.getValues().toProto()).setName(this.getName()).setTier(this.getTier().ordinal()).setSetId(this.getSetId()).build();
    }

    @Override
    public String translate(Localizer loc) {
        // Each side is truncated on its own, so a bias of 62.7 shows as 62/37.
        return loc.getString("DRIVE_TRACTION") + " " + (int) this.getBias() + "/" + (int) this.getRemainingBias();
    }
}
