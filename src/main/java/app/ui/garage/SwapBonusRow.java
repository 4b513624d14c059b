/*
 * Shows one swap bonus as a fixed-height row: a tinted icon, a localized title and a value label
 * in the icon's tint, over a stretched nine-patch background. Callers pick a stat through a show
 * or update method, and each passes a localization key and a sign format to updateBonus, which
 * fills both labels. The show variants then overwrite the title with the diversity bonus text,
 * while the update variants leave the stat's own title in place.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.util.PatternFormatter;

public class SwapBonusRow extends Table {
  /**
   * Prefix patterns applied to the localized value text; weight uses the minus pattern and every
   * other stat uses the plus one.
   */
  private PatternFormatter positiveFormat = new PatternFormatter("+{0}");
  private PatternFormatter negativeFormat = new PatternFormatter("-{0}");
  private AutoSizeLabel titleLabel;
  private AutoSizeLabel valueLabel;

  public SwapBonusRow(String iconName) {
    TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");

    // Added as a plain actor with fill parent, so it covers the whole row and takes no table cell.
    Widget back = new SafeImage(new NinePatchDrawable(atlas.createPatch("bonus_bg")));
    back.setFillParent(true);
    addActor(back);

    SafeImage icon = new SafeImage(atlas.findRegion(iconName));
    Color iconTint = ColorPalette.paletteColor028;
    icon.setColor(iconTint);
    add(icon).padLeft(20).padRight(36);

    titleLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, 30);
    add(titleLabel).padRight(10);

    valueLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), iconTint, 30);
    add(valueLabel).growX().padRight(36);
  }

  private void refreshDiversityBonus() {
    titleLabel.setText(GameAssets.getInstance().getString("L_DIVERSITY_BONUS"));
  }

  private void updateBonus(float value, String key, PatternFormatter format) {
    titleLabel.setText(GameAssets.getInstance().getString(key));
    // The value text comes from the key with a _VALUE suffix, formatted with the raw number. For
    // example, a torque bonus of 3 gets '+' in front of the L_SWAP_TORQUE_BONUS_VALUE text and a
    // weight bonus of 3 gets '-', while 0 or a negative value is shown as the localized text
    // alone.
    String bonus = GameAssets.getInstance().getString(key + "_VALUE", value);
    // only positive values get the sign prefix
    if (value > 0) {
      valueLabel.setText(format.formatObject(bonus));
    } else {
      valueLabel.setText(bonus);
    }
  }

  public void showGripBonus(float bonus) {
    updateBonus(bonus, "L_SWAP_GRIP_BONUS", positiveFormat);
    // Runs after updateBonus, so the title set there is replaced by the diversity bonus text.
    refreshDiversityBonus();
  }

  public void showRpmBonus(float bonus) {
    updateBonus(bonus, "L_SWAP_RPM_BONUS", positiveFormat);
    refreshDiversityBonus();
  }

  @Override
  public float getPrefHeight() {
    return getHeight();
  }

  public void showTorqueBonus(float bonus) {
    updateBonus(bonus, "L_SWAP_TORQUE_BONUS", positiveFormat);
    refreshDiversityBonus();
  }

  public void showWeightBonus(float bonus) {
    updateBonus(bonus, "L_SWAP_WEIGHT_BONUS", negativeFormat);
    refreshDiversityBonus();
  }

  public void updateGripBonus(float bonus) {
    updateBonus(bonus, "L_SWAP_GRIP_BONUS", positiveFormat);
  }

  public void updateRpmBonus(float bonus) {
    updateBonus(bonus, "L_SWAP_RPM_BONUS", positiveFormat);
  }

  public void updateTorqueBonus(float bonus) {
    updateBonus(bonus, "L_SWAP_TORQUE_BONUS", positiveFormat);
  }

  public void updateWeightBonus(float bonus) {
    updateBonus(bonus, "L_SWAP_WEIGHT_BONUS", negativeFormat);
  }

  @Override
  public float getHeight() {
    return 100;
  }
}
