/*
 * Creates a new SoundButtonStyle or ImageStateStyle on each call, filling the up, down and
 * sometimes disabled drawables from named atlas regions. The profile styles load the Common pack
 * through GameAssets.loadAtlas, the race style loads the Race pack, and the action styles use the
 * secondary atlas from AtlasProvider. ButtonFactory's white and yellow variants and
 * BottomPanelFactory consume these methods. No style object is cached, so each caller gets its own
 * instance to adjust.
 */
package app.ui.factory;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

import app.GameAssets;
import app.core.game.screen.ImageStateButton;
import app.ui.widgets2.SoundButton;
import app.ui.drawable.MultiDrawable;
import app.ui.drawable.PaddedDrawable;

public class ButtonStyles {
    /**
     * Full profile style; the disabled state is drawn with the profile_button_checked patch.
     * createTextCellButton uses this style.
     */
    public static SoundButton.SoundButtonStyle createProfileButtonStyle() {
        TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();

        buttonStyle.up = new NinePatchDrawable(commonAtlas.createPatch("profile_button_up"));
        buttonStyle.down = new NinePatchDrawable(commonAtlas.createPatch("profile_button_down"));
        buttonStyle.disabled = new NinePatchDrawable(commonAtlas.createPatch("profile_button_checked"));
        return buttonStyle;
    }

    /**
     * Same up and down patches as createProfileButtonStyle, but no disabled drawable is set.
     */
    public static SoundButton.SoundButtonStyle createPlainProfileStyle() {
        TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();

        buttonStyle.up = new NinePatchDrawable(commonAtlas.createPatch("profile_button_up"));
        buttonStyle.down = new NinePatchDrawable(commonAtlas.createPatch("profile_button_down"));
        return buttonStyle;
    }

    /**
     * Only the up drawable is assigned; down and disabled are left unset.
     */
    public static SoundButton.SoundButtonStyle createUpOnlyProfileStyle() {
        TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();

        buttonStyle.up = new NinePatchDrawable(commonAtlas.createPatch("profile_button_up"));
        return buttonStyle;
    }

    /**
     * Up and down come from the small round regions of the Race pack, and then the report_icon
     * region is passed to setAllDrawables on the same style.
     */
    public static ImageStateButton.ImageStateStyle createRaceSmallButtonStyle() {
        ImageStateButton.ImageStateStyle imageStateStyle = new ImageStateButton.ImageStateStyle();
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
        imageStateStyle.up = new TextureRegionDrawable(atlas.findRegion("small_round_button_up"));
        imageStateStyle.down = new TextureRegionDrawable(atlas.findRegion("small_round_button_down"));
        imageStateStyle.setAllDrawables(new TextureRegionDrawable(atlas.findRegion("report_icon")));

        return imageStateStyle;
    }

    public static SoundButton.SoundButtonStyle createRedActionButtonStyle() {
        TextureAtlas atlas = AtlasProvider.getSecondaryAtlas();
        SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();

        // The disabled state stacks the shared action_button_disabled patch under a padded, tiled
        // button_stroke, the same layering that createCheckButton builds from a shader color.
        MultiDrawable paddedReceiverDrawable = new MultiDrawable(
                new NinePatchDrawable(atlas.createPatch("action_button_disabled")),
                new PaddedDrawable(new TiledDrawable(atlas.findRegion("button_stroke")))
        );
        buttonStyle.up = new NinePatchDrawable(atlas.createPatch("red_button_up"));
        buttonStyle.down = new NinePatchDrawable(atlas.createPatch("red_button_down"));
        buttonStyle.disabled = paddedReceiverDrawable;
        return buttonStyle;
    }

    /**
     * The white and yellow action styles share the action_button_disabled patch and differ only in
     * their up and down patch names.
     */
    public static SoundButton.SoundButtonStyle createWhiteActionButtonStyle() {
        TextureAtlas atlas = AtlasProvider.getSecondaryAtlas();
        SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();
        buttonStyle.up = new NinePatchDrawable(atlas.createPatch("white_action_button_up"));
        buttonStyle.down = new NinePatchDrawable(atlas.createPatch("white_action_button_down"));
        buttonStyle.disabled = new NinePatchDrawable(atlas.createPatch("action_button_disabled"));
        return buttonStyle;
    }

    public static SoundButton.SoundButtonStyle createYellowActionButtonStyle() {
        TextureAtlas atlas = AtlasProvider.getSecondaryAtlas();
        SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();

        buttonStyle.up = new NinePatchDrawable(atlas.createPatch("yellow_action_button_up"));
        buttonStyle.down = new NinePatchDrawable(atlas.createPatch("yellow_action_button_down"));
        buttonStyle.disabled = new NinePatchDrawable(atlas.createPatch("action_button_disabled"));

        return buttonStyle;
    }
}
