/*
 * Shows how long a premium offer lasts: a duration icon and a localized, pluralized message built
 * from the tally's bonus, over a nine-patch background. The message is first formatted with the
 * bonus, then a PLURAL_ token in it is swapped for the plural form of that same number. The width
 * is fixed at 392.
 */
package app.bank.premium.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.GameAssets;
import app.progression.Tally;
import app.ui.widgets2.AutoSizeLabel;
import app.i18n.Localizer;
import core.text.plural.PluralFormatter;

public class PremiumDurationBox extends Table {
    public PremiumDurationBox(Tally tally) {
        GameAssets assets = GameAssets.getInstance();
        TextureAtlas atlas = assets.getBankAtlas();
        Image bgImage = new Image(new NinePatchDrawable(atlas.createPatch("bg_duration_premium")));
        // The background is sized and placed by hand, outside the cell layout; its 6 offset plus
        // 386 width gives the 392 that getWidth reports.
        bgImage.setSize(386.f, 68.f);
        bgImage.setPosition(6.f, 6.f);
        this.addActor(bgImage);
        // icon_duration_premium
        Image timeLockImage = new Image(atlas.findRegion("icon_duration_premium"));
        this.add(timeLockImage).left().padRight(22.f);
        String durationPlaceholder = assets.getString("L_BANK_PREMIUM_DURATION", tally.getBonus());
        // The plural form is picked for the same bonus value that is put into the message.
        String durationMessage = this.pluralizeText(assets, durationPlaceholder, tally.getBonus());
        Label durationLabel = AutoSizeLabel.createWithColor(durationMessage, assets.getRubikMediumFont(), Color.valueOf("EDB844"), 22.4f);

        this.add(durationLabel).growX().left();
    }

    // Replaces the first PLURAL_ token with its plural form for the given amount.
    private String pluralizeText(Localizer localizer, String durationMessage, int amount) {
        // Splits on single spaces, so a token is found only when it stands between spaces.
        String[] wordArray = durationMessage.split(" ");
        for (String word : wordArray) {
            word = word.trim();
            if (word.startsWith("PLURAL_")) {
                String pluralPattern = localizer.getString(word);
                try {
                    PluralFormatter formatter = new PluralFormatter(pluralPattern);
                    // String.replace swaps every occurrence of the token, not just the first.
                    String result = formatter.format(amount);
                    return durationMessage.replace(word, result);
                } catch (Throwable e) {
                    return durationMessage;
                }
            }
        }
        return durationMessage;
    }

    @Override
    public float getPrefWidth() {
        return this.getWidth();
    }

    @Override
    public float getWidth() {
        return 392.F;
    }
}
