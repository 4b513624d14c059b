/*
 * A footer row with a timer icon, a description label and a remaining-time label, driven by a
 * Countdown ticker built with 1f and fed frame time from act. startCountdown fixes an absolute end
 * time from Clock.now. Each tick reformats the time left until it reaches zero, then stops the
 * ticker and hides the footer. The show methods swap only the description text and colour, except
 * the previous-championship one, which also stops the ticker and clears the timer text.
 */
package app.championship.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.GameAssets;
import app.ColorPalette;
import app.game.core.DurationFormatter;
import app.ui.loot.Countdown;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

import app.time.Clock;

public class CountdownFooter extends Table implements Disposable {
    private Countdown ticker;
    private DurationFormatter formatter;
    private long endTime;
    private AutoSizeLabel footerLabel;
    private AutoSizeLabel timerLabel;

    public CountdownFooter() {
        TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        formatter = DurationFormatter.create(DurationFormatter.Mode.DYNAMIC, GameAssets.getInstance());

        footerLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikRegularFont(),
                ColorPalette.paletteColor009, 26);
        timerLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor131, 24);

        add(new SafeImage(commonAtlas.findRegion("timer_icon"))).size(35).space(20);
        add(footerLabel).padRight(20);
        add(timerLabel).width(140);

        // Every tick callback just recomputes the remaining time from endTime, so a late or
        // skipped tick is corrected on the next one.
        ticker = new Countdown(1f);
        ticker.setCallback(c -> {
            onTick(c);
        });
    }

    private void onTick(Countdown countdown) {
        refreshCountdown();
    }

    private void refreshCountdown() {
        // Clamped at zero so an end time already passed counts as finished instead of showing a
        // negative duration; e.g. endTime 5000 and now 5200 give 0, which stops the ticker and
        // hides the footer.
        long remaining = Math.max(0, endTime - Clock.now());
        if (remaining == 0) {
            ticker.stop();
            setVisible(false);
        } else {
            timerLabel.setText(formatter.format(remaining));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The ticker receives frame delta only here, so it advances only while the footer is being
        // acted by its stage.
        ticker.update(delta);
    }

    @Override
    public void dispose() {
        ticker.stop();
    }

    public void showChampionshipFooter() {
        footerLabel.getStyle().fontColor = ColorPalette.paletteColor007;
        footerLabel.setText(GameAssets.getInstance().getString("TOP_FOOTER_DESCR_CHAMPIONSHIP"));
    }

    public void showPreviousChampionshipFooter() {
        // Stopping first keeps a pending tick from writing a time back into the label after
        // clearText.
        ticker.stop();
        footerLabel.getStyle().fontColor = ColorPalette.paletteColor131;
        footerLabel.setText(GameAssets.getInstance().getString("TOP_FOOTER_DESCR_CHAMPIONSHIP_PREV"));
        timerLabel.clearText();
    }

    public void startCountdown(long time) {
        // time is the time left. Zero or negative means no deadline: the ticker stops and the
        // footer hides. The refresh runs before start so the text is right on the first frame.
        if (time > 0) {
            this.endTime = Clock.now() + time;
            refreshCountdown();
            ticker.start();
            setVisible(true);
        } else {
            ticker.stop();
            setVisible(false);
        }
    }

    public void showTimeFooter() {
        footerLabel.getStyle().fontColor = ColorPalette.paletteColor007;
        footerLabel.setText(GameAssets.getInstance().getString("TOP_FOOTER_DESCR_TIME"));
    }
}
