/*
 * Day card for active days. It always shows the same random part image, whatever the day's
 * currency, with its own background region and day label colour. DailyBonusPage gives these cards
 * the listener that opens the award popup after a claim.
 */
package app.dailybonus.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.currency.Currency;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class SpecialDayCard extends DayCard {
    public SpecialDayCard(Currency dayInfo) {
        super(dayInfo);
    }

    @Override
    protected AutoSizeLabel.AutoSizeLabelStyle createDayLabelStyle() {
        AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
        style.baseSize = 22f;
        style.font = GameAssets.getInstance().getRubikSemiboldItalicFont();
        style.fontColor = ColorPalette.paletteColor055;

        return style;
    }

    @Override
    protected void addRewardContent() {
        RandomPartCell icon = new RandomPartCell();
        content.add(icon).size(190).padTop(0).row();
    }

    @Override
    protected String getBackgroundRegionName() {
        return "special_dailyq_day_bg";
    }

    /**
     * Supplies a help configuration built from the DAILYQ_LOOT_INFO resource with zero delay for
     * the random part picture.
     */
    private static class RandomPartCell extends Table implements HelpProvider {
        public RandomPartCell() {
            SafeImage cell = new SafeImage(GameAssets.getInstance().loadAtlas("atlas/Garage.pack").findRegion("dailyq_random_part"));
            add(cell).size(190);
        }

        @Override
        public HelpConfig getHelpConfig(Actor caller) {
            return HelpConfig.ofResource(caller, "DAILYQ_LOOT_INFO").setDelay(0);
        }
    }
}
