/*
 * Builds a touch pad of four repeat-firing buttons placed at the north, west, south and east edges
 * of a framed, tiled background, with one of three centred backdrop images behind them. A static
 * factory fills a Config with atlas drawables and paddings, the private constructor turns it into
 * buttons and images, and setMode chooses which buttons and which backdrop are visible. Presses
 * travel from each button's RepeatTouchListener to the single DirectionListener given to
 * setListener. layout places every child by hand, because all of them are added with addActor
 * rather than as table cells.
 */
package app.ui.directionpad;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.menu.BackgroundFrame;
import app.ui.loot.RepeatTouchListener;
import app.ui.picker.ScaledTiledDrawable;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

public class DirectionPad extends Table {

    /**
     * Receives one call for each repeat tick of a held button; the pad holds at most one listener
     * at a time.
     */
    public interface DirectionListener {
        void onDirection(Direction direction);
    }

    public enum Direction {
        NORTH, WEST, SOUTH, EAST
    }

    /**
     * Carries everything the constructor reads: the button skin shared by all four buttons, one
     * icon per direction, the three backdrops, and how far each icon is padded toward its own
     * edge.
     */
    public static class Config {

        public Drawable up;
        public Drawable down;
        public Drawable northIcon;
        public Drawable westIcon;
        public Drawable southIcon;
        public Drawable eastIcon;
        public Drawable fullBackground;
        public Drawable verticalBackground;
        public Drawable horizontalBackground;
        public float northPadding;
        public float westPadding;
        public float southPadding;
        public float eastPadding;
    }

    /**
     * VERTICAL shows the north and south buttons, HORIZONTAL shows west and east, and FULL shows
     * all four, each with its matching backdrop image.
     */
    public enum LayoutMode {
        VERTICAL, HORIZONTAL, FULL
    }

    /**
     * Stays null until setListener is called; button repeats are ignored while it is null.
     */
    private DirectionListener listener;

    private BaseButton northButton;
    private BaseButton westButton;
    private BaseButton southButton;
    private BaseButton eastButton;

    /**
     * Framed, tiled wrapper built by createBackground and stretched over the whole pad in layout.
     */
    private Actor background;

    /**
     * setMode makes exactly one of these three visible, yet all three are sized and positioned on
     * every layout.
     */
    private Image fullBackgroundImage;
    private Image verticalBackgroundImage;
    private Image horizontalBackgroundImage;

    private DirectionPad(Config config) {
        // One style instance is handed to all four buttons, so they share the same up and down
        // drawables.
        SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();
        buttonStyle.up = config.up;
        buttonStyle.down = config.down;

        northButton = BaseButton.create(buttonStyle);
        // The icon cell expands and centres inside the button, and bottom padding shifts the icon
        // upward, toward the north edge; west, south and east use right, top and left padding to
        // shift their icons outward the same way.
        northButton.setContent(new SafeImage(config.northIcon))
                .expand()
                .center()
                .padBottom(config.northPadding);
        // Tints the button by state; the checked colour equals the default colour, so a checked
        // button looks like an idle one.
        northButton.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor041)
                .setDownColor(ColorPalette.paletteColor009)
                .setDisabledColor(ColorPalette.paletteColor049)
                .setCheckedColor(ColorPalette.paletteColor041));

        westButton = BaseButton.create(buttonStyle);
        westButton.setContent(new SafeImage(config.westIcon))
                .expand()
                .center()
                .padRight(config.westPadding);
        westButton.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor041)
                .setDownColor(ColorPalette.paletteColor009)
                .setDisabledColor(ColorPalette.paletteColor049)
                .setCheckedColor(ColorPalette.paletteColor041));

        southButton = BaseButton.create(buttonStyle);
        southButton.setContent(new SafeImage(config.southIcon))
                .expand()
                .center()
                .padTop(config.southPadding);
        southButton.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor041)
                .setDownColor(ColorPalette.paletteColor009)
                .setDisabledColor(ColorPalette.paletteColor049)
                .setCheckedColor(ColorPalette.paletteColor041));

        eastButton = BaseButton.create(buttonStyle);
        eastButton.setContent(new SafeImage(config.eastIcon))
                .expand()
                .center()
                .padLeft(config.eastPadding);
        eastButton.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor041)
                .setDownColor(ColorPalette.paletteColor009)
                .setDisabledColor(ColorPalette.paletteColor049)
                .setCheckedColor(ColorPalette.paletteColor041));

        // Children are drawn in the order they are added, so the tiled background is at the
        // bottom, the backdrop images above it and the buttons on top.
        background = createBackground();
        addActor(background);

        fullBackgroundImage = new Image(config.fullBackground);
        verticalBackgroundImage = new Image(config.verticalBackground);
        horizontalBackgroundImage = new Image(config.horizontalBackground);

        addActor(fullBackgroundImage);
        addActor(verticalBackgroundImage);
        addActor(horizontalBackgroundImage);

        addActor(northButton);
        addActor(westButton);
        addActor(southButton);
        addActor(eastButton);

        // Runs only after the buttons exist, since each RepeatTouchListener is constructed with
        // its button.
        addDirectionListeners();

        // Gives a freshly built pad a consistent visibility state; the factories may switch the
        // mode right afterwards.
        setMode(LayoutMode.FULL);
    }

    /**
     * Each button gets its own RepeatTouchListener whose onRepeat reports that button's fixed
     * direction; the delta argument is not used.
     */
    private void addDirectionListeners() {
        northButton.addListener(new RepeatTouchListener(northButton) {
            @Override
            public void onRepeat(float delta) {
                // The field is read on every repeat, so a listener set or replaced while a button
                // is held takes effect from the next repeat.
                if (listener != null) {
                    listener.onDirection(Direction.NORTH);
                }
            }
        });

        westButton.addListener(new RepeatTouchListener(westButton) {
            @Override
            public void onRepeat(float delta) {
                if (listener != null) {
                    listener.onDirection(Direction.WEST);
                }
            }
        });

        southButton.addListener(new RepeatTouchListener(southButton) {
            @Override
            public void onRepeat(float delta) {
                if (listener != null) {
                    listener.onDirection(Direction.SOUTH);
                }
            }
        });

        eastButton.addListener(new RepeatTouchListener(eastButton) {
            @Override
            public void onRepeat(float delta) {
                if (listener != null) {
                    listener.onDirection(Direction.EAST);
                }
            }
        });
    }

    /**
     * Stacks a nine-patch frame and a scaled tiled grid inside a plain Table wrapper, both filling
     * it; the wrapper gets its own size only in layout.
     */
    private Actor createBackground() {
        TextureAtlas assets = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");

        Group backgroundWrapper = new Table();

        WidgetGroup backgroundFrame = new BackgroundFrame(new NinePatchDrawable(assets.createPatch("touchpad_bg_new")));
        backgroundFrame.setFillParent(true);

        ScaledTiledDrawable drawable = new ScaledTiledDrawable(assets.findRegion("touchpad_grid_tile"));
        Widget background = new SafeImage(drawable);
        background.setFillParent(true);

        // The frame is added first and the grid second, so the grid draws over the frame.
        backgroundWrapper.addActor(backgroundFrame);
        backgroundWrapper.addActor(background);

        return backgroundWrapper;
    }

    /**
     * Arrow icons with 7 units of outward padding, shown in FULL mode; the constructor already
     * selects FULL, so the setMode call here only restates it.
     */
    public static DirectionPad createFull() {
        GameAssets assets = GameAssets.getInstance();

        TextureAtlas uiElements = assets.loadAtlas("atlas/UIElements.pack");
        TextureAtlas paint = assets.loadAtlas("atlas/Paint.pack");

        DirectionPad.Config config = new Config();
        config.up = new TextureRegionDrawable(uiElements.findRegion("button_round_up"));
        config.down = new TextureRegionDrawable(uiElements.findRegion("button_round_down"));
        config.northIcon = new TextureRegionDrawable(uiElements.findRegion("icon_arrow_up"));
        config.westIcon = new TextureRegionDrawable(uiElements.findRegion("icon_arrow_left"));
        config.southIcon = new TextureRegionDrawable(uiElements.findRegion("icon_arrow_down"));
        config.eastIcon = new TextureRegionDrawable(uiElements.findRegion("icon_arrow_right"));
        config.fullBackground = new TextureRegionDrawable(paint.findRegion("bg_circle"));
        config.verticalBackground = new TextureRegionDrawable(paint.findRegion("bg_circle_vertical"));
        config.horizontalBackground = new TextureRegionDrawable(paint.findRegion("bg_circle_horizontal"));
        config.northPadding = 7.0f;
        config.westPadding = 7.0f;
        config.southPadding = 7.0f;
        config.eastPadding = 7.0f;

        DirectionPad directionPad = new DirectionPad(config);
        directionPad.setMode(LayoutMode.FULL);

        return directionPad;
    }

    /**
     * Uses rotate-right for north and east and rotate-left for west and south, with no icon
     * padding, and starts in HORIZONTAL so only the west (rotate-left) and east (rotate-right)
     * buttons show.
     */
    public static DirectionPad createRotation() {
        GameAssets assets = GameAssets.getInstance();

        TextureAtlas uiElements = assets.loadAtlas("atlas/UIElements.pack");
        TextureAtlas paint = assets.loadAtlas("atlas/Paint.pack");

        DirectionPad.Config config = new Config();
        config.up = new TextureRegionDrawable(uiElements.findRegion("button_round_up"));
        config.down = new TextureRegionDrawable(uiElements.findRegion("button_round_down"));
        config.northIcon = new TextureRegionDrawable(uiElements.findRegion("icon_rotate_right"));
        config.westIcon = new TextureRegionDrawable(uiElements.findRegion("icon_rotate_left"));
        config.southIcon = new TextureRegionDrawable(uiElements.findRegion("icon_rotate_left"));
        config.eastIcon = new TextureRegionDrawable(uiElements.findRegion("icon_rotate_right"));
        config.fullBackground = new TextureRegionDrawable(paint.findRegion("bg_circle"));
        config.verticalBackground = new TextureRegionDrawable(paint.findRegion("bg_circle_vertical"));
        config.horizontalBackground = new TextureRegionDrawable(paint.findRegion("bg_circle_horizontal"));
        config.northPadding = 0.0f;
        config.westPadding = 0.0f;
        config.southPadding = 0.0f;
        config.eastPadding = 0.0f;

        DirectionPad directionPad = new DirectionPad(config);
        directionPad.setMode(LayoutMode.HORIZONTAL);

        return directionPad;
    }

    /**
     * Same arrangement as createRotation but with plus on north and east and minus on west and
     * south; in HORIZONTAL mode west shows minus and east shows plus.
     */
    public static DirectionPad createZoom() {
        GameAssets assets = GameAssets.getInstance();

        TextureAtlas uiElements = assets.loadAtlas("atlas/UIElements.pack");
        TextureAtlas paint = assets.loadAtlas("atlas/Paint.pack");

        DirectionPad.Config config = new Config();
        config.up = new TextureRegionDrawable(uiElements.findRegion("button_round_up"));
        config.down = new TextureRegionDrawable(uiElements.findRegion("button_round_down"));
        config.northIcon = new TextureRegionDrawable(uiElements.findRegion("icon_plus"));
        config.westIcon = new TextureRegionDrawable(uiElements.findRegion("icon_minus"));
        config.southIcon = new TextureRegionDrawable(uiElements.findRegion("icon_minus"));
        config.eastIcon = new TextureRegionDrawable(uiElements.findRegion("icon_plus"));
        config.fullBackground = new TextureRegionDrawable(paint.findRegion("bg_circle"));
        config.verticalBackground = new TextureRegionDrawable(paint.findRegion("bg_circle_vertical"));
        config.horizontalBackground = new TextureRegionDrawable(paint.findRegion("bg_circle_horizontal"));
        config.northPadding = 0.0f;
        config.westPadding = 0.0f;
        config.southPadding = 0.0f;
        config.eastPadding = 0.0f;

        DirectionPad directionPad = new DirectionPad(config);
        directionPad.setMode(LayoutMode.HORIZONTAL);

        return directionPad;
    }

    /**
     * Replaces any earlier listener, and null silences the pad; returning this lets the call be
     * chained after a factory.
     */
    public DirectionPad setListener(DirectionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Changes visibility only, never positions or listeners; a null mode throws
     * NullPointerException from the enum switch.
     */
    public void setMode(LayoutMode mode) {
        switch (mode) {
            case FULL: {
                northButton.setVisible(true);
                westButton.setVisible(true);
                southButton.setVisible(true);
                eastButton.setVisible(true);

                fullBackgroundImage.setVisible(true);
                horizontalBackgroundImage.setVisible(false);
                verticalBackgroundImage.setVisible(false);
            } break;
            case VERTICAL: {
                northButton.setVisible(true);
                westButton.setVisible(false);
                southButton.setVisible(true);
                eastButton.setVisible(false);

                fullBackgroundImage.setVisible(false);
                horizontalBackgroundImage.setVisible(false);
                verticalBackgroundImage.setVisible(true);
            } break;
            case HORIZONTAL: {
                northButton.setVisible(false);
                westButton.setVisible(true);
                southButton.setVisible(false);
                eastButton.setVisible(true);

                fullBackgroundImage.setVisible(false);
                horizontalBackgroundImage.setVisible(true);
                verticalBackgroundImage.setVisible(false);
            } break;
        }
    }

    @Override
    public void layout() {
        // Table's own layout runs first, then the code below positions each child added with
        // addActor, since no table cell positions them.
        super.layout();

        final float w = getWidth();
        final float h = getHeight();

        // The wrapper is resized to the pad on each layout, so the frame and grid that fill it
        // follow the pad's size.
        background.setSize(w, h);
        background.setPosition(0.0f, 0.0f);

        // Distance of the direction buttons from the pad's edges
        final float borderOffset = 26.0f;

        // Each backdrop is centred: for a 300 by 300 pad the full one (218 by 218) sits at (41,
        // 41), the vertical one (218 by 246) at (41, 27) and the horizontal one (246 by 218) at
        // (27, 41).
        fullBackgroundImage.setSize(218.0f, 218.0f);
        fullBackgroundImage.setPosition((w - fullBackgroundImage.getWidth()) * 0.5f, (h - fullBackgroundImage.getHeight()) * 0.5f);

        verticalBackgroundImage.setSize(218.0f, 246.0f);
        verticalBackgroundImage.setPosition((w - verticalBackgroundImage.getWidth()) * 0.5f, (h - verticalBackgroundImage.getHeight()) * 0.5f);

        horizontalBackgroundImage.setSize(246.0f, 218.0f);
        horizontalBackgroundImage.setPosition((w - horizontalBackgroundImage.getWidth()) * 0.5f, (h - horizontalBackgroundImage.getHeight()) * 0.5f);

        // Buttons keep their own size, are placed 26 units in from their edge and are centred on
        // the other axis; for a 300 by 300 pad and an 80 by 80 button, north lands at (110, 194),
        // west at (26, 110), east at (194, 110) and south at (110, 26).
        northButton.setPosition((w - northButton.getWidth()) * 0.5f, h - northButton.getHeight() - borderOffset);
        westButton.setPosition(borderOffset, (h - westButton.getHeight()) * 0.5f);
        eastButton.setPosition(w - eastButton.getWidth() - borderOffset, (h - eastButton.getHeight()) * 0.5f);
        southButton.setPosition((w - southButton.getWidth()) * 0.5f, borderOffset);
    }

}
