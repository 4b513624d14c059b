/*
 * Shows a car's mass split between rear and front as two percentage labels under a car icon, with
 * two bars and a marker drawn beneath them. The constructor makes the icon and labels table cells,
 * but adds the bars and marker as free actors that the table does not place. refresh(...) sets the
 * label texts and bar widths from a MassBalancePart. layout() then puts the bars under the icon
 * and the marker on the boundary between them.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import car.MassBalancePart;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.util.PatternFormatter;

public class CarBalanceWidget extends Table {
    private SafeImage carIcon;
    private AutoSizeLabel leftLabel;
    private AutoSizeLabel rightLabel;
    private SafeImage rearBar;
    private SafeImage frontBar;
    private SafeImage marker;

    /**
     * Turns an int into the "{0}%" pattern for both labels.
     */
    PatternFormatter percentFormat = new PatternFormatter("{0}%");

    public CarBalanceWidget() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");

        this.carIcon = new SafeImage(atlas.findRegion("car_icon"));
        this.carIcon.setColor(ColorPalette.paletteColor051);

        AutoSizeLabel.AutoSizeLabelStyle rubikLabelStyle = new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor136, 24.0f);
        this.leftLabel = AutoSizeLabel.createEmpty(rubikLabelStyle);
        this.leftLabel.setAlignment(Align.center);
        this.leftLabel.getStyle().background = new NinePatchDrawable(atlas.createPatch("yellow_bg"));
        this.leftLabel.getStyle().background.setLeftWidth(5);
        this.leftLabel.getStyle().background.setRightWidth(5);
        // Built from its own style instance rather than sharing rubikLabelStyle, so it can carry
        // the cyan background while the left label keeps the yellow one.
        this.rightLabel = AutoSizeLabel.createEmpty(new AutoSizeLabel.AutoSizeLabelStyle(rubikLabelStyle));
        this.rightLabel.setAlignment(Align.center);
        this.rightLabel.getStyle().background = new NinePatchDrawable(atlas.createPatch("cyan_bg"));
        this.rightLabel.getStyle().background.setLeftWidth(5);
        this.rightLabel.getStyle().background.setRightWidth(5);

        this.rearBar  = new SafeImage(atlas.createPatch("rear_balance"));
        this.frontBar = new SafeImage(atlas.createPatch("front_balance"));

        this.marker = new SafeImage(atlas.findRegion("marker"));

        // The icon spans both label columns, and its width later sets the combined length of the
        // two bars.
        this.add(this.carIcon).padBottom(29.0f).colspan(2).row();
        this.add(this.leftLabel).size(100.0f, 38.0f).expandX().left();
        this.add(this.rightLabel).size(100.0f, 38.0f).expandX().right();

        // Added as plain actors, not cells, so Table layout ignores them and layout() below sets
        // their positions.
        this.addActor(this.rearBar);
        this.addActor(this.frontBar);
        this.addActor(this.marker);
    }

    // Shows the rear share as a percentage on the left and the front share
    // (the rest up to 100) on the right, and sizes the bars accordingly.
    public void refresh(MassBalancePart part) {
        // The cast truncates, so a balance of 45.7 gives rear 45 and front 55, and the two labels
        // always add up to 100. With an icon 200 wide, the bars become 90 and 110 wide, together
        // matching the icon.
        int rear = (int)part.getBalance();
        int front = 100 - rear;
        this.leftLabel.setText(this.percentFormat.formatInt(rear));
        this.rightLabel.setText(this.percentFormat.formatInt(front));

        this.rearBar.setWidth((this.carIcon.getWidth() / 100.0f) * rear);
        this.frontBar.setWidth((this.carIcon.getWidth() / 100.0f) * front);

        // Called directly so the bars move to fit their new widths right away.
        layout();
    }

    @Override
    public void layout() {
        // super.layout() runs first so the icon has its final position before the bars are placed
        // relative to it.
        super.layout();

        // The rear bar starts at the icon's left edge, 3 units below its bottom.
        this.rearBar.setPosition(
            this.carIcon.getX(),
            this.carIcon.getY() - this.rearBar.getHeight() - 3.0f
        );

        // The front bar continues where the rear bar ends, on the same baseline.
        this.frontBar.setPosition(
            this.rearBar.getX() + this.rearBar.getWidth(),
            this.rearBar.getY()
        );

        // The marker is centred horizontally on the rear/front boundary and sits 10 units lower
        // than the bars.
        this.marker.setPosition(
            this.frontBar.getX() - this.marker.getWidth() / 2.0f,
            this.frontBar.getY() - 10.0f
        );
    }
}
