/*
 * Builds an expandable transmission picker: a title bar and a hint bar with a round button on
 * their left edge, plus a gradient bar of mode buttons that grows out when the open button is
 * tapped. Opening runs in steps chained by scene2d actions: the text fades, the bars shrink to
 * zero width, the mode bar widens to 1344, then the mode buttons fade in. close reverses these
 * steps and grows the title back only if the panel was not reopened in the meantime. Each step
 * lasts the duration set through setDuration. The collapsed flag records whether the title is
 * showing and guards collapseTitle and expandTitle so each acts once per change.
 */
package app.dashboard.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.core.game.screen.ImageStateButton;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.vehicle.drivetrain.Gearbox;

public class GearSelector extends Table {
    /**
     * True from an open tap until the next resetPanel; close reads it after its delay to skip
     * restoring the title if the user reopened in between, and isOpen returns it.
     */
    private boolean active = false;

    private final ImageStateButton openButton;
    private final ImageStateButton closeButton;

    private final AutoSizeLabel hintLabel;
    private final Table hintBox;

    private final AutoSizeLabel titleLabel;
    private final Table titleBox;

    private final Table panel;

    private final BaseButton automatButton;
    private final BaseButton semiautomatButton;
    private final BaseButton manualButton;

    private final ClearableWidgetGroup modeBar;

    /**
     * Despite its name, true means the title and hint bars are showing: it starts true,
     * collapseTitle acts only while it is true and clears it, and expandTitle acts only while it
     * is false and sets it.
     */
    private boolean collapsed = true;

    /**
     * Seconds per animation step; it starts at 0, so every step completes on the next frame until
     * setDuration gives it a value.
     */
    private float duration;

    public GearSelector() {
        final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");

        ImageStateButton.ImageStateStyle openButtonStyle = new ImageStateButton.ImageStateStyle();
        openButtonStyle.imageUp = new TextureRegionDrawable(atlas.findRegion("gear_select_icon"));
        openButtonStyle.imageDown = new TextureRegionDrawable(atlas.findRegion("gear_select_icon"));
        openButtonStyle.up = new TextureRegionDrawable(atlas.findRegion("gear_select_up"));
        openButtonStyle.down = new TextureRegionDrawable(atlas.findRegion("gear_select_down"));

        openButton = ImageStateButton.create(openButtonStyle);
        openButton.setSize(192, 192);
        openButton.toFront();

        ImageStateButton.ImageStateStyle closeButtonStyle = new ImageStateButton.ImageStateStyle();
        closeButtonStyle.up = new TextureRegionDrawable(atlas.findRegion("gear_select_up"));
        closeButtonStyle.down = new TextureRegionDrawable(atlas.findRegion("gear_select_down"));
        closeButtonStyle.imageUp = new TextureRegionDrawable(atlas.findRegion("close_icon"));
        closeButtonStyle.imageDown = new TextureRegionDrawable(atlas.findRegion("close_icon"));


        closeButton = ImageStateButton.create(closeButtonStyle);
        closeButton.setSize(192, 192);

        hintBox = new Table();
        hintBox.setBackground(new TextureRegionDrawable(atlas.findRegion("gear_hint_bg")));

        AutoSizeLabel.AutoSizeLabelStyle hintStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        hintStyle.baseSize = 24;
        hintStyle.font = GameAssets.getInstance().getRubikMediumFont();
        hintStyle.fontColor = ColorPalette.paletteColor096;

        hintLabel = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString("L_SELECT_TRANSMISSION"), hintStyle);
        // The 120 px left pad keeps the text clear of the round button, whose right half (96 of
        // 192 px) overlaps the left end of the bars.
        hintBox.add(hintLabel).grow().left().padLeft(120);

        titleBox = new Table();
        titleBox.setBackground(new TextureRegionDrawable(atlas.findRegion("gear_title_bg")));

        AutoSizeLabel.AutoSizeLabelStyle titleStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        titleStyle.baseSize = 30;
        titleStyle.font = GameAssets.getInstance().getRubikSemiboldItalicFont();
        titleStyle.fontColor = ColorPalette.paletteColor108;

        titleLabel = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString("L_SELECT_TRANSMISSION"), titleStyle);
        titleBox.add(titleLabel).left().padLeft(120).grow();

        panel = new Table();
        // Title above hint makes a 150 px tall stack; 830 is also the width showTitleBars grows
        // the bars back to.
        panel.add(titleBox).size(830, 90).row();
        panel.add(hintBox).size(830, 60);

        // Centres each 192 px button on the panel's left edge at y 75, the middle of the 150 px
        // stack: x = -96 and y = -(96 - 75) = -21, so its centre is -21 + 96 = 75.
        openButton.setPosition(-openButton.getWidth() / 2f, -(openButton.getHeight() / 2f - 75));
        closeButton.setPosition(-closeButton.getWidth() / 2f, -(closeButton.getHeight() / 2f - 75));

        // Pinned top left, the panel starts 136 px into this table, so the button overhanging it
        // by 96 px begins 40 px in.
        this.add(panel).expand().left().top().padLeft(136).padTop(52).row();

        automatButton = ButtonFactory.createFramedTextButton("L_AUTOMAT_MODE");
        automatButton.setVisible(false);
        automatButton.setSize(420, 100);

        semiautomatButton = ButtonFactory.createFramedTextButton("L_SEMIAUTOMAT_MODE");
        semiautomatButton.setVisible(false);
        semiautomatButton.setSize(420, 100);

        manualButton = ButtonFactory.createFramedTextButton("L_MANUAL_MODE");
        manualButton.setVisible(false);
        manualButton.setSize(420, 100);

        // With minimum and maximum both 1, tapping the checked mode does not uncheck it and
        // checking another unchecks the previous one, which setMode relies on.
        ButtonGroup group = new ButtonGroup();
        group.add(automatButton);
        group.add(semiautomatButton);
        group.add(manualButton);
        group.setMinCheckCount(1);
        group.setMaxCheckCount(1);

        modeBar = new ClearableWidgetGroup();
        modeBar.toBack();
        modeBar.setVisible(false);
        // Starts hidden and 50 wide; showModeBar grows it to 1344 by 150, and resetPanel shrinks
        // it to width 0 without hiding it.
        modeBar.setSize(50, 150);

        Color start = Color.valueOf("2C394B");
        start.a = 0.94f;
        Color end = Color.valueOf("2D3F5E");
        end.a = 0.94f;

        // Filling its parent, the gradient stretches with the bar while its width animates.
        final Widget bg = new SafeImage(ShaderDrawable.createGradient(start, end, 20));
        bg.setFillParent(true);

        modeBar.addActor(bg);
        modeBar.addActor(automatButton);
        modeBar.addActor(semiautomatButton);

        // Buttons sit 500 px apart, each 420 wide, and 25 px up so that 25 + 100 + 25 fills the
        // bar's 150 px height.
        automatButton.setPosition(210, 25);
        semiautomatButton.setPosition(710, 25);
        manualButton.setPosition(1210, 25);

        // Added after the cell contents, so the mode bar draws over the title bars, and the open
        // button, added last, draws over the close button at the same spot.
        panel.addActor(modeBar);
        panel.addActor(closeButton);
        panel.addActor(openButton);

        bindModeListeners();

        // Only children take touches, so taps on the empty parts of this table reach whatever lies
        // beneath.
        setTouchable(Touchable.childrenOnly);
    }

    /**
     * Fades each mode button out over one step, then hides it so it no longer takes taps.
     */
    private void hideModeButtons() {
        automatButton.addAction(Actions.sequence(Actions.alpha(0, duration, Interpolation.pow3), Actions.hide()));
        semiautomatButton.addAction(Actions.sequence(Actions.alpha(0, duration, Interpolation.pow3), Actions.hide()));
        manualButton.addAction(Actions.sequence(Actions.alpha(0, duration, Interpolation.pow3), Actions.hide()));
    }

    /**
     * Shrinks both bars to zero width while keeping their height, then hides them.
     */
    private void hideTitleBars() {
        titleBox.addAction(Actions.sequence(Actions.sizeTo(0, titleBox.getHeight(), duration, Interpolation.pow3), Actions.hide()));
        hintBox.addAction(Actions.sequence(Actions.sizeTo(0, hintBox.getHeight(), duration, Interpolation.pow3), Actions.hide()));
    }

    /**
     * Fades the label text on the sine curve; this is the first half of collapseTitle, before the
     * bars shrink.
     */
    private void fadeTitle() {
        titleLabel.addAction(Actions.sequence(Actions.alpha(0, duration, Interpolation.sine), Actions.hide()));
        hintLabel.addAction(Actions.sequence(Actions.alpha(0, duration, Interpolation.sine), Actions.hide()));
    }

    /**
     * Makes the bar visible, then widens it to 1344 by 150 over one step.
     */
    private void showModeBar() {
        modeBar.addAction(Actions.sequence(Actions.show(), Actions.sizeTo(1344, 150, duration, Interpolation.pow3)));
    }

    /**
     * Alpha is set to 0 before show so the buttons never flash at full opacity as they become
     * visible.
     */
    private void showModeButtons() {
        automatButton.addAction(Actions.sequence(Actions.alpha(0), Actions.show(), Actions.alpha(1, duration, Interpolation.pow3)));
        semiautomatButton.addAction(Actions.sequence(Actions.alpha(0), Actions.show(), Actions.alpha(1, duration, Interpolation.pow3)));
        manualButton.addAction(Actions.sequence(Actions.alpha(0), Actions.show(), Actions.alpha(1, duration, Interpolation.pow3)));
    }

    private void onCloseTapped(Object n){
        close();
    }

    /**
     * Swaps which button is visible, then schedules the open steps on the mode bar.
     */
    private void onOpenTapped(Object n){
        active = true;

        openButton.setVisible(false);
        closeButton.setVisible(true);

        // Clearing first stops a pending fade or shrink from resetPanel from overriding the open
        // steps.
        modeBar.clearActions();
        automatButton.clearActions();
        semiautomatButton.clearActions();
        manualButton.clearActions();
        titleBox.clearActions();
        hintBox.clearActions();

        // The title still showing needs a fade and a shrink before the mode bar opens.
        float offsetTime = collapsed ? duration * 2f : duration;

        // With duration 0.3 and the title showing, the text fades from 0 to 0.3, the bars shrink
        // from 0.3 to 0.6, the bar grows from 0.6 to 0.9 and the buttons fade in from 0.9 to 1.2;
        // with the title already hidden, collapseTitle returns at once and the bar starts at 0.3.
        // The chain lives on the mode bar, so collapseTitle clearing this table's actions does not
        // cut it short.
        modeBar.addAction(Actions.sequence(
                Actions.run(this::collapseTitle),
                Actions.delay(offsetTime),
                Actions.run(() -> showModeBar()),
                Actions.delay(duration),
                Actions.run(() -> showModeButtons())
        ));
    }

    /**
     * Shows both bars and grows them back to the 830 width they were laid out with, keeping their
     * current height.
     */
    private void showTitleBars() {
        titleBox.addAction(Actions.sequence(Actions.show(), Actions.sizeTo(830, titleBox.getHeight(), duration, Interpolation.pow3)));
        hintBox.addAction(Actions.sequence(Actions.show(), Actions.sizeTo(830, hintBox.getHeight(), duration, Interpolation.pow3)));
    }

    /**
     * Each label is shown, made transparent and faded in, so the text appears only after the bars
     * have grown.
     */
    private void fadeInTitle() {
        titleLabel.addAction(Actions.sequence(Actions.show(), Actions.alpha(0), Actions.alpha(1, duration, Interpolation.sine)));
        hintLabel.addAction(Actions.sequence(Actions.show(), Actions.alpha(0), Actions.alpha(1, duration, Interpolation.sine)));
    }

    /**
     * Each mode button only swaps the title text; the button group keeps track of which mode is
     * checked.
     */
    private void bindModeListeners(){
        automatButton.register((ClickEventListener) o -> onAutomatMode(o));
        semiautomatButton.register((ClickEventListener) o -> onSemiautomatMode(o));
        manualButton.register((ClickEventListener) o -> onManualMode(o));
    }

    /**
     * Puts the buttons back in the closed state and cancels open steps still in flight, then fades
     * the mode buttons out and, one step later, shrinks the bar to width 0; the title is left for
     * close or closeAndCollapse to handle.
     */
    private void resetPanel(){
        active = false;

        openButton.setVisible(true);
        closeButton.setVisible(false);

        modeBar.clearActions();
        automatButton.clearActions();
        semiautomatButton.clearActions();
        manualButton.clearActions();
        titleBox.clearActions();
        hintBox.clearActions();

        modeBar.addAction(Actions.sequence(Actions.run(() -> hideModeButtons()), Actions.delay(duration), Actions.sizeTo(0, 150, duration, Interpolation.pow3)));
    }

    /**
     * The three mode handlers change only the title text; setMode does the same and also checks
     * the button.
     */
    private void onAutomatMode(Object n){
        titleLabel.setText(GameAssets.getInstance().getString("L_AUTOMAT_MODE_TITLE"));
    }

    private void onSemiautomatMode(Object n){
        titleLabel.setText(GameAssets.getInstance().getString("L_SEMIAUTOMAT_MODE_TITLE"));
    }

    private void onManualMode(Object n){
        titleLabel.setText(GameAssets.getInstance().getString("L_MANUAL_MODE_TITLE"));
    }

    /**
     * Clearing first makes repeated calls replace the caller's listener instead of stacking it;
     * the caller's listener is registered ahead of the internal one that runs close.
     */
    public void setCloseListener(ClickEventListener listener){
        closeButton.clearListeners();
        closeButton.register(listener);
        closeButton.register((ClickEventListener) o -> onCloseTapped(o));
    }

    /**
     * Same pattern as setCloseListener, with onOpenTapped as the internal handler that starts the
     * open sequence.
     */
    public void setOpenListener(ClickEventListener listener){
        openButton.clearListeners();
        openButton.register(listener);
        openButton.register((ClickEventListener) o -> onOpenTapped(o));
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    /**
     * The chain runs on this table's own actions, so show, collapseTitle or expandTitle clearing
     * them cancels the pending title restore.
     */
    public void close(){
        final GearSelector selector = this;

        // With duration 0.3: buttons fade out 0 to 0.3, the bar shrinks 0.3 to 0.6, the title bars
        // grow 0.6 to 0.9 and the labels fade in 0.9 to 1.2. If the title is already showing,
        // expandTitle returns at once. If the panel was opened again meanwhile, the title stays
        // hidden.
        addAction(Actions.sequence(Actions.run(() -> selector.resetPanel()), Actions.delay(duration), Actions.run(() -> {
            if (!active) {
                expandTitle();
            }
        })));
    }

    /**
     * Checks the matching button, and the group turns the other two off, then sets the title text
     * directly; a null mode throws NullPointerException at the switch.
     */
    public void setMode(Gearbox.ShiftMode mode) {
        switch (mode){
            case MANUAL:
                manualButton.setChecked(true);
                titleLabel.setText(GameAssets.getInstance().getString("L_MANUAL_MODE_TITLE"));
                break;
            case AUTOMAT:
                automatButton.setChecked(true);
                titleLabel.setText(GameAssets.getInstance().getString("L_AUTOMAT_MODE_TITLE"));
                break;
            case SEMIAUTOMAT:
                semiautomatButton.setChecked(true);
                titleLabel.setText(GameAssets.getInstance().getString("L_SEMIAUTOMAT_MODE_TITLE"));
                break;
        }
    }

    /**
     * Closes the mode bar and hides the title at the same moment, with no delay and no later
     * restore, leaving both collapsed.
     */
    public void closeAndCollapse() {
        resetPanel();
        collapseTitle();
    }

    public BaseButton getAutomatButton() {
        return automatButton;
    }

    /**
     * The bars grow after a one-step delay and the labels fade in one step later; clearing the
     * label and bar actions first stops a half-finished collapse from hiding them again.
     */
    public void expandTitle() {
        if (collapsed){
            return;
        }

        collapsed = true;

        clearActions();

        titleLabel.clearActions();
        titleBox.clearActions();
        hintBox.clearActions();
        hintLabel.clearActions();

        addAction(Actions.sequence(
                Actions.delay(duration),
                Actions.run(() -> showTitleBars()),
                Actions.delay(duration),
                Actions.run(() -> fadeInTitle())
                )
        );
    }

    @Override
    public boolean isVisible() {
        return super.isVisible();
    }

    public Table getPanel() {
        return panel;
    }

    public BaseButton getSemiautomatButton() {
        return semiautomatButton;
    }

    /**
     * Fades the labels for one step, then shrinks and hides the bars over the next; clearing this
     * table's actions first cancels a pending expand so the two cannot overlap.
     */
    public void collapseTitle() {
        if (!collapsed){
            return;
        }

        collapsed = false;

        clearActions();

        titleLabel.clearActions();
        titleBox.clearActions();
        hintBox.clearActions();
        hintLabel.clearActions();

        addAction(Actions.sequence(
                Actions.run(() -> fadeTitle()),
                Actions.delay(duration),
                Actions.run(() -> hideTitleBars())
        ));
    }

    public boolean isOpen() {
        return active;
    }

    /**
     * Fades this whole table in over a fixed 0.35 s, independent of duration; alpha is not reset
     * first, so an already opaque table simply becomes visible.
     */
    public void show() {
        clearActions();
        layout();
        addAction(Actions.sequence(Actions.show(), Actions.alpha(1, 0.35f, Interpolation.sine)));
    }
}
