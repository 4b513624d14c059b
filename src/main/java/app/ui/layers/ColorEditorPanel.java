/*
 * A fixed 210 by 210 button shows a decal preview, a nine-patch background frame and a stat bar
 * for one ItemStateData. The constructor feeds the same data object to both the preview and the
 * stat bar. It adds the children in an order that decides which draws over which, and layout
 * places them at fixed offsets. Preferred size simply returns the fixed size, so tables that hold
 * the panel always give it 210 by 210.
 */
package app.ui.layers;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import car.ItemStateData;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.button.BaseButton;
import ui.color.DecalPanel;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.SoundButton;

public class ColorEditorPanel extends BaseButton {
    private final StatBarTable icon;
    private final DecalPanel preview;

    public ColorEditorPanel(TextureAtlas atlas, ItemStateData fragment) {
        super(new SoundButton.SoundButtonStyle());
        // The frame's four numbers are passed through to BackgroundFrame as they stand; its
        // nine-patch comes from the "bg2" region of the given atlas.
        BackgroundFrame bgFrame = new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("bg2")), 2f, 4f, 4f, 6f);
        this.preview = new DecalPanel();
        this.preview.setSource(fragment);
        // The stat bar uses palette colour 092 with the two sizes 22 and 30, and shows the values
        // from the fragment's vector.
        this.icon = StatBarTable.createRawDefault(RewardStyle.createWithColor(ColorPalette.paletteColor092, 22f, 30f));
        this.icon.setStats(fragment.getVector());
        // Children draw in the order added, so the frame is painted over the preview and the stat
        // bar over both.
        this.addActor(this.preview);
        this.addActor(bgFrame);
        this.addActor(this.icon);
    }

    @Override
    public float getPrefHeight() {
        return this.getHeight();
    }

    @Override
    public float getPrefWidth() {
        return this.getWidth();
    }

    @Override
    public void layout() {
        super.layout();
        float w = this.getWidth();
        this.getHeight();
        // With the fixed width of 210, the 200-wide preview lands at x = (210 - 200) * 0.5 = 5, so
        // it is centred with 5 px on each side and sits 45 px above the bottom.
        this.preview.setSize(200f, 160f);
        this.preview.setPosition((w - this.preview.getWidth()) * 0.5f, 45f);
        // Right-aligns the stat bar 10 px in from the right edge and 10 px up from the bottom,
        // whatever its own width is.
        this.icon.setPosition(this.getWidth() - 10f - this.icon.getWidth(), 10f);
    }

    @Override
    public float getHeight() {
        return 210f;
    }

    @Override
    public float getWidth() {
        return 210f;
    }
}
