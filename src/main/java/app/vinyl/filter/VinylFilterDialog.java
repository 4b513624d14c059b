/*
 * Shows a modal filter window centred over a backdrop; its body comes from a FilterSection
 * presenter, and its bottom bar holds clear, current-car and apply buttons. show fades the dialog
 * in, saves and then takes the stage's touch and keyboard focus, and refreshes the presenter.
 * dismiss gives focus back, fades the dialog out and reports through the CloseListener whether the
 * filter was applied. Apply saves the presenter and dismisses with true, while Escape, Back or a
 * backdrop click dismiss with false. Clear resets the presenter and the car button loads a filter
 * from it; both leave the dialog open.
 */
package app.vinyl.filter;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.screen.GameStage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.factory.ButtonStyles;
import app.ui.loot.VisibleClickListener;
import app.ui.menu.BackgroundFrame;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import market.vinyl.filter.ui.FilterSection;

public class VinylFilterDialog extends ClearableWidgetGroup {
    public interface CloseListener {
        /**
         * Receives true when the dialog closes through the apply button, and false for any other
         * dismissal.
         */
        void onClosed(boolean applied);
    }

    private BaseButton clearButton;
    private BaseButton applyButton;
    private BaseButton carButton;
    private Widget backdrop;
    private Table         window;
    private CloseListener closeListener;
    /**
     * Focus holders saved by show, then restored and cleared by dismiss.
     */
    private Actor previousKeyboardFocus, previousTouchFocus;
    private FilterSection presenter;

    private final float showDuration = 0.3f;
    private final float hideDuration = 0.3f;

    /**
     * The window width is fixed; layout sets only its height and position.
     */
    private final float windowWidth = 1820;

    public VinylFilterDialog(FilterSection presenter) {
        this.presenter = presenter;
        // The window must be built before bindListeners runs, because createFilterBar inside it
        // creates the three buttons that bindListeners registers on.
        window = createWindow();
        window.setWidth(windowWidth);
        backdrop = new Widget();
        // Fills the dialog behind the window, so a click outside the window lands here and
        // dismisses the dialog.
        backdrop.setFillParent(true);
        addActor(backdrop);
        addActor(window);
        setFillParent(true);
        bindListeners();
    }

    private void onCancelClick(Object sender) {
        presenter.reset(false);
    }


    private void onApplyClick(Object sender) {
        applyFilter();
    }

    private void onCarClick(Object sender) {
        presenter.loadFilter();
    }

    private void notifyClosed(boolean applied) {
        // Copied to a local so that the null check and the call use the same listener.
        CloseListener l = closeListener;
        if (l != null) {
            l.onClosed(applied);
        }
    }

    private void applyFilter() {
        presenter.save();
        dismiss(true);
    }

    private void bindListeners() {
        clearButton.register((ClickEventListener) sender -> onCancelClick(sender));
        applyButton.register((ClickEventListener) sender -> onApplyClick(sender));
        carButton.register((ClickEventListener) sender -> onCarClick(sender));
        addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    dismiss(false);
                    event.stop();
                    return true;
                }
                return false;
            }
        });
        backdrop.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                dismiss(false);
            }
        });
    }

    private Table createFilterBar(TextureAtlas baseAtlas) {
        GameAssets assets = GameAssets.getInstance();
        Table clearTable = new Table();

        AutoSizeLabel clearLabel = AutoSizeLabel.createWithDefaultColor(assets.getString("L_VINYL_MARKET_CLEAR_FILTERS"),
                assets.getRubikSemiboldItalicFont(),
                25);
        clearLabel.setWrap(true);
        clearLabel.setAlignment(Align.center);
        clearTable.defaults().space(10);
        clearTable.pad(20f, 40, 20, 40);
        clearTable.add(new SafeImage(baseAtlas.findRegion("icon_remove")));
        clearTable.add(clearLabel).grow();
        clearButton = BaseButton.create(ButtonStyles.createWhiteActionButtonStyle());
        clearButton.setContent(clearTable).grow();
        ColorStateStyle buttonStyle = new ColorStateStyle();
        buttonStyle.setDefaultColor(ColorPalette.paletteColor092)
                .setDownColor(ColorPalette.paletteColor009)
                .setDisabledColor(ColorPalette.paletteColor035);
        clearButton.applyFeature(buttonStyle);
        applyButton = ButtonFactory.createYellowTextButtonWithFont(assets.getString("L_VINYL_MARKET_FILTER_APPLY"), 35,
                assets.getRubikSemiboldItalicFont());
        // The car button text is the localized string filled with the name that GameApp gives for
        // the level of the active car in the user's garage.
        Label carLabel = AutoSizeLabel.createWithDefaultColor(assets.getString("L_VINYL_MARKET_FILTER_CURRENT_CAR",
                GameApp.getInstance().getCarName(GameApp.getInstance()
                        .getUser()
                        .getGarage()
                        .getActiveCar()
                        .getLevel())), assets.getRubikSemiboldItalicFont(), 25);
        ScaledWidget carLabelScaling = new ScaledWidget(carLabel);
        carLabel.setAlignment(Align.center);
        carButton = ButtonFactory.createWhiteButton(carLabelScaling);
        Table filterBar = new Table();
        filterBar.defaults().space(30);
        filterBar.add(clearButton).size(410, 100);
        filterBar.add(carButton).size(410, 100);
        // All three buttons are 410 by 100 with 30 spacing; expandX gives the apply cell the spare
        // width, and right pushes the button to the bar's right edge.
        filterBar.add(applyButton).size(410, 100).expandX().right();
        return filterBar;
    }

    private Table createWindow() {
        TextureAtlas uiAtlas = GameAssets.getInstance().getCommonAtlas();
        TextureAtlas baseAtlas = GameAssets.getInstance().getBaseAtlas();
        BackgroundFrame main = new BackgroundFrame(new NinePatchDrawable(baseAtlas.createPatch("flat_window_bg")), 4, 6
                , 6, 6);
        main.setFillParent(true);
        Table window = new Table();
        // Touchable so that clicks inside the window are caught here and do not fall through to
        // the backdrop behind it.
        window.setTouchable(Touchable.enabled);
        window.addActor(main);

        AutoSizeLabel titleLable = AutoSizeLabel.createWithColor(GameAssets.getInstance()
                .getString("L_VINYL_MARKET_FILTER_TITLE"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor009,
                50);
        titleLable.setFillParent(true);
        titleLable.setAlignment(Align.center);
        Widget tbg = new SafeImage(baseAtlas.createPatch("window_title_bg"));
        tbg.setFillParent(true);
        Group titleBar = new WidgetGroup();
        titleBar.addActor(tbg);
        titleBar.addActor(titleLable);
        new SafeImage(new ShaderDrawable(ColorPalette.paletteColor076));
        SafeImage line = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor111));
        line.setAlpha(0.1f);
        Table filterBar = createFilterBar(uiAtlas);
        Table filterTable = new Table();
        filterTable.pad(30);
        filterTable.defaults().space(30);
        filterTable.add(presenter.create()).grow().row();
        // The negative side padding cancels filterTable's padding of 30, so the 4-pixel separator
        // spans the full width.
        filterTable.add(line).growX().padLeft(-30).padRight(-30).height(4).row();
        filterTable.add(filterBar).growX();
        filterTable.pack();
        window.add(titleBar).height(120).growX().row();
        window.add(filterTable).grow();
        window.pack();
        return window;
    }

    public void dismiss(boolean applied) {
        GameStage stage = getStage();
        // Touch is disabled at once, so no further clicks reach the dialog while it fades out.
        setTouchable(Touchable.disabled);
        // Without a stage there is nothing to refocus or animate, so the dialog is just removed.
        if (stage == null) {
            remove();
            return;
        }
        stage.setFocus(previousTouchFocus);
        stage.setKeyboardFocus(previousKeyboardFocus);
        previousKeyboardFocus = previousTouchFocus = null;
        stage.hideBackground();
        // The listener is notified before the fade starts; the dialog ends up invisible but stays
        // attached, so show can bring it back.
        addAction(Actions.sequence(
                Actions.run(() -> notifyClosed(applied)),
                Actions.fadeOut(hideDuration, Interpolation.sine),
                Actions.visible(false)
        ));
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Ignores a null stage; otherwise it attaches the dialog if needed, because show requires
     * getStage to be non-null.
     */
    public void showOnStage(Stage stage) {
        if (stage == null) {
            return;
        }
        if (getStage() != stage) {
            stage.addActor(this);
        }
        show();
    }

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();
        // Example: on a 1920 by 1080 dialog, the window becomes 1820 by 980 and is placed at (50,
        // 50), leaving 50 pixels spare on each side.
        window.setHeight(height - 100);
        window.setPosition((width - window.getWidth()) * 0.5f, (height - window.getHeight()) * 0.5f);
    }

    public void show() {
        GameStage stage = getStage();
        stage.addActor(this);
        presenter.refreshView();
        presenter.update();
        // The previous focus is stored before this dialog takes it, so dismiss can hand it back.
        previousTouchFocus = stage.getFocus();
        previousKeyboardFocus = stage.getKeyboardFocus();
        stage.setFocus(this);
        stage.setKeyboardFocus(this);
        stage.showBackground();
        toFront();
        setVisible(true);
        // Touch stays off during the fade-in and is turned on only by the last action, so clicks
        // during the animation are ignored.
        setTouchable(Touchable.disabled);
        addAction(Actions.sequence(Actions.fadeIn(showDuration, Interpolation.sine),
                Actions.touchable(Touchable.enabled)));
    }

    @Override
    public GameStage getStage() {
        // The cast assumes the dialog sits on a GameStage; any other stage type throws
        // ClassCastException here.
        return (GameStage) super.getStage();
    }

    public boolean canApply() {
        return presenter.hasItems();
    }
}
