/*
 * Holds power and torque samples by rpm along with gear count, rpm step and peak values, and
 * copies them to and from a protobuf message. Points enter through readFrom, or through addPower
 * and addTorque, which also raise the stored peaks. An optional rpm limit, set with withLimit and
 * dropped by clearLimit or reset, trims what getPowerPoints and getFilteredTorque return and what
 * getPeakPower and getPeakTorqueValue compute. getTorquePoints, getPeakTorque and
 * getPeakPowerValue ignore the limit.
 */
package app.car2;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.utils.Array;

import app.messages.Style;
import app.codec.MessageCodec;

public class PowerCurve implements MessageCodec<Style.PowerCurveProto> {
   private int gearCount = 0;
   private int rpmStep = 0;
   private float peakPower = 0F;
   private float peakTorque = 0F;
   private boolean hasBoost = false;
   /**
    * -1 means no limit; any other value is compared against each point's rpm.
    */
   private int limitIndex = -1;
   private Array<CurvePoint> powerPoints = new Array();
   private Array<CurvePoint> torquePoints = new Array();
   /**
    * Reused output buffers for the limited views, refilled on each call.
    */
   private Array<CurvePoint> filteredPower = new Array();
   private Array<CurvePoint> filteredTorque = new Array();

   private PowerCurve() {
   }

   public static PowerCurve fromProto(Style.PowerCurveProto data) {
      PowerCurve curve = new PowerCurve();
      curve.readFrom(data);
      return curve;
   }

   /**
    * Starts from 0, so an empty list or one with only negative values yields 0.
    */
   private float maxValue(Array<CurvePoint> list) {
      float max = 0F;
      for (int i = 0; i < list.size; i++) {
         float value = list.get(i).getValue();
         if (max < value) {
            max = value;
         }
      }

      return max;
   }

   // Copies the points up to the rpm limit into result; no limit copies all of them
   private Array<CurvePoint> filterByLimit(Array<CurvePoint> source, Array<CurvePoint> result) {
      // result is cleared first, so a caller holding an earlier returned array sees it
      // overwritten.
      result.clear();

      if (limitIndex == -1) {
         result.addAll(source);
         return result;
      }

      for (int i = 0; i < source.size; i++) {
         CurvePoint point = source.get(i);
         if (point.getRpm() > limitIndex) {
            // Stops at the first point above the limit, so points must be in ascending rpm; e.g.
            // limit 3000 over 1000, 2000, 3000, 4000 keeps the first three.
            break;
         }

         result.add(point);
      }

      return result;
   }

   public int getRpmStep() {
      return rpmStep;
   }

   public float getPeakTorque() {
      return peakTorque;
   }

   public Array<CurvePoint> getTorquePoints() {
      return torquePoints;
   }

   @Override
   public Style.PowerCurveProto parseFrom(byte[] array) throws InvalidProtocolBufferException {
      return Style.PowerCurveProto.parseFrom(array);
   }

   /**
    * gearCount and the filtered buffers are left as they are.
    */
   public void reset() {
      rpmStep = 0;
      peakPower = 0F;
      peakTorque = 0F;
      powerPoints.clear();
      torquePoints.clear();
      clearLimit();
   }

   public void clearLimit() {
      limitIndex = -1;
   }

   public PowerCurve withLimit(int limit) {
      limitIndex = limit;
      return this;
   }

   public void setRpmStep(int rpmStep) {
      this.rpmStep = rpmStep;
   }

   public Style.PowerCurveProto toProto() {
      Style.PowerCurveProto.Builder proto = Style.PowerCurveProto.newBuilder();

      proto.setGearCount(gearCount);
      proto.setRpmStep(rpmStep);
      proto.setPeakPower(peakPower);
      proto.setPeakTorque(peakTorque);
      proto.setLimitIndex(limitIndex);
      for (CurvePoint point : powerPoints) {
         proto.addPowerPoints(point.toProto());
      }

      for (CurvePoint point : torquePoints) {
         proto.addTorquePoints(point.toProto());
      }

      return proto.build();
   }

   public void addPower(CurvePoint point) {
      powerPoints.add(point);
      // The peak only rises; a value at or below it changes nothing.
      if (point.getValue() > peakPower) {
         peakPower = point.getValue();
      }
   }

   public void addTorque(CurvePoint point) {
      torquePoints.add(point);
      if (point.getValue() > peakTorque) {
         peakTorque = point.getValue();
      }
   }

   @Override
   public void readFrom(Style.PowerCurveProto proto) {
      reset();

      gearCount = proto.getGearCount();
      rpmStep = proto.getRpmStep();
      // Peaks come from the message as stored, not recomputed from the points.
      peakPower = proto.getPeakPower();
      peakTorque = proto.getPeakTorque();
      // The limit comes from the message too, replacing the -1 set by reset.
      limitIndex = proto.getLimitIndex();

      for (Style.CurvePointProto point : proto.getPowerPointsList()) {
         powerPoints.add(CurvePoint.fromProto(point));
      }

      for (Style.CurvePointProto point : proto.getTorquePointsList()) {
         torquePoints.add(CurvePoint.fromProto(point));
      }
   }

   public Array<CurvePoint> getPowerPoints() {
      return filterByLimit(powerPoints, filteredPower);
   }

   /**
    * Unlike getPeakPowerValue, this is recomputed from the limited points on every call.
    */
   public float getPeakPower() {
      return maxValue(getPowerPoints());
   }

   public float getPeakTorqueValue() {
      return maxValue(getFilteredTorque());
   }

   public Array<CurvePoint> getFilteredTorque() {
      return filterByLimit(torquePoints, filteredTorque);
   }

   public float getPeakPowerValue() {
      return peakPower;
   }

   public PowerCurve(int gearCount) {
      this();
      this.gearCount = gearCount;
   }
}
