/*
 * Builds a centered two-row table: a fixed title from the string table in a 35-size semibold
 * italic font, and below it a wrapping 22-size subtitle in the same color. The subtitle text is
 * chosen later by calling one of the three show methods, and it stays empty until one of them
 * runs.
 */
package app.ui.completion;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

public class CompletedPanel extends Table {

  private AutoSizeLabel titleLabel, subtitleLabel;

  public CompletedPanel() {
    GameAssets assets = GameAssets.getInstance();

    // The 20-unit default spacing applies to every cell added after this call, so it is what
    // separates the title row from the subtitle row.
    defaults().space(20f);

    AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
    style.font = assets.getRubikSemiboldItalicFont();
    style.baseSize = 35f;
    style.fontColor = ColorPalette.paletteColor007;

    titleLabel = AutoSizeLabel.createEmpty(style);
    titleLabel.setText(assets.getString("ALL_COMPLETED_TOPIC"));
    titleLabel.setAlignment(Align.center);

    add(titleLabel).top().growX().row();

    AutoSizeLabel.AutoSizeLabelStyle style2 = new AutoSizeLabel.AutoSizeLabelStyle();
    style2.font = assets.getRubikMediumFont();
    style2.baseSize = 22f;
    style2.fontColor = style.fontColor;

    subtitleLabel = AutoSizeLabel.createEmpty(style2);
    subtitleLabel.setAlignment(Align.center);
    // Wrapping lets long subtitle strings break across lines within the width that growX gives the
    // cell.
    subtitleLabel.setWrapEnabled(true);

    add(subtitleLabel).growX().row();
  }

  public void showBlitzText() {
    subtitleLabel.setText(GameAssets.getInstance().getString("ALL_COMPLETED_BLITZ_TEXT"));
    // Lays the table out again at once so the new, possibly multi-line text is measured right
    // away.
    layout();
  }

  public void showFinalText() {
    // The appended newline adds an empty trailing line below the final text.
    subtitleLabel.setText(GameAssets.getInstance().getString("ALL_COMPLETED_FINAL_TEXT") + "\n");
  }

  public void showSprintText() {
    subtitleLabel.setText(GameAssets.getInstance().getString("ALL_COMPLETED_SPRINT_TEXT"));
  }
}
