/*
 * Drives the 3D view of the game world: it owns a camera, a lighting environment and a particle
 * renderer, and it reacts to pause events from an event bus. Callers advance it with update, which
 * scales the delta by the world's speed. Drawing happens between begin and end: begin pushes the
 * environment's ambient and fog colours into the lighting and starts rendering, and drawInstance
 * or drawEntity run in between. The begun flag enforces that pairing.
 */
package render.world.viewer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.g3d.particles.batches.BufferedParticleBatch;
import com.badlogic.gdx.graphics.g3d.particles.batches.ParticleBatch;
import com.badlogic.gdx.utils.Disposable;

import events.PauseRequest;
import render.GameRenderContext;
import app.world.entity.BaseEntity;
import app.core.tween.WorldManager;
import app.scene.render.RenderNode;
import app.effects.particles.ParticleSystemProvider;
import render.model.ModelRenderer;
import app.render.pipeline.ParticleRenderer;
import app.render.pipeline.ParticleRendererFactory;
import graphics.settings.RenderSettings;
import game.core.app.world.environment.EnvironmentSettings;
import lighting.LightingEnvironment;
import app.camera.GameCamera;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.listener.Handler;

/**
 * 3D Viewer of game world
 */

public class WorldViewer implements Disposable {
  public static final Color DEFAULT_CLEAR_COLOR = new Color(0.4f, 0.45f, 0.55f, 1);
  /**
   * Set by setPendingCommand and handed to renderer.setRenderTarget at the next unpaused update,
   * then cleared so that it applies only once.
   */
  private RenderSettings pendingCommand;

  private EnvironmentSettings environment;
  private GameCamera camera;
  private MBassador eventBus;
  private ModelRenderer resources;
  private ParticleRenderer renderer;

  private ParticleSystem particles;
  private LightingEnvironment lighting;
  /**
   * paused is set by PAUSE and temporarilyPaused by TEMP_PAUSE. While either one is true, update
   * returns at once.
   */
  boolean paused;
  boolean temporarilyPaused;
  /**
   * True between begin and end. The draw calls need it set, and begin needs it clear.
   */
  private boolean begun = false;
  private boolean enabled = false;
  /**
   * Holds the value that pause saves for resume to restore. -1 means pause has not run yet, and in
   * that case resume leaves the priority alone.
   */
  private int savedFrameLimit = -1;

  public static GameRenderContext worldRenderer;

  public WorldViewer(ParticleSystemProvider particleProvider, float fieldOfView, ModelRenderer resources, MBassador eventBus) {
    // The aspect ratio is the current graphics width over height, so 1280 by 720 gives about 1.78.
    // The float cast keeps the division from truncating.
    this(particleProvider, fieldOfView, resources, (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight(), eventBus);
  }

  public WorldViewer(ParticleSystemProvider particleProvider, float fieldOfView, ModelRenderer resources, float aspectRatio, MBassador eventBus) {
    this.eventBus = eventBus;
    this.resources = resources;
    renderer = ParticleRendererFactory.create();
    renderer.setSpeed(aspectRatio);
    particles = particleProvider.getParticleSystem();
    lighting = new LightingEnvironment();
    camera = new GameCamera(fieldOfView);
    // The provider may return null, and then no particle batches are wired to the camera.
    if (particles != null) {
      for (ParticleBatch<?> pb : particles.getBatches()) {
        // Buffered batches get this viewer's camera, which libGDX uses to sort their particles.
        if (pb instanceof BufferedParticleBatch)
          ((BufferedParticleBatch<?>) pb).setCamera(camera);
      }
    }
    resetCamera();

    if (eventBus != null)
      eventBus.subscribe(this);
  }

  public WorldViewer setEnvironment(EnvironmentSettings environment) {
    this.environment = environment;
    return this;
  }

  public void setViewport(float x, float y, float width, float height) {
    renderer.setViewport(x, y, width, height);
  }

  public void setFrameLimit(int limit) {
    renderer.setPriority(limit);
  }

  public void updateCamera() {
    camera.update();
  }

  public void drawInstance(RenderNode node) {
    // Drawing outside a begin/end pair throws. Null and invisible nodes are skipped without error.
    if (!begun)
      throw new IllegalStateException("WorldViewer3D.begin must be called before draw.");
    if (node == null)
      return;
    if (!node.isVisible()){
      return;
    }
    renderer.setSettings(node);
  }

  public GameRenderContext getRenderer() {
    return renderer.getStats();
  }

  /**
   * Updates the camera and the renderer.
   * Does nothing while paused.
   *
   * @param delta The time in seconds since the last render.
   */
  public void update(float delta) {
    if (paused || temporarilyPaused)
      return;
    if (pendingCommand != null) {
      renderer.setRenderTarget(pendingCommand);
      pendingCommand = null;
    }

    // Apply the world's time scale
    WorldManager worldMgr = WorldManager.current();
    float timeScale = worldMgr != null ? worldMgr.getCurrentSpeed() : 1.0f;
    float scaledDelta = delta * timeScale;

    camera.step(scaledDelta);
    renderer.update(scaledDelta);
  }

  @Override
  public void dispose() {
    renderer.dispose();
    if (resources != null) {
      resources.dispose();
      resources = null;
    }
    if (eventBus != null)
      eventBus.unsubscribe(this);
    if (lighting != null) {
      lighting.dispose();
      lighting = null;
    }
  }

  /**
   * Begins rendering the scene.
   */
  public void begin(Batch spriteBatch) {
    if (begun)
      throw new IllegalStateException("WorldViewer3D.end must be called before begin.");
    begun = true;
    // The environment must be set through setEnvironment before the first begin, because its
    // colours are read just below.
    renderer.addEffect(environment);

    lighting.setColorAttribute(ColorAttribute.AmbientLight, environment.getAmbientColor());
    lighting.setColorAttribute(ColorAttribute.Fog, environment.getFogColor());

    renderer.render(camera, lighting, particles, spriteBatch, resources);
  }

  /**
   * Ends the rendering process.
   */
  public void end() {
    if (!begun)
      throw new IllegalStateException("WorldViewer3D.begin must be called before end.");
    renderer.end();
    begun = false;
  }

  public void drawEntity(BaseEntity entity){
    if (!begun)
      throw new IllegalStateException("WorldViewer3D.begin must be called before draw.");
    if (entity == null)
      return;
    drawInstance(entity.getController());
  }

  public GameCamera getCamera() {
    return camera;
  }

  public boolean isEnabled() {
    return enabled;
  }

  @Handler
  public void onRenderControlEvent(PauseRequest event) {
    // A full pause outranks temporary ones: while paused, TEMP_PAUSE and TEMP_RESUME are ignored,
    // and only RESUME clears both flags. A TEMP_PAUSE while temporarily paused (a window over
    // another) is ignored too, so the frame limit saved by the first is the one restored.
    switch (event.getAction()) {
      case PAUSE:
        if (paused) break;
        paused = true;
        // If a TEMP_PAUSE already ran pause(), its saved value has to be kept, so pause() is not
        // called a second time.
        if (!temporarilyPaused) pause();
        break;
      case RESUME:
        // Resuming from either state clears both flags and calls resume() once.
        if (paused || temporarilyPaused) {
          paused = false;
          temporarilyPaused = false;
          resume();
        }
        break;
      case TEMP_PAUSE:
        if (paused || temporarilyPaused) break;
        temporarilyPaused = true;
        pause();
        break;
      case TEMP_RESUME:
        if (paused || !temporarilyPaused) break;
        temporarilyPaused = false;
        resume();
        break;
    }
  }

  public void pause() {
    // The value read from getParticleCount is kept for resume, and the priority is then raised to
    // 10,000,000 while paused.
    savedFrameLimit = renderer.getParticleCount();
    renderer.setPriority(10_000_000);
  }

  public void resume() {
    // The saved value is not reset afterwards, so another resume() with no pause in between
    // applies it again.
    if (savedFrameLimit < 0) return;
    renderer.setPriority(savedFrameLimit);
  }

  public void setBounds(float x, float y, float width, float height) {
    renderer.setBounds(x, y, width, height);
    // Width and height are clamped to at least 1, so a width of 0 reaches the camera as 1.
    camera.viewportWidth = Math.max(1, width);
    camera.viewportHeight = Math.max(1, height);
  }

  public void resetCamera() {
    // The start point (0, 2, 5.5) is normalised and then scaled to length 6, giving about (0,
    // 2.05, 5.64), six units from the origin the camera looks at.
    camera.position.set(0f, 2f, 5.5f);
    camera.position.set(camera.position.nor());
    camera.position.scl(6);
    camera.cameraOffset.set(0,0,0);
    camera.lookAt(0, 0, 0);
    camera.near = 1f;
    camera.far = 500f;
    camera.up.set(0f, 1f, 0f);
    camera.update();
  }

  public void rotateCamera(float val) {
    camera.orbitPitch(val);
    updateCamera();
  }

  public void zoomCamera(float val) {
    camera.orbitYaw(val);
    updateCamera();
  }

  public WorldViewer setEnabled(boolean enabled) {
    this.enabled = enabled;
    return this;
  }

  public WorldViewer setPendingCommand(RenderSettings pendingCommand) {
    this.pendingCommand = pendingCommand;
    return this;
  }
}
