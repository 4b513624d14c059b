/*
 * Compares peak horsepower and peak torque between a saved and a current power curve, using one
 * DynoComparisonRow for each. Either curve can be set at any time and in any order. Each setter
 * stores its curve and then rewrites all four values, so the display matches both stored curves. A
 * null curve is sent to the rows as -1, which they show as the "--" placeholder.
 */
package app.dyno.compare;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.car2.PowerCurve;
import app.ui.menu.DescriptionPanel;

public class DynoPeakPanel extends DescriptionPanel {
    private PowerCurve currentResult;
    private PowerCurve savedResult;
    private DynoComparisonRow hpRow;
    private DynoComparisonRow torqueRow;

    public DynoPeakPanel() {
        setText(GameAssets.getInstance().getString("L_DYNOMENU_DYNO"));

        // The two rows differ only in caption, unit and icon colour; they share the text colour.
        hpRow = new DynoComparisonRow(GameAssets.getInstance().getString("L_DYNO_PEAK_HP_LABEL"),
                                      GameAssets.getInstance().getString("L_PROPERTY_UNIT_HP_ADD"),
                                      ColorPalette.paletteColor108, ColorPalette.paletteColor172);
        torqueRow =
                new DynoComparisonRow(GameAssets.getInstance().getString("L_DYNO_PEAK_TORQUE_LABEL"),
                                      GameAssets.getInstance().getString("L_ENGINE_UPGRADE_TORQUE"),
                                      ColorPalette.paletteColor108, ColorPalette.paletteColor170);

        Table root = new Table();
        root.pad(20.0f, 12.0f, 20.0f, 12.0f);
        root.defaults().space(40.0f);

        // uniformY gives both rows the same height.
        root.add(hpRow).growX().uniformY().row();
        root.add(torqueRow).growX().uniformY().row();

        // The rows sit in the panel's spacer cell, pinned to its top while the cell takes the
        // remaining vertical space.
        getSpacerCell().setActor(root).growX().expandY().top();
    }

    /**
     * -1 is the rows' placeholder signal here; any negative value would give the same "--".
     */
    private void update() {
        if (savedResult != null) {
            hpRow.setSavedValue(savedResult.getPeakPower());
            torqueRow.setSavedValue(savedResult.getPeakTorqueValue());
        } else {
            hpRow.setSavedValue(-1.0f);
            torqueRow.setSavedValue(-1.0f);
        }

        if (currentResult != null) {
            hpRow.setCurrentValue(currentResult.getPeakPower());
            torqueRow.setCurrentValue(currentResult.getPeakTorqueValue());
        } else {
            hpRow.setCurrentValue(-1.0f);
            torqueRow.setCurrentValue(-1.0f);
        }
    }

    public void setCurrentResult(PowerCurve currentResult) {
        this.currentResult = currentResult;
        update();
    }

    public void setSavedResult(PowerCurve savedResult) {
        this.savedResult = savedResult;
        update();
    }
}
