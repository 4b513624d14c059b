/*
 * Car preview built on PreviewView: the private constructor adds a chase camera module bounded in
 * height and distance and sets a CarPreview as the renderable, so create() is the only way to get
 * one. setEnvironment and setLighting forward to that renderer.
 */
package app.ui.widget.preview;

import app.util.Callbacks;
import app.car.preview.CarPreview;
import app.camera.effect.ChaseCamera;
import app.car.tuning.CarWrapper;
import app.paint.scene.PaintSettings;

public class PreviewPanel extends PreviewView
{
	private CarPreview renderer;

	private PreviewPanel(PreviewSettings config)
	{
		super(config);
		this.getView().getCamera().addModule(new ChaseCamera().setMinHeight(0.5f)
				.setMaxHeight(2f)
				.setMinDistance(8f)
				.setMaxDistance(9f));
		renderer = new CarPreview();
		setRenderable(renderer);
	}

	public static PreviewPanel create()
	{
		PreviewPanel panel = new PreviewPanel(new PreviewSettings());
		// PreviewView handles drags only while this flag is false, so this turns dragging on.
		panel.setAutoSpin(false);
		panel.setBackgroundColor(0.4f, 0.4f, 0.4f, 0f);
		panel.setFillParent(true);
		return panel;
	}


	@Override
	public void dispose()
	{
		super.dispose();
		renderer.dispose();
	}

	public void setEnvironment(CarWrapper car, Callbacks.Action2 callback)
	{
		renderer.loadCar(car, callback);
	}

	public void setLighting(PaintSettings paintSettings) {
		renderer.setPaint(paintSettings);
	}
}
