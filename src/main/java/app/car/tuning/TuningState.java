/*
 * Holds a car's tuning state: two angle values, a side count and four sub-collections for curves,
 * spacings, tires and timing. It converts to and from a CarProto.Cell2 message, and its apply
 * methods push the state onto a Car, a CarConfig or a CarSettings. depth and offset are not part
 * of the message, so any load through readFrom, copy included, leaves them at 0. reset replaces
 * the sub-collections rather than clearing them, so objects obtained earlier from the getters stop
 * following this state.
 */
package app.car.tuning;

import app.game.logic.car.Car;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.core.dirty.DirtyFlag;
import app.settings.curve.CurveSetList;
import app.settings.spacing.SpacingSetList;
import app.settings.spacing.SpacingSettings;
import app.settings.timing.TimingSettings;
import i.b.d.b.tires.TiresSet;
import i.b.d.b.tires.TiresSetCollection;
import game.car.parts.PartUpgrade;
import app.messages.CarProto;

public class TuningState extends DirtyFlag implements MessageCodec<CarProto.Cell2> {

   private float depth;
   private float offset;
   private float width;// pitch
   private float height;// yaw

   private int sides;
   private car.Car vehicle;

   private CurveSetList curves;
   private SpacingSetList spacings;
   private TiresSetCollection tires;
   private TimingSettings timing;
   
   public TuningState( car.Car vehicle ) {
      this.depth = 0;
      this.offset = 0;
      this.width = 0;
      this.height = 0;
      this.sides = 0;
      this.vehicle = vehicle;
   
      this.curves = new CurveSetList();
      this.spacings = new SpacingSetList();
      this.tires = new TiresSetCollection();
      this.timing = new TimingSettings();
   }
   
   /**
    * Null parts are skipped, so a car lacking one upgrade still receives the rest of applyToCar.
    */
   private void applyValue(PartUpgrade part, float value) {
      if (part == null) return;
      part.setValue( value );
   }
   
   public CurveSetList getCurves() {
      return curves;
   }

   public float getDepth() {
      return depth;
   }

   public float getOffset() {
      return offset;
   }

   public SpacingSetList getSpacings() {
      return spacings;
   }

   public TiresSetCollection getTires() {
      return tires;
   }
   
   @Override
   public CarProto.Cell2 parseFrom( byte[] data ) throws InvalidProtocolBufferException {
      return CarProto.Cell2.parseFrom( data );
   }

   public void reset() {
      this.width = this.height = this.depth = this.offset = 0;
      this.sides = 0;
      this.curves = new CurveSetList();
      this.spacings = new SpacingSetList();
      this.tires = new TiresSetCollection();
      this.timing = new TimingSettings();
   }

   /**
    * Message field names differ from the sub-collections: curves go to origin, spacings to size,
    * tires to style and timing to tint.
    */
   public CarProto.Cell2 toProto() {
      return CarProto.Cell2.newBuilder()
            .setWidth( width )
            .setHeight( height )
            .setSides( sides )
            .setOrigin( curves.toProto() )
            .setSize( spacings.toProto() )
            .setStyle( tires.toProto() )
            .setTint( timing.toProto() )
            .build();
   }

   /**
    * Only the tire collection is initialised from the car; curves, spacings and timing keep their
    * current contents.
    */
   public void initFromCar( car.Car vehicle, CarConfig config ) {
      this.tires.initAllFromCar( vehicle, config );
   }
   
   /**
    * The timing gear is set only when the car's timing gear is enabled. Tire and spacing values are applied only when
    * an active set exists.
    */
   public void applyToCar( Car car ) {
      if (car.isTimingGearEnabled()) {
         // sides is an int and is passed as the upgrade value.
         car.getTimingGear().getUpgrade().setValue( sides );
      }
      
      car.getTransmission().setCurve( curves.getActive() );
      
      TiresSet prop = tires.getActive();
      if (prop != null) {
         // The rear tire upgrade takes the set's rear value and the front takes the front value;
         // both disks then receive the same active set.
         applyValue( car.getTires().getUpgrade(), prop.getRearTires() );
         applyValue( car.getFrontTires().getUpgrade(), prop.getFrontTires() );
         
         car.getDisk().setTuning( tires.getActive() );
         car.getFrontDisk().setTuning( tires.getActive() );
      }
      
      SpacingSettings attr = spacings.getActive();
      if (attr != null) {
         // Mapping from spacing sides: left to front spring, top to rear spring, right to front
         // suspension, bottom to rear suspension, spacing to the pneumatic part.
         applyValue( car.getFrontSpring().getUpgrade(), attr.getLeft() );
         applyValue( car.getRearSpring().getUpgrade(), attr.getTop() );
         applyValue( car.getFrontSuspension().getUpgrade(), attr.getRight() );
         applyValue( car.getRearSuspension().getUpgrade(), attr.getBottom() );
         applyValue( car.getPneumo().getUpgrade(), attr.getSpacing() );
      }
   }

   /**
    * turboOn ends true only when enabled is true and the timing settings are enabled as well;
    * either one false gives false.
    */
   public void applyTurbo( boolean enabled, CarConfig config ) {
      if (enabled) {
         config.turboOn = this.timing.isEnabled();
      } else {
         config.turboOn = false;
      }
   }
   
   public void applyAngles( CarSettings state ) {
      state.pitch = width;
      state.yaw = height;
   }

   /**
    * Overwrites all three RPM limits at once from the timing settings.
    */
   public void applyRpmLimits( CarConfig config ) {
      config.rpmLow = timing.getLowLimit();
      config.rpmMid = timing.getMidLimit();
      config.rpmHigh = timing.getHighLimit();
   }

   /**
    * Round-trips through toProto and readFrom; the copy shares the same vehicle reference but
    * builds its own sub-collections from the message.
    */
   public TuningState copy() {
      TuningState state = new TuningState( vehicle );
      state.readFrom( toProto() );

      return state;
   }

   /**
    * reset runs first so anything the message does not carry falls back to zero and fresh
    * collections; the dirty flag is then cleared directly.
    */
   @Override
   public void readFrom( CarProto.Cell2 data ) {
      reset();
      this.width = data.getWidth();
      this.height = data.getHeight();
      this.sides = data.getSides();
      this.curves.readFrom( data.getOrigin() );
      this.spacings.readFrom( data.getSize() );
      this.tires.readFrom( data.getStyle() );
      this.timing.readFrom( data.getTint() );
      
      dirty = false;
   }

   public TimingSettings getTiming() {
      return timing;
   }

}
