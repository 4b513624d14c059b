/*
 * Draws one shift-lamp marker: a vertical tinted line topped by a lamp icon, with a label box at
 * the bottom showing the current value above a localized RPM caption. The constructor builds the
 * three children from the dyno atlas. layout places them by lamp type, so the line and lamp sit at
 * an anchor x of 143 for yellow, 71.5 for green and 0 for red within the fixed 143-wide actor.
 * setValue updates the stored number and the label text, while the owning group decides where the
 * actor sits horizontally.
 */
package app.ui.dyno.lamp;

import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.game.core.GameUtils;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class LampActor extends ClearableWidgetGroup {

    private AutoSizeLabel valueLabel;
    private float value;
    private LampType type;
    private SafeImage lampImage;
    private Table labelTable;
    private SafeImage lineImage;

    public LampActor(LampType type) {
        TextureAtlas ta = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");

        this.type = type;
        // The lamp icon region is chosen by type.
        this.lampImage = new SafeImage(ta.findRegion(type.getLampRegion()));

        this.labelTable = createLabelTable(type);

        // TiledDrawable repeats the line texture instead of stretching it, so the line can take
        // any length layout gives it.
        this.lineImage = new SafeImage(new TiledDrawable(ta.findRegion("dyno_lamp_line")));
        this.lineImage.setColor(type.getColor());

        // The line is added first, so the lamp and the label box draw over its ends.
        this.addActor(lineImage);
        this.addActor(lampImage);
        this.addActor(labelTable);
    }

    private Table createLabelTable(LampType type) {

        TextureAtlas ta = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");

        Table out = new Table();
        DistanceFieldFont font = GameAssets.getInstance().getRubikMediumFont();

        // valueLabel starts empty and is filled only by setValue, so this method must run before
        // any setValue call; the constructor does that.
        this.valueLabel = AutoSizeLabel.createEmptyWithColor(font, ColorPalette.DYNO_TEXT_COLOR, 22f);

        AutoSizeLabel rpmLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_SHIFT_WIDGET_RPM"),
                GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.DYNO_TEXT_COLOR,
                18f
        );

        // The background fills the whole table behind both rows.
        SafeImage bg = new SafeImage(ta.findRegion(type.getLabelRegion()));
        bg.setAlpha(.9f);
        bg.setFillParent(true);
        out.addActor(bg);

        // This is a fixed 134 by 70 box; layout starts the line at its top edge, at 20 + 70 = 90.
        out.setSize(134f, 70f);
        out.pad(12f);

        out.add(valueLabel)
                .expandX()
                .center()
                .row();

        out.add(rpmLabel)
                .expandX()
                .center()
                .row();

        return out;
    }

    /**
     * This is the horizontal shift of the label box within the actor: -18 for red and 25 for
     * yellow, while green keeps 0 because the switch has no case for it.
     */
    private float lampOffsetX() {
        float offset = 0f;
        switch (type) {
            case RED:
                offset = -18f;
                break;
            case YELLOW:
                offset = 25f;
                break;
        }
        return offset;
    }

    /**
     * Maps a width to this type's anchor x: yellow returns it unchanged, green halves it, and red
     * falls through to 0. With the fixed width of 143, that gives 143, 71.5 and 0.
     */
    private float scaleByType(float pos) {
        float out = 0f;
        switch (type) {
            case YELLOW:
                out = pos;
                break;
            case GREEN:
                out = pos * .5f;
                break;
        }
        return out;
    }

    /**
     * Reports the fixed width, so pack makes every lamp 143 wide.
     */
    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public float getValue() {
        return value;
    }

    @Override
    public void layout() {
        super.layout();

        float width = this.getWidth();
        float height = this.getHeight();
        float position = scaleByType(width);

        this.lampImage.setSize(55f, 55f);
        // The line runs upward from the label box top, and its length is the height minus 190; a
        // height of 600 gives 410.
        this.lineImage.setSize(4f, height - 170f - 20f);
        labelTable.setPosition(lampOffsetX(), 20f);

        lineImage.setPosition(position - lineImage.getWidth() * .5f, labelTable.getY() + labelTable.getHeight());
        // Centers the lamp on the anchor x, with its center 105 below the top; a height of 600
        // puts it at y = 600 - 27.5 - 105 = 467.5.
        lampImage.setPosition(position - lampImage.getWidth() * .5f, height - lampImage.getHeight() * .5f - 105f);
    }

    public LampType getType() {
        return type;
    }

    /**
     * Always 143, whatever size a parent sets; scaleByType, getPrefWidth and the slider's pixel
     * bounds all depend on it.
     */
    @Override
    public float getWidth() {
        return 143f;
    }

    /**
     * This is the anchor offset the slider subtracts from a pixel position to get this actor's x,
     * and adds back when checking neighbours.
     */
    public float getScaledWidth() {
        return scaleByType(this.getWidth());
    }

    /**
     * Returns this for chaining. It does not move the actor, so the slider repositions it
     * afterwards.
     */
    public LampActor setValue(float value) {
        valueLabel.setText(GameUtils.formatZeroDecimal(value));
        this.value = value;
        return this;
    }
}
