package game.track.rope;

/**
 * Forwards the handle, state, finished and attached checks to the wrapped track, and advances
 * nothing itself.
 */
public class JointDelegate extends RopeTrackBase {

   private RopeTrackBase target;

   public JointDelegate(RopeTrackBase target) {
      this.target = target;
   }


   @Override
   public RopeTrackBase getDelegate() {
      return target;
   }

   @Override
   public RopeListener getHandle() {
      return target.getHandle();
   }

   @Override
   public RopeState getState() {
      return target.getState();
   }

   @Override
   public boolean isFinished() {
      return target.isFinished();
   }

   @Override
   public boolean isAttached() {
      return target.isAttached();
   }

   @Override
   public void update(float delta) {
   }
}
