/*
 * Shows a BaseWindow whose title row carries a 100 by 100 button at its right end; tapping that
 * button hides the window.
 */
package app.ui.window;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

public class ProfileWindow extends BaseWindow {
    public ProfileWindow(String title) {
        super(title);
        // The existing title actor moves into a new table. Padding its left side by the button's
        // width balances the button on the right, so the title stays centred in the row.
        Table titleTable = new Table();
        BaseButton profileButton = createProfileButton();
        titleTable.add(titleCell.getActor()).growX().padLeft(profileButton.getWidth());
        profileButton.register((ClickEventListener) this::onProfileTap);
        titleTable.add(profileButton).padRight(10);
        titleCell.setActor(titleTable).growX();
        divider.clear();
        // Resetting the footer cell returns it to default constraints, so it no longer holds the
        // fixed footer height.
        footerCell.reset();
    }

    private static BaseButton createProfileButton() {
        // Uses the Common.pack atlas. The button's content takes one palette colour normally and
        // switches to another while pressed.
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("profile_button_bg"));
        style.down = new NinePatchDrawable(atlas.createPatch("close_bg_down"));
        BaseButton button = BaseButton.create(style);
        SafeImage closeImage = new SafeImage(atlas.findRegion("cross_icon"));
        button.setContent(closeImage);
        button.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor007)
                .setDownColor(ColorPalette.paletteColor092));
        button.setSize(100, 100f);
        return button;
    }

    private void onProfileTap(Object o) {
        hide();
    }
}
