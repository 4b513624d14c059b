/*
 * Shows the player's level number beside an experience bar with a current and required caption.
 * bind() sets the texts and stores the fill ratio, and layout() turns that ratio into the bar's
 * width, so the bar reflects a new bind only after the next layout pass.
 */
package app.core.game.screen.menu.qualification;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.player.Player;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class QualificationProgressPanel extends Table {

    /**
     * Fraction of the required experience already earned, set in bind.
     */
    private float ratio;

    private AutoSizeLabel titleLabel;

    private AutoSizeLabel experienceLabel;
    private Table barHolder;
    private SafeImage progressBar;

    public QualificationProgressPanel () {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Qualification.pack");

        String qualificationString = GameAssets.getInstance().getString("QUALIFICATION_LEVEL");
        DistanceFieldFont font = GameAssets.getInstance().getRubikMediumFont();
        Color textColor = ColorPalette.paletteColor007;

        AutoSizeLabel levelTitleLabel = AutoSizeLabel.createWithColor(qualificationString, font, textColor, 20);
        titleLabel = AutoSizeLabel.createWithColor("", GameAssets.getInstance().getRubikSemiboldItalicFont(), textColor, 58);
        titleLabel.setAlignment(Align.bottom);

        experienceLabel = AutoSizeLabel.createWithColor("", GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor131, 20);

        Table titleTable = new Table();
        barHolder = new Table();
        barHolder.setBackground(new NinePatchDrawable(atlas.createPatch("progress_bar_exp_bg")));
        progressBar = new SafeImage(ShaderDrawable.createGradientRadial(Color.valueOf("56B6BC"), Color.valueOf("79E1DB"), 9));
        progressBar.setHeight(18);
        // Inset 10 from the holder's left and bottom; layout subtracts 20 to keep the same inset
        // on the right.
        progressBar.setPosition(10, 10);
        barHolder.addActor(progressBar);

        titleTable.add(levelTitleLabel).left().expandX();
        titleTable.add(experienceLabel).right().expandX().padBottom(9).row();

        titleTable.add(barHolder).colspan(2).height(38).growX();

        // The negative bottom pad lets the large level number extend 14 units below its cell.
        add(titleLabel).width(150).padLeft(22).padBottom(-14).bottom();
        add(titleTable).padRight(37).growX();
    }

    public void bind(Player player) {
        titleLabel.setText(player.getLevel());
        experienceLabel.setText(GameAssets.getInstance().getString("QUALIFICATION_EXPERIENCE", player.getLevelProgress(), player.getRequiredExp()));

        // The float cast avoids integer division; with 300 of 1200 experience the ratio is 0.25.
        ratio = (float) player.getLevelProgress() / player.getRequiredExp();
    }

    @Override
    public void layout() {
        super.layout();
        // With a 420-wide holder and a ratio of 0.25 the bar is (420 - 20) * 0.25 = 100 wide. At a
        // ratio of 0 it stays 18 wide, its own height, so some fill always shows.
        float width = (barHolder.getWidth() - 20) * ratio;
        progressBar.setWidth(Math.max(width, 18));
    }
}
