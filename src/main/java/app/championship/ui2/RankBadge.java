/*
 * Draws a championship rank badge: a full-size league background picked by color tier, with a
 * centered rank number image on top. The setters only store tier, rank, the hidden flag and the
 * small flag, and return the badge for chaining. update() must be called afterwards to swap the
 * drawables and invalidate the layout, and layout() then sizes and centers the rank image. When
 * hidden, both layers switch to placeholder regions regardless of tier or rank.
 */
package app.championship.ui2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import app.GameAssets;
import app.champ.ColorTier;

public class RankBadge extends Table {
    private ColorTier tier = ColorTier.WHITE;
    private int rank = 1;
    private boolean hidden = false;
    /**
     * Selects the region names with the _small suffix. It starts true, and only setSmall changes
     * it.
     */
    private boolean small = true;

    private Image background, rankImage;
    /**
     * Custom scaling for the hidden placeholder. It ignores the target box, makes the image 28% of
     * the badge's width, and keeps the source aspect for the height. Example: a badge 100 wide and
     * a 64x32 region give 28 by 14.
     */
    private Scaling scaling = new Scaling() {
        Vector2 resultSize = new Vector2();
        @Override
        public Vector2 apply(float sourceWidth, float sourceHeight,
                             float targetWidth, float targetHeight) {
            final float w = getWidth() * 0.28f;
            final float h = w / (sourceWidth / sourceHeight);

            resultSize.set(w, h);
            return resultSize;
        }
    };

    private GameAssets localizer = GameAssets.getInstance();

    public RankBadge() {
        background = new Image();
        // Fills the whole badge, so the league background always matches the badge's bounds.
        background.setFillParent(true);

        rankImage = new Image();
        rankImage.setAlign(Align.center);

        addActor(background);
        addActor(rankImage);
    }

    private void updateLeagueIcon() {
        TextureAtlas atlas = localizer.loadAtlas("atlas/Common.pack");
        if (hidden) {
            background.setDrawable(new TextureRegionDrawable(
                    atlas.findRegion("champ_league_none")));
            return;
        }

        // Each tier maps to its own league region. A tier with no case here leaves the previous
        // drawable in place.
        switch (tier) {
            case WHITE: {
                background.setDrawable(new TextureRegionDrawable(
                        atlas.findRegion("champ_league_white")));
                break;
            }
            case GREEN: {
                background.setDrawable(new TextureRegionDrawable(
                        atlas.findRegion("champ_league_green")));
                break;
            }
            case BLUE: {
                background.setDrawable(new TextureRegionDrawable(
                        atlas.findRegion("champ_league_blue")));
                break;
            }
            case VIOLET: {
                background.setDrawable(new TextureRegionDrawable(
                        atlas.findRegion("champ_league_violet")));
                break;
            }
            case YELLOW: {
                background.setDrawable(new TextureRegionDrawable(
                        atlas.findRegion("champ_league_yellow")));
                break;
            }
            case ORANGE: {
                background.setDrawable(new TextureRegionDrawable(
                        atlas.findRegion("champ_league_orange")));
                break;
            }
            case RED: {
                background.setDrawable(new TextureRegionDrawable(
                        atlas.findRegion("champ_league_red")));
                break;
            }
            case BLACK: {
                background.setDrawable(new TextureRegionDrawable(
                        atlas.findRegion("champ_league_black")));
                break;
            }
        }

    }

    private void updateRankIcon() {
        TextureAtlas atlas = localizer.loadAtlas("atlas/Common.pack");

        // Turns visibility back on, since a black tier may have hidden the image on an earlier
        // update.
        if (hidden) {
            rankImage.setVisible(true);
            rankImage.setScaling(scaling);
            rankImage.setDrawable(new TextureRegionDrawable(atlas.findRegion(
                    small ? "none_champ_rank_small" : "none_champ_rank"
            )));
            return;
        }
        rankImage.setScaling(Scaling.fit);
        // The clamped value is written back to the field, so a rank of 0 becomes 1 and 15 becomes
        // 10.
        rank = MathUtils.clamp(rank, 1, 10);


        // Black tiers show only the background, with no rank number.
        if (tier.isBlack()) {
            rankImage.setVisible(false);

        } else {
            rankImage.setVisible(true);
            // Example: rank 3 with small set builds the region name "3_champ_rank_small".
            rankImage.setDrawable(new TextureRegionDrawable(atlas.findRegion(
                rank + "_champ_rank" + (small ? "_small" : "")
            )));
        }
    }

    public RankBadge setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public RankBadge setRank(int rank) {
        this.rank = rank;
        return this;
    }

    public RankBadge setTier(ColorTier tier) {
        this.tier = tier;
        return this;
    }

    public RankBadge setSmall(boolean val) {
        this.small = val;
        return this;
    }

    @Override
    public void layout() {
        super.layout();
        final float width = getWidth(), height = getHeight();

        // The rank image is a square half the badge's shorter side, centered and then raised by a
        // tenth of its size. Example: the footer's 100x133 badge gives a 50 square at x 25, y
        // 46.5.
        final float rankImageDim = Math.min(width, height) * 0.5f;

        rankImage.setSize(rankImageDim, rankImageDim);
        rankImage.setPosition((width - rankImage.getWidth()) * 0.5f,
                (height - rankImage.getHeight()) * 0.5f + rankImageDim * 0.1f);
    }

    public void update() {
        updateLeagueIcon();
        updateRankIcon();
        // invalidate() makes layout() run again, so the rank image is re-sized and re-centered
        // after its drawable changes.
        invalidate();
    }
}
