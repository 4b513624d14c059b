/*
 * Mutable trailer state that the physics and follower classes fill and read. Its setters and
 * getters go either to the pose or to the Kinematics fields. attach copies every field from
 * another TrailerState, and reset zeroes both parts and sets the id to -1. The id changes only
 * through parseState and reset. The Engine config gets fixed values once, in the constructor.
 */
package game.track.trailer;

import com.badlogic.gdx.math.Vector2;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import app.codec.MessageCodec;
import app.vehicle.state.NetworkEntity;
import app.messages.CarProto.Motion;
import app.messages.CarProto.Position;
import app.messages.CarProto.Trailer;
import app.messages.CarProto.Filter2;
import app.car.CarData.Engine;

/**
 * Angle and position live in Pose, the only part that toMessage and readFrom carry. X, y, mass,
 * length and rotation stay in Kinematics.
 */
public class TrailerSnapshot implements TrailerState {

   private long trailerId = -1;
   private Pose pose = new Pose();
   private Kinematics motion = new Kinematics();
   private Engine config = new Engine();

   protected TrailerSnapshot() {

      // fixed engine setup used for trailers
      config.power = 0.1709f;
      config.cylinders = 14;
      config.torque = 0.07525f;
      config.redline = 0f;
      config.idle = 0f;
      config.boostLimit = 0f;
      // Inertia is power plus torque: 0.1709 + 0.07525 = 0.24615.
      config.inertia = 0.1709f + 0.07525f;
      config.turbocharged = true;
      // reset runs last, so a new snapshot starts with id -1, a zero position and zero kinematics.
      reset();
   }

   @Override
   public float getAngle() {
      return pose.angle;
   }

   @Override
   public float getMass() {
      return motion.mass;
   }

   @Override
   public float getRotation() {
      return motion.rotation;
   }

   @Override
   public void setLength(float length) {
      motion.length = length;
   }

   @Override
   public Vector2 getPosition() {
      // Returns the live pose vector rather than a copy, so callers such as
      // TrailerPhysics.syncState write the position straight into it.
      return pose.getPosition();
   }

   @Override
   public void setY(float y) {
      motion.posY = y;
   }

   @Override
   public void setX(float x) {
      motion.posX = x;
   }

   @Override
   public void readFrom(Trailer msg) {
      // Only x, y and angle from the message's position are taken; mass, length, rotation and the
      // kinematic x and y keep their old values.
      this.pose.readFrom(msg.getPosition());
   }

   @Override
   public Trailer parseFrom(byte[] data) throws InvalidProtocolBufferException {
      // Only parses; call readFrom with the result to update this object.
      return Trailer.parseFrom(data);
   }

   @Override
   public void setAngle(float angle) {
      pose.angle = angle;
   }

   @Override
   public Trailer parseState(long id, byte[] data) throws InvalidProtocolBufferException {
      // The id is stored before parsing, so it changes even when the bytes fail to parse and the
      // exception is thrown.
      this.trailerId = id;
      return Trailer.parseFrom(data);
   }

   @Override
   public void attach(NetworkEntity<? extends GeneratedMessageV3> parent) {
      // The parent must be a TrailerState, or the cast throws ClassCastException. Its id is not
      // copied, so this snapshot keeps its own, and the position is copied with set, so the two
      // vectors stay separate.
      final TrailerState state = (TrailerState) parent;
      pose.position.set(state.getPosition());
      pose.angle = state.getAngle();
      motion.posX = state.getX();
      motion.posY = state.getY();
      motion.mass = state.getMass();
      motion.length = state.getLength();
      motion.rotation = state.getRotation();
   }

   public void reset() {
      this.trailerId = -1;
      this.pose.reset();
      this.motion.reset();
   }

   @Override
   public Trailer toMessage() {
      final Trailer.Builder builder = Trailer.newBuilder();
      builder.setPosition(pose.toProto());
      return builder.build();
   }

   @Override
   public long getId() {
      return trailerId;
   }

   @Override
   public Filter2 getType() {
      return Filter2.TRAILER;
   }

   @Override
   public float getX() {
      // x and y come from Kinematics, which is separate from the pose vector returned by
      // getPosition.
      return motion.getX();
   }

   @Override
   public float getY() {
      return motion.getY();
   }

   @Override
   public float getLength() {
      return motion.length;
   }

   @Override
   public void setRotation(float rotation) {
      motion.rotation = rotation;
   }

   @Override
   public void setMass(float mass) {
      motion.mass = mass;
   }

   /**
    * Holds the values that toMessage leaves out. readFrom fills all five from a Motion message,
    * and the three-argument constructor leaves x and y at 0.
    */
   private static class Kinematics implements MessageCodec<Motion> {

      private float posX = 0;
      private float posY = 0;
      private float mass = 0;
      private float length = 0;
      private float rotation = 0;

      public Kinematics() {
         this(0, 0, 0);
      }

      public Kinematics(float mass, float length, float rotation) {
         this.mass = mass;
         this.length = length;
         this.rotation = rotation;
      }

      public void reset() {
         this.posX = 0;
         this.posY = 0;
         this.mass = 0;
         this.length = 0;
         this.rotation = 0;
      }

      public float getX() {
         return posX;
      }

      public float getY() {
         return posY;
      }

      @Override
      public void readFrom(Motion msg) {
         mass = msg.getMass();
         length = msg.getLength();
         rotation = msg.getRotation();
         posX = msg.getPosX();
         posY = msg.getPosY();
      }

      @Override
      public Motion parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return Motion.parseFrom(data);
      }

   }

   /**
    * Position and angle in the form carried as a Position message; toProto and readFrom map x, y
    * and angle one to one.
    */
   private static class Pose implements MessageCodec<Position> {

      private Vector2 position = new Vector2(0, 0);
      private float angle = 0;

      public Pose() {

      }

      @Override
      public void readFrom(Position msg) {
         position.x = msg.getX();
         position.y = msg.getY();
         angle = msg.getAngle();

      }

      public Vector2 getPosition() {
         return position;
      }

      @Override
      public Position parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return Position.parseFrom(data);
      }

      public void reset() {
         position.x = 0;
         position.y = 0;
         angle = 0;
      }

      public Position toProto() {
         final Position.Builder builder = Position.newBuilder();
         builder.setX(position.x);
         builder.setY(position.y);
         builder.setAngle(angle);
         return builder.build();
      }
   }
}
