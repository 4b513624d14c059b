/*
 * Shows the details of one tunable part. The layout has a graph widget in a swappable middle cell
 * between two thin rules, then two rows that each hold a title and a value. showItem reads the
 * part's type tag and calls the matching show method. Each show method puts its own widget into
 * the shared middle cell, refreshes that widget from the part and fills all four labels. A part of
 * any other type leaves the panel as it was last shown.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.util.PatternFormatter;
import car.DriveTractionPart;
import car.MassBalancePart;
import car.SafetyCagePart;
import game.car.parts.TunablePart;

public class PartDetailsPanel extends Table {

    /**
     * One placeholder followed by a percent sign; used only for the axis and differential values,
     * while the safety cage values are printed raw.
     */
    private PatternFormatter percentFormat = new PatternFormatter("{0}%");

    private final CarBalanceWidget tractionPanel;
    private final DriveStatsTable differentialPanel;
    private final SafetyCageWidget massPanel;

    /**
     * Middle cell of the table; it starts with tractionPanel, and every show method replaces its
     * actor and sets its height back to 331.
     */
    private Cell content;

    private AutoSizeLabel titleLeft;
    private AutoSizeLabel valueLeft;

    private AutoSizeLabel titleRight;
    private AutoSizeLabel valueRight;

    public PartDetailsPanel() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        BackgroundFrame darkFrame = new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("upgrade_shop_graph_bg")), 0,0,0,0);
        // Added with addActor rather than add, so the frame takes no row of the table layout and
        // sits behind the cells.
        addActor(darkFrame);

        differentialPanel = new DriveStatsTable();
        tractionPanel = new CarBalanceWidget();
        massPanel = new SafetyCageWidget();
        // Called once here, before any part has been shown; the other two widgets get no setup
        // step in the constructor.
        massPanel.updateRanges();

        AutoSizeLabel.AutoSizeLabelStyle fontStyle = new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, 22);

        titleLeft = AutoSizeLabel.createEmpty(fontStyle);
        titleRight = AutoSizeLabel.createEmpty(fontStyle);
        valueLeft = AutoSizeLabel.createEmpty(fontStyle);
        valueRight = AutoSizeLabel.createEmpty(fontStyle);

        SafeImage imageTop = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor167));
        // Top rule: 3 high, full width, with 50 of padding above it so the graph starts below the
        // frame edge.
        add(imageTop).height(3).growX().padTop(50).row();

        content = add(tractionPanel).height(331);

        content.row();

        SafeImage imageBottom = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor167));
        add(imageBottom).growX().height(3).row();

        Table imageTitleLeft = new Table();
        SafeImage background = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor059));
        // Alpha 0.05 gives only a faint tint, and only the left row gets one, so the two rows read
        // as alternating stripes.
        background.getColor().a = 0.05f;
        background.setFillParent(true);
        imageTitleLeft.addActor(background);
        imageTitleLeft.add(titleLeft).padLeft(20).growX().left();
        imageTitleLeft.add(valueLeft).padRight(20);

        Table imageTitleRight = new Table();
        imageTitleRight.add(titleRight).padLeft(20).growX().left();
        imageTitleRight.add(valueRight).padRight(20);


        add(imageTitleLeft).height(74).growX().row();
        add(imageTitleRight).height(74).growX().row();
        // Empty cell that grows to take the leftover height, which keeps the rows above packed at
        // the top.
        add().grow();
    }

    private void showSafetyCage(SafetyCagePart cage) {
        content.setActor(massPanel).height(331);
        massPanel.updateFromVehicle(cage);

        titleLeft.setText(GameAssets.getInstance().getString("L_PROPERTY_WEIGHT"));
        titleRight.setText(GameAssets.getInstance().getString("L_PROPERTY_CX"));
        // Threshold and ratio are printed with String.valueOf, so they show whatever decimals the
        // values carry and no percent sign.
        valueLeft.setText(String.valueOf(cage.getThreshold()));
        valueRight.setText(String.valueOf(cage.getRatio()));
    }

    private void showDriveTraction(DriveTractionPart tran) {
        content.setActor(differentialPanel).height(331);
        // Both casts truncate toward zero; a bias of 62.7 shows as 62%.
        int rear = (int) tran.getBias();
        int front = (int) tran.getRemainingBias();
        differentialPanel.setBonusValues(tran);

        titleLeft.setText(GameAssets.getInstance().getString("L_PROPERTY_DIFFERENTIAL_REAR"));
        titleRight.setText(GameAssets.getInstance().getString("L_PROPERTY_DIFFERENTIAL_FRONT"));
        valueLeft.setText(percentFormat.formatInt(rear));
        valueRight.setText(percentFormat.formatInt(front));
    }

    private void showMassBalance(MassBalancePart part) {
        content.setActor(tractionPanel).height(331);
        int rear = (int) part.getBalance();
        // Front is derived as the complement of the truncated rear value: a balance of 59.6 gives
        // rear 59 and front 41, so the two always sum to 100.
        int front = 100 - rear;
        tractionPanel.refresh(part);

        titleLeft.setText(GameAssets.getInstance().getString("L_REAR_AXIS"));
        titleRight.setText(GameAssets.getInstance().getString("L_FRONT_AXIS"));
        valueLeft.setText(percentFormat.formatInt(rear));
        valueRight.setText(percentFormat.formatInt(front));
    }

    /**
     * Each cast relies on the type tag matching the part's class; a tag paired with a different
     * class would throw ClassCastException.
     */
    public void showItem(TunablePart<?> part) {
        switch (part.getType()) {

            case IT_DRIVE_TRACTION:
                showDriveTraction((DriveTractionPart) part);
                break;

            case IT_MASS_BALANCE:
                showMassBalance((MassBalancePart) part);
                break;

            case IT_SAFETY_CAGE:
                showSafetyCage((SafetyCagePart) part);
                break;
            default:
                break;

        }
    }
}
