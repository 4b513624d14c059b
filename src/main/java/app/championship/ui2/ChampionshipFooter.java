/*
 * Builds the championship footer bar: a rank badge and a caption on the left, and on the right a
 * row with a timer icon and a label showing how long the active championship period has run,
 * reduced to its largest non-zero unit. The constructor places every child by absolute
 * coordinates, then calls update() once so the first frame already shows data. After that, act()
 * advances the timer, and each timer callback calls update() again, which re-reads the player's
 * championship details into the badge and recomputes the time text. The label therefore refreshes
 * only while the stage keeps calling act().
 */
package app.championship.ui2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.champ.Champ;
import app.champ.ChampSeason;
import app.champ.ColorTier;
import app.player.UserInfo;
import app.schedule.ResetSchedule;
import app.time.Clock;
import app.ui.loot.Countdown;
import app.ui.widgets2.AutoSizeLabel;
import app.util.PatternFormatter;
import app.util.StringUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class ChampionshipFooter extends Table {
    private Countdown timer;
    private Countdown.Callback timerListener = (countdown) -> {
        onTimerTick(countdown);
    };
    private Calendar calendar;
    private UserInfo playerData;
    /**
     * Scratch array that update() fills with days, hours, minutes and seconds. Its indices line up
     * with labelKeys, so one index picks both the amount and its unit word.
     */
    private int[] timeParts = new int[4];
    private String[] labelKeys = {
            "L_DATE_DAYS",
            "L_DATE_HOURS",
            "L_DATE_MINUTES",
            "L_DATE_SECONDS"
    };
    /**
     * {0} receives the amount and {1} the localized unit word.
     */
    private PatternFormatter formatter = new PatternFormatter("{0} {1}");
    private GameAssets localizer;

    private RankBadge rankBadge;
    private AutoSizeLabel rankLabel;
    private AutoSizeLabel untilLabel;

    private AutoSizeLabel timeLabel;
    private Image timerIcon;

    public ChampionshipFooter() {
        localizer = GameAssets.getInstance();
        TextureAtlas atlas;
        atlas = localizer.loadAtlas("atlas/Common.pack");
        calendar = Calendar.getInstance();

        playerData = GameApp.getInstance().getUser().getCarState();

        timer = new Countdown(1f);
        timer.setCallback(timerListener);

        timer.start();

        final Image barBg = new Image(atlas.createPatch("champ_footer_bg1"));
        final Image footerBg = new Image(atlas.createPatch("champ_footer_bg2"));

        rankBadge = new RankBadge();
        rankLabel = AutoSizeLabel.createWithColor(
                StringUtils.toUpperCase(localizer.getString("CHAMPIONSHIP_RANK_CURRENT")),
                localizer.getRubikBoldFont(), ColorPalette.paletteColor108, 22);

        untilLabel = AutoSizeLabel.createWithColor(
                localizer.getString("CHAMPIONSHIP_ENEMY_HEADER_UNTIL"),
                localizer.getRubikMediumFont(),
                ColorPalette.paletteColor007, 25
        );
        timeLabel = AutoSizeLabel.createEmptyWithColor(localizer.getRubikMediumFont(),
                Color.valueOf("79E1DB"), 25);

        rankLabel.setWrap(true);
        rankLabel.setAlignment(Align.left);

        timerIcon = new Image(atlas.findRegion("timer_icon"));

        // The left bar is 414 by 100, taller than the 66-high strip behind it. The badge, at 133
        // high, rises above both.
        barBg.setSize(414, 100);
        barBg.setPosition(0, 0);

        footerBg.setSize(996, 66);
        footerBg.setPosition(0, 0);

        rankBadge.setSize(100, 133);
        rankBadge.setPosition(45f,0);

        rankLabel.setSize(200f, 100f);
        rankLabel.setPosition(166f,0);

        Table housing = new Table();
        housing.pad(0, 50, 0, 50);
        housing.defaults().space(20f);
        housing.add(timerIcon);
        housing.add(untilLabel);
        housing.add(timeLabel);
        // The row starts at x 414, where the left bar ends, and its 582 width carries it to 996,
        // the right edge of footerBg.
        housing.setSize(582, 66);
        housing.setPosition(414, 0);

        // Add all non-interactable things

        addActor(footerBg);
        // footerBg is added just before this line, so the wide strip is drawn beneath the left
        // bar. The badge, caption and time row are added after it and draw on top.
        addActor(barBg);
        addActor(rankBadge);
        addActor(rankLabel);
        addActor(housing);

        update();
    }

    /**
     * Returns the index of the first element greater than zero, or -1 when there is none. Zeros
     * and negatives are skipped alike.
     */
    private int indexOfFirstPositive(int[] source) {
        for (int i = 0; i < source.length; i += 1) {
            if (source[i] > 0) {
                return i;
            }
        }

        return -1;
    }

    private void onTimerTick(Countdown origin) {
        update();
    }

    @Override
    public void act(float delta) {
        // The timer advances by the same frame delta the actor just received, and its callback
        // rebuilds the text through onTimerTick.
        super.act(delta);
        timer.update(delta);
    }

    /**
     * Pushes tier, rank and the hidden flag into the badge before calling its update(), because
     * the badge's setters only store values. The badge is hidden whenever the details are not
     * starred.
     */
    public void update() {
        Champ data = playerData.getDetails();
        ColorTier tier = data.getBaseColor();
        int rank = data.getCurrentIndex();
        boolean needHide = !data.isStarred();

        rankBadge.setTier(tier);
        rankBadge.setRank(rank);
        rankBadge.setHidden(needHide);
        rankBadge.update();

        ChampSeason activeSeason = ResetSchedule.activePeriod();
        Clock.sync();
        long clockOffset = activeSeason.getAge();

        // The age in milliseconds is read back through the calendar's fields, in UTC so no
        // zone offset is added.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(clockOffset);

        // Days come from plain division, while hours, minutes and seconds are read from the UTC
        // calendar. Example: an age of 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second.
        timeParts[0] = (int) (clockOffset / 86400000L);
        timeParts[1] = calendar.get(Calendar.HOUR_OF_DAY);
        timeParts[2] = calendar.get(Calendar.MINUTE);
        timeParts[3] = calendar.get(Calendar.SECOND);

        final GameAssets localizer = GameAssets.getInstance();
        // Example: 3,725,000 ms gives {0, 1, 2, 5}, so index 1 is chosen and the label reads 1
        // with the hours word. Only the largest non-zero unit is shown.
        int mostRelevantPartIndex = indexOfFirstPositive(timeParts);

        // When no part is positive, the label shows 0 with the seconds word, which is the last
        // key.
        if (mostRelevantPartIndex == -1) {
            timeLabel.setText(
                    formatter.formatTwoObjects(
                            0,
                            localizer.getString(labelKeys[labelKeys.length - 1])
                    )
            );
        } else {
            timeLabel.setText(
                    formatter.formatTwoObjects(
                            timeParts[mostRelevantPartIndex],
                            localizer.getString(labelKeys[mostRelevantPartIndex])
                    )
            );
        }
    }
}
