/*
 * A horizontal progress bar with a time bubble that follows the end of its fill. create builds the
 * style: a nine-patch track filled low to high by a rounded-rectangle knob that is cut rather than
 * scaled. The bubble is a packed table of a framed background and a label. setTime writes a
 * formatted elapsed time into the label, and layout places the bubble above the bar, centred on
 * the current percent.
 */
package app.garage.autoreward;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.ui.loot.ProgressBar;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.AutoSizeLabel;

class AutoRewardProgressBar extends ProgressBar {

    // ================== Fields ==================

    private final AutoSizeLabel timeLabel;
    private final Table barGroup;

    // ================== Constructors ==================

    private AutoRewardProgressBar(Style style) {
        super(style);
        GameAssets assets = GameAssets.getInstance();

        TextureAtlas atlas = assets.loadAtlas("atlas/Garage.pack");
        timeLabel = AutoSizeLabel.createWithColor("", assets.getRubikMediumFont(), ColorPalette.paletteColor007, 27.2f);

        BackgroundFrame timeBg = new BackgroundFrame(
                new TextureRegionDrawable(atlas.findRegion("bg_passed_time")),
                13f
        );
        timeBg.setFillParent(true);
        barGroup = new Table();
        barGroup.addActor(timeBg);
        barGroup.pad(8, 25, 20, 24);
        barGroup.add(timeLabel).size(152, 40).grow();
        // pack gives barGroup its final width before the first layout, which the centring in
        // layout needs.
        barGroup.pack();

        this.addActor(barGroup);
    }

    // =============================================================================================================
    // Public methods
    // =============================================================================================================

    public static AutoRewardProgressBar create(TextureAtlas atlas) {
        ProgressBar.Style style = new ProgressBar.Style();
        style.direction = Direction.LOW_TO_HIGH;
        style.resize = ResizeMode.CUT;
        style.background = new NinePatchDrawable(
                atlas.createPatch("bg_auto_reward_progress_bar")
        );
        style.knob = ShaderDrawable.createRoundedRect(
                Color.valueOf("53CF6E"),
                10,
                10,
                0,
                0
        );

        return new AutoRewardProgressBar(style);
    }

    public void setTime(int passedTime) {
        // Receives the idle time that AutoRewardList has already clamped to the last milestone.
        timeLabel.setText(GameUtils.formatElapsedHms(passedTime));
    }

    @Override
    public void layout() {
        super.layout();
        // Sits 20 above the bar's top edge.
        barGroup.setY(getHeight() + 20);
        // The 12 is the 6 of padding on each side set by AutoRewardList. Example: width 962,
        // percent 0.5 and a 200-wide bubble give trackWidth 950 and x 381. That puts the bubble's
        // centre at 481, which is 6 + 475, the end of the fill.
        float trackWidth = getWidth() - 12;
        barGroup.setX(trackWidth * getPercent() - barGroup.getWidth() / 2 + 6);
    }
}
