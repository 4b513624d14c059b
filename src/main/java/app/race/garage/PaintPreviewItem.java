/*
 * One grid tile: a rounded grey background with an inset lighter outline, and a PreviewPanel on
 * top that shows the car. bind sets the car environment along with a handler for when the car is
 * loaded. PaintGrid uses that handler to apply the paint through setPaintImage. dispose releases
 * only the preview panel.
 */
package app.race.garage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Disposable;

import app.util.Callbacks;
import app.GameAssets;
import app.ui.widget.preview.PreviewPanel;
import app.ui.widgets2.ShaderDrawableWrapper;
import app.ui.widgets2.SafeImage;
import app.ui.drawable.MultiDrawable;
import app.ui.drawable.PaddedDrawable;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.car.tuning.CarWrapper;
import app.paint.scene.PaintSettings;

public class PaintPreviewItem extends WidgetGroup implements Disposable {

    private SafeImage preview;
    private PreviewPanel content;

    public PaintPreviewItem() {
        GameAssets assets = GameAssets.getInstance();

        assets.loadAtlas("atlas/Paint.pack");
        ShaderDrawableWrapper background = ShaderDrawable.createRoundedColor(Color.valueOf("bbbbbb"), 15f);
        ShaderDrawableWrapper outline = ShaderDrawable.createRoundedColor(Color.valueOf("cccccc"), 12f);
        // The outline is padded 3 pixels inside the background, which leaves a darker border ring.
        MultiDrawable multi = new MultiDrawable(background, new PaddedDrawable(outline).setPadding(3f));
        preview = new SafeImage(multi);
        preview.setFillParent(true);
        addActor(preview);

        // Added after the background image, so it is drawn on top.
        content = PreviewPanel.create();
        addActor(content);
    }

    @Override
    public void dispose() {
        content.dispose();
    }

    public void bind(CarWrapper car, Callbacks.Action2 carLoadHandler) {
        content.setEnvironment(car, carLoadHandler);
    }

    public void setPaintImage(PaintSettings settings) {
        content.setLighting(settings);
    }

}
