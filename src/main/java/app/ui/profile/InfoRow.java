/*
 * Builds a profile info row with a title label on the left and a value label on the right, laid
 * over the given background frame through SplitRow's two cells. Both labels share one 24-size
 * style, and setValue later replaces only the value text.
 */
package app.ui.profile;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.ColorPalette;
import app.GameAssets;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.AutoSizeLabel;

class InfoRow extends SplitRow {

    private final Label titleLabel, valueLabel;

    public InfoRow(String title, String value, BackgroundFrame backgroundFrame) {
        super(backgroundFrame);

        // Create the style.
        final AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
        style.baseSize = 24.0f;
        style.fontColor = ColorPalette.paletteColor007;
        style.font = GameAssets.getInstance().getRubikMediumFont();

        // Create the title and the value labels.
        titleLabel = new AutoSizeLabel(title, style);
        valueLabel = new AutoSizeLabel(value, style);

        // Setup the labels.
        setLeft(titleLabel).padLeft(26.0f).expand().left();
        setRight(valueLabel).padRight(26.0f).expand().right();
    }

    public void setValue(String value) {
        valueLabel.setText(value);
    }
}
