/*
 * Builds a fixed 730x190 button row for one clan bonus flag, showing its icon, a localized caption
 * and short description, and an on/off switch image. Checking or unchecking the button writes the
 * flag into the shared TuningSetup, reapplies its upgrades and swaps the switch image and
 * description colour. The row is built in the constructor, so toggleCell and descLabel exist
 * before setChecked can be called from outside.
 */
package tuning.panel.clanbonus;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.reward.flag.FlagType;
import app.tuning.TuningSetup;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.util.PatternFormatter;

public class ClanBonusToggle extends BaseButton {

    private FlagType bonus;
    private Cell<SafeImage> toggleCell;
    private AutoSizeLabel descLabel;
    private SafeImage onImage;
    private SafeImage offImage;
    private TuningSetup clanState;

    /**
     * Produces the localization key for the short description: the flag name followed by
     * _SHORT_DESC.
     */
    private PatternFormatter shortDescTemplate = new PatternFormatter("{0}_SHORT_DESC");

    public ClanBonusToggle(FlagType bonus, TuningSetup clanState) {
        this.bonus = bonus;
        this.clanState = clanState;

        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor410, 3);
        setStyle(style);

        Table table = buildRow();
        setContent(table).grow();
    }

    private Table buildRow() {
        Table table = new Table();

        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");
        TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();

        final String id = bonus.name();
        SafeImage icon = new SafeImage(atlas.findRegion(bonus.getIcon()));

        Table info = new Table();
        final AutoSizeLabel captionLabel =
                AutoSizeLabel.createWithColor(
                        GameAssets.getInstance().getString(id), GameAssets.getInstance().getUbuntuMediumFont(),
                        ColorPalette.paletteColor057, 27
                );
        ScaledWidget caption = new ScaledWidget(captionLabel);
        caption.setAlign(Align.left);

        descLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString(shortDescTemplate.formatObject(id).toString()),
                GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor067, 27
        );
        ScaledWidget desc = new ScaledWidget(descLabel);
        desc.setAlign(Align.left);

        info.add(caption).padBottom(20).row();
        info.add(desc).left();

        offImage = new SafeImage(commonAtlas.findRegion("settings_button_toggle_off"));
        onImage = new SafeImage(commonAtlas.findRegion("settings_button_toggle_on"));

        table.add(icon).size(120).padRight(34);
        table.add(info).left().padRight(35).expandX();
        // The switch cell starts on the off image; setChecked replaces its actor.
        toggleCell = table.add(offImage).size(70);
        table.pad(35, 30, 35, 55);

        return table;
    }

    /**
     * PartsPanel adds toggles without a cell size, so these fixed sizes set their cells and match
     * the 730x190 part cards.
     */
    @Override
    public float getHeight() {
        return 190;
    }

    @Override
    public float getWidth() {
        return 730;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    /**
     * The bonus is added or removed before applyUpgrades so the setup reflects the new state. The
     * row then shows the on image and paletteColor018 text when checked, and the off image and
     * paletteColor067 text otherwise.
     */
    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);

        if (isChecked)
            clanState.addUpgrade(bonus);
        else
            clanState.removeUpgrade(bonus);

        clanState.applyUpgrades();

        toggleCell.setActor(isChecked ? onImage : offImage);
        descLabel.getStyle().fontColor = isChecked ? ColorPalette.paletteColor018 : ColorPalette.paletteColor067;
    }

}
