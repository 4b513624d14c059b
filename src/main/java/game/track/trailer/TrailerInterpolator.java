/*
 * Smooths a trailer state toward the wrapped entity's state. Each update feeds the target's
 * definition into blendTo, which moves the private snapshot by the start and end weights.
 * getDefinition returns that snapshot, while getBody passes straight through to the target.
 */
package game.track.trailer;

public class TrailerInterpolator extends TrailerEntity {

   private TrailerEntity target;
   public final float smoothFactor;
   private float startWeight = 1;
   private float endWeight = 1;
   private TrailerSnapshot interpolated;
   private float elapsed = 0;

   public TrailerInterpolator(TrailerEntity target) {

      // A null target or a TrailerFollower gets 0.25, and any other target gets 0.175.
      this.smoothFactor = target == null || target instanceof TrailerFollower ? 0.25f : 0.175f;
      this.target = target;
      this.interpolated = new TrailerSnapshot();
   }

   /**
    * Angle, x, y, rotation and position are blended, while mass and length are copied straight
    * from the source.
    */
   public void blendTo(TrailerState entity) {
      interpolateVector(interpolated.getPosition(), entity.getPosition(), startWeight, endWeight);
      interpolated.setAngle(interpolateFloat(interpolated.getAngle(), entity.getAngle(), startWeight, endWeight));
      interpolated.setX(interpolateFloat(interpolated.getX(), entity.getX(), startWeight, endWeight));
      interpolated.setY(interpolateFloat(interpolated.getY(), entity.getY(), startWeight, endWeight));
      interpolated.setRotation(interpolateFloat(interpolated.getRotation(), entity.getRotation(), startWeight, endWeight));
      interpolated.setMass(entity.getMass());
      interpolated.setLength(entity.getLength());

   }

   @Override
   public TrailerHandle getBody() {
      return target.getBody();
   }

   @Override
   public TrailerState getDefinition() {
      return interpolated;
   }

   @Override
   public void dispose() {
      super.dispose();
      // Hands the target's id to the scene, then drops the target so a second dispose skips this
      // block and isFinished reports false.
      if (target !=null) {
         scene.setCurrentTime(target.getId());
         target = null;
      }
   }

   @Override
   public boolean isFinished() {
      if (target != null) {
         return target.isFinished();
      }
      return false;
   }

   @Override
   public boolean isActive() {
      return super.isActive();
   }

   @Override
   public void update(float delta) {
      // With deltas of 0.4 the sum goes 0.4, 0.8, 1.2, so the third call resets it and sets
      // startWeight to smoothFactor, which it then keeps because nothing else changes it.
      elapsed += delta;
      if (elapsed > 1f) {
         elapsed = 0f;
         startWeight = smoothFactor;
      }
      if (target != null) {
         blendTo(target.getDefinition());
      }

   }
}
