/*
 * Shows where one vehicle's safety cage sits among all cached cages, on a teal bar for the ratio
 * and a yellow bar for the threshold, between MIN and MAX labels. updateRanges() scans every cage
 * in SafetyCageCache and stores the extremes in static fields shared by all instances.
 * updateFromVehicle(...) then scales one part's values into fractions against those extremes and
 * fills the bars. layout() reads the fill end of each bar and moves a marker there, the ratio
 * marker above the bars and the threshold marker below. updateRanges() has to run first for the
 * fractions to reflect the cached parts.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import car.SafetyCagePart;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.registry.SafetyCageCache;
import app.ui.loot.ProgressBar;
import app.ui.widgets2.AutoSizeLabel;
import app.util.StringUtils;

import java.util.Collection;

public class SafetyCageWidget extends Table {
    /**
     * Static bounds shared by every widget and reset by updateRanges(). minX and minY start from
     * fixed values, so a part lowers them only when its value is below 0.2 or 600. maxX and maxY
     * start from Float.MIN_VALUE, the smallest positive float.
     */
    private static float minX = 0.2f;
    private static float maxX = Float.MIN_VALUE;
    private static float minY = 600.0f;
    private static float maxY = Float.MIN_VALUE;

    private SegmentedBar cxBar;
    private SegmentedBar massBar;
    private CageMarker cxMarker;
    private CageMarker massMarker;

    /**
     * Fractions computed by updateFromVehicle; setFill clamps them to 0..1 before drawing.
     */
    private float xRatio;
    private float yRatio;

    public SafetyCageWidget() {
        GameAssets assets = GameAssets.getInstance();
        final TextureAtlas atlas = assets.loadAtlas("atlas/UIElements.pack");

        this.cxBar = SegmentedBar.createTealBar();
        this.massBar = SegmentedBar.createYellowBar();
        this.cxMarker = CageMarker.createCx();
        this.massMarker = CageMarker.createMass();

        // The background fills barTable behind both bars; it is added as an actor, not a cell, so
        // it takes no row.
        Widget background = new Image(atlas.createPatch("safety_cage_widget_bg"));
        background.setFillParent(true);

        final Table barTable = new Table();
        barTable.addActor(background);
        // Both bars grow to the same width inside the 418 by 90 area given below.
        barTable.defaults().growX().uniformX().space(10.0f);
        barTable.pad(16.0f);
        barTable.add(this.cxBar).row();
        barTable.add(this.massBar);

        AutoSizeLabel min = AutoSizeLabel.createWithColor(
            StringUtils.toUpperCase(assets.getString("L_SLIDER_BAR_MIN")),
            assets.getRubikBoldFont(),
            ColorPalette.paletteColor101, 19.0f);
        final AutoSizeLabel max = AutoSizeLabel.createWithColor(
            StringUtils.toUpperCase(assets.getString("L_SLIDER_BAR_MAX")),
            assets.getRubikBoldFont(),
            ColorPalette.paletteColor101, 19.0f);

        final Table firstRow = new Table();
        firstRow.defaults().space(18.0f);
        firstRow.add(min).center().uniform();
        firstRow.add(barTable).size(418.0f, 90.0f);
        firstRow.add(max).center().uniform();

        // The markers are free actors of this table, positioned in layout().
        add(firstRow).expand().center();
        addActor(this.cxMarker);
        addActor(this.massMarker);
    }

    public static void updateRanges() {
        // Bounds are reset before the scan so values from an earlier call don't carry over; with
        // an empty collection they keep their start values.
        Collection<SafetyCagePart> parts = SafetyCageCache.getSafetyCages();

        minX = 0.2f;
        maxX = Float.MIN_VALUE;
        minY = 600f;
        maxY = Float.MIN_VALUE;
        for (SafetyCagePart part : parts) {
            float x = part.getRatio();
            float y = part.getThreshold();
            if (x < minX) {
                minX = x;
            }
            if (x > maxX) {
                maxX = x;
            }
            if (y < minY) {
                minY = y;
            }
            if (y > maxY) {
                maxY = y;
            }
        }

    }

    public void updateFromVehicle(final SafetyCagePart part) {
        float y = part.getThreshold();
        float x = part.getRatio();
        // Linear mapping: a ratio of 0.3 with minX 0.2 and maxX 0.4 gives 0.5. Equal bounds give 0
        // instead of dividing by zero.
        this.yRatio = maxY == minY ? 0.0f : (y - minY) / (maxY - minY);
        this.xRatio = maxX == minX ? 0.0f : (x - minX) / (maxX - minX);
        this.cxBar.setFill(this.xRatio);
        this.massBar.setFill(this.yRatio);
        // invalidate() makes the next layout pass move the markers to the new fill ends.
        invalidate();
    }

    @Override
    public void layout() {
        // super.layout() comes first so the segments have sizes and positions before their fill
        // ends are read.
        super.layout();

        final float width = getWidth();
        final float height = getHeight();

        // The bar reports stage coordinates, and converting back to this table's local space lets
        // the marker be set directly. The marker is centred horizontally and lifted 18 above the
        // bar's mid-line.
        Vector2 cxPosition = GameUtils.toLocalCoordinates(this, this.cxBar.getFillX(), this.cxBar.getFillY());
        this.cxMarker.setPosition(cxPosition.x - this.cxMarker.getWidth() * 0.5f, cxPosition.y + 18.0f);

        Vector2 massPosition = GameUtils.toLocalCoordinates(this, this.massBar.getFillX(), this.massBar.getFillY());
        // The mass marker hangs below the bar: its top edge sits 18 under the mid-line.
        this.massMarker.setPosition(
            massPosition.x - this.massMarker.getWidth() * 0.5f,
            massPosition.y - this.massMarker.getHeight() - 18.0f
        );
    }

    /**
     * Row of ten progress-bar segments that shows one fraction; a fraction of 1 fills all ten.
     */
    private static class SegmentedBar extends Table {
        // Widgets don't have sizes and postions yet, so all can be computed
        // only after calling layout() method.
        private ProgressBar[] segments = new ProgressBar[10];
        /**
         * Each segment stands for half of step, that is 0.1 of the whole bar; step also serves as
         * the smallest visible partial fill.
         */
        private final float step = 0.2f;

        private SegmentedBar(final ProgressBar.Style barStyle) {
            defaults().space(4.0f).size(35.0f, 24.0f);
            for (int i = 0; i < this.segments.length; ++i) {
                this.segments[i] = new ProgressBar(barStyle);
                add(this.segments[i]);
            }
        }

        public static SegmentedBar createTealBar() {
            return new SegmentedBar(createStyle("progress_bar_filler_teal"));
        }

        public static SegmentedBar createYellowBar() {
            return new SegmentedBar(createStyle("progress_bar_filler_yellow"));
        }

        private static ProgressBar.Style createStyle(final String fillerName) {
            TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");

            ProgressBar.Style barStyle = new ProgressBar.Style();
            barStyle.background = new NinePatchDrawable(atlas.createPatch("progress_bar_bg"));
            barStyle.knob = new NinePatchDrawable(atlas.createPatch(fillerName));
            barStyle.direction = ProgressBar.Direction.LOW_TO_HIGH;
            barStyle.resize = ProgressBar.ResizeMode.STRETCH;
            return barStyle;
        }

        /**
         * Returns the x where the fill ends: the right edge of the fill in the last segment with a
         * positive percent, plus the bar's stage x. With nothing filled, it returns the bar's left
         * edge.
         */
        public float getFillX() {
            float fill = 0.0f;
            for (int i = 0; i < this.segments.length; ++i) {
                final float percent = this.segments[i].getPercent();
                // We stop in last fill
                if (percent > 0.0f) {
                    fill = this.segments[i].getX() + (percent * this.segments[i].getWidth());
                }
            }

            // Convert to stage coordinates
            return GameUtils.toStageCoordinates(this).x + fill;
        }

        /**
         * Vertical middle of the first segment in stage coordinates; all segments share one row,
         * so this is the bar's mid-line.
         */
        public float getFillY() {
            Actor first = this.segments[0];
            return GameUtils
                .toStageCoordinates(first).y +
                (first.getHeight() * 0.5f);
        }

        public void setFill(float fill) {
            // Dividing by 0.1 turns the fraction into segment units. For example, 0.37 gives 3.7,
            // which means factor 3 whole segments and a remainder of about 0.7.
            float scaled = MathUtils.clamp(fill, 0.0f, 1.0f) / (this.step / 2);
            int factor = (int)scaled;
            float remainder = scaled - factor;

            // Fill all previous bars
            int filled = 0;
            // Every segment is cleared and the first factor ones are set full. While filled is
            // below factor it equals i, so the segment just cleared is the one refilled.
            for (int i = 0; i < this.segments.length; i++) {
                this.segments[i].invalidate();
                this.segments[i].setPercent(0.0f);
                if (filled < factor) {
                    this.segments[filled].setPercent(1.0f);
                    filled++;
                }
            }

            // Fill current based on remainder
            if (filled < this.segments.length) {
                // Remainders under 0.1 show as empty, those from 0.1 up to 0.2 are raised to 0.2,
                // and larger ones show as they are. So 3.15 units gives three full segments and a
                // fourth at 0.2, while 3.7 leaves the fourth at about 0.7.
                if (remainder < this.step / 2) {
                    this.segments[filled].setPercent(0.0f);
                } else if (remainder >= this.step / 2 && remainder < this.step) {
                    this.segments[filled].setPercent(this.step);
                } else {
                    this.segments[filled].setPercent(remainder);
                }
            }
        }
    }

    /**
     * Fixed-size 78 by 108 marker made of an icon and a thin coloured stem. When flipped, the icon
     * is on top and the stem below; otherwise the stem is on top. The corner values passed to the
     * rounded rect swap along with it.
     */
    private static class CageMarker extends Table {
        private CageMarker(final String iconName, final Color color, boolean flipped) {
            TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
            Image icon = new Image(atlas.findRegion(iconName));
            Image bar = new Image(ShaderDrawable.createRoundedRect(
                color,
                flipped ? 2.0f : 0.0f,
                flipped ? 0.0f : 2.0f,
                flipped ? 2.0f : 0.0f,
                flipped ? 0.0f : 2.0f));

            if (flipped) {
                add(icon);
                row();
                add(bar).width(4.0f).padTop(-2.0f).growY().expandX().center();
            } else {
                add(bar).width(4.0f).padBottom(-2.0f).growY().expandX().center();
                row();
                add(icon);
            }
            // Brings the icon in front of the stem, which overlaps it by 2 through the negative
            // padding.
            icon.toFront();
        }

        public static CageMarker createCx() {
            return new CageMarker("safety_cage_cx", Color.valueOf("72CDC8"), true);
        }

        public static CageMarker createMass() {
            return new CageMarker("safety_cage_mass", Color.valueOf("EDB844"), false);
        }

        /**
         * The preferred size returns the fixed size, so parent layouts use the constants below.
         */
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
            return 108.0f;
        }

        @Override
        public float getWidth() {
            return 78.0f;
        }
    }
}
