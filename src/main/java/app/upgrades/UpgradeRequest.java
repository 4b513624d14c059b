/*
 * An incoming request to upgrade a car part: car and upgrade ids, a slot number, and an optional
 * embedded PartUpgrade. The class only reads: the message is parsed and copied into fields, and
 * the upgrade stays null when absent.
 */
package app.upgrades;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import game.car.parts.PartUpgrade;
import app.game.net.protocol.messages.UpgradeProtos;

public class UpgradeRequest implements MessageCodec<UpgradeProtos.UpgradeRequestProto>
{
    private long carId = 0;
    private long upgradeId = 0;
    /**
     * UpgradeService uses this as the level when looking up the generic blueprint stack.
     */
    private int slot = 0;
    private PartUpgrade upgrade = null;

    @Override
    public void readFrom(UpgradeProtos.UpgradeRequestProto message) {
        // clear resets only upgrade; the ids and slot are overwritten next, so nothing from an
        // earlier message survives.
        clear();
        carId = message.getCarId();
        upgradeId = message.getUpgradeId();
        slot = message.getSlot();

        if(message.hasUpgrade())
        {
            upgrade = PartUpgrade.fromProto(message.getUpgrade());
        }
    }

    public int getSlot() {
        return slot;
    }


    public PartUpgrade getUpgrade() {
        return upgrade;
    }


    public long getUpgradeId() {
        return upgradeId;
    }

    @Override
    public UpgradeProtos.UpgradeRequestProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return UpgradeProtos.UpgradeRequestProto.parseFrom(data);
    }

    public void clear(){
        upgrade = null;
    }

    public long getCarId() {
        return carId;
    }
}
