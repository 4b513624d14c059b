package game.track.trailer;

import app.core.tween.Box2DWorldWorker;
import app.core.tween.Transition;

public class TrailerFollower extends TrailerEntity implements Transition.Steps {


   private TrailerPhysics physics;
   private TrailerHandle handle;
   private TrailerSnapshot state;
   private Box2DWorldWorker world;

   public TrailerFollower(long override, Box2DWorldWorker box2dWorld) {
      this.world = box2dWorld;
      this.entityId = override;
   }

   /**
    * Must run before step, getDefinition or dispose. The sync here fills the state with real values
    * right away.
    */
   public void attachPhysics(TrailerPhysics physics) {
      this.physics = physics;
      state = new TrailerSnapshot();
      handle = new TrailerHandle() {};
      physics.syncState(state);
   }

   @Override
   public TrailerHandle getBody() {
      return handle;
   }

   @Override
   public TrailerState getDefinition() {
      return state;
   }

   @Override
   public void dispose() {
      super.dispose();
      // TrailerPhysics ignores a repeated destroy, so a second dispose removes nothing further.
      physics.destroy(world.getWorld());
   }

   @Override
   public boolean isActive2() {
      return true;
   }

   @Override
   public boolean isActive() {
      // Needs attachPhysics and a started transition, while isActive2 always reports true.
      return physics != null && isStarted();
   }

   @Override
   public void step(float delta) {
      physics.syncState(state);
   }

   @Override
   public void finish(float delta) {
      
   }

   @Override
   public void begin(float delta) {
      
   }

}
