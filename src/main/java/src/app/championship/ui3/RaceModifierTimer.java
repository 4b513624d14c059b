/*
 * Banner that counts down the time left on the user's race-modifier perk. A Countdown drives
 * refreshTimer, which reads the remaining time, formats it, reports expiry and picks the next
 * refresh interval. Showing the banner refreshes it at once and restarts the countdown; hiding it
 * stops the countdown.
 */
package app.championship.ui3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.DurationFormatter;
import app.i18n.Localizer;
import app.progression.PerkRegistry;
import app.time.Clock;
import app.ui.loot.Countdown;
import app.ui.widgets2.AutoSizeLabel;
import app.util.TimerUtils;

public class RaceModifierTimer extends Table
{
    /**
     * Level looked up for the perk and passed to the bonus query for remaining time.
     */
    private final int raceModifierId;
    private final AutoSizeLabel timerLabel;
    private LocalizedTimerText formatter;
    private DurationFormatter timeFormat;
    private ExpiredListener expiredListener;
    private final Countdown pulseAnimation;

    private static final Color timerColor = Color.valueOf("C5FC99");

    public RaceModifierTimer()
    {
        final GameAssets app = GameAssets.getInstance();

        formatter = new LocalizedTimerText(app);
        timeFormat = DurationFormatter.create(DurationFormatter.Mode.DYNAMIC, formatter);
        final TextureAtlas atlas = app.getCommonAtlas();

        raceModifierId = PerkRegistry.levelOf(PerkRegistry.Perk.RACE_WITH_MODIFIER);
        // Starts at 60; refreshTimer switches it to 1 once less than a whole day remains.
        pulseAnimation = new Countdown(60);
        pulseAnimation.setCallback(f -> onPulseTick(f));

        Actor bg = new Image(ShaderDrawable.createRoundedRect(Color.valueOf("489058"), 0, 0, 0, 64.0f));
        bg.setSize(618, 64);
        addActor(bg);

        Actor icon = new Image(atlas.findRegion("info_icon_flat"));
        icon.setColor(timerColor);
        icon.setSize(10, 10);
        // The cell's 36 by 36 size sets the laid-out icon size, not the earlier setSize.
        add(icon).padLeft(40).size(36, 36);

        timerLabel = AutoSizeLabel.createEmptyWithColor(app.getRubikMediumFont(), timerColor, 21);
        add(timerLabel).expandX().left().padLeft(16);

        pulseAnimation.start();
        refreshTimer();
    }

    private void onPulseTick(Countdown f)
    {
        refreshTimer();
    }

    private void refreshTimer()
    {
        // guard against calls before the label is created
        if (timerLabel == null)
        {
            return;
        }

        final long timeLeft = GameApp.getInstance().getUser().getBonus().maxRemaining(raceModifierId, Clock.now());
        // Runs on each refresh that finds no time left; the listener is set after construction, so
        // the constructor's own refresh cannot reach it.
        if (timeLeft <= 0 && expiredListener != null)
        {
            expiredListener.onExpired();
        }

        // Whole days by integer division: 2.5 days left gives 2 and keeps the 60 interval, while 5
        // hours gives 0 and switches to 1.
        final long daysLeft = timeLeft / TimerUtils.MILLIS_PER_DAY;
        if (daysLeft > 0)
        {
            if (pulseAnimation.getRemaining() != 60f)
            {
                pulseAnimation.setDuration(60);
            }
        } else
        {
            if (pulseAnimation.getRemaining() != 1f)
            {
                pulseAnimation.setDuration(1);
            }
        }

        timerLabel.setText(timeFormat.format(timeLeft));
    }

    /**
     * Redirects the duration formatter's two dynamic format keys to premium-race timer texts,
     * dropping args for those two; every other key passes straight through.
     */
    private static class LocalizedTimerText implements Localizer
    {
        private Localizer delegate;

        public LocalizedTimerText(Localizer delegate)
        {
            this.delegate = delegate;
        }

        @Override
        public String getLanguage()
        {
            return delegate.getLanguage();
        }

        @Override
        public String getString(String key, Object... args)
        {
            switch (key)
            {
                case "L_DATE_DYNAMIC_LARGER_FORMAT":
                    return delegate.getString("L_TIMER_PREMIUM_RACE");

                case "L_DATE_DYNAMIC_LESS_FORMAT":
                    return delegate.getString("L_TIMER_PREMIUM_RACE_HMS");
            }
            return delegate.getString(key, args);
        }

        @Override
        public String getName(String name)
        {
            return delegate.getName(name);
        }
    }

    public void setExpiredListener(ExpiredListener l)
    {
        this.expiredListener = l;
    }

    private static final float HEIGHT = 64f;
    private static final float WIDTH = 618f;

    @Override
    public void act(float delta)
    {
        super.act(delta);
        // The countdown advances only through this act call.
        pulseAnimation.update(delta);
    }

    @Override
    public float getPrefHeight()
    {
        return getHeight();
    }

    @Override
    public float getPrefWidth()
    {
        return getWidth();
    }

    /**
     * Refreshing before starting gives a newly shown banner current text at once rather than after
     * the next interval.
     */
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);

        if (visible)
        {
            refreshTimer();
            pulseAnimation.start();
        } else
        {
            pulseAnimation.stop();
        }
    }

    @Override
    public float getHeight()
    {
        return HEIGHT;
    }

    @Override
    public float getWidth()
    {
        return WIDTH;
    }

    public interface ExpiredListener
    {
        public void onExpired();
    }
}
