/*
 * Shows a championship race result as three Spine skeleton views (head, rank and progress), with
 * labels, a rank badge and a RankBar bound to their bones. setRaceData must come first: it stores
 * the award, puts the old tier and index on the badge and colours the progress difference.
 * showResult then puts the old state on the bar and starts either the black-tier animation set or
 * the regular one. Two listeners do the rest: a change_rank event on the rank skeleton moves the
 * badge to the new state, and the end of progress_bar_start makes the bar animate to the new
 * values, whose callback settles the bar in onBarFinished. act must run each frame to advance all
 * three skeletons.
 */
package app.championship.rank;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.championship.ui2.RankBadge;
import client.skeleton.SkeletonAttachments;
import app.ui.chart.ChartWidget;
import app.ui.widgets2.AutoSizeLabel;
import app.game.core.GameUtils;
import app.champ.Champ;
import app.champ.ColorTier;
import game.race2.RaceResult;
import i.b.d.i0.award.RaceAward;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.Event;

public class ChampionshipResult extends Table {
    /**
     * Animation, event and bone names looked up on the three skeletons; the listeners compare them
     * with equals, so they must match the names in the loaded skeleton data exactly.
     */
    protected static String progressBarStart = "progress_bar_start";
    protected static String maxRankStart = "max_rank_start";
    protected static String winText = "win_text";
    protected static String lossText = "loss_text";
    protected static String progressInRankText = "progress_in_rank_text";
    protected static String rankProgressNumber = "rank_progress_number";
    protected static String rankChangeText = "rank_change_text";
    protected static String currentRankBg = "current_rank_bg";
    protected static String placeInRankText = "place_in_rank_text";
    protected static String placeInBlackRankNumber = "place_in_black_rank_number";
    protected static String progressBar = "progress_bar";
    protected static String maxRank = "max_rank";
    protected static String changeRank = "change_rank";
    protected static String loseRace = "lose_race";
    protected static String loseRaceBlackRank = "lose_race_black_rank";
    protected static String winRace = "win_race";
    protected static String winRaceBlackRank = "win_race_black_rank";
    protected static String rankUpStart = "rank_up_start";
    protected static String rankUpIdle = "rank_up_idle";
    protected static String rankDownStart = "rank_down_start";
    protected static String rankDownIdle = "rank_down_idle";
    protected static String rankChange = "rank_change";
    protected static String rankIdle = "rank_idle";
    protected static String rankStart = "rank_start";
    /**
     * Award given to setRaceData; it may be null, and then every getter below returns the
     * fallbacks.
     */
    private RaceAward raceData;
    /**
     * Fallbacks used when there is no award or championship: WHITE tier, index 10 and progress 0.
     */
    private ColorTier fallbackRank = ColorTier.WHITE;
    private int defaultRankValue = 10;
    private int defaultPlace = 0;
    private GameAssets app = GameAssets.getInstance();
    private SkeletonAttachments headSkeleton;
    private SkeletonAttachments rankSkeleton;
    private SkeletonAttachments progressSkeleton;
    private ChartWidget headActor;
    private ChartWidget rankActor;
    private ChartWidget progressActor;
    private AutoSizeLabel winLabel;
    private AutoSizeLabel lossLabel;
    private AutoSizeLabel progressLabel;
    private AutoSizeLabel rankChangeLabel;
    private AutoSizeLabel placeLabel;
    private AutoSizeLabel maxRankLabel;
    private AutoSizeLabel rankValueLabel;
    private AutoSizeLabel rankDeltaLabel;
    private AutoSizeLabel rankDiffLabel;
    private RankBadge rankBadge;
    private RankBar rankBar;

    public ChampionshipResult() {
        // Gradient background stretched over the whole table and added first, so it draws beneath
        // the skeleton views.
        Image bg = new Image(app.loadAtlas("atlas/Common.pack").createPatch("grad_bg"));
        bg.setFillParent(true);
        addActor(bg);
        // Three skeleton views loaded from the race_result assets; their actors are added after
        // the background so they draw on top, and layout later centres them.
        this.headSkeleton = new SkeletonAttachments(this, app.loadAsset("championship/race_result/championship_head#championship/race_result/championship_race_results", AtlasSceneLoader.class));
        this.rankSkeleton = new SkeletonAttachments(this, app.loadAsset("championship/race_result/championship_rank#championship/race_result/championship_race_results", AtlasSceneLoader.class));
        this.progressSkeleton = new SkeletonAttachments(this, app.loadAsset("championship/race_result/championship_progress_bar#championship/race_result/championship_race_results", AtlasSceneLoader.class));
        this.headActor = this.headSkeleton.getSkeletonView();
        this.rankActor = this.rankSkeleton.getSkeletonView();
        this.progressActor = this.progressSkeleton.getSkeletonView();
        addActor(this.headActor);
        addActor(this.rankActor);
        addActor(this.progressActor);
        // Both captions are built and bound to their own bones; which head animation plays is
        // picked later from the race result.
        this.winLabel = AutoSizeLabel.createWithColor(app.getString("L_RACE_RESULT_WIDGET_WIN"), app.getRubikSemiboldItalicFont(), Color.valueOf("A7E07B"), 85.0f);
        this.lossLabel = AutoSizeLabel.createWithColor(app.getString("L_RACE_RESULT_WIDGET_LOST"), app.getRubikSemiboldItalicFont(), Color.valueOf("F55D7A"), 85.0f);
        this.progressLabel = AutoSizeLabel.createWithColor(app.getString("CHAMPIONSHIP_RANK_PROGRESS"), app.getRubikMediumFont(), ColorPalette.paletteColor007, 31.0f);
        // Starts empty; showRegularResult fills it with the up or down string, or clears it.
        this.rankChangeLabel = AutoSizeLabel.createEmptyWithColor(app.getRubikSemiboldItalicFont(), Color.valueOf("E2E2DC"), 85.0f);
        this.placeLabel = AutoSizeLabel.createWithColor(app.getString("CHAMPIONSHIP_PLACE_IN_LEAGUE"), app.getRubikMediumFont(), Color.valueOf("E2E2DC"), 31.0f);
        this.maxRankLabel = AutoSizeLabel.createWithColor(app.getString("CHAMPIONSHIP_MAX_RANK"), app.getRubikMediumFont(), Color.valueOf("8A989F"), 31.0f);
        this.rankValueLabel = AutoSizeLabel.createEmptyWithColor(app.getRubikMediumFont(), Color.valueOf("E2E2DC"), 31.0f);
        // Each wrap table pads its number 20 units left and right and centres it, so the number
        // stays centred on its bone as its digit count changes.
        Table rankValueWrap = new Table();
        rankValueWrap.pad(0.0f, 20.0f, 0.0f, 20.0f);
        rankValueWrap.add(this.rankValueLabel).expand().center();
        // Filled in showBlackRankResult with the distance between the old and new index.
        this.rankDeltaLabel = AutoSizeLabel.createEmptyWithColor(app.getRubikBoldFont(), ColorPalette.paletteColor002, 41.0f);
        Table progressValueWrap = new Table();
        progressValueWrap.pad(0.0f, 20.0f, 0.0f, 20.0f);
        progressValueWrap.add(this.rankDeltaLabel).expand().center();
        // Shows the size of the progress delta; setRaceData sets both its text and its colour.
        this.rankDiffLabel = AutoSizeLabel.createEmptyWithColor(app.getRubikBoldFont(), ColorPalette.paletteColor002, 55.0f);
        Table rankDiffWrap = new Table();
        rankDiffWrap.pad(0.0f, 20.0f, 0.0f, 20.0f);
        rankDiffWrap.add(this.rankDiffLabel).expand().center();
        // Preferred and actual size are pinned to 232 by 315, so layout gives the badge that size
        // at the current_rank_bg bone.
        this.rankBadge = new RankBadge() {
            @Override
            public float getPrefHeight() {
                return getHeight();
            }

            @Override
            public float getPrefWidth() {
                return getWidth();
            }

            @Override
            public float getHeight() {
                return 315.0f;
            }

            @Override
            public float getWidth() {
                return 232.0f;
            }
        }.setSmall(false);
        this.rankBar = new RankBar();
        // Each widget is bound to the bone of the same name in its own skeleton, so that bone
        // positions it.
        this.headSkeleton.attachToBone(this.winLabel, winText);
        this.headSkeleton.attachToBone(this.lossLabel, lossText);
        this.headSkeleton.attachToBone(this.progressLabel, progressInRankText);
        this.headSkeleton.attachToBoneLayer(rankDiffWrap, rankProgressNumber, 8);
        this.headSkeleton.attachToBone(this.rankChangeLabel, rankChangeText);
        this.headSkeleton.attachToBone(this.placeLabel, placeInRankText);
        this.headSkeleton.attachToBoneLayer(rankValueWrap, placeInBlackRankNumber, 8);
        this.rankSkeleton.attachToBone(this.rankBadge, currentRankBg);
        this.progressSkeleton.attachToBone(this.rankBar, progressBar);
        this.progressSkeleton.attachToBone(this.maxRankLabel, maxRank);
        // All three skeletons are flagged for refresh once every attachment is in place.
        this.headSkeleton.markAllDirty();
        this.rankSkeleton.markAllDirty();
        this.progressSkeleton.markAllDirty();
        // Listeners are bound last because they use rankBar and rankBadge; rankBar.setCallback
        // would fail if rankBar were still null.
        bindListeners();
    }

    /**
     * A tier change decides first, and a lower getValue counts as up. Within one tier a smaller
     * place number counts as up, e.g. place 5 to 3. Equal tier and place gives false.
     */
    private boolean isRankUp(ColorTier oldRank, ColorTier newRank, int oldPlace, int newPlace) {
        if (newRank != oldRank) return newRank.getValue() < oldRank.getValue();
        if (newPlace != oldPlace) return newPlace < oldPlace;
        return false;
    }

    /**
     * Mirror of isRankUp: a higher getValue, or a larger place within the same tier, counts as
     * down.
     */
    private boolean isRankDown(ColorTier oldRank, ColorTier newRank, int oldPlace, int newPlace) {
        if (newRank != oldRank) return newRank.getValue() > oldRank.getValue();
        if (newPlace != oldPlace) return newPlace > oldPlace;
        return false;
    }

    /**
     * Runs as the RankBar callback and puts the bar on the new tier and index, full after a loss
     * and empty after a win; for example, a loss in a tier with getIndex 5 shows 5 of 5. On
     * reaching BLACK the bar fades out over 0.2 seconds and the progress skeleton switches to
     * max_rank_start.
     */
    private void onBarFinished() {
        ColorTier rank = getRank(raceData);
        int place = getMaxRank(raceData);
        getPlace(raceData);
        rankBar.showRank(rank, place, raceData.getResult() == RaceResult.WIN ? 0 : rank.getIndex());
        if (rank == ColorTier.BLACK) {
            GameUtils.fadeOut(rankBar, 0.2f, null);
            progressActor.findPoint(0, maxRankStart, false);
        }
    }

    /**
     * Used when the old tier is BLACK. Clearing every track first stops whatever the views were
     * playing. The place label shows the new index and the delta label the distance between
     * indices, so 7 to 4 gives 3. The progress view starts max_rank_start rather than
     * progress_bar_start, so this path does not reach the bar listener in bindListeners.
     */
    private void showBlackRankResult() {
        headActor.getChart().clearTracks();
        rankActor.getChart().clearTracks();
        progressActor.getChart().clearTracks();
        RaceResult result = raceData.getResult();
        ColorTier oldRank = getCurrentRank(raceData);
        ColorTier newRank = getRank(raceData);
        int oldPlace = getCurrentMaxRank(raceData);
        int newPlace = getMaxRank(raceData);
        rankValueLabel.setText("" + newPlace);
        rankDeltaLabel.setText("" + Math.abs(newPlace - oldPlace));
        headActor.findPoint(0, result == RaceResult.WIN ? winRaceBlackRank : loseRaceBlackRank, false);
        rankActor.findPoint(0, rankStart, false);
        rankActor.createPoint(0, rankIdle, true, 0.5f);
        progressActor.findPoint(0, maxRankStart, false);
    }

    /**
     * Clears all tracks, then starts the head (win_race or lose_race), rank and progress
     * animations on track 0. The end of progress_bar_start later drives the bar.
     */
    private void showRegularResult() {
        headActor.getChart().clearTracks();
        rankActor.getChart().clearTracks();
        progressActor.getChart().clearTracks();
        RaceResult result = raceData.getResult();
        ColorTier oldRank = getCurrentRank(raceData);
        ColorTier newRank = getRank(raceData);
        int oldPlace = getCurrentMaxRank(raceData);
        int newPlace = getMaxRank(raceData);
        int oldRankValue = getCurrentPlace(raceData);
        int newRankValue = getPlace(raceData);
        headActor.findPoint(0, result == RaceResult.WIN ? winRace : loseRace, false);
        rankActor.findPoint(0, rankStart, false);
        progressActor.findPoint(0, progressBarStart, false);
        // isUp and isDown are both false only when the tiers differ but share a getValue; the
        // label is then cleared.
        if (oldRank != newRank || oldPlace != newPlace) {
            boolean isUp = isRankUp(oldRank, newRank, oldPlace, newPlace);
            boolean isDown = isRankDown(oldRank, newRank, oldPlace, newPlace);
            if (isUp) {
                rankChangeLabel.setText(app.getString("CHAMPIONSHIP_RANK_UP"));
                headActor.createPoint(0, rankUpStart, false, 3.0f);
                headActor.createPoint(0, rankUpIdle, true, 1.0f);
            } else if (isDown) {
                rankChangeLabel.setText(app.getString("CHAMPIONSHIP_RANK_DOWN"));
                headActor.createPoint(0, rankDownStart, false, 3.0f);
                headActor.createPoint(0, rankDownIdle, true, 1.0f);
            } else {
                rankChangeLabel.setText("");
            }
            // rank_change is added for any change, including the case with neither direction, so
            // its change_rank event can still move the badge to the new state.
            rankActor.createPoint(0, rankChange, false, 0.5f);
        }
        // Added whether anything changed or not, and set to loop.
        rankActor.createPoint(0, rankIdle, true, 0.5f);

    }

    /**
     * Both adapters read raceData when their event fires, not when they are bound, so they see
     * whatever setRaceData stored last.
     */
    private void bindListeners() {
        rankActor.setRenderOptions(new AnimationStateAdapter() {
            @Override
            public void event(TrackEntry entry, Event event) {
                super.event(entry, event);
                // On the change_rank event the badge jumps from the old state set in setRaceData
                // to the new tier and index.
                if (event.getData().getName().equals(changeRank)) {
                    ColorTier rank = getRank(raceData);
                    int maxRank = getMaxRank(raceData);
                    rankBadge.setTier(rank);
                    rankBadge.setRank(maxRank);
                    rankBadge.update();
                }
            }
        });
        progressActor.setRenderOptions(new AnimationStateAdapter() {
            @Override
            public void complete(TrackEntry entry) {
                // Only the end of progress_bar_start counts; other entries that finish on this
                // view are ignored. animateToResult needs the bar's current rank, which showResult
                // set through showRank.
                if (entry.getAnimation().getName().equals(progressBarStart)) {
                    ColorTier rank = getRank(raceData);
                    int maxRank = getMaxRank(raceData);
                    int rankValue = getPlace(raceData);
                    rankBar.animateToResult(rank, maxRank, rankValue);
                }
            }
        });
        // When the bar finishes its move it calls back into onBarFinished.
        rankBar.setCallback(() -> onBarFinished());
    }

    /**
     * Prefers the old championship, then the new one, then WHITE, so a missing old entry reads as
     * no change.
     */
    private ColorTier getCurrentRank(RaceAward raceData) {
        if (raceData == null) return fallbackRank;
        Champ old = raceData.getOldChampionship();
        Champ newChamp = raceData.getNewChampionship();
        Champ champ = old != null ? old : newChamp;
        if (champ == null) return fallbackRank;
        return champ.getBaseColor();
    }

    /**
     * Previous champ's getCurrentIndex(), or defaultRankValue (10) when no champ is known.
     */
    private int getCurrentMaxRank(RaceAward raceData) {
        if (raceData == null) return this.defaultRankValue;
        Champ old = raceData.getOldChampionship();
        Champ newChamp = raceData.getNewChampionship();
        Champ champ = old != null ? old : newChamp;
        if (champ == null) return this.defaultRankValue;
        return champ.getCurrentIndex();
    }

    /**
     * Same lookup order as getCurrentRank, returning getProgress or 0.
     */
    private int getCurrentPlace(RaceAward raceData) {
        if (raceData == null) return this.defaultPlace;
        Champ old = raceData.getOldChampionship();
        Champ newChamp = raceData.getNewChampionship();
        Champ champ = old != null ? old : newChamp;
        if (champ == null) return this.defaultPlace;
        return champ.getProgress();
    }

    // Signed progress change between the previous and the new rank; negative when the rank went down
    private int computeRankDelta(ColorTier oldTier, ColorTier newTier, int oldRank, int newRank) {
        // Same tier gives the plain difference: progress 3 to 5 gives 2.
        if (oldTier == newTier) return newRank - oldRank;
        // A move to a higher getValue adds the old progress to what is left of the new tier and
        // negates it: old 2, new tier index 5, new 4 gives -(2 + 1) = -3.
        if (newTier.getValue() > oldTier.getValue()) {
            int distA = oldRank + (newTier.getIndex() - newRank);
            return -Math.abs(distA);
        } else if (oldTier.getValue() > newTier.getValue()) {
            // A move to a lower getValue adds what was left of the old tier to the new progress:
            // old tier index 5, old 4, new 1 gives 1 + 1 = 2.
            int distB = (oldTier.getIndex() - oldRank) + newRank;
            return Math.abs(distB);
        }
        // Different tiers with equal getValue give 0.
        return 0;
    }

    /**
     * These getters read only the new championship, with the same fallbacks as the getCurrent
     * ones.
     */
    private ColorTier getRank(RaceAward raceData) {
        if (raceData == null) return fallbackRank;
        Champ newChamp = raceData.getNewChampionship();
        if (newChamp == null) return fallbackRank;
        return newChamp.getBaseColor();
    }

    private int getMaxRank(RaceAward raceData) {
        if (raceData == null) return this.defaultRankValue;
        Champ newChamp = raceData.getNewChampionship();
        if (newChamp == null) return this.defaultRankValue;
        return newChamp.getCurrentIndex();
    }

    private int getPlace(RaceAward raceData) {
        if (raceData == null) return this.defaultPlace;
        Champ newChamp = raceData.getNewChampionship();
        if (newChamp == null) return this.defaultPlace;
        return newChamp.getProgress();
    }

    /**
     * Call before showResult. The badge starts on the old tier and index, and the change_rank
     * event moves it later. The difference label is red below zero, green above and white at zero,
     * and shows only the size of the delta.
     */
    public void setRaceData(RaceAward raceData) {
        this.raceData = raceData;
        ColorTier oldRank = getCurrentRank(raceData);
        ColorTier newRank = getRank(raceData);
        int oldPlace = getCurrentMaxRank(raceData);
        int oldRankValue = getCurrentPlace(raceData);
        int newRankValue = getPlace(raceData);
        int delta = computeRankDelta(oldRank, newRank, oldRankValue, newRankValue);
        rankBadge.setTier(oldRank);
        rankBadge.setRank(oldPlace);
        rankBadge.update();
        if (delta < 0) {
            Label.LabelStyle labelStyle = rankDiffLabel.getStyle();
            labelStyle.fontColor = Color.valueOf("F55D7A");
            rankDiffLabel.setStyle(labelStyle);
        } else if (delta > 0) {
            Label.LabelStyle labelStyle = rankDiffLabel.getStyle();
            labelStyle.fontColor = Color.valueOf("A7E07B");
            rankDiffLabel.setStyle(labelStyle);
        } else {
            Label.LabelStyle labelStyle = rankDiffLabel.getStyle();
            labelStyle.fontColor = Color.WHITE;
            rankDiffLabel.setStyle(labelStyle);
        }
        rankDiffLabel.setText("" + Math.abs(delta));
    }

    @Override
    public void act(float delta) {
        // The skeletons advance only here, so their animations and the listeners they fire stop
        // whenever this actor stops acting.
        super.act(delta);
        headSkeleton.update(delta);
        rankSkeleton.update(delta);
        progressSkeleton.update(delta);
    }

    public void showResult() {
        // The bar starts at the old state so that animateToResult later has a rank to start from;
        // the old tier, not the new one, picks the black or the regular path.
        ColorTier rank = getCurrentRank(raceData);
        int place = getCurrentMaxRank(raceData);
        int rankValue = getCurrentPlace(raceData);
        rankBar.showRank(rank, place, rankValue);
        if (rank == ColorTier.BLACK) {
            showBlackRankResult();
        } else {
            showRegularResult();
        }
    }

    @Override
    public void layout() {
        super.layout();
        // Centres each skeleton view in this table by its own size; the background already fills
        // the table.
        float w = getWidth();
        float h = getHeight();
        headActor.setPosition((w - headActor.getWidth()) * 0.5f, (h - headActor.getHeight()) * 0.5f);
        rankActor.setPosition((w - rankActor.getWidth()) * 0.5f, (h - rankActor.getHeight()) * 0.5f);
        progressActor.setPosition((w - progressActor.getWidth()) * 0.5f, (h - progressActor.getHeight()) * 0.5f);
    }

}
