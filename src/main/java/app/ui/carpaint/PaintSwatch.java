/*
 * A fixed 210 by 210 button that shows one paint value as a nine-patch frame plus a ContentTable
 * preview built from that value, centred by layout(). The value is either given directly or packed
 * from a Color as RGBA8888. syncWithTarget compares it with the active car's stored and resolved
 * paint slots for a PaintCommandType and passes both results on. setChecked leads to the same
 * selection hook.
 */
package app.ui.carpaint;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.GameApp;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintSettings;
import app.ui.button.BaseButton;
import app.core.tween2.LayoutAware;
import app.ui.menu.BackgroundFrame;
import app.ui.picker.ContentTable;
import app.ui.widgets2.SoundButton;

public class PaintSwatch extends BaseButton implements LayoutAware {

    private int paintIndex;
    private final BackgroundFrame frame;
    private ContentTable preview;

    /**
     * Packs the colour into an RGBA8888 int, which then serves as the paint index; PaintColorPanel
     * reports this value when the swatch is picked.
     */
    public PaintSwatch(TextureAtlas masterAtlas,
                  Color color) {
        this(masterAtlas, Color.rgba8888(color));
    }

    public PaintSwatch(TextureAtlas colorTabSkin,
                       int paintIndex) {
        super(new SoundButton.SoundButtonStyle());
        this.paintIndex = paintIndex;
        this.frame = new BackgroundFrame(new NinePatchDrawable(colorTabSkin.createPatch("bg1")),
                2f,4f,4f,6f);
        this.preview = new ContentTable(this.paintIndex);
        addActor(frame);
        addActor(preview);
    }

    public int getPaintIndex() {
        return paintIndex;
    }

    /**
     * Reads the active car's paint settings on each call. The raw getColorX matches feed
     * applyHighlight and the resolveColorX matches feed applySelected.
     */
    public void syncWithTarget(PaintCommandType type) {
        PaintSettings settings = GameApp.getInstance().getUser().getGarage().getActiveCar().getPaint();

        boolean isClrActive = false;
        boolean isWrapperActive = false;
        switch (type) {
            // FULL matches only when slots A to D all hold this value; A to C equal with D
            // different gives false.
            case FULL:
                isClrActive = settings.getColorA() == this.paintIndex
                            && settings.getColorB() == this.paintIndex
                            && settings.getColorC() == this.paintIndex
                            && settings.getColorD() == this.paintIndex;
                isWrapperActive = settings.resolveColorA() == this.paintIndex
                            && settings.resolveColorB() == this.paintIndex
                            && settings.resolveColorC() == this.paintIndex
                            && settings.resolveColorD() == this.paintIndex;
                break;
            case PAINT_CHASSIS:
                isClrActive = settings.getColorA()    == this.paintIndex;
                isWrapperActive = settings.resolveColorA()  == this.paintIndex;
                break;
            case PAINT_FRONT_BUMPER:
                isClrActive = settings.getColorB()  == this.paintIndex;
                isWrapperActive = settings.resolveColorB()  == this.paintIndex;
                break;
            case PAINT_REAR_BUMPER:
                isClrActive = settings.getColorD()  == this.paintIndex;
                isWrapperActive = settings.resolveColorD()  == this.paintIndex;
                break;
            // Both disk slots E and F must match; PAINT_DISK checks E alone and PAINT_DISK_FRONT
            // checks F alone.
            case PAINT_DISKS:
                isClrActive = settings.getColorE() == this.paintIndex
                              && settings.getColorF() == this.paintIndex;
                isWrapperActive = settings.resolveColorE() == this.paintIndex
                             && settings.resolveColorF() == this.paintIndex;
                break;
            case PAINT_DISK_FRONT:
                isClrActive = settings.getColorF() == this.paintIndex;
                isWrapperActive = settings.resolveColorF() == this.paintIndex;
                break;
            case PAINT_DISK:
                isClrActive = settings.getColorE()   == this.paintIndex;
                isWrapperActive = settings.resolveColorE()   == this.paintIndex;
                break;
            case PAINT_CENTER_BUMPER:
                isClrActive   = settings.getColorC()  == this.paintIndex;
                isWrapperActive = settings.resolveColorC() == this.paintIndex;
                break;
            case INSTALL_TINT:
                isClrActive   = settings.getColorG()  == this.paintIndex;
                isWrapperActive = settings.resolveColorG() == this.paintIndex;
                break;
        }
        // Types with no case, such as REAR_DISK_PAINT_TYPE, leave both flags false.
        applySelected(isWrapperActive);
        applyHighlight(isClrActive);
    }

    private void applySelected(boolean selected) {
    }

    private void applyHighlight(boolean selected) {
    }



    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    /**
     * Fixed size: preferred size and layout() both use 210 whatever bounds the parent sets.
     */
    @Override
    public float getWidth() {
        return 210;
    }

    @Override
    public float getHeight() {
        return 210;
    }

    @Override
    public void prepareLayout() {

    }

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();

        // With the fixed 210 size and a 200 preview, the preview sits at (5, 5), which leaves a
        // 5-unit border on each side.
        float contentSize = 200;

        preview.setSize(contentSize, contentSize);
        preview.setPosition(
                (width - preview.getWidth()) * 0.5f,
                (height - preview.getHeight()) * 0.5f
        );
    }

    @Override
    public void setChecked(boolean selected) {
        // Goes to applySelected without calling the Button implementation, so the button's own
        // checked flag is not changed here.
        applySelected(selected);
    }


}
