/*
 * Widget that draws a 3D render node inside a scene2d layout through a WorldViewer. The
 * constructor configures the viewer and its camera from a PreviewSettings; act resizes the viewer
 * to the widget and updates the node and viewer, and draw pauses the 2D batch to render the node.
 * A frame limit alternates between minSpin while the model is dragged or still changing and
 * maxSpin after release or once the inertia countdown ends. setRenderable must be called before
 * the first act or draw, as both use the node without a null check.
 */
package app.ui.widget.preview;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Disposable;

import game.core.app.world.environment.EnvironmentSettings;
import app.effects.particles.ParticleSystemProvider;
import app.scene.render.RenderNode;
import app.ui.loot.Countdown;
import app.camera.GameCamera;
import render.world.viewer.WorldViewer;

public class PreviewView <Render extends RenderNode>extends WidgetGroup implements ParticleSystemProvider, Disposable
{
	private final int minSpin = 0;
	private final int maxSpin = 1000000;

	private boolean disposed;
	private int spinLimit;
	private Countdown inertia;
	protected WorldViewer view;
	protected Render renderable;
	private final PreviewSettings settings;

	public PreviewView(final PreviewSettings cfg)
	{
		spinLimit = minSpin;
		// Started at once; the callback set in initInput raises the frame limit when it ends.
		inertia = new Countdown(1f).start();
		this.settings = cfg;
		this.view = new WorldViewer(this, cfg.getFieldOfView(), null, null);
		this.view.setViewport(cfg.getInitialPitch(), cfg.getInitialYaw(), cfg.getInitialRoll(), cfg.getInitialZoom());
		this.view.setPendingCommand(cfg.getRenderConfig());
		this.view.setFrameLimit(1000000);
		// Settings values are mapped by position: model spin feeds brightness, exposure feeds
		// saturation, brightness feeds contrast and the clear color feeds the color filter.
		this.view.setEnvironment(new EnvironmentSettings().setBrightness(cfg.getModelSpin())
						   								.setSaturation(cfg.getExposure())
						   								.setContrast(cfg.getBrightness())
						   								.setColorFilter(cfg.getClearColor()));
		GameCamera cam = this.view.getCamera();
		cam.position.set(cfg.getCameraPosition());
		// Normalizing keeps only the direction of the configured position; the distance then sets
		// its length.
		cam.position.set(cam.position.nor());
		cam.position.scl(cfg.getCameraDistance());
		cam.cameraOffset.set(cfg.getCameraTarget());
		cam.lookAt(0f, 0f, 0f);
		cam.near = cfg.getNearPlane();
		cam.far = cfg.getFarPlane();
		cam.up.set(cfg.getCameraUp());
		cam.update();

		initInput();
	}


	private void initInput()
	{
		inertia.setCallback(countdown -> onInertiaStopped(countdown));
		addListener(new DragListener()
		{
			private float lastX;
			private float lastY;

			@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				// Only the first pointer is taken, and only while the settings' spin flag is
				// false.
				if(pointer <= 0 && settings.isSpinEnabled() == false)
				{
					lastX = x;
					lastY = y;
					return true;
				}
				return false;
			}

			@Override public void touchDragged(InputEvent event, float x, float y, int pointer)
			{
				if(pointer <= 0 && settings.isSpinEnabled() == false)
				{
					final float dx = x - lastX;
					final float dy = y - lastY;
					// While the viewer reports enabled, the drag is dropped without updating lastX
					// and lastY, so the next handled drag takes the whole motion since the last
					// handled point.
					if(view.isEnabled()) return;
					// Horizontal motion goes to zoomCamera and vertical motion to rotateCamera,
					// through the two methods below.
					rotateHorizontal(dx);
					rotateVertical(dy);

					super.touchDragged(event, x, y, pointer);
					lastX = x;
					lastY = y;
					spinLimit = minSpin;
				}
			}

			@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
				spinLimit = maxSpin;
			}
		});
	}

	private void onInertiaStopped(Countdown inertia)
	{
		spinLimit = maxSpin;
	}

	@Override public void act(float delta)
	{
		// After dispose the viewer is null, so acting would fail without this guard.
		if(disposed) return;
		super.act(delta);

		final float w = getWidth();
		final float h = getHeight();
		view.setBounds(0, 0, w, h);

		inertia.update(delta);

		// Any of these drops the frame limit to minSpin for this frame.
		if(renderable.isPickable() == false || view.getCamera().isControllerActive() || renderable.needsUpdate())
		{
			spinLimit = minSpin;
		}

		renderable.update(delta);


		view.setFrameLimit(spinLimit);

		view.update(delta);
		renderable.rebuild();

	}

	@Override public void dispose()
	{
		// Fields are nulled so a second dispose skips them.
		if(view != null)
		{
			view.dispose();
			view = null;
		}
		if(renderable != null && renderable.isDisposed() == false)
		{
			renderable.dispose();
			renderable = null;
		}
		disposed = true;
	}

	@Override public void draw(Batch batch, float parentAlpha)
	{
		// The 2D batch is ended before the viewer draws and restarted after, so children then draw
		// with it as usual.
		batch.end();

		view.updateCamera();
		view.begin(batch);
		view.drawInstance(renderable);
		view.end();
		batch.begin();

		super.draw(batch, parentAlpha);
	}

	public WorldViewer getView()
	{
		return view;
	}

	public void rotateVertical(float degrees)
	{
		this.view.rotateCamera(degrees);
	}

	public void rotateHorizontal(float value)
	{
		this.view.zoomCamera(value);
	}

	public void setBackgroundColor(float r, float g, float b, float a)
	{
		// Passes the four values to setViewport, the same call the constructor makes with pitch,
		// yaw, roll and zoom.
		view.setViewport(r, g, b, a);
	}

	public void setAutoSpin(boolean b)
	{
		// Writes into the shared settings, which the drag listener reads on every event.
		settings.setSpinEnabled(b);
	}

	// An item is shown as a flat image with no model here, so the view takes no drags meanwhile.
	public void setItemMode(boolean itemMode)
	{
		setTouchable(itemMode ? Touchable.disabled : Touchable.enabled);
	}

	public void setRenderable(Render r)
	{
		renderable = r;
	}

	@Override public ParticleSystem getParticleSystem()
	{
		// Provides no particle system; callers get null.
		return null;
	}
}
