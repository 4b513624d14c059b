/*
 * Shows how a drive-traction part splits its share, as two percentage labels under a background
 * icon, with two overlay icons that appear for each side whose share is above zero. The
 * constructor loads the garage atlas, builds a two-row grid and hides the overlays. setBonusValues
 * fills the labels and switches the overlays on or off. layout() then places the overlays relative
 * to the background icon.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.util.PatternFormatter;
import car.DriveTractionPart;

public class DriveStatsTable extends Table {

    private final SafeImage wdIcon;
    private final SafeImage rwdIcon;
    private final SafeImage fwdIcon;
    private final AutoSizeLabel wdLabel;
    private final AutoSizeLabel rwdLabel;
    /**
     * Turns an int into text such as "62%".
     */
    PatternFormatter percentFormat = new PatternFormatter("{0}%");

    public DriveStatsTable() {

        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");

        wdIcon = new SafeImage(atlas.findRegion("wd_bg_icon"));
        rwdIcon = new SafeImage(atlas.findRegion("rwd_icon"));
        fwdIcon = new SafeImage(atlas.findRegion("fwd_icon"));

        final AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor136, 24);

        wdLabel = AutoSizeLabel.createEmpty(style);
        wdLabel.setAlignment(Align.center);
        wdLabel.getStyle().background = new NinePatchDrawable(atlas.createPatch("yellow_bg"));
        wdLabel.getStyle().background.setLeftWidth(5);
        wdLabel.getStyle().background.setRightWidth(5);
        // This label gets its own style object built from style instead of sharing that instance,
        // and its background is then replaced below.
        rwdLabel = AutoSizeLabel.createEmpty(new AutoSizeLabel.AutoSizeLabelStyle(style));
        rwdLabel.setAlignment(Align.center);
        rwdLabel.getStyle().background = new NinePatchDrawable(atlas.createPatch("cyan_bg"));
        rwdLabel.getStyle().background.setLeftWidth(5);
        rwdLabel.getStyle().background.setRightWidth(5);

        // The background icon spans both columns of the first row, and the two 100 by 38 labels
        // share the second row.
        add(wdIcon).colspan(2).padBottom(22).row();
        add(wdLabel).size(100, 38);
        add(rwdLabel).size(100, 38);
        // These are added as free actors rather than as cells, so the table's layout leaves them
        // alone and layout() positions them by hand.
        addActor(rwdIcon);
        addActor(fwdIcon);
        // They stay hidden until setBonusValues reports a share above zero.
        rwdIcon.setVisible(false);
        fwdIcon.setVisible(false);

    }

    public void setBonusValues(DriveTractionPart dt) {
        // The casts truncate. A bias of 62.7 with a remainder of 37.3 becomes 62 and 37, shown as
        // "62%" and "37%", and both overlays become visible. A bias of 100 with a remainder of 0
        // shows only rwdIcon.
        int rear = (int) dt.getBias();
        int front = (int) dt.getRemainingBias();
        wdLabel.setText(percentFormat.formatInt(rear));
        rwdLabel.setText(percentFormat.formatInt(front));
        rwdIcon.setVisible(rear > 0);
        fwdIcon.setVisible(front > 0);
    }

    @Override
    public void layout() {
        super.layout();
        // This runs after super.layout() so that wdIcon's y is already final. The overlays sit 36
        // above it, at fixed x offsets of 36 and 184.
        rwdIcon.setPosition(36, wdIcon.getY() + 36);
        fwdIcon.setPosition(184, wdIcon.getY() + 36);
    }
}
