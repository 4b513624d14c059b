/*
 * A button whose icon follows a swap stage. setLevel swaps the up and down regions to the ones
 * numbered for that stage and repacks, and getHelpConfig supplies a tooltip keyed by the stage's
 * name. Until setLevel is called, the button shows the regions numbered 0 and holds no level.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import i.b.d.b.upgrade.SwapStage;
import app.core.game.screen.Tooltip;
import app.ui.button.BaseButton;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;
import app.ui.widgets2.SoundButton;

public class SwapStageButton extends BaseButton implements HelpProvider {



    public static class ActionTooltip extends Tooltip {

    }

    private SoundButton.SoundButtonStyle buttonStyle;
    private ActionTooltip actionStyle = new ActionTooltip();

    private final TextureAtlas atlas;

    private SwapStage level;
    public SwapStageButton() {
        atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        buttonStyle = new SoundButton.SoundButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(atlas.findRegion("swap_stage_up0"));
        buttonStyle.down = new TextureRegionDrawable(atlas.findRegion("swap_stage_down0"));
        setStyle(buttonStyle);
    }

    private String regionName(String prefix, SwapStage level) {
        String suffix = "0";
        switch (level) {
            case SWAP_STAGE_I:
                suffix = "1";
                break;

            case SWAP_STAGE_II:
                suffix = "2";
                break;

            case SWAP_STAGE_III:
                suffix = "3";
                break;

            case SWAP_STAGE_IV:
                suffix = "4";
                break;

            default:
                break;

        }
        return prefix + suffix;
    }

    public void setLevel(SwapStage level) {
        // Setting the same level again returns before any region lookup or repack.
        if(this.level == level) return;
        this.level = level;

        // The drawables are changed in place rather than replaced; the casts hold because the
        // constructor created both as TextureRegionDrawable.
        TextureRegionDrawable up = (TextureRegionDrawable) buttonStyle.up;
        up.setRegion(atlas.findRegion(regionName("swap_stage_up", level)));
        TextureRegionDrawable down = (TextureRegionDrawable) buttonStyle.down;
        down.setRegion(atlas.findRegion(regionName("swap_stage_down", level)));
        pack();
    }

    @Override
    public HelpConfig getHelpConfig(Actor actor) {
        // The tooltip is keyed by the enum constant's name, and a delay of 0 shows it at once.
        HelpConfig conf = HelpConfig.create(this, actionStyle, level.name(), HelpType.SWAP_LEVEL);
        conf.setDelay(0);
        return conf;
    }
}
