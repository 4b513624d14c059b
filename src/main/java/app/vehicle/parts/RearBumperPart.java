/*
 * Rear bumper slot that filters incoming upgrades and then writes the fitted bumper into settings
 * and car config, mirroring the front bumper but with flagD, code, throttlePosition,
 * rearSpoilerLevel and rearCurve. findUpgrades returns what the caller gets back: a rejected item,
 * or the non-null result of swapUpgrade.
 */
package app.vehicle.parts;

import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import app.game.logic.car.Car;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import app.registry.SortedEntryIndex;
import car.Spoiler;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.google.protobuf.InvalidProtocolBufferException;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

import java.util.LinkedList;
import java.util.List;

/**
 * Rear bumper slot; its drag, lift and weight go into the aero values and its outline row into the body shape.
 */
public class RearBumperPart extends TuningSlot<Spoiler> {

    public RearBumperPart(long id) {
        super(id, ItemType.IT_REAR_BUMPER, SlotType.REAR_BUMPER_SLOT);
    }

    @Override
    public List<PartUpgrade> findUpgrades(PartUpgrade item, Car car) {
        List<PartUpgrade> extraUpgrades = new LinkedList<>();
        // A null item gives an empty list.
        if (item == null) {
            return extraUpgrades;
        }
        // A wrong item type or a non-Spoiler item is handed straight back as the only entry.
        if (!canAccept(item) || !(item.getItem() instanceof Spoiler)) {
            extraUpgrades.add(item);
            return extraUpgrades;
        }
        // Example: a bumper that is not universal, with getSlot() 2, on a car with getLevel() 4,
        // fails the next check and is returned.
        Spoiler bumper = (Spoiler) item.getItem();
        // Parts bound to another car model stay out unless universal
        if (!bumper.isUniversal() && bumper.getSlot() != car.getLevel()) {
            extraUpgrades.add(item);
            return extraUpgrades;
        }
        // Only here is the item fitted; a null swap result leaves the list empty.
        PartUpgrade extraUpgrade = super.swapUpgrade(item);
        if (extraUpgrade != null) {
            extraUpgrades.add(extraUpgrade);
        }
        return extraUpgrades;
    }

    @Override
    protected void applyToCarImpl(CarConfig config, CarSettings settings) {
        if (!isEmpty() && getCar() != null) {
            settings.flagD = getCar().isLocked();
            settings.code = getCar().getModel();
            config.throttlePosition.set(getCar().getDrag());
            config.rearSpoilerLevel = getCar().getLevel();
            // Added, not set, since the front bumper contributes to understeerRate and lowRpmLimit
            // too.
            config.understeerRate.add(getCar().getLift());
            config.lowRpmLimit.add(getCar().getDownforce());
            // The body outline row of this bumper replaces the previous one.
            Array<Vector2> outline = SortedEntryIndex.findEntry(getCar().getSlot()).getOutline().getRow(getCar().getLevel());
            // rearCurve is cleared first so reapplying does not duplicate points.
            config.rearCurve.clear();
            config.rearCurve.addAll(outline);
        } else {
            // Only flagD and code reset when empty; config values from an earlier fit remain.
            settings.flagD = false;
            settings.code = "";
        }
    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }
}
