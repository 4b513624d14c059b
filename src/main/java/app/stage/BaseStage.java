package app.stage;

import app.GameApp;
import app.assets.AssetFilter;
import app.assets.LoadException;
import app.core.listeners.Listener;
import i.b.c.controller.GameController;
import app.core.tween.WorldManager;
import game.tasks.Task;
import game.tasks.TaskSequence;
import app.messages.SettingsProto;
import app.net.NetListener;
import app.screen.BaseScreen;
import app.screen.GameStage;
import app.screen2.BaseParticleScreen;
import i.b.c.r0.dialog.DialogHelper;
import app.ui.dialog.error.ErrorWindow;
import app.ui.loading.LoadingWidget;
import app.ui.window.BaseWindow;
import app.ui.window.SingleButtonWindow;
import app.util2.Logger;
import i.b.c.r0.help.HelpManager;
import app.wallet.Analytics;
import app.error.GameException;
import game.shared.common.proto.messages.errors.ProtocolCodec;
import net.ixvevel.Packet;
import lobby.net.messages.UserUpdateEvent;
import net.engio.mbassy.listener.Handler;
import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.Timer;

/**
 * Base for all stages. It owns the loading overlay, the render boost used when continuous
 * rendering is off, a task loader, event bus subscriptions and frame buffers. All of these are
 * released in dispose.
 */
public abstract class BaseStage extends GameStage implements NetListener, AssetFilter, EventListener {

  private static final String LOG_TAG = "j2";

  private HelpManager helpManager;

  private Timer.Task pendingTask;

  private Array<Timer.Task> scheduledTasks = new Array<>(false, 16);

  /**
   * Unordered arrays with an initial capacity of 16, so removal may reorder elements.
   */
  private Array<FrameBuffer> frameBuffers = new Array<>(false, 16);

  private Array<Object> subscribers = new Array<>(false, 16);

  private float renderBoostTime = 0f;
  private boolean renderBoostActive = false;

  private TaskSequence loader = new TaskSequence();

  protected ParticleSystem particles;

  private LoadingWidget overlay;

  public BaseStage(BaseScreen ctx) {

    super(ctx);

    // ctx must be a BaseParticleScreen, or this cast throws ClassCastException.
    particles = ((BaseParticleScreen)ctx).getParticleSystem();

    overlay = new LoadingWidget();
    overlay.setVisible(false);
    overlay.setFillParent(true);
    addActor(overlay);

    helpManager = GameApp.getInstance().getHelpManager();
    helpManager.setStage(this);

    // As a capture listener, this sees every event on the stage, and each one restarts the render
    // boost through handle.
    addCaptureListener(this); // listen to all events
  }

  /**
   * [PRIVATE] Activates render boost.
   */
  private void startRenderBoost() {
    // The boost lasts getRenderBoostDuration() seconds, 3 by default, and act counts it down.
    renderBoostTime = getRenderBoostDuration();
    renderBoostActive = true;
  }

  /**
   * [PRIVATE] Disposes whole actors sub-tree.
   *
   * @param actor a parent actor
   */
  private void disposeActorTree(Actor actor) {
    // Children are disposed before their parent, depth first.
    if (actor instanceof Group) {
      final Array<Actor> children = ((Group) actor).getChildren();
      int i = 0;
      while (i < children.size) {
        disposeActorTree(children.get(i));
        i++;
      }
    }
    if (actor instanceof Disposable) {
      ((Disposable) actor).dispose();
    }
  }

  @Override public boolean accepts(final AssetDescriptor<?> descriptor, final LoadException ex) {
    // Boosts rendering so the error window is drawn even when continuous rendering is off.
    handle(null); // boost rendering

    final ErrorWindow window = ErrorWindow.ofThrowable(ex, true);
    window.setConfirmListener(new SingleButtonWindow.ConfirmListener() {

      // Dismissing a load error exits the game; confirming only hides the window.
      @Override public void onDismiss() {
        window.remove();

        exitGame(descriptor, ex);
      }

      @Override public void onConfirm() {
        window.hide();
      }
    });
    window.showOnStage(BaseStage.this);

    return true;
  }

  /**
   * Shows the error result carried by a packet coming from lobby.
   *
   * @param pack network data
   * @throws IllegalArgumentException if {@code pack} is null or carries no error
   */
  public final void handleLoadedPack(Packet pack) {

    if (pack == null) throw new IllegalArgumentException("pack cannot be null");
    // Only packets with flags carry an error; onPacket calls this method only for those.
    if (pack.hasNoFlags()) throw new IllegalArgumentException("pack is ok!");

    try {
      ProtocolCodec codec = ProtocolCodec.parseFrom(pack.readBytes());

      GameException result = new GameException();
      result.readFrom(codec);

      final GameController controller = GameApp.getInstance().getUserSession();
      // When an int follows, a settings update is parsed and applied before the notice. If it
      // fails to parse, that error is reported and the notice is still shown.
      if (pack.canReadInt()) {
        if (controller != null) {
          try {
            controller.handleUpdateInfo(SettingsProto.Settings.parseFrom(pack.readBytes()));
          } catch (InvalidProtocolBufferException ex) {
            reportError(ex);
          }
        }
      }

      showNotice(result, true);
    } catch (Exception ex) {
      reportError(ex);
    }
  }

  /**
   * Shows specified error in a window as final result.
   *
   * @param v error
   * @return always true
   */
  public final boolean reportError(Exception v) {
    return showError(v, true);
  }

  /**
   * Shows specified error in a window.
   *
   * @param ex    error
   * @param fatal true to call {@link #onErrorConfirmed(Exception)} after the window is dismissed,
   *              false to call {@link #onErrorCancelled(Exception)}
   * @return always true
   */
  public boolean showError(final Exception ex, final boolean fatal) {

    if (ex == null) throw new IllegalArgumentException("ex cannot be null");

    // Hides the loading overlay first so it does not stay over the error window.
    if (isOverlayVisible()) hideOverlay();

    handle(null); // boost rendering

    final ErrorWindow window = ErrorWindow.ofThrowable(ex, false);
    window.setConfirmListener(new SingleButtonWindow.ConfirmListener() {

      @Override public void onDismiss() {
        window.remove();

        if (fatal) {
          onErrorConfirmed(ex);
        } else {
          onErrorCancelled(ex);
        }
      }

      @Override public void onConfirm() {
        window.hide();
      }
    });
    window.showOnStage(BaseStage.this);

    return true;
  }

  /**
   * Called when an error window shown with {@code fatal} set is dismissed.
   *
   * @param reason error
   */
  public abstract void onErrorConfirmed(final Exception reason);

  public final void showBattleError(GameException result) {
    showNotice(result, false);
  }

  /**
   * Returns current visibility status of the overlay.
   *
   * @return true if overlay is visible
   */
  public boolean isOverlayVisible() {
    return overlay.isVisible();
  }

  public boolean showNotice(GameException v, boolean exitError) {

    if (v == null) throw new IllegalArgumentException("ex cannot be null");

    if (isOverlayVisible()) hideOverlay();

    handle(null); // boost rendering

    // RESULT DIALOG
    DialogHelper.showResult(v, BaseStage.this, this::onSuccess, this::onFailure);

    return true;
  }

  /**
   * First result callback handed to the result dialog.
   *
   * @param result result shown
   */
  public abstract void onSuccess(GameException result);

  /**
   * Called when an error window shown without {@code fatal} is dismissed.
   *
   * @param reason error
   */
  public abstract void onErrorCancelled(final Exception reason);

  /**
   * Second result callback handed to the result dialog.
   *
   * @param result result shown
   */
  public abstract void onFailure(GameException result);

  /**
   * Shuts down the game.
   *
   * @param descriptor descriptor of the asset which resulted in error
   * @param ex         error caught
   */
  public void exitGame(AssetDescriptor<?> descriptor, LoadException ex) {
    Analytics.onAssetError();
    Gdx.app.exit();
  }

  /**
   * Hides overlay.
   */
  public void hideOverlay() {
    overlay.fadeOut(null);
    handle(null); // boost rendering
  }

  /**
   * Creates scene2d render texture.
   *
   * @param format format of texture
   * @param width  desired width of texture
   * @param height desired height of texture
   * @return a {@link FrameBuffer instance}
   */
  public FrameBuffer createFrameBuffer(Pixmap.Format format, int width, int height) {

    FrameBuffer obj = GameApp.getInstance().createFrameBuffer(format, width, height);
    frameBuffers.add(obj);
    return obj;
  }

  /**
   * Dispatches an event on the event bus right away.
   *
   * @param event a custom event
   */
  public void postEvent(final Object event) {
    GameApp.getInstance().getEventBus().post(event).now();
  }

  /**
   * Schedules a task to be executed with specified delay.
   *
   * @param delay    delay in seconds
   * @param runnable runnable wrapper
   */
  protected void scheduleTask(Timer.Task runnable, float delay) {
    pendingTask = Timer.schedule(runnable, delay);
    scheduledTasks.add(pendingTask);
  }

  @Override public void act(float delta) {
    if (renderBoostActive) {
      // With the default 3 s boost at 60 fps, the boost ends after about 180 frames. Continuous
      // rendering is then switched off.
      renderBoostTime -= delta;
      if (renderBoostTime <= 0f) {
        renderBoostActive = false;
      }

      // Set on every frame while the boost is active; the last call passes false.
      Gdx.graphics.setContinuousRendering(renderBoostActive);
    }

    super.act(delta);

    getGameApp().getTaskManager().update(delta);

    // run loader
    if (loader.getIndex() < loader.getTaskCount()) {
      if (!overlay.hasActions()) loader.update(500);

      // Hiding the overlay and resuming the world here pairs with the pause and showOverlay in
      // enqueueLoad.
      if (loader.isFinished()) {
        hideOverlay();
        WorldManager.current().resume();
      }
    }
  }

  /**
   * Shows an error reported in the background.
   *
   * @param reason the error caught
   */
  @Override public void onError(Exception reason) {
    Logger.error2(LOG_TAG, "onError");
    reportError(reason);
  }

  /**
   * Shows loading screen as a notification to user about running background task.
   *
   * @param text message
   */
  public synchronized void showOverlay(String text) {
    overlay.toFront();
    overlay.show(text);
  }

  @Override public void onShow() {
    super.onShow();
  }

  /**
   * Subscribes an object to the event bus.
   *
   * @param v custom event subscriber
   */
  public void registerListener(Object v) {
    // Comparison is by identity, and repeat calls are ignored, so each object is subscribed only
    // once.
    if (!subscribers.contains(v, true)) {
      subscribers.add(v);
      GameApp.getInstance().getEventBus().subscribe(v);
    }
  }

  /**
   * A server reply changed the player: the listeners registered here that take signals
   * ({@link Listener}) get the player as the sender.
   */
  @Handler public void onUserUpdated(UserUpdateEvent holder) {
    for (Object v : subscribers.toArray()) {
      if (v instanceof Listener) {
        ((Listener) v).onEvent(holder.getPlayer(), 0);
      }
    }
  }

  /**
   * Frees all resources occupied by this {@linkplain BaseStage screen}.
   */
  @Override public void dispose() {
    super.dispose();

    removeCaptureListener(this);

    for (Object obj : subscribers) {
      GameApp.getInstance().getEventBus().unsubscribe(obj);
    }
    subscribers.clear();

    loader.dispose();

    for (Actor actor : getActors()) {
      disposeActorTree(actor);
    }

    for (int i = 0; i < frameBuffers.size; i++) {
      GameApp.getInstance().releaseFrameBuffer(frameBuffers.get(i));
    }

    frameBuffers.clear();

    if (helpManager != null) {
      helpManager.dispose();
      helpManager = null;
    }

    // Every task from scheduleTask is tracked and cancelled.
    if (pendingTask != null) {
      pendingTask.cancel();
    }
    for (Timer.Task task : scheduledTasks) {
      task.cancel();
    }
    scheduledTasks.clear();

    // Restores continuous rendering so the stage does not stop in on-demand mode after a boost has
    // ended.
    Gdx.graphics.setContinuousRendering(true);
  }

  @Override public void onPacket(final Packet pack) {
    // An error that its request's caller has read (GameController) is the caller's to show.
    if (!pack.hasReadable()) return;
    if (pack.hasFlags()) {
      handleLoadedPack(pack);
    }
  }

  /**
   * Disables any listeners registered via {@link #registerListener(Object)}.
   *
   * @param v custom event subcriber
   */
  public void unregisterListener(Object v) {
    if (subscribers.removeValue(v, true)) {
      GameApp.getInstance().getEventBus().unsubscribe(v);
    }
  }

  @Override public boolean handle(Event event) {

    // reset rendering speed
    if (renderBoostActive || !Gdx.graphics.isContinuousRendering()) {
      startRenderBoost();
    }

    return true;
  }

  @Override public void onConnected() {
    Logger.trace(LOG_TAG, "onConnected");
  }

  @Override public void onDisconnected() {
    Logger.trace(LOG_TAG, "onDisconnected");
  }

  /**
   * Queues a task on the stage's loader and shows the overlay.
   *
   * @param v the task to be queued
   */
  public void enqueueLoad(Task v) {

    // The world stays paused until act sees the loader finish.
    WorldManager.current().pause();

    loader.addTask(v);
    loader.prepare();

    // add overlay
    showOverlay(null);
  }

  /**
   * [PROTECTED] Removes all windows from the stage root.
   */
  protected void removeSplashActors() {

    final Group containerGroup = getRoot();

    final SnapshotArray<Actor> actors = containerGroup.getChildren();
    for (int i = 0, len = actors.size; i < len; i++) {
      if (actors.get(i) instanceof BaseWindow) {
        // Removing an element shifts the later ones down, so the index and length are stepped back
        // to check the same slot again.
        containerGroup.removeActor(actors.get(i));
        --i;
        --len;
      }
    }
  }

  protected float getRenderBoostDuration() {
    return 3f;
  }

  /**
   * Frees occupied framebuffer texture.
   *
   * @param v framebuffer
   */
  public void releaseFrameBuffer(FrameBuffer v) {
    // Dropped from tracking so that dispose does not release this buffer a second time.
    frameBuffers.removeValue(v, true);
    GameApp.getInstance().releaseFrameBuffer(v);
  }

  public GameApp getGameApp() {
    return (GameApp) super.getGame();
  }

  public HelpManager getHelpManager() {
    return helpManager;
  }

}
