/*
 * Locally owned support that builds its GroundSupport and applies roller commands to it.
 * createSupport must run before any command is handled. It creates the physics support from the
 * input, copies position and edges into the state and marks the support ready. Commands queue in
 * the handler and take effect when begin flushes them, which releases or blocks the rollers.
 */
package game.support;

import app.core.tween.GameObject;
import app.core.tween.Transition;
import app.core.tween.WorldObject;
import app.vehicle.state.QueuedEntityDispatcher;

public class PlayerSupport extends SupportBase implements Transition.Steps {
  private SupportStateData state = new SupportStateData();
  private RollerSupport support;
  /**
   * Created with this during field initialization, before the constructor body sets the id and
   * view.
   */
  private RollerCommandHandler eventHandler = new RollerCommandHandler(this);
  private boolean ready;
  private boolean disposed;

  public PlayerSupport(long hash, GameObject scene) {
    this.overrideId = hash;
    this.view = scene;
  }

  @Override
  public void setDefinition(SupportState definition) {
    this.state.attach(definition);
  }

  public void createSupport(SupportInput definition) {
    this.support =
        new GroundSupport(this.view.getWorld(), definition.getPosition(), definition.getSeparation());
    this.state.position.set(this.support.getPosition());
    this.state.rightEdge = this.support.getRightEdge();
    this.state.leftEdge = this.support.getLeftEdge();
    this.ready = true;
  }

  @Override
  public SupportListener getBody() {
    return this.eventHandler;
  }

  @Override
  public SupportState getDefinition() {
    return this.state;
  }

  @Override
  public void begin(float delta) {
    this.eventHandler.flush();
  }

  @Override
  public void dispose() {
    super.dispose();
    this.ready = false;
    this.disposed = true;
  }

  @Override
  public boolean isActive() {
    // True only after dispose has run.
    return (disposed);
  }

  @Override
  public boolean isFinished() {
    // True after createSupport, false again after dispose.
    return ready;
  }

  @Override
  public void step(float delta) {}

  @Override
  public boolean isActive2() {
    return true;
  }

  @Override
  public void finish(float delta) {}

  private class RollerCommandHandler extends QueuedEntityDispatcher<SupportSyncMessage>
      implements SupportListener {
    public RollerCommandHandler(WorldObject<SupportState, SupportListener> host) {
      super(host);
    }

    @Override
    public void handle(SupportSyncMessage message) {
      // Commands other than the two roller commands are ignored.
      switch (message.getState()) {
        case RELEASE_ROLLERS:
          PlayerSupport.this.support.releaseRollers();
          break;
        case BLOCK_ROLLERS:
          PlayerSupport.this.support.blockRollers();
          break;
        default:
          break;
      }
    }
  }
}
