/*
 * Draws a progress bar between two rank badges, the left one for the given tier and place and the
 * right one for the step after it, and animates the bar between race results. setRank or showRank
 * must run first to store the tier and place. animateToResult compares the new values with those
 * and either moves the fill directly or runs the bar to one end, switches tier through setRank and
 * animates from the other end, then notifies the Callback. The fill texture is swapped to match
 * each tier.
 */
package app.championship.rank;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.championship.ui2.RankBadge;
import app.ui.loot.ProgressBar;
import app.ui.widgets2.AutoSizeLabel;
import app.champ.ColorTier;

/**
 * Progress bar between a badge for the current rank (left) and the next one (right). Fill counts
 * up to the tier's getIndex.
 */
public class RankBar extends Table {
    /**
     * An in-place move takes the whole second; each half of a tier change takes half of it.
     */
    private float animDuration = 1.0f;
    /**
     * Bar maximum that setProgress uses before any rank is set.
     */
    private int defaultFill = 5;
    private GameAssets app;
    private RankBadge leftBadge;
    private RankBadge rightBadge;
    private ChampBar progressBar;
    /**
     * Last tier and place given to setRank; animateToResult compares against them, so this.rank
     * must be set before it runs.
     */
    private ColorTier rank;
    private RankBar.Callback onDone;
    private int place;

    public RankBar() {
        this.app = GameAssets.getInstance();
        TextureAtlas atlas = app.loadAtlas("atlas/Common.pack");
        this.leftBadge = new RankBadge();
        this.rightBadge = new RankBadge();
        this.progressBar = ChampBar.createDefault();
        this.progressBar.getGroup();
        String lblCurrent = app.getString("CHAMPIONSHIP_RANK_CURRENT");
        DistanceFieldFont distanceFieldFont = app.getRubikMediumFont();
        Color color = ColorPalette.paletteColor007;
        AutoSizeLabel leftLabel = AutoSizeLabel.createWithColor(lblCurrent, distanceFieldFont, color, 25.0f);
        String lblNext = app.getString("CHAMPIONSHIP_RANK_NEXT");
        AutoSizeLabel rightLabel = AutoSizeLabel.createWithColor(lblNext, app.getRubikMediumFont(), color, 25.0f);
        Table center = new Table();
        center.defaults().space(14.0f);
        center.add(leftLabel);
        center.add().expandX();
        center.add(rightLabel).row();
        // The bar spans all three columns of the label row and is 38 high.
        center.add(progressBar).colspan(3).height(38.0f).growX().expand().center();
        defaults().space(30.0f);
        add(leftBadge).size(66.0f, 90.0f);
        add(center).grow();
        add(rightBadge).size(66.0f, 90.0f);
    }

    private TextureRegion findChampBarRegion(ColorTier rank) {
        // Only regions 2 to 5 are used: getIndex 7 picks champ_bar_5_fg and getIndex 1 picks
        // champ_bar_2_fg.
        int barRank = MathUtils.clamp(rank.getIndex(), 2, 5);
        return app.loadAtlas("atlas/Common.pack").findRegion("champ_bar_" + barRank + "_fg");
    }

    /**
     * At place 1 or below, the next badge shows previous(), or the same tier when that is null.
     */
    private ColorTier getRankOrPrevious(ColorTier rank, int place) {
        boolean isFirst = place <= 1;
        if (!isFirst) return rank;
        ColorTier nextTier = rank.previous();
        return nextTier != null ? nextTier : rank;
    }

    /**
     * Second half of a move where getValue or place fell: the new tier starts from an empty bar
     * and rises to fill, then onDone is called if it is set.
     */
    private void animateFromZero(ColorTier rank, int place, int fill) {
        setRank(rank, place);
        progressBar.setValue(0.0f, rank.getIndex());
        progressBar.animateTo(fill, animDuration * 0.5f, Interpolation.sineOut);
        if (this.onDone != null) this.onDone.onFinished();

    }

    /**
     * Second half of the other direction: the new tier starts full and moves down to fill, then
     * onDone is called if it is set.
     */
    private void animateFromCurrent(ColorTier rank, int place, int fill) {
        setRank(rank, place);
        progressBar.setValue(rank.getIndex(), rank.getIndex());
        progressBar.animateTo(fill, animDuration * 0.5f, Interpolation.sineOut);
        if (this.onDone != null) this.onDone.onFinished();
    }

    private void updateRankBadge(RankBadge badge, ColorTier rank, int place) {
        badge.setTier(rank);
        badge.setRank(place);
        badge.update();
    }

    public void animateToResult(ColorTier rank, int place, int fill) {
        int oldRank = this.rank.getValue();
        int newRank = rank.getValue();
        // With the same getValue and place there is one animation straight to fill over the full
        // duration.
        if (oldRank == newRank && place == this.place) {
            progressBar.animateTo(fill, animDuration, Interpolation.sine);
        } else {
            // Otherwise the first half runs the bar to an end, full when getValue or place fell
            // and empty otherwise, before the tier is switched; for example, place 5 to 4 in one
            // tier fills to getIndex and then starts again from 0.
            boolean levelDown = newRank < oldRank || place < this.place;
            if (levelDown) {
                progressBar.animateTo(this.rank.getIndex(), animDuration * 0.5f, Interpolation.sineIn, () -> animateFromZero(rank, place, fill));
            } else {
                progressBar.animateTo(0.0f, animDuration * 0.5f, Interpolation.sineIn, () -> animateFromCurrent(rank, place, fill));
            }
        }
    }

    @Override
    public float getPrefHeight() {
        return this.getHeight();
    }

    @Override
    public float getPrefWidth() {
        return this.getWidth();
    }

    /**
     * Fixed at 876 by 92 and reported as the preferred size too, so table layout uses this size.
     */
    @Override
    public float getHeight() {
        return 92.0f;
    }

    @Override
    public float getWidth() {
        return 876.0f;
    }

    /**
     * The right badge shows place - 1. From place 1 it wraps to the next tier's getCount()
     * and is clamped to 1..10, e.g. 4 gives 3. Also swaps the fill region to match the tier.
     */
    public void setRank(ColorTier rank, int place) {
        this.rank = rank;
        this.place = place;
        updateRankBadge(leftBadge, rank, place);
        ColorTier nextRank = getRankOrPrevious(rank, place);
        int nextPlace = place - 1;
        nextPlace = nextPlace <= 0 ? nextRank.getCount() : nextPlace;
        nextPlace = MathUtils.clamp(nextPlace, 1, 10);
        updateRankBadge(rightBadge, nextRank, nextPlace);
        TextureRegion region = findChampBarRegion(rank);
        // fillDrawable is the same object as the style's knobBefore, so setting its region changes
        // the fill texture in place.
        progressBar.fillDrawable.setRegion(region);
    }

    public RankBar setCallback(RankBar.Callback callback) {
        this.onDone = callback;
        return this;
    }

    public void setProgress(int fill) {
        // The maximum is the tier's getIndex, or 5 before any rank is set.
        progressBar.setValue(fill, this.rank != null ? this.rank.getIndex() : this.defaultFill);
    }

    public void showRank(ColorTier r, int p, int fill) {
        setRank(r, p);
        setProgress(fill);
    }

    public interface Callback {
        void onFinished();
    }

    /**
     * Keeps a handle on its knobBefore drawable so the fill texture can be changed after
     * construction.
     */
    private static class ChampBar extends ProgressBar {
        private TextureRegionDrawable fillDrawable;

        public ChampBar(ProgressBar.Style style, TextureRegionDrawable textureRegionDrawable) {
            super(style);
            this.fillDrawable = textureRegionDrawable;
        }

        public static RankBar.ChampBar createDefault() {
            TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
            ProgressBar.Style style = new ProgressBar.Style();
            // Starts with the tier-5 fill; setRank swaps it.
            TextureRegionDrawable fill = new TextureRegionDrawable(atlas.findRegion("champ_bar_5_fg"));
            style.background = new NinePatchDrawable(atlas.createPatch("champ_bar_bg"));
            style.knob = new TextureRegionDrawable(new TextureRegion(atlas.findRegion("champ_bar_filler")));
            style.knobBefore = fill;
            style.direction = ProgressBar.Direction.LOW_TO_HIGH;
            style.resize = ProgressBar.ResizeMode.CUT;
            RankBar.ChampBar bar = new RankBar.ChampBar(style, fill);
            bar.setPadding(10.0f, 10.0f, 10.0f, 10.0f);
            return bar;
        }
    }
}
