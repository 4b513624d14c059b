/*
 * Mirrors a support held by another object and forwards commands to it. Each update holds the
 * host's current lock while it does three things. It updates the copy, copies the copy's state
 * once the copy reports finished, and flushes queued commands, which the handler passes on to the
 * copy's body. isFinished stays false until that state copy has happened.
 */
package game.support;

import app.core.tween.WorldObject;
import app.vehicle.state.QueuedEntityDispatcher;

import java.util.concurrent.locks.ReentrantLock;

public class SynchronizedSupport extends SupportBase {
  private boolean started2;
  private boolean synced;
  private SupportStateData stateData = new SupportStateData();
  private SupportEventHandler eventHandler = new SupportEventHandler((this));

  public SynchronizedSupport(WorldObject<SupportState, SupportListener> host) {
    super(host);
  }

  private boolean shouldStart() {
    // Returns true exactly once, on the first call after the copy exists and reports finished;
    // started2 blocks every later call.
    if (!started2 && this.copyObject() != null && this.copyObject().isFinished()) {
      started2 = true;
      return true;
    }
    return false;
  }

  @Override
  public SupportListener getBody() {
    return this.eventHandler;
  }

  @Override
  public SupportState getDefinition() {
    return this.stateData;
  }

  @Override
  public boolean isFinished() {
    return super.isFinished() && this.synced;
  }

  @Override
  public void update(float delta) {
    ReentrantLock sub = this.host.getCurrentLock();
    sub.lock();
    try {
      WorldObject<SupportState, SupportListener> copy = this.copyObject();
      if (copy != null) {
        copy.update(delta);
      }

      if (shouldStart()) {
        stateData.attach(copyObject().getDefinition());
        synced = true;
      }

      eventHandler.flush();
    } finally {
      sub.unlock();
    }
  }

  private class SupportEventHandler
      extends QueuedEntityDispatcher<SupportSyncMessage>
      implements SupportListener {

    public SupportEventHandler(WorldObject<SupportState, SupportListener> host) {
      super(host);
    }

    @Override
    public void handle(SupportSyncMessage message) {
      SynchronizedSupport owner = SynchronizedSupport.this;
      WorldObject<SupportState, SupportListener> copy = owner.copyObject();
      // Commands that arrive while there is no copy are dropped.
      if (copy == null) {
        return;
      }

      copy.getBody().accept(message);
    }
  }
}
