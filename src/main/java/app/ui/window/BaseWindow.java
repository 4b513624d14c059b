/*
 * Provides the animated dialog frame used by the window subclasses. It is a Table holding a
 * full-stage tap-catching backdrop, a nine-patch background, and a root table of title row,
 * content cell, divider and footer cell. The window must sit directly in a GameStage's root group.
 * Showing it slides or fades it into place, takes the stage focus and posts a temporary pause.
 * Hiding reverses the motion, restores the saved focus, posts a resume and finally removes the
 * window. Subclasses fill the cells and pick a size preset, which the window reports instead of
 * layout's size.
 */
package app.ui.window;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.screen.GameStage;
import app.ui.loot.VisibleClickListener;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.util2.Logger;
import events.PauseRequest;

public abstract class BaseWindow extends Table {
    private static final String tag = "e";
    protected static float titleSpacing = 50;
    public static float titleRowHeight = 120;
    public static float footerHeight = 160;
    /**
     * Width and height returned by getWidth and getHeight. They are set only through setWindowSize
     * or the size presets.
     */
    protected float windowWidth;
    protected float windowHeight;
    protected static float sidePadding = 20;
    protected Sound openSound;
    protected DismissListener dismissListener;
    /**
     * Stage focus and keyboard focus saved when the window is shown and handed back when it hides,
     * so a window opened over another returns control to it.
     */
    protected Actor previousWindow;
    protected Actor previousFocus;
    protected boolean dismissOnTap = true;
    /**
     * Set by showInternal and cleared only when the hide animation finishes, so it stays true
     * during the closing animation.
     */
    protected boolean shown = false;
    protected float openDuration = 0.25f;
    protected float closeDuration = 0.25f;
    protected Transition openTransition = Transition.SLIDE;
    protected Transition closeTransition = Transition.SLIDE;
    /**
     * Fraction of the free vertical space placed below the window when it opens. 0 puts its bottom
     * on the stage bottom, 1 its top on the stage top, and 0.5 centres it.
     */
    protected float verticalRatio = 0.5f;
    /**
     * Invisible widget stretched over the whole stage in validate; its click listener hides the
     * window when dismissOnTap is set.
     */
    protected final Widget backdrop;
    protected final BackgroundFrame background;
    protected Table root;
    protected AutoSizeLabel titleLabel;
    protected final Cell titleCell;
    protected final Cell contentCell;
    protected SafeImage divider;
    protected final Cell footerCell;

    protected BaseWindow(String uiStringTitle) {
        this(uiStringTitle, false);
    }

    /**
     * The flag selects whether the title key is looked up with getUiString or getString. A null
     * key leaves an empty title row of the same height.
     */
    protected BaseWindow(String uiString, boolean t) {
        super();
        TextureAtlas atlas = GameAssets.getInstance().getBaseAtlas();
        // Added first so it sits behind the background and content. It is a plain child, not a
        // cell, so Table layout does not size it.
        backdrop = new Widget();
        addActor(backdrop);

        background = new BackgroundFrame(
                new NinePatchDrawable(atlas.createPatch("flat_window_bg")),
                5f,
                7f,
                7f,
                9f);
        background.setFillParent(true);
        addActor(background);

        root = new Table();
        Table contentTable = new Table();
        AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle(
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor193,
                titleSpacing);

        if (uiString != null) {
            titleLabel = AutoSizeLabel.createWithStyle(
                    t ?
                            GameAssets.getInstance().getUiString(uiString) :
                            GameAssets.getInstance().getString(uiString),
                    labelStyle);
            titleLabel.setAlignment(Align.center);
            Table titleContainer = new Table();
            SafeImage titleBackground = new SafeImage(new NinePatchDrawable(atlas.createPatch("window_title_bg")));
            titleBackground.setFillParent(true);
            titleContainer.addActor(titleBackground);
            titleCell = titleContainer.add(titleLabel).height(titleRowHeight).fillX();
            root.add(titleContainer).growX();
        } else {
            Table titleContainer = new Table();
            titleCell = titleContainer.add().height(titleRowHeight).fillX();
            root.add(titleContainer).growX();
        }

        root.row();

        // The content cell grows into whatever height remains after the 120 title row, the 4-pixel
        // divider and the footer. With the default 1300 by 700 size and a 160 footer, that is 700
        // - 120 - 4 - 160 = 416.
        contentCell = contentTable.add().grow();
        contentTable.row();
        divider = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor111));
        divider.setAlpha(0.1f);
        contentTable.add(divider).height(4f).growX().row();
        footerCell = contentTable.add().height(footerHeight).growX();
        root.add(contentTable).grow();

        add(root).grow();
        // pack sizes the table from getPrefWidth and getPrefHeight, which return the preset size.
        // useWideSize then applies the default 1300 by 700, and the window stays hidden until
        // shown.
        pack();

        initListeners();
        useWideSize();
        setVisible(false);
    }

    private void initListeners() {
        addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Only Back and Escape are consumed; other keys return false and keep propagating.
                // The window receives keys because showInternal gives it keyboard focus.
                if (keycode != Keys.BACK && keycode != Keys.ESCAPE) return false;
                hide();
                event.stop();
                return true;
            }
        });

        backdrop.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The flag is read at click time, so setDismissOnTap takes effect even while the
                // window is open.
                if (dismissOnTap) hide();
            }
        });
    }

    public static AutoSizeLabel.AutoSizeLabelStyle defaultLabelStyle() {
        AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
        style.font = GameAssets.getInstance().getRubikRegularFont();
        style.fontColor = ColorPalette.paletteColor078;
        style.baseSize = 35f;
        return style;
    }

    /**
     * Runs after the close animation. The caller's callback runs before the dismiss listener, and
     * the window leaves the stage last, so both still see it attached.
     */
    private void finishHide(GameStage stage, Callback callback) {
        stage.hideBackground();
        shown = false;

        if (callback != null) {
            callback.execute();
        }

        if (dismissListener != null) dismissListener.onDismiss();
        remove();
    }

    public interface DismissListener {
        default void onDismiss() {
        }
    }

    public Cell setContent(Actor actor) {
        return contentCell.setActor(actor);
    }

    public void setDismissOnTap(boolean value) {
        dismissOnTap = value;
    }

    /**
     * Returns this cast to the caller's subtype so size calls chain in subclasses. pack reapplies
     * layout at the new size.
     */
    public <T extends BaseWindow> T setWindowSize(float width, float height) {
        this.windowWidth = width;
        this.windowHeight = height;
        pack();
        return (T) this;
    }

    public enum Transition {
        SLIDE,
        FADE,
    }

    public BaseWindow setCloseTransition(Transition transition) {
        this.closeTransition = transition;
        return this;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public BaseWindow setOpenTransition(Transition transition) {
        this.openTransition = transition;
        return this;
    }

    public void setOpenSound(Sound sound) {
        this.openSound = sound;
    }

    /**
     * Preferred size equals the reported size, so pack and any parent layout keep the window at
     * its preset dimensions.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public Cell getContentCell() {
        return contentCell;
    }

    public Cell getFooterCell() {
        return footerCell;
    }

    @Override
    public float getWidth() {
        return windowWidth;
    }

    @Override
    public float getHeight() {
        return windowHeight;
    }

    @Override
    public GameStage getStage() {
        return (GameStage) super.getStage();
    }

    public Cell getTitleCell() {
        return titleCell;
    }

    public void setTitleActor(Actor actor) {
        titleCell.setActor(actor);
    }

    /**
     * Stores the clamped value as verticalRatio, which places the window vertically when it opens;
     * for example, 1.5 becomes 1 and -0.2 becomes 0.
     */
    public void setDimRatio(float ratio) {
        this.verticalRatio = MathUtils.clamp(ratio, 0, 1);
    }

    /**
     * Because the window is always a direct child of the stage root, its x and y are stage
     * coordinates. Offsetting the backdrop by -x and -y and giving it the stage size therefore
     * makes it cover the whole stage.
     */
    @Override
    public void validate() {
        super.validate();
        if (getParent() != null) {
            backdrop.setX(-getX());
            backdrop.setY(-getY());
            backdrop.setWidth(getStage().getWidth());
            backdrop.setHeight(getStage().getHeight());
        }
    }

    /**
     * Expects the window already attached to a GameStage. A repeated call only logs an error and
     * shows again. The window starts with its bottom edge at the stage top and takes both focuses
     * after saving the old ones. It stays untouchable until the open animation ends, and the
     * callback runs last.
     */
    public void showInternal(Callback callback) {
        if (shown) Logger.error2(tag, "window already shown");

        if (openSound != null) {
            openSound.play();
        }

        GameStage stage = this.getStage();
        shown = true;
        // For the 1300 by 700 default on a 1920 by 1080 stage, x is (1920 - 1300) * 0.5 = 310.
        // With the default ratio, the slide ends at y = (1080 - 700) * 0.5 = 190.
        setX((stage.getWidth() - getWidth()) * 0.5f);
        setY(stage.getHeight());
        previousWindow = stage.getFocus();
        previousFocus = stage.getKeyboardFocus();
        stage.setFocus(this);
        stage.setKeyboardFocus(this);
        stage.showBackground();
        toFront();
        setVisible(true);
        setTouchable(Touchable.disabled);

        Action showAction = null;

        switch (openTransition) {
            case SLIDE:
                showAction = Actions.sequence(
                        Actions.alpha(1.0f),
                        Actions.moveTo(
                                (stage.getWidth() - getWidth()) * 0.5f,
                                (stage.getHeight() - getHeight()) * verticalRatio,
                                openDuration,
                                Interpolation.exp5Out));
                break;

            // FADE jumps straight to the resting spot at zero alpha and only animates the fade-in.
            // SLIDE first restores full alpha, which a previous fade-out may have left at zero.
            case FADE:
                showAction = Actions.sequence(
                        Actions.alpha(0.0f),
                        Actions.moveTo(
                                (stage.getWidth() - getWidth()) * 0.5f,
                                (stage.getHeight() - getHeight()) * verticalRatio),
                        Actions.fadeIn(
                                openDuration,
                                Interpolation.exp5Out
                        ));
                break;

            default:
                throw new IllegalStateException("Unexpected value: " + openTransition);
        }

        addAction(Actions.sequence(showAction, Actions.touchable(Touchable.enabled), Actions.run(() -> {
            if (callback != null) {
                callback.execute();
            }
        })));

        // The pause is paired with the resume that hideWithCallback posts when it finds a stage.
        GameApp.getInstance().getEventBus()
                .post(new PauseRequest(PauseRequest.PauseAction.TEMP_PAUSE)).now();
    }

    public final void showOnStage(Stage stage) {
        showOnStageWithCallback(stage, null);
    }

    /**
     * A null stage does nothing. The window is added only when it is on a different stage, and
     * adding goes through setParent, which rejects any parent other than the stage root.
     */
    public final void showOnStageWithCallback(Stage stage, Callback callback) {
        if (stage == null) return;
        if (getStage() != stage) stage.addActor(this);
        showInternal(callback);
    }

    /**
     * Size presets, as width by height. Each only calls setWindowSize, so a later preset replaces
     * an earlier one.
     */
    public <T extends BaseWindow> T useSmallSize() {
        setWindowSize(1028f, 544f);
        return (T) this;
    }

    public <T extends BaseWindow> T useMediumSize() {
        setWindowSize(1176f, 660f);
        return (T) this;
    }

    public <T extends BaseWindow> T useLargeSize() {
        setWindowSize(1492f, 790f);
        return (T) this;
    }

    public <T extends BaseWindow> T useWideSize() {
        setWindowSize(1300, 700f);
        return (T) this;
    }

    public <T extends BaseWindow> T useTallSize() {
        setWindowSize(1300f, 914f);
        return (T) this;
    }

    /**
     * Shrinks the footer row from 160 to 140, handing the 20 pixels to the content cell.
     */
    public <T extends BaseWindow> T useCompactFooter() {
        footerCell.height(140);
        return (T) this;
    }

    /**
     * Places the text as wrapped, centred body text in the content cell, replacing any content and
     * adding side padding. The title row itself is left unchanged.
     */
    public <T extends BaseWindow> T setTitle(String title) {
        AutoSizeLabel label = AutoSizeLabel.createWithStyle(title, defaultLabelStyle());
        label.setFillParent(true);
        label.setWrap(true);
        label.setAlignment(Align.center);
        setContent(new ClearableWidgetGroup(label));
        getContentCell().padLeft(sidePadding).padRight(sidePadding);
        return (T) this;
    }

    public void collapseFooter() {
        footerCell.height(0);
    }

    /**
     * Affects only the label built in the constructor. Windows created without a title key ignore
     * the call.
     */
    public <T extends BaseWindow> T setTitleFontSize(float size) {
        if (titleLabel != null) titleLabel.setBaseSize(size);
        return (T) this;
    }

    public <T extends BaseWindow> T setLocalizedTitle(String title) {
        return setTitle(GameAssets.getInstance().getString(title));
    }

    /**
     * Collapses the title row to zero height and also hides the divider between content and
     * footer.
     */
    public <T extends BaseWindow> T hideTitle() {
        divider.setVisible(false);
        titleCell.height(0);
        return (T) this;
    }

    public void hide() {
        hideWithCallback(null);
    }

    /**
     * Without a stage, the callback and dismiss listener run at once and the window is removed,
     * with no animation and no resume event. On a stage, focus goes back to what showInternal
     * saved before the close animation starts.
     */
    public void hideWithCallback(Callback callback) {
        GameStage stage = getStage();
        setTouchable(Touchable.disabled);

        if (stage == null) {
            if (callback != null) callback.execute();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }

            remove();
            return;
        }

        stage.setFocus(previousWindow);
        stage.setKeyboardFocus(previousFocus);
        previousFocus = previousWindow = null;

        // When focus returns to another window, the stage background is shown again for it.
        if (stage.getFocus() != null && (stage.getFocus() instanceof BaseWindow)) {
            stage.showBackground();
        }

        Action hideAction = null;

        switch (closeTransition) {
            case SLIDE:
                // SLIDE moves the window back above the stage top, where showInternal started it.
                // FADE leaves it in place and fades alpha to zero.
                hideAction = Actions.moveTo(
                        (getStage().getWidth() - getWidth()) * 0.5f,
                        getStage().getHeight(),
                        closeDuration,
                        Interpolation.exp5In);
                break;

            case FADE:
                hideAction = Actions.fadeOut(closeDuration, Interpolation.exp5In);
                break;

            default:
                throw new IllegalStateException("Unexpected value: " + openTransition);
        }

        // finishHide runs only after the animation and the visibility change, so the callback and
        // dismiss listener fire once the window is out of view.
        addAction(Actions.sequence(hideAction, Actions.visible(false), Actions.run(() ->
                finishHide(stage, callback))));

        // Posted immediately, while the close animation is still running.
        GameApp.getInstance().getEventBus()
                .post(new PauseRequest(PauseRequest.PauseAction.TEMP_RESUME)).now();
    }

    public void hideDivider() {
        divider.setVisible(false);
    }

    /**
     * Button kinds with their string keys. getLabel resolves the key through getString on each
     * call.
     */
    public enum DialogButton {
        YES("L_FLAT_WINDOW_YES"),
        NO("L_FLAT_WINDOW_NO"),
        OK("L_FLAT_WINDOW_OK"),
        CANCEL("L_FLAT_WINDOW_CANCEL"),
        BUY("L_FLAT_WINDOW_BUY"),
        SELL("L_FLAT_WINDOW_SELL"),
        RECALL("L_MARKET_RECALL"),
        DROP("L_MARKET_DROP"),
        SEND("L_FLAT_WINDOW_SEND"),
        NEXT("L_FLAT_WINDOW_NEXT"),
        FIND("L_FLAT_WINDOW_FIND"),
        RETRY("L_FLAT_WINDOW_RETRY");

        private final String labelKey;

        DialogButton(String labelKey) {
            this.labelKey = labelKey;
        }

        public String getLabelKey() {
            return labelKey;
        }

        public String getLabel() {
            return GameAssets.getInstance().getString(labelKey);
        }
    }

    @Override
    public void toFront() {
        super.toFront();
    }

    public final void show() {
        showInternal(null);
    }

    /**
     * A window may only be a direct child of the stage root, which validate relies on to treat its
     * position as stage coordinates. Removal passes null and is allowed.
     */
    @Override
    protected void setParent(Group parent) {
        if (parent != null && parent.getStage().getRoot() != parent)
            throw new IllegalArgumentException("window must be contains in root group of stage");
        super.setParent(parent);
    }

    @Override
    protected void setStage(Stage stage) {
        if (stage != null && !(stage instanceof GameStage))
            throw new IllegalArgumentException("stage must be a mobi.briderix.lifecycle.StageBase");
        super.setStage(stage);
    }
}
