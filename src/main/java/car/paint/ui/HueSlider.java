/*
 * A vertical slider widget that turns the height of a touch into a value from 0 to 1 and moves a
 * knob to match. A shaded gradient, a frame and the knob are stacked in one group, which sits
 * above a divider line and an icon. Drag and click listeners on that group pass the touch height
 * to updateValueFromDrag, which clamps it, moves the knob through update and notifies the
 * ValueListener.
 */
package car.paint.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.SafeImage;

public class HueSlider extends Table {

    private ShaderProgram shader = GameAssets.getInstance().getGlossinessBarShader();
    private ValueListener listener;
    /**
     * Holds a value in [0, 1] when it comes from touch input; setValue stores whatever it
     * receives, without clamping.
     */
    private float value;
    private final SafeImage knob;
    private final WidgetGroup sliderGroup;
    private final SafeImage gradient;

    public HueSlider() {

        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
        SafeImage background = new SafeImage(new NinePatchDrawable(atlas.createPatch("hsv_widget_bg")));
        background.setFillParent(true);
        addActor(background);
        knob = new SafeImage(atlas.findRegion("hue_knob"));
        // With touch disabled on the knob, presses over it still reach the listeners on
        // sliderGroup.
        knob.setTouchable(Touchable.disabled);
        knob.setSize(82f, 26f);
        TextureRegion gradientRegion = atlas.findRegion("h_bg");
        gradient = new SafeImage(new TextureRegionDrawable(gradientRegion));
        gradient.setFillParent(true);
        SafeImage frame = new SafeImage(new NinePatchDrawable(atlas.createPatch("glossiness_frame")));
        frame.setFillParent(true);
        Image label = new SafeImage(new TextureRegionDrawable(atlas.findRegion("icon_glossiness")));
        label.setScaling(Scaling.none);
        label.setAlign(1);
        sliderGroup = new WidgetGroup();
        sliderGroup.addActor(gradient);
        sliderGroup.addActor(frame);
        sliderGroup.addActor(knob);
        // The 76x366 cell sets sliderGroup's size, whose height divides drag positions and scales
        // the knob position in update.
        add(sliderGroup).size(76f, 366f).expand().center().row();
        add(new SafeImage(new ShaderDrawable(Color.valueOf("60636f")))).height(3f).growX().row();
        add(label).height(116f).fill().growX().row();
        gradient.setShader(shader);
        // applyHueShader receives the gradient's atlas region so it can upload that region's UV
        // bounds each time the callback runs.
        gradient.setShaderCallback((program, hue, saturation, brightness, alpha, offsetX, offsetY) ->
            applyHueShader(gradientRegion, program, hue, saturation, brightness, alpha, offsetX, offsetY));
        bindDragListeners();

    }

    private void bindDragListeners() {

        sliderGroup.addListener(new DragListener() {

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Sets to zero the distance a touch must travel before later drags on this
                // listener begin.
                setTapSquareSize(0f);
                float height = sliderGroup.getHeight();
                updateValueFromDrag(x, y, 0f, height);
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                // A finished drag reports the last value once more, on top of the report from each
                // move.
                if (listener != null)
                    listener.onValueChanged(value);
            }

        });
        sliderGroup.addListener(new VisibleClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A tap without a drag jumps straight to the touched height by the same path as a
                // drag.
                float height = sliderGroup.getHeight();
                updateValueFromDrag(x, y, 0f, height);
            }

        });

    }

    // Maps the vertical position within the slider to a value in [0, 1].
    private void updateValueFromDrag(float x, float y, float minY, float height) {
        // With a 366-high group, y = 183 gives 0.5, y = 400 gives about 1.09 and is clamped to 1,
        // and any y below 0 becomes 0.
        y /= height;
        value = MathUtils.clamp(value = y, 0f, 1f);
        update();
        ValueListener current = listener;
        if (current != null)
            current.onValueChanged(value);
    }

    private void applyHueShader(TextureRegion region, ShaderProgram program, float hue, float saturation, float brightness, float alpha, float offsetX, float offsetY) {
        // Uploads the vertical flag as 1 and the region's U, V, U2 and V2 bounds.
        this.shader.setUniformi("u_vertical", 1);
        this.shader.setUniformf("u_uv", region.getU(), region.getV(), region.getU2(), region.getV2());
    }

    private void update() {
        float width = sliderGroup.getWidth();
        float height = sliderGroup.getHeight();
        SafeImage handle = this.knob;
        // Centers the knob horizontally and puts its middle at value times height; with a 76x366
        // group and a value of 0.5, the knob lands at x = -3, y = 183 - 13 = 170.
        handle.setPosition((width - handle.getWidth()) * 0.5f, height * this.value - this.knob.getHeight() * 0.5f);
    }

    @Override
    public float getPrefHeight() {
        return this.getHeight();
    }

    @Override
    public float getPrefWidth() {
        return this.getWidth();
    }

    /**
     * A parent's bounds do not change this fixed size, and the preferred-size methods return it,
     * so the widget always asks for 100x527.
     */
    @Override
    public float getHeight() {
        return 527.0F;
    }

    @Override
    public float getWidth() {
        return 100.0F;
    }

    @Override
    public void layout() {
        // update runs after super.layout because only then does sliderGroup have its laid-out
        // size.
        super.layout();
        update();
    }

    public HueSlider setValueListener(ValueListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Setting the value in code never calls the listener, so it is not reported back as an edit.
     */
    public HueSlider setValue(float value) {
        this.value = value;
        this.update();
        return this;
    }

    public interface ValueListener {

        void onValueChanged(float value);

    }

}
