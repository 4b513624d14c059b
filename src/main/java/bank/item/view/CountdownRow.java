/*
 * Footer row made of a timer icon, a prefix word and a formatted duration. updateTime is the only
 * method that gives the two labels text: it picks the prefix by whether the item is on sale yet
 * and formats the clamped milliseconds.
 */
package bank.item.view;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StringBuilder;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.game.core.DurationFormatter;

public class CountdownRow extends Table {

    /**
     * One formatter per row, reused on every update.
     */
    private final DurationFormatter formatter = DurationFormatter.create(
            DurationFormatter.Mode.DYNAMIC,
            GameAssets.getInstance());
    private final AutoSizeLabel onSaleLabel;
    private final AutoSizeLabel timeLabel;

    public CountdownRow() {
        final GameAssets assets = GameAssets.getInstance();
        final TextureAtlas atlas = assets.loadAtlas("atlas/Common.pack");
        final Actor timer = new SafeImage(atlas.findRegion("timer_icon"));
        timer.setColor(ColorPalette.paletteColor007);
        add(timer).pad(20).size(34, 38);

        onSaleLabel = AutoSizeLabel.createWithColor(
                "",
                assets.getRubikMediumFont(),
                ColorPalette.paletteColor007,
                27f);
        add(onSaleLabel).padRight(20f);

        timeLabel = AutoSizeLabel.createWithColor(
                "",
                assets.getRubikMediumFont(),
                ColorPalette.paletteColor131,
                27f);
        timeLabel.setAlignment(Align.left);
        add(timeLabel);
    }

    public void updateTime(long millis, boolean onSale) {
        // Negative durations are clamped, so a passed deadline shows zero; for example, -500
        // becomes 0.
        if (millis < 0L)
            millis = 0L;
        // true shows the "on sale in" prefix and false the "left" prefix; CarItem passes true for
        // upcoming items.
        if (onSale) {
            onSaleLabel.setText(GameAssets.getInstance().getString("L_BANK_ON_SALE_IN"));
        } else {
            onSaleLabel.setText(GameAssets.getInstance().getString("L_BANK_LEFT_WORD"));
        }
        StringBuilder time = formatter.format(millis);
        timeLabel.setText(time);
    }
}
