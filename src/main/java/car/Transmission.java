/*
 * Transmission part holding a list of gear-to-ratio entries, a shift speed and a final drive
 * ratio, loaded from and saved to Tag messages. readFrom clears the list and appends entries in
 * message order, toItem writes them back in that order, and copy chains the two. getRatioForGear
 * searches the list by gear number.
 */
package car;

import app.messages.CatalogTables.Tag;
import app.messages.CatalogTables.Tag.GearEntry;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;
import app.codec.MessageCodec;
import game.car.parts.TunablePart;

import java.util.ArrayList;
import java.util.List;

public class Transmission extends TunablePart<Transmission> implements MessageCodec<Tag> {

    private float shiftSpeed = 0;
    private float finalDriveRatio = 0;
    private List<GearRatio> gearRatios = new ArrayList<GearRatio>();

    public Transmission(int level) {
        super(ItemType.IT_TRANSMISSION, level);
    }

    @Override
    public Transmission copy() {
        Transmission copy = new Transmission(getLevel());
        copy.readFrom(toItem());
        return copy;
    }


    /**
     * Linear search returning the first entry for a positive gear; gear 0, negative gears and
     * gears absent from the list all give 0.0f. Example: entries (1, 3.2), (2, 2.1) and gear 2
     * give 2.1.
     */
    public float getRatioForGear(int gear) {
        for (int i = 0; i < gearRatios.size(); i++) {
            GearRatio ratio = gearRatios.get(i);
            int g = ratio.gear;
            if (g > 0 && g == gear)
                return ratio.ratio;
        }
        return 0.0f;
    }

    @Override
    public void readFrom(Tag proto) {
        clearSets();
        super.loadFromProto(proto.getBase());
        // Appends rather than replaces, so the clearSets call above is what keeps entries from an
        // earlier load out of the list.
        for (GearEntry gearEntry : proto.getGearRatiosList()) {
            gearRatios.add(new GearRatio(gearEntry.getGear(), gearEntry.getRatio()));
        }
        shiftSpeed = proto.getShiftSpeed();
        finalDriveRatio = proto.getFinalDriveRatio();
    }

    public List<GearRatio> getGearRatios() {
        return gearRatios;
    }

    public int getGearCount() {
        // Subtracts two list entries from the count, so a list of eight entries reports six gears;
        // an empty list gives -2.
        return gearRatios.size() - 2;
    }

    /**
     * Read as the main gear (TransmissionPart, PartStatsMapper, GearMath, the dyno's gear value);
     * getFinalDriveRatio is read as the shift time.
     */
    public float getShiftSpeed() {
        return shiftSpeed;
    }

    public float getFinalDriveRatio() {
        // Scaled by the tier's reduceBy on read; the raw value is what toItem saves.
        return getTier().reduceBy(finalDriveRatio);
    }

    @Override
    public Tag parseFrom(byte[] buffer) throws InvalidProtocolBufferException {
        return Tag.parseFrom(buffer);
    }

    public Tag toItem() {
        Tag.Builder proto = Tag.newBuilder();
        proto.setBase(super.toPartMessage());
        for (GearRatio ratio : gearRatios) {
            GearEntry.Builder entry = GearEntry.newBuilder();
            entry.setGear(ratio.gear);
            entry.setRatio(ratio.ratio);
            proto.addGearRatios(entry.build());
        }
        proto.setShiftSpeed(shiftSpeed);
        proto.setFinalDriveRatio(finalDriveRatio);
        return proto.build();
    }

    @Override
    public void clearSets() {
        super.clearSets();
        gearRatios.clear();
    }

    public static class GearRatio {
        public int gear = 0;
        public float ratio = 0;

        public GearRatio(int gear, float ratio) {
            this.gear = gear;
            this.ratio = ratio;
        }
    }
}
