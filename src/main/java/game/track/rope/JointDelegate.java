package game.track.rope;

/**
 * Forwards the body, definition, finished and active checks to the wrapped track, and advances
 * nothing itself.
 */
public class JointDelegate extends RopeTrackBase {

   private RopeTrackBase target;

   public JointDelegate(RopeTrackBase target) {
      this.target = target;
   }


   @Override
   public RopeTrackBase copyObject() {
      return target;
   }

   @Override
   public RopeListener getBody() {
      return target.getBody();
   }

   @Override
   public RopeState getDefinition() {
      return target.getDefinition();
   }

   @Override
   public boolean isFinished() {
      return target.isFinished();
   }

   @Override
   public boolean isActive() {
      return target.isActive();
   }

   @Override
   public void update(float delta) {
   }
}
