/*
 * A garage button that counts down to the next auto-reward milestone and marks itself for
 * attention when a reward can be claimed. The static factory builds the styling and passes it to
 * CountdownWidget with a minutes:seconds formatter. Each time the base widget asks for the
 * remaining time, the button first re-reads the player's claimed and idle times and updates its
 * attention marker. It then returns the milliseconds left until the next milestone after the idle
 * time. Once the countdown expires, the timer is stopped and a fixed localized caption is shown.
 */
package app.garage.autoreward;

import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.core.GameUtils;
import app.player.Player;
import app.ui.countdown.CountdownWidget;
import app.ui.countdown.TimeFormatter;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

public class AutoRewardButton extends CountdownWidget {

    // ================== Constants ==================

    private static float fontSize = 20.8f;

    // ================== Constructors ==================

    AutoRewardButton(SoundButton.SoundButtonStyle style, AutoSizeLabel.AutoSizeLabelStyle labelStyle, boolean minimized, SafeImage image, SkeletonRenderer carEntry, float repeat, TimeFormatter formatter) {
        super(style, labelStyle, minimized, image, carEntry, repeat, formatter);
    }

    // =============================================================================================================
    // Public methods
    // =============================================================================================================

    public static AutoRewardButton create(SkeletonRenderer carEntry) {
        // All styling comes from the Garage atlas, and the icon and label are both tinted
        // paletteColor007. The arguments true, 1.0f and the formatter are passed unchanged to
        // CountdownWidget, which decides what they mean.
        GameAssets assets = GameAssets.getInstance();
        TextureAtlas garageAtlas = assets.loadAtlas("atlas/Garage.pack");
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new TextureRegionDrawable(garageAtlas.findRegion("bg_profile_button_with_timer_up"));
        style.down = new TextureRegionDrawable(garageAtlas.findRegion("bg_profile_button_with_timer_down"));
        SafeImage image = new SafeImage(garageAtlas.findRegion("icon_auto_reward"));
        image.setColor(ColorPalette.paletteColor007);
        AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        labelStyle.baseSize = fontSize;
        labelStyle.font = assets.getRubikMediumFont();
        labelStyle.fontColor = ColorPalette.paletteColor007;

        return new AutoRewardButton(
                style,
                labelStyle,
                true,
                image,
                carEntry,
                1.0f,
                GameUtils::formatMinSec
        );
    }

    // =============================================================================================================
    // Internal methods
    // =============================================================================================================

    @Override
    protected Cell createLabelCell(Actor label) {
        // Stacks the passed actor over this.label. The actor's cell expands, with 19 above and 2
        // below, and this.label gets a fixed width of 75. The cell returned is the one holding
        // this.label, not the first row.
        Table labelGroup = new Table();
        labelGroup.add(label).expand().padTop(19).padBottom(2).row();
        Cell labelCell = labelGroup.add(this.label).width(75);
        setContent(labelGroup);
        getContentTable().top();

        return labelCell;
    }

    @Override
    protected String getExpiredText() {
        // Stopping the timer means no further countdown ticks follow the expired caption.
        stopTimer();
        return GameAssets.getInstance().getString("L_AUTO_REWARD_BUTTON_MAX");
    }

    @Override
    protected long getRemainingTime() {
        // Refreshing here re-evaluates the attention marker on every remaining-time query, so the
        // marker needs no timer of its own.
        refreshTime();

        return GameUtils.millisUntilNextMilestone(GameApp.getInstance().getUser().getIdleTime());
    }

    public void refreshTime() {

        Player player = GameApp.getInstance().getUser();
        int claimed = player.getExchangeLimits().getClaimedTime();
        int idleTime = player.getIdleTime();

        boolean shouldFlash = GameUtils.crossesMilestone(claimed, idleTime);
        // The marker is shown exactly when crossesMilestone(claimed, idleTime) holds and is hidden
        // otherwise, so each call decides afresh.
        setAttentionVisible(shouldFlash);
    }

}
