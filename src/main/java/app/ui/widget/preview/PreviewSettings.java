/*
 * Mutable set of preview defaults read by PreviewView's constructor: render features, camera
 * placement and environment values. The constructor fills in every field, and getters hand back
 * the stored Vector3 and Color objects themselves, so changing one changes these settings.
 */
package app.ui.widget.preview;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;

import app.ColorPalette;
import render.world.viewer.RenderFeature;
import graphics.settings.RenderSettings;
import graphics.settings.Resolution;
import graphics.settings.ShadowQuality;

public class PreviewSettings
{
	private RenderSettings renderConfig;
	private float initialPitch;
	private float initialYaw;
	private float initialRoll;
	private float initialZoom;
	private float fieldOfView;
	private float modelSpin;
	private float exposure;
	private float brightness;
	private Color clearColor;
	private Vector3 cameraPosition;
	private Vector3 cameraTarget;
	private Vector3 cameraUp;
	private float cameraDistance;
	private float nearPlane;
	private float farPlane;
	private float shadowBias;
	private float shadowDistance;
	private boolean spinEnabled;

	public PreviewSettings()
	{
		// The preview renders at the preview resolution with low shadows; reflections, particles,
		// glow, vignette, dynamic shadows and SSAO are off, while post effects, the color filter
		// and FXAA stay on.
		RenderSettings cfg = new RenderSettings();
		cfg.setResolution(Resolution.PREVIEW_HIGH);
		cfg.setShadowQuality(ShadowQuality.LOW);
		cfg.setEnabled(RenderFeature.PARTICLES, false);
		cfg.setEnabled(RenderFeature.REFLECTIONS, false);
		cfg.setEnabled(RenderFeature.DYNAMIC_REFLECTIONS, false);
		cfg.setEnabled(RenderFeature.FLOOR_REFLECTION, false);
		cfg.setEnabled(RenderFeature.POST_EFFECTS, true);
		cfg.setEnabled(RenderFeature.COLOR_FILTER_EFFECT, true);
		cfg.setEnabled(RenderFeature.VIGNETTE_EFFECT, false);
		cfg.setEnabled(RenderFeature.GLOW_EFFECT, false);
		cfg.setEnabled(RenderFeature.DYNAMIC_SHADOWS, false);
		cfg.setEnabled(RenderFeature.SSAO, false);
		cfg.setEnabled(RenderFeature.FXAA, true);
		setRenderConfig(cfg);
		// The viewer's pitch, yaw, roll and zoom all start at zero.
		initialPitch = 0f;
		initialYaw = 0f;
		initialRoll = 0f;
		initialZoom = 0f;
		// Passed to the WorldViewer constructor as its field of view.
		setFieldOfView(20f);
		// PreviewView passes this value on as the environment's brightness.
		setModelSpin(0f);
		// Passed on as the environment's saturation.
		setExposure(1f);
		// Passed on as the environment's contrast.
		setBrightness(1f);
		// Stored as given, not copied; PreviewView uses it as the environment's color filter.
		setClearColor(ColorPalette.paletteColor002);
		// Only the direction counts: PreviewView normalizes it and scales by the camera distance,
		// so (3, 1, 4), of length about 5.10, ends near (4.12, 1.37, 5.49) at distance 7.
		setCameraPosition(new Vector3(3, 1, 4));
		// Copied into the camera's offset while the camera itself looks at the origin.
		cameraTarget = new Vector3(0, 0, 0);
		setCameraUp(new Vector3(0, 1, 0));
		setCameraDistance(7f);
		// Near and far clip planes for the preview camera.
		setNearPlane(1f);
		setFarPlane(500f);
		setShadowBias(1f);
		setShadowDistance(4f);
		// Spin defaults to on; PreviewView accepts drags only while this is false.
		setSpinEnabled(true);
	}

	public void setBrightness(float brightness)
	{
		this.brightness = brightness;
	}

	public void setSpinEnabled(boolean spinEnabled)
	{
		this.spinEnabled = spinEnabled;
	}

	public void setFieldOfView(float fieldOfView)
	{
		this.fieldOfView = fieldOfView;
	}

	public void setRenderConfig(RenderSettings renderConfig)
	{
		this.renderConfig = renderConfig;
	}

	public void setExposure(float exposure)
	{
		this.exposure = exposure;
	}

	public float getModelSpin()
	{
		return modelSpin;
	}

	public float getCameraDistance()
	{
		return cameraDistance;
	}

	public float getFarPlane()
	{
		return farPlane;
	}

	public float getNearPlane()
	{
		return nearPlane;
	}

	/**
	 * Returns the stored vector, not a copy.
	 */
	public Vector3 getCameraTarget()
	{
		return cameraTarget;
	}

	public Vector3 getCameraPosition()
	{
		return cameraPosition;
	}

	public Vector3 getCameraUp()
	{
		return cameraUp;
	}

	public float getInitialZoom()
	{
		return initialZoom;
	}

	public float getInitialRoll()
	{
		return initialRoll;
	}

	public float getInitialYaw()
	{
		return initialYaw;
	}

	public float getInitialPitch()
	{
		return initialPitch;
	}

	public Color getClearColor()
	{
		return clearColor;
	}

	public float getBrightness()
	{
		return brightness;
	}

	public float getFieldOfView()
	{
		return fieldOfView;
	}

	public RenderSettings getRenderConfig()
	{
		return renderConfig;
	}

	public float getExposure()
	{
		return exposure;
	}

	public boolean isSpinEnabled()
	{
		return spinEnabled;
	}

	public void setModelSpin(float modelSpin)
	{
		this.modelSpin = modelSpin;
	}

	public void setCameraDistance(float cameraDistance)
	{
		this.cameraDistance = cameraDistance;
	}

	public void setFarPlane(float farPlane)
	{
		this.farPlane = farPlane;
	}

	public void setShadowDistance(float shadowDistance)
	{
		this.shadowDistance = shadowDistance;
	}

	public void setShadowBias(float shadowBias)
	{
		this.shadowBias = shadowBias;
	}

	public void setNearPlane(float nearPlane)
	{
		this.nearPlane = nearPlane;
	}

	public void setCameraPosition(Vector3 cameraPosition)
	{
		this.cameraPosition = cameraPosition;
	}

	public void setCameraUp(Vector3 cameraUp)
	{
		this.cameraUp = cameraUp;
	}

	public void setClearColor(Color clearColor)
	{
		this.clearColor = clearColor;
	}
}
