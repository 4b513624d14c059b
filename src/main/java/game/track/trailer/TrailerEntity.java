package game.track.trailer;

import app.core.tween.Transition;
import app.core.tween.WorldManager;

/**
 * Active means a scene was set. entityId stays -1 until a subclass assigns it, and attachTo
 * returns this for chaining.
 */
public abstract class TrailerEntity extends Transition<TrailerState, TrailerHandle> {

   protected WorldManager scene;
   protected long        entityId = -1;

   @Override
   public TrailerEntity attachTo(WorldManager scene) {
      this.scene = scene;
      return this;
   }

   @Override
   public long getId() {
      return entityId;
   }

   @Override
   public boolean isActive() {
      return scene != null;
   }

   @Override
   public void setDefinition(TrailerState state) {

   }

   @Override
   public void dispose() {

   }

   @Override
   public boolean isFinished() {
      return false;
   }

}
