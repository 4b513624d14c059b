/*
 * Shows task progress as a caption above a horizontal bar. setProgress pushes the same pair of
 * counts into the bar and into a text pattern built from the localised COMPLETED_GAME_TASK string.
 * layout sets the bar's value again after each layout pass.
 */
package app.ui.completion;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.util.PatternFormatter;
import app.ColorPalette;
import app.GameAssets;
import app.ui.loot.ProgressBar;
import app.ui.widgets2.AutoSizeLabel;

/**
 * Progress bar and title text.
 */
public class ProgressHeader extends Table {

    private AutoSizeLabel title;
    private ProgressBar progressBar;
    private PatternFormatter progressText;

    public ProgressHeader() {
        GameAssets assets = GameAssets.getInstance();

        AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
        style.baseSize = 24f;
        style.font = assets.getRubikMediumFont();
        style.fontColor = ColorPalette.paletteColor007;
        // Starts with no text; setProgress fills it.
        title = AutoSizeLabel.createEmpty(style);

        add(title).center().padBottom(20f).row();

        TextureAtlas atlas = assets.loadAtlas("atlas/Garage.pack");
        ProgressBar.Style progressBarStyle = new ProgressBar.Style();
        progressBarStyle.direction = ProgressBar.Direction.LOW_TO_HIGH;
        // The bar fills from low to high, and its knob is cut rather than stretched, inside a
        // 5-unit padding.
        progressBarStyle.resize = ProgressBar.ResizeMode.CUT;
        progressBarStyle.background = new NinePatchDrawable(atlas.createPatch("bg_all_completed_progress_bar"));
        progressBarStyle.knob = new NinePatchDrawable(atlas.createPatch("fore_all_completed_progress_bar"));

        progressBar = new ProgressBar(progressBarStyle);
        progressBar.setPadding(5f);
        add(progressBar).growX().height(36f).row();

        progressText = new PatternFormatter(GameAssets.getInstance().getString("COMPLETED_GAME_TASK") + " {0}/{1}");
    }

    /**
     * Example: with the pattern "<text> {0}/{1}", setProgress(3, 5) sets the title to "<text> 3/5"
     * and the bar to 3 of 5.
     */
    public void setProgress(int curValue, int maxValue) {
        progressBar.setValue(curValue, maxValue);
        title.setText(progressText.formatTwoInts(curValue, maxValue));
    }

    @Override
    public void layout() {
        super.layout();

        // Setting the current value again after super.layout lets the bar work out its fill for
        // the width that layout just gave it.
        progressBar.setValue(progressBar.getValue(), progressBar.getMaxValue());
    }
}
