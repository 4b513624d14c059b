/*
 * Builds the menu buttons from one texture atlas, each with up, down and disabled images and a
 * wrapped, bottom-left title label. The constructor is private, so the static create factory is
 * the only way to build one. create derives the atlas region names and the translated title from a
 * MenuAction. setDisabled keeps the label colour in step with the button state.
 */
package app.shop.lottery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;
import app.util.StringUtils;

public class MenuButton extends BaseButton {

    private static final Color NORMAL_COLOR = ColorPalette.paletteColor057;
    private static final Color DISABLED_COLOR = Color.valueOf("8594AA");

    public static MenuButton create(MenuAction action) {
        TextureAtlas gaiAtlas = GameAssets.getInstance().loadAtlas("atlas/Gai.pack");

        SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();
        // Region names are the action key plus a suffix, e.g. REGISTER_CAR looks up
        // register_car_up, register_car_down and register_car_disabled.
        buttonStyle.up = new TextureRegionDrawable(gaiAtlas.findRegion(action.getKey() + "_up"));
        buttonStyle.down = new TextureRegionDrawable(gaiAtlas.findRegion(action.getKey() + "_down"));
        buttonStyle.disabled = new TextureRegionDrawable(gaiAtlas.findRegion(action.getKey() + "_disabled"));

        return new MenuButton(buttonStyle, action.getTitle());
    }

    public enum MenuAction {
        REGISTER_CAR("register_car", "L_GAI_MENU_REGISTRATION"),
        BUY_NUMBER("buy_number", "L_GAI_MENU_NUMBER_SHOP"),
        EXCHANGE_NUMBER("exchange_number", "L_GAI_MENU_SWAP_NUMBERS");

        private final String key;
        private final String titleKey;

        MenuAction(String key, String title) {
            this.key      = key;
            this.titleKey = title;
        }

        /**
         * Translates and upper-cases the string key on each call, so each button gets the text for
         * the language current when create runs.
         */
        public String getTitle() {
            return StringUtils.translateUpper(GameAssets.getInstance(), titleKey);
        }

        public String getKey() {
            return key;
        }
    }

    private AutoSizeLabel label;

    private MenuButton(SoundButton.SoundButtonStyle style, String title) {
        super(style);

        this.pad(30);
        label = AutoSizeLabel.createWithColor(title, GameAssets.getInstance().getUbuntuCondensedFont(),
                NORMAL_COLOR, 36);
        label.setWrap(true);
        label.setAlignment(Align.bottom | Align.left);

        this.add(label).grow();
    }

    @Override
    public void setDisabled(boolean disabled) {
        super.setDisabled(disabled);

        // Sets the font colour on the label's style, so calling this again with false brings back
        // the normal colour.
        label.getStyle().fontColor = disabled ? DISABLED_COLOR : NORMAL_COLOR;
    }
}
