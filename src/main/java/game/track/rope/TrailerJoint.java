package game.track.rope;

import app.core.tween.Box2DWorldWorker;
import app.core.tween.Transition;

public class TrailerJoint extends RopeTrackBase implements Transition.Steps {

   private RopeBuilder attachment;
   private RopeListener state;
   private RopePoints entity;
   private boolean disposed = false;
   private Box2DWorldWorker owner;

   public TrailerJoint(long overrideId, Box2DWorldWorker owner) {
      this.owner = owner;
      this.overrideId = overrideId;
   }

   /**
    * Must run before getBody, getDefinition, step or dispose, because those read fields that are set
    * only here.
    */
   public void attach(RopeBuilder builder) {
      this.attachment = builder;
      this.state = new RopeListener() {};
      this.entity = new RopePoints();
      // The points carry this track's id before the builder fills them for the first time.
      entity.setId(getId());
      builder.updatePoints(entity);
   }

   @Override
   public RopeListener getBody() {
      return state;
   }

   @Override
   public RopeState getDefinition() {
      return entity;
   }

   @Override
   public void dispose() {
      // From here on isActive2 reports false.
      disposed = true;
      attachment.destroy();;
   }

   @Override
   public void step(float delta) {
      attachment.updatePoints(entity);
   }

   @Override
   public boolean isActive2() {
      return !disposed;
   }

   @Override
   public boolean isFinished() {
      // Ready from attach, which fills the points, until dispose.
      return attachment != null && !disposed;
   }

   @Override
   public boolean isActive() {
      // Both attach and the start of the transition are needed.
      return attachment != null && isStarted();
   }

   @Override
   public void finish(float delta) {

   }

   @Override
   public void begin(float delta) {

   }

}
