/*
 * Keeps three engine floats, torque, friction and mass, and converts them to and from a
 * CarProto.Border3 message, tracking changes through its DirtyFlag base. setValues is the changing
 * path and marks the object dirty only on a real change. readFrom loads a message by resetting
 * first and then writing the fields directly.
 */
package app.car.tuning;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.core.dirty.DirtyFlag;
import app.messages.CarProto;

public class EngineSettings extends DirtyFlag implements MessageCodec<CarProto.Border3> {

   private float mass;
   private float torque;
   private float friction;
   
   public EngineSettings() {
      this.mass = this.torque = this.friction = 0;
   }
   
   /**
    * A null message yields null rather than a zeroed object.
    */
   public static EngineSettings create( CarProto.Border3 data ) {
      if (data == null) {
         return null;
      }
      
      EngineSettings settings = new EngineSettings();
      settings.readFrom( data );
      return settings;
   }
   
   public CarProto.Border3 toProto() {
      CarProto.Border3.Builder builder = CarProto.Border3.newBuilder();
      builder.setTorque( torque );
      builder.setFriction( friction );
      builder.setMass( mass );
      return builder.build();
   }

   public float getFriction() {
      return friction;
   }

   public float getMass() {
      return mass;
   }

   public float getTorque() {
      return torque;
   }

   /**
    * Only decodes the bytes into a message; this object's fields stay as they are until readFrom
    * is called with the result.
    */
   @Override
   public CarProto.Border3 parseFrom( byte[] data ) throws InvalidProtocolBufferException {
      return CarProto.Border3.parseFrom( data );
   }

   public void reset() {
      setValues( 0, 0, 0 );
   }

   /**
    * Example: from all zeros, setValues(1, 0, 0) marks dirty, and a repeat of the same call does
    * not; a NaN argument always counts as a change because NaN != NaN.
    */
   public void setValues( float torque, float friction, float mass ) {
      if (this.torque != torque
            || this.friction != friction
            || this.mass != mass) {
         markDirty();
      }
      this.torque = torque;
      this.friction = friction;
      this.mass = mass;
   }

   @Override
   public void readFrom( CarProto.Border3 data ) {
      // reset may call markDirty; consumeDirty runs only after the direct field writes.
      reset();
      torque = data.getTorque();
      friction = data.getFriction();
      mass = data.getMass();
      
      consumeDirty();
   }

}
