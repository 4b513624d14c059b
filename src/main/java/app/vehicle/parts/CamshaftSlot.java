/*
 * Rebuilds the car's curve from the installed camshaft part. Each point is copied, and a copy is
 * raised by a lift's duration when its truncated x is a lift key. Each valve timing then swaps the
 * y values at two list positions. The new list replaces car.curvePoints instead of the old list
 * being edited in place, and the part's overlap is added to pumping loss and redline rpm. An empty
 * slot changes nothing.
 */
package app.vehicle.parts;

import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import car.Camshafts;
import car.PartPoint;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import com.badlogic.gdx.utils.Array;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Collection;
import java.util.Iterator;

public class CamshaftSlot extends TuningSlot<Camshafts> {
    public CamshaftSlot(long index) {
        super(index, ItemType.IT_CAMSHAFTS, SlotType.CAMSHAFT_SLOT);
    }

    /**
     * Exchanges the y values of the points at two list positions, so the angles act as indices,
     * not x values. Equal positions, or either one outside 0..size-1, leave the curve unchanged:
     * with 5 points, swapping 1 and 7 does nothing.
     */
    private void swapValues(Array<PartPoint> curve, int fromAngle, int toAngle) {
        if (fromAngle != toAngle) {
            if (fromAngle >= 0 && fromAngle < curve.size) {
                if (toAngle >= 0 && toAngle < curve.size) {
                    float fromPower = curve.get(fromAngle).getY();
                    float toPower = curve.get(toAngle).getY();
                    curve.get(fromAngle).setValue(toPower);
                    curve.get(toAngle).setValue(fromPower);
                }
            }
        }
    }

    @Override
    protected void applyToCarImpl(CarConfig car, CarSettings settings) {
        if (!this.isEmpty() && this.getCar() != null) {
            Array<PartPoint> originalCurve = car.curvePoints;
            Array<PartPoint> modifiedCurve = new Array();

            // Copy each curve point, raising it by the cam lift for its key
            int rpm;
            for(rpm = 0; rpm < originalCurve.size; ++rpm) {
                PartPoint point = originalCurve.get(rpm);
                PartPoint replacePoint = point.copy();
                // The cast truncates toward zero, so an x of 3000.9 looks up key 3000.
                int key = (int)point.getX();
                if (this.getCar().getLifts().containsKey(key)) {
                    float duration = this.getCar().getLifts().get(key).duration;
                    float value = replacePoint.getY() + duration;
                    replacePoint.setValue(value);
                }

                modifiedCurve.add(replacePoint);
            }

            // Exchange the values at each valve timing's two positions
            Collection<Camshafts.ValveTiming> valveTimings = this.getCar().getValveTimings().values();
            // Swaps run on the already-raised copies, in whatever order the collection yields, so
            // timings sharing a position chain: values a,b,c swapped (0,1) then (1,2) end as
            // b,c,a.
            Iterator iterator = valveTimings.iterator();

            while(iterator.hasNext()) {
                Camshafts.ValveTiming timing = (Camshafts.ValveTiming)iterator.next();
                this.swapValues(modifiedCurve, timing.openAngle, timing.closeAngle);
            }

            car.curvePoints = modifiedCurve;
            // Overlap is added to both pumping loss and redline rpm on each apply.
            car.pumpingLoss.add(this.getCar().getOverlap());
            car.redlineRpm.add(this.getCar().getOverlap());
        }

    }

    @Override
    public Border2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Border2.parseFrom(data);
    }
}
