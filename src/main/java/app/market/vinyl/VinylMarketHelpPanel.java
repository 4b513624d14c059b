/*
 * A full-screen help overlay with a title row holding a spray icon, a divider, and nine numbered
 * rule rows taken from localized strings; three of those rows are filled with slot values from
 * SlotCache. toggle cross-fades the panel against an actor the caller passes in: fading in hides
 * that actor only after the fade ends, and fading out shows it again at once.
 */
package app.market.vinyl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.clan.rules.RulesItem;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.registry.SlotCache;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.util.StringUtils;

public class VinylMarketHelpPanel extends Table {
    /**
     * Public and static, so a change affects every panel and both fade directions. The fade and
     * the delayed hide both use this value, which keeps them in step.
     */
    public static float fadeDuration = 0.4f;

    public VinylMarketHelpPanel() {
        TextureAtlas art = GameAssets.getInstance().getUiElementsAtlas();
        Widget bg = new SafeImage(art.findRegion("bg"));
        bg.setFillParent(true);
        Actor icon = new SafeImage(art.findRegion("spray_icon"));
        icon.setSize(102, 90);
        AutoSizeLabel title = AutoSizeLabel.createWithColor(StringUtils.translateUpper(GameAssets.getInstance(), "L_VINYL_MARKET_HELP"), GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor057, 44);
        SafeImage divider = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor088));
        top();
        addActor(bg);
        Table iconRow = new Table();
        iconRow.add(icon).size(102, 90).padRight(20);
        iconRow.add(title).padBottom(10).fill().left().row();
        add(iconRow).left().padBottom(10).row();
        add(divider).growX().height(3).padBottom(30).row();
        buildHelpRows();
        pad(30, 100, 100, 50);
        setFillParent(true);
        setVisible(false);
        // Starting hidden and at alpha 0 lets the first showPanel fade in from fully transparent.
        getColor().a = 0.0F;
    }

    private void buildHelpRows() {
        // Covers rows 1 to 9. Row 2 gets the empty slot's count, row 6 gets the formatted stock of
        // the empty slot and the occupied slot in the current language, and row 7 gets the
        // occupied slot's level; every other row uses its key with no arguments.
        for (int index = 1; index < 10; index++) {
            RulesItem rule;

            if (index == 2) {
                int totalCount = SlotCache.findEmptySlot().getCount();
                rule = new RulesItem(index, GameAssets.getInstance().getString("L_VINYL_MARKET_HELP_2", totalCount));
            } else if (index == 6) {
                String emptySlotName = SlotCache.findEmptySlot().getStock().format(GameApp.getInstance().getLanguage());
                String occupiedSlotName = SlotCache.getSlot(SlotCache.findOccupiedId()).getStock().format(GameApp.getInstance().getLanguage());
                rule = new RulesItem(index, GameAssets.getInstance().getString("L_VINYL_MARKET_HELP_6", emptySlotName, occupiedSlotName));
            } else if (index == 7) {
                int slotLevel = SlotCache.getSlot(SlotCache.findOccupiedId()).getLevel();
                rule = new RulesItem(index, GameAssets.getInstance().getString("L_VINYL_MARKET_HELP_7", slotLevel));
            } else {
                rule = new RulesItem(index, GameAssets.getInstance().getString("L_VINYL_MARKET_HELP_" + index));
            }

            add(rule).padLeft(20).padBottom(30).left().growX().row();
        }

    }

    private void showPanel(Actor backup) {
        // Clearing both actors' actions first means a toggle during a running fade restarts from
        // the current alpha instead of queueing behind the old fade.
        clearActions();
        backup.clearActions();
        setVisible(true);
        addAction(Actions.alpha(1.0F, fadeDuration, Interpolation.sine));
        // The backup actor stays visible under the panel until the fade-in ends, so nothing blinks
        // out partway through.
        backup.addAction(Actions.sequence(Actions.delay(fadeDuration), Actions.hide()));
    }

    private void hidePanel(Actor backup) {
        clearActions();
        backup.clearActions();
        backup.addAction(Actions.show());
        addAction(Actions.sequence(Actions.alpha(0.0F, fadeDuration, Interpolation.sine), Actions.hide()));
    }

    public void toggle(Actor backup) {
        if (isVisible()) {
            hidePanel(backup);
        } else {
            showPanel(backup);
        }

    }
}
