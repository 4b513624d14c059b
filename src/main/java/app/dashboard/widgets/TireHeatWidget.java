/*
 * A fixed 726 × 200 tire heat gauge: a header title, a bar cropped to the current heat with a
 * slider at its end, and an overheat banner. setTargetHeat stores a clamped target, and act eases
 * the shown heat toward it each frame. act also crops the bar region and moves the slider. draw
 * paints background and bar by hand through transforms placed in layout, then draws the child
 * actors on top. While the warning shows, the bar, background and slider are hidden.
 */
package app.dashboard.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;

public class TireHeatWidget extends ClearableWidgetGroup {
    /**
     * heat is the shown fraction and targetHeat the goal, both kept in 0..1; heatWidth is the
     * cropped bar width in pixels.
     */
    private float heat, targetHeat;
    private int heatWidth;
    private Table header;
    private AutoSizeLabel title;
    private TextureRegion barBackground;
    private TextureRegion heatBar;
    /**
     * Full bounds of the bar region are saved so each crop is computed from the whole width, not
     * the previous crop.
     */
    private int barRegionX, barRegionY, barRegionWidth, barRegionHeight;
    private Image slider;
    private Table warning;

    private Affine2 heatBarTransform;
    private Affine2 backgroundTransform;

    TireHeatWidget() {
        final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");

        final Table tb = new Table();
        tb.setFillParent(true);

        header = new Table();
        header.setBackground(new NinePatchDrawable(atlas.createPatch("tire_heat_indicator_header")));

        final AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
        style.font = GameAssets.getInstance().getRubikSemiboldItalicFont();
        style.fontColor = ColorPalette.HEADER_TEXT;
        style.baseSize = 26;
        title = AutoSizeLabel.createWithStyle(
                GameAssets.getInstance().getString("L_TIRES_HEAT_INDICATOR"),
                style
        );
        header.add(title).expand().fillX();
        tb.add(header).expand().padBottom(30).width(getWidth());

        addActor(tb);

        barBackground = atlas.findRegion("tire_heat_indicator");

        heatBar = atlas.findRegion("tire_heat_indicator_line");
        barRegionX = heatBar.getRegionX();
        barRegionY = heatBar.getRegionY();
        barRegionWidth = heatBar.getRegionWidth();
        barRegionHeight = heatBar.getRegionHeight();

        slider = new Image(atlas.findRegion("slider"));
        // Origin at the bottom centre of the slider image.
        slider.setOrigin(slider.getImageWidth() / 2f, 0f);
        addActor(slider);

        warning = new Table();
        warning.setBackground(new NinePatchDrawable(atlas.createPatch("attention_bg")));
        warning.add(new Image(atlas.findRegion("attention_icon"))).height(56f);
        final Label label = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_OVERHEAT"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.WARNING_TEXT,
                34f
        );
        label.setAlignment(Align.center);
        warning.add(label).expand();
        warning.add(new Image(atlas.findRegion("attention_icon"))).height(56f);
        addActor(warning);
        warning.setVisible(false);

        heatBarTransform = new Affine2();
        backgroundTransform = new Affine2();
    }

    @Override
    public void act(float delta) {
        if (!isVisible()) return;

        super.act(delta);

        // ease the shown heat towards the target
        float d = targetHeat - heat;
        // The step toward the target is scaled by delta between 0.3 and 1 and by 0.3 below that.
        // From heat 0 toward 1 at delta 0.016, heat becomes 0.3 and then 0.51. A delta of exactly
        // 0.3, or of 1 or more, leaves the step whole, so heat reaches the target at once.
        if (delta > 0.3f && delta < 1f) {
            d *= delta;
        } else if (delta < 0.3f) {
            d *= 0.3f;
        }
        if (heat != targetHeat) {
            heat += d;
            // Heat 0.5 on a 700-pixel region gives a 350-pixel crop starting at the region's left
            // edge.
            heatWidth = (int) (barRegionWidth * heat);
            heatBar.setRegion(barRegionX, barRegionY, heatWidth, barRegionHeight);
        }

        if (targetHeat < 0) {
            targetHeat = 0;
        }
        if (heat < 0) {
            heat = 0;
        }

        // The slider follows the bar's end, 4 pixels right of it and 10 below the widget's base.
        slider.setPosition(heatWidth + 4f, -10f);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!isVisible()) return;

        // validate runs layout if needed, so the transforms hold the current position before they
        // are used.
        validate();
        if (!warning.isVisible()) {
            batch.draw(barBackground, barBackground.getRegionWidth(), barBackground.getRegionHeight(), backgroundTransform);
            // Background and bar are drawn before super.draw so the header, slider and warning
            // appear over them; the bar sits 4 by 4.5 pixels inside the background.
            batch.draw(heatBar, heatWidth, barRegionHeight, heatBarTransform);
        }

        super.draw(batch, parentAlpha);
    }

    @Override
    public void layout() {
        super.layout();
        heatBarTransform.setToTranslation(getX() + 4f, getY() + 4.5f);
        backgroundTransform.setToTranslation(getX(), getY());
        // The banner takes the full widget width at a fixed 80-pixel height.
        warning.setSize(getWidth(), 80f);
    }

    public void showWarning() {
        warning.setVisible(true);
        slider.setVisible(false);
    }

    public void hideWarning() {
        warning.setVisible(false);
        slider.setVisible(true);
    }

    public void setTargetHeat(float targetHeat) {
        this.targetHeat = MathUtils.clamp(targetHeat, 0f, 1f);
    }

    @Override
    public float getHeight() {
        return 200f;
    }

    @Override
    public float getWidth() {
        return 726f;
    }
}
