/*
 * Shows a status card for one tournament, taken from a completed Tournament or from a
 * TournamentSession. When both are set, the Tournament wins. The constructor builds three bodies
 * once: a countdown to the end, a countdown to the start, and a completed badge. setTournament
 * gives the pair to all three, puts only the body that matches the status into the single content
 * cell, and switches the coloured background to match. The card reports a fixed height of 54,
 * whatever its content measures.
 */
package app.tournament.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.DurationFormatter;
import app.scheduler.Tournament;
import app.scheduler.TournamentSession;
import app.scheduler.TournamentStatus;
import app.ui.loot.Countdown;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class TournamentWidget extends Table {


    private Tournament tournament;
    private TournamentSession entry;


    /**
     * These three backgrounds are made once and swapped by setTournament; the image starts with
     * the scheduled one.
     */
    private Drawable inProgressBackground = new ShaderDrawable(ColorPalette.paletteColor018);
    private Drawable scheduledBackground = new ShaderDrawable(ColorPalette.paletteColor057);
    private Drawable finishedBackground = new ShaderDrawable(ColorPalette.paletteColor075);

    private SafeImage background = new SafeImage(scheduledBackground);

    private Cell content;
    private EndTimerWidget endTimerWidget;
    private StartTimerWidget startTimerWidget;
    private FinishedWidget finishedWidget;


    /**
     * Card body for an in-progress tournament: a timer icon, a title, and a time label that is
     * formatted again on each Countdown callback.
     */
    private static class EndTimerWidget extends Table {

        private Tournament tournament;
        private TournamentSession entry;

        private final Countdown timer;
        private final DurationFormatter timeFormatter;
        private final AutoSizeLabel timeLabel;

        public EndTimerWidget() {
            TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

            // The Countdown starts here but only moves forward in act. Scene2d calls act only
            // while this table sits in the actor hierarchy, so the label refreshes only while this
            // body is the card's shown content.
            timer = new Countdown(1f);
            timer.setCallback(this::onTimerTick);
            timer.start();
            timeFormatter = DurationFormatter.create(DurationFormatter.Mode.DYNAMIC, GameAssets.getInstance());

            AutoSizeLabel titleLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_TIMER_END"),
                    GameAssets.getInstance().getRubikMediumFont(),
                    ColorPalette.paletteColor023,
                    25);
            timeLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(),
                    ColorPalette.paletteColor023,
                    25);

            Table iconTable = new Table();
            iconTable.setBackground(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor021, 10));

            Actor timerIcon = new SafeImage(atlas.findRegion("icon_timer"));
            timerIcon.setColor(ColorPalette.paletteColor007);
            iconTable.add(timerIcon).size(42, 46);

            Table labels = new Table();
            labels.add(titleLabel).left().row();
            labels.add(timeLabel).left().row();

            this.add(iconTable).size(74).padRight(24);
            this.add(labels);
        }

        /**
         * Reads the Tournament first, then the session, and returns -1 when neither is set.
         * updateLabel treats -1 as "no value" and keeps the previous text.
         */
        private long getEndTime() {
            if (tournament != null) {
                return tournament.getTaskTime();
            }
            if (entry != null) {
                return entry.getRemainingMillis();
            }
            return -1;
        }

        private void onTimerTick(Countdown timer) {
            updateLabel();
        }

        private void updateLabel() {
            long time = getEndTime();
            if (time == -1) {
                return;
            }
            timeLabel.setText(timeFormatter.format(time));
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            timer.update(delta);
        }

        /**
         * Updates the label at once, so it is right before the first timer callback.
         */
        public void setTournament(Tournament tournament, TournamentSession entry) {
            this.tournament = tournament;
            this.entry = entry;
            updateLabel();
        }
    }

    /**
     * Same layout and timer handling as EndTimerWidget, with a start title and other colours.
     * getStartTime uses the same sources and the same -1 rule.
     */
    private static class StartTimerWidget extends Table {

        private Tournament tournament;
        private TournamentSession entry;


        private final Countdown timer;
        private final DurationFormatter timeFormatter;
        private final AutoSizeLabel timeLabel;

        public StartTimerWidget() {

            TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

            timer = new Countdown(1f);
            timer.setCallback(this::onTimerTick);
            timer.start();
            timeFormatter = DurationFormatter.create(DurationFormatter.Mode.DYNAMIC, GameAssets.getInstance());

            AutoSizeLabel titleLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_TIMER_START"),
                    GameAssets.getInstance().getRubikMediumFont(),
                    ColorPalette.paletteColor092,
                    25);
            timeLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(),
                    ColorPalette.paletteColor092,
                    25);

            Table iconTable = new Table();
            iconTable.setBackground(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor092, 10));

            Actor timerIcon = new SafeImage(atlas.findRegion("icon_timer"));
            timerIcon.setColor(ColorPalette.paletteColor007);
            iconTable.add(timerIcon).size(42, 46);

            Table labels = new Table();
            labels.add(titleLabel).left().row();
            labels.add(timeLabel).left().row();

            this.add(iconTable).size(74).padRight(24);
            this.add(labels);
        }

        private long getStartTime() {
            if (tournament != null) {
                return tournament.getTaskTime();
            }
            if (entry != null) {
                return entry.getRemainingMillis();
            }
            return -1;
        }

        private void onTimerTick(Countdown timer) {
            updateLabel();
        }

        private void updateLabel() {
            long time = getStartTime();
            if (time == -1) {
                return;
            }
            timeLabel.setText(timeFormatter.format(time));
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            timer.update(delta);
        }

        public void setTournament(Tournament tournament, TournamentSession entry) {
            this.tournament = tournament;
            this.entry = entry;
            updateLabel();
        }
    }

    /**
     * Fixed badge with a check icon and a completed title. It holds no tournament data and is
     * packed once when built.
     */
    private static class FinishedWidget extends Table {

        public FinishedWidget() {
            TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

            AutoSizeLabel titleLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_COMPLETED"),
                    GameAssets.getInstance().getUbuntuMediumFont(),
                    ColorPalette.paletteColor021,
                    25);
            titleLabel.setAlignment(Align.left);

            Table iconTable = new Table();
            iconTable.setBackground(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor023, 10));

            Actor checkIcon = new SafeImage(atlas.findRegion("check_icon"));
            checkIcon.setColor(ColorPalette.paletteColor007);
            iconTable.add(checkIcon).size(44);

            this.add(iconTable).size(74).padRight(24);
            this.add(titleLabel);

            pack();
        }

        public void update(Tournament tournament, TournamentSession entry) {

        }
    }

    public TournamentWidget() {

        // The background is added as a plain actor, not as a cell, and before the content cell. So
        // it is drawn first and stretched behind the content.
        background.setFillParent(true);
        addActor(background);

        // An empty cell whose actor setTournament replaces, so only one of the three bodies is a
        // child at a time.
        content = add();

        endTimerWidget = new EndTimerWidget();
        startTimerWidget = new StartTimerWidget();
        finishedWidget = new FinishedWidget();


        pack();
    }

    /**
     * The Tournament wins over the session; the result is NONE when neither is set.
     */
    private TournamentStatus currentStatus() {
        if (tournament != null) {
            return tournament.getStatus();
        }
        if (entry != null) {
            return entry.getStatus();
        }
        return TournamentStatus.NONE;
    }

    public void setTournament(Tournament tournament, TournamentSession entry) {
        this.tournament = tournament;
        this.entry = entry;

        // All three bodies get the data, not just the one about to be shown, so any body swapped
        // in later already holds current values.
        endTimerWidget.setTournament(tournament, entry);
        startTimerWidget.setTournament(tournament, entry);
        finishedWidget.update(tournament, entry);

        TournamentStatus status = currentStatus();
        // NONE has no break, so it falls into SCHEDULED and shows the start countdown with the
        // scheduled background. A status with no case leaves the previous body and background in
        // place.
        switch (status) {
            case NONE: {
            }
            case SCHEDULED: {
                content.setActor(startTimerWidget);
                background.setDrawable(scheduledBackground);
                break;
            }
            case IN_PROGRESS: {
                content.setActor(endTimerWidget);
                background.setDrawable(inProgressBackground);
                break;
            }
            case FINISHED: {
                content.setActor(finishedWidget);
                background.setDrawable(finishedBackground);
                break;
            }
        }
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getHeight() {
        return 54;
    }
}
