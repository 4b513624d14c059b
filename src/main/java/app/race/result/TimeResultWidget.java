/*
 * Builds a scene2d results panel for a timed race: a title header, then a row of three caption
 * strips and a row of three 472-tall panels showing the car class badge with a subclass caption,
 * the best time and the new time. Callers push data through setBestTime, setNewTime, setClassName
 * and setSubclass, which forward to the TimeLabel and ClassWidget children built once in the
 * constructor. Visibility is driven by alpha: reset makes the table transparent and invisible at
 * once, show fades it in over half a second, and hide fades it out. The public nested ActorPanel,
 * FlashGroup, TriangleStatsGroup and TimeLabel classes are also used by TopTimeGridWidget.
 */
package app.race.result;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.core.game.screen.BaseTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.car.tuning.CarClassIcons;
import i.b.d.b.upgrade.SwapStage;

public class TimeResultWidget extends Table {

    /**
     * Caption under the class badge; it starts with empty text and is filled only by setSubclass.
     */
    private AutoSizeLabel subtitle;
    private ClassWidget classWidget;
    private TimeLabel bestTime;
    private TimeLabel newTime;

    public TimeResultWidget() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
        // Padding is 120 on top, 40 on each side and none at the bottom, and top() pins the rows
        // to the top edge instead of centring them.
        this.pad(120f, 40f, 0f, 40f);

        top();

        Table headerRow = new Table();
        headerRow.setWidth(1840);

        Table titleCell = new Table();
        titleCell.setBackground(new NinePatchDrawable(atlas.createPatch("results_table_header")));
        Widget titleLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_TIME_TITLE"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor009,
                44f
        );
        titleCell.add(titleLabel).grow().padLeft(40f).padRight(80f);
        headerRow.add(titleCell).height(130).expand().left();
        // This empty expanding cell shares the row's spare width with the title cell, so the title
        // cell does not stretch over the whole 1840 width.
        headerRow.add().expand();

        subtitle = AutoSizeLabel.createWithColor(
                "",
                GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor092,
                24f
        );


        classWidget = new ClassWidget();

        Table classPanel = new Table();
        classPanel.setBackground(ShaderDrawable.createGradientRect(
                ColorPalette.paletteColor071,
                ColorPalette.paletteColor060,
                10f,
                0f,
                0f,
                0f
        ));
        // The badge is forced to 238 by 238, and the subtitle sits 40 below it in the next row.
        classPanel.add(this.classWidget).size(238).row();
        classPanel.add(this.subtitle).padTop(40);

        // This strip has only a background and no label, so the class column gets a plain bar
        // level with the two captioned strips beside it.
        Group spacerGroup = new ClearableWidgetGroup();

        SafeImage spacerBg = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor108));
        spacerBg.setFillParent(true);
        spacerGroup.addActor(spacerBg);


        Group bestTimeGroup = new ClearableWidgetGroup();

        AutoSizeLabel bestTimeLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_TOP_TIME_BESTTIME"),
                GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor009,
                24f
        );
        bestTimeLabel.setAlignment(Align.center);
        bestTimeLabel.setFillParent(true);

        SafeImage bestTimeBg = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor108));
        bestTimeBg.setFillParent(true);

        bestTimeGroup.addActor(bestTimeBg);
        bestTimeGroup.addActor(bestTimeLabel);


        Group newTimeGroup = new ClearableWidgetGroup();

        AutoSizeLabel newTimeLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_TOP_TIME_NEWTIME"),
                GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor009,
                24f
        );
        newTimeLabel.setAlignment(Align.center);
        newTimeLabel.setFillParent(true);

        // Unlike the square best-time strip, this background rounds one corner with radius 10.
        SafeImage newTimeBg = new SafeImage(ShaderDrawable.createRoundedRect(ColorPalette.paletteColor108,
                0f,
                0f,
                0f,
                10f)
        );
        newTimeBg.setFillParent(true);

        newTimeGroup.addActor(newTimeBg);
        newTimeGroup.addActor(newTimeLabel);


        bestTime = new TimeLabel(
                ColorPalette.paletteColor092,
                56f
        );
        newTime = new TimeLabel(
                ColorPalette.paletteColor019,
                56f
        );

        // Both time labels use the same localised seconds unit.
        bestTime.setUnit(GameAssets.getInstance().getString("L_PROPERTY_UNIT_SEC_CAPS"));

        newTime.setUnit(GameAssets.getInstance().getString("L_PROPERTY_UNIT_SEC_CAPS"));


        // The gradient and the translucent tint are added with addActor and fill the parent, so
        // they lie behind the cells without taking a cell; the cells are a 5-wide divider, the
        // time, and another divider.
        Table bestTimePanel = new Table();
        SafeImage bestTimeBgImg = new SafeImage(ShaderDrawable.createGradient(
                ColorPalette.paletteColor071,
                ColorPalette.paletteColor060,
                0f
        ));
        bestTimeBgImg.setFillParent(true);
        bestTimePanel.addActor(bestTimeBgImg);

        // Color.valueOf returns a fresh Color, so setting its alpha to 0.77 cannot alter a shared
        // colour.
        Color col = Color.valueOf("E1EDF4");
        col.a = 0.77f;
        SafeImage bestTimeBgLayer = new SafeImage(new ShaderDrawable(col));
        bestTimePanel.addActor(bestTimeBgLayer);
        bestTimeBgLayer.setFillParent(true);

        Color colLine = Color.valueOf("3B495E");
        colLine.a = 0.1f;
        // Each divider is the same colour at 10% opacity, growing to the full panel height.
        bestTimePanel.add(new SafeImage(new ShaderDrawable(colLine))).width(5).growY();
        bestTimePanel.add(bestTime).grow();
        bestTimePanel.add(new SafeImage(new ShaderDrawable(colLine))).width(5).growY();

        Table newTimePanel = new Table();
        SafeImage newTimeBgImg = new SafeImage(ShaderDrawable.createGradientRect(
                ColorPalette.paletteColor071,
                ColorPalette.paletteColor060,
                0f,
                0f,
                10,
                0f
        ));
        newTimeBgImg.setFillParent(true);
        newTimePanel.addActor(newTimeBgImg);

        // Same two-layer background as the best-time panel, with a green-tinted layer and one
        // rounded corner.
        Color colBG = Color.valueOf("CBE6C8");
        colBG.a = 0.77f;
        SafeImage newTimeBgLayer = new SafeImage(ShaderDrawable.createRoundedRect(
                colBG,
                0f,
                0f,
                10f,
                0f
        ));
        newTimeBgLayer.setFillParent(true);
        newTimePanel.addActor(newTimeBgLayer);
        newTimePanel.add(newTime).grow();


        // The header spans all three columns; column order below it is class, best time, new time,
        // and growX on each content cell shares the spare width among them.
        add(headerRow).growX().left().colspan(3).row();
        add(spacerGroup).fillX().height(80);
        add(bestTimeGroup).fillX().height(80);
        add(newTimeGroup).fillX().height(80).row();


        add(classPanel).growX().top().height(472);
        add(bestTimePanel).growX().top().height(472);
        add(newTimePanel).growX().top().height(472);

    }

    /**
     * Actions are cleared first so a running fade from show or hide cannot raise the alpha again
     * after it is set to 0.
     */
    public void reset() {
        clearActions();
        getColor().a = 0f;
        setVisible(false);
    }

    public void setBestTime(float x) {
        bestTime.setTime(x);
    }

    public void setClassName(String className) {
        classWidget.setClassName(className);
    }

    /**
     * Fades alpha to 0 over 0.5 seconds with sine easing, then sets the table invisible; clearing
     * first cancels any show still in progress.
     */
    public void hide() {
        clearActions();
        addAction(Actions.sequence(
                Actions.alpha(0f, 0.5f, Interpolation.sine),
                Actions.hide(),
                Actions.run(() -> {

                })
        ));
    }

    public void setNewTime(float x) {
        newTime.setTime(x);
    }

    /**
     * Makes the table visible before fading so the fade can be seen; it fades from the current
     * alpha, which is 0 after reset, up to 1.
     */
    public void show() {
        clearActions();
        addAction(Actions.sequence(
                Actions.show(),
                Actions.alpha(1f, 0.5f, Interpolation.sine)
        ));
    }

    /**
     * The stage's toString value is used as a localisation key, and the translated name is passed
     * as the argument of the subclass template string.
     */
    public void setSubclass(SwapStage stage) {
        final String subclassName = GameAssets.getInstance().getString(stage.toString());
        subtitle.setText(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_TOP_TIME_SUBCLASS", subclassName));
    }

    /**
     * Wraps one actor on a rounded coloured background; the actor is added with addActor, so it is
     * placed by hand rather than by the table layout.
     */
    public static class ActorPanel extends Table {
        private Actor actor;

        public ActorPanel(Actor actor) {
            this.actor = actor;
            this.addActor(actor);
            this.setBackground(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor289, 7f));
        }

        public Actor getActor() {
            return actor;
        }

        /**
         * Centres the actor on the point (0, 90): an actor 200 wide and 40 tall goes to (-100,
         * 70). It is then made fully transparent and invisible.
         */
        public void hide() {
            actor.setPosition(0f - actor.getWidth() / 2f, 90f - actor.getHeight() / 2f);
            actor.getColor().a = 0f;
            actor.setVisible(false);
        }
    }

    /**
     * Stacks a glow, the wrapped actor and a flash image in that order, so the flash draws over
     * the actor.
     */
    public static class FlashGroup extends ClearableWidgetGroup {


        private SafeImage flashEffect;

        private Actor actor;
        private SafeImage glow;


        public FlashGroup(Actor actor) {
            TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");

            // The flash draws with premultiplied blending, then restores normal blending so later
            // draws in the same batch are not affected.
            flashEffect = new SafeImage(atlas.findRegion("top_time_flash_effect")) {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    GameUtils.setPremultipliedBlend(batch);

                    super.draw(batch, parentAlpha);

                    GameUtils.setNormalBlend(batch);
                }
            };
            // A centred origin makes any scale or rotation of the flash pivot on its middle.
            flashEffect.setOrigin(Align.center);


            this.actor = actor;

            this.glow = new SafeImage(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor289, 7));

            this.addActor(glow);


            this.addActor(this.actor);
            this.addActor(this.flashEffect);


        }

        public Actor getActor() {
            return actor;
        }

        /**
         * Clearing the actions of the flash and the actor stops pending animations before they are
         * hidden and the flash is made transparent.
         */
        public void hide() {
            this.setVisible(false);

            this.flashEffect.clearActions();
            this.actor.clearActions();

            this.actor.setVisible(false);

            this.flashEffect.getColor().a = 0f;
            this.flashEffect.setVisible(false);
        }

        @Override
        public void layout() {
            super.layout();


            // The actor and the glow exactly fill the group, sized on every layout pass.
            actor.setBounds(0, 0, getWidth(), getHeight());
            // the flash overhangs the group on every side
            flashEffect.setBounds(-150f, -30f, getWidth() + 300f, getHeight() + 60f);

            // The flash extends 150 past each side and 30 past the top and bottom: for a 400 by
            // 122 group it sits at (-150, -30) with a size of 700 by 182.
            glow.setBounds(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Lays out a large left label, a green triangle image and a smaller right label in one row,
     * all aligned to the bottom.
     */
    public static class TriangleStatsGroup extends ClearableWidgetGroup {

        private int leftValue = 0;
        private int middleValue = 0;
        private int rightValue = 0;

        private Table content;

        private AutoSizeLabel leftLabel;
        private AutoSizeLabel rightLabel;
        private SafeImage arrow;

        public TriangleStatsGroup() {
            TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");

            this.content = new Table();
            this.content.setFillParent(true);
            this.addActor(this.content);

            this.leftLabel = AutoSizeLabel.createEmptyWithColor(
                    GameAssets.getInstance().getUbuntuCondensedFont(),
                    ColorPalette.paletteColor253,
                    130
            );

            this.rightLabel = AutoSizeLabel.createEmptyWithColor(
                    GameAssets.getInstance().getUbuntuCondensedFont(),
                    ColorPalette.paletteColor252,
                    97.7686f
            );


            // The left and right labels start empty; hide makes all three children transparent and
            // invisible.
            this.arrow = new SafeImage(atlas.findRegion("triangle_green"));

            this.content.add(leftLabel).expandY().bottom().padRight(25);
            this.content.add(arrow).
                    width(36).
                    height(31).
                    expandY().bottom().padBottom(20);
            // Bottom alignment with different bottom pads (none, 20 and 5) raises the arrow and
            // the right label off the baseline of the larger left label.
            this.content.add(rightLabel).expandY().padBottom(5).bottom();
        }


        public void hide() {
            leftLabel.getColor().a = 0f;
            rightLabel.getColor().a = 0f;
            arrow.getColor().a = 0f;

            // The content table is shifted 50 to the right while hidden.
            this.content.setPosition(50, 0);

            arrow.setVisible(false);
            leftLabel.setVisible(false);
            rightLabel.setVisible(false);
        }
    }

    /**
     * Shows a number with a unit label at half its font size beside it.
     */
    public static class TimeLabel extends Table {
        private AutoSizeLabel timeLabel;
        private AutoSizeLabel unitLabel;

        public TimeLabel(Color color, float size) {
            timeLabel = AutoSizeLabel.createEmptyWithColor(
                    GameAssets.getInstance().getRubikBoldFont(),
                    color,
                    size
            );
            unitLabel = AutoSizeLabel.createEmptyWithColor(
                    GameAssets.getInstance().getRubikBoldFont(),
                    color,
                    size / 2f
            );

            timeLabel.setAlignment(Align.center);

            add(timeLabel);
            // The 22 top pad drops the smaller unit lower in its cell than the centred number.
            add(unitLabel).padLeft(18).padTop(22);
        }

        public void setUnit(String unit) {
            unitLabel.setText(unit);
        }

        /**
         * Zero or negative times show "--"; positive ones are formatted with
         * GameUtils.formatFourDigits and the label is packed to fit the new text.
         */
        public void setTime(float time) {
            if (time <= 0f) {
                timeLabel.setText("--");
            } else {
                timeLabel.setText(GameUtils.formatFourDigits(time));
                timeLabel.pack();
            }
        }

        /**
         * Only the time label's style font colour changes; the unit label keeps its colour and the
         * table's own colour is not set.
         */
        @Override
        public void setColor(Color color) {
            timeLabel.getStyle().fontColor = color;
        }
    }

    /**
     * A nine-patch badge with a rounded coloured panel holding the class name and a caption below
     * it.
     */
    private static class ClassWidget extends BaseTable {

        private AutoSizeLabel nameLabel = AutoSizeLabel.createEmptyWithColor(
                GameAssets.getInstance().getRubikMediumFont(),
                Color.WHITE,
                100f
        );

        private TextureAtlas atlas;

        private Table panel;

        public ClassWidget() {
            this.nameLabel.setAlignment(Align.center);

            this.atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");

            AutoSizeLabel explainText = AutoSizeLabel.createWithColor(
                    GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_TOP_TIME_CLASS"),
                    GameAssets.getInstance().getRubikBoldFont(),
                    ColorPalette.paletteColor092,
                    30f
            );
            explainText.setAlignment(Align.center);

            this.panel = new Table();
            this.panel.add(this.nameLabel);
            this.panel.setBackground(ShaderDrawable.createRoundedRect(ColorPalette.paletteColor157, 0f, 10f, 0f, 10f));

            this.setBackground(new NinePatchDrawable(this.atlas.createPatch("class_widget_bg")));

            // The negative pads pull the panel 12 up into the top of the background and let the
            // caption overlap the bottom edge by 10.
            this.add(panel).size(220f, 166f).padTop(-12f).padBottom(10f).row();
            this.add(explainText).padBottom(-10);
        }

        /**
         * Recolours the panel with the colour CarClassIcons gives for this class, using the same
         * corner radii as the constructor.
         */
        public void setClassName(String className) {
            this.panel.setBackground(ShaderDrawable.createRoundedRect(CarClassIcons.getColor(className), 0f, 10f, 0f, 10f));
            this.nameLabel.setText(className);
        }
    }
}
