/*
 * A collapsible camera-mode picker: a fixed 192-square toggle button sits over a gradient strip
 * that holds a caption and three framed mode buttons, and the strip slides out to the left when
 * expanded. The expanded flag and the current mode both feed update(), which checks the matching
 * button in a ButtonGroup, swaps the toggle icon between camera and close, and starts the expand
 * or collapse animation using the configured delay. Mode clicks are honoured only while expanded
 * and are reported through CameraModeListener. The starting mode is read from the user preference
 * CAMERA_MODE.
 */
package app.dashboard.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameApp;
import app.GameAssets;
import app.core.game.screen.ImageStateButton;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

public class CameraModePanel extends WidgetGroup {

    /**
     * The strip is resized to this height in both states; only its width animates, between 0 and
     * the table's preferred width.
     */
    private final float panelHeight = 150;
    private Table content;
    private Drawable cameraIcon, closeIcon;
    private ImageStateButton.ImageStateStyle buttonStyle;
    private ImageStateButton toggleButton;
    private BaseButton classicButton, cinematicButton, sportButton;
    private CameraModeLabel modeLabel;
    /**
     * Seconds used as both delay and duration by expandWithDelay and collapseWithDelay. It stays 0
     * until setDelay is called, so those calls apply instantly until then.
     */
    private float delay;
    private CameraMode mode = CameraMode.CLASSIC;
    private ButtonGroup modeGroup;
    private CameraModeListener listener;
    private boolean expanded = false;

    public CameraModePanel() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
        cameraIcon = new TextureRegionDrawable(atlas.findRegion("change_camera_icon"));
        closeIcon = new TextureRegionDrawable(atlas.findRegion("close_icon"));
        buttonStyle = new ImageStateButton.ImageStateStyle();
        // All four image states share one drawable, so the icon does not change on press. update()
        // later reassigns all four together to switch between the camera and close icons.
        buttonStyle.imageUp = buttonStyle.imageDown = buttonStyle.imageDisabled = buttonStyle.imageChecked = cameraIcon;
        buttonStyle.up = new TextureRegionDrawable(atlas.findRegion("gear_select_up"));
        buttonStyle.down = new TextureRegionDrawable(atlas.findRegion("gear_select_down"));
        toggleButton = ImageStateButton.create(buttonStyle);
        toggleButton.setSize(192, 192);
        classicButton = ButtonFactory.createFramedTextButton("L_CAMERA_CLASSIC_MODE");
        cinematicButton = ButtonFactory.createFramedTextButton("L_CAMERA_CINEMATIC_MODE");
        sportButton = ButtonFactory.createFramedTextButton("L_CAMERA_SPORT_MODE");
        // A ButtonGroup by default keeps at most one of its buttons checked, so checking one in
        // update() unchecks the previous mode.
        modeGroup = new ButtonGroup();
        modeGroup.add(classicButton);
        modeGroup.add(cinematicButton);
        modeGroup.add(sportButton);
        // Both gradient colours are made slightly translucent (alpha 0.94) before the background
        // drawable is built.
        Color topColor = Color.valueOf("2C394B");
        topColor.a = 0.94f;
        Color bottomColor = Color.valueOf("2D3F5E");
        bottomColor.a = 0.94f;
        Widget background = new SafeImage(ShaderDrawable.createGradient(topColor, bottomColor, 20));
        background.setFillParent(true);
        content = new Table();
        // The background is added as a plain actor rather than as a cell, so fillParent stretches
        // it to the table's animated size without it taking part in the table layout.
        content.addActor(background);
        addActor(content);
        // Added after content so it draws on top, and the strip slides out from under it.
        addActor(toggleButton);
        modeLabel = new CameraModeLabel();
        // The right padding adds half the panel width: 40 + 96 = 136. When expanded, the strip's
        // right edge sits under the middle of the toggle button, so this keeps the last mode
        // button 40 clear of the button.
        content.pad(25, 40, 25, 40 + getWidth() * 0.5f);
        content.defaults().space(25);
        content.add(modeLabel);
        content.add(classicButton).size(420, 100);
        content.add(cinematicButton).size(420, 100);
        content.add(sportButton).size(420, 100);
        // Collapses instantly, so the strip starts at width 0 with every control at alpha 0.
        collapse(0, 0);
        // Defaults to the current CLASSIC value, and an unknown stored value also falls back to
        // CLASSIC through fromValue. setMode runs update(), which, with expanded false and delay
        // 0, collapses again at once.
        setMode(CameraMode.fromValue(GameApp.getInstance().getUserPreferences().getInteger("CAMERA_MODE", mode.getValue())));
        bindButtons();
    }

    /**
     * Fades in right away; any wait comes from the action sequence that calls this.
     */
    private void showControlsLater(float duration) {
        showControls(duration);
    }

    private void onButtonClicked(Object event) {
        toggleExpanded();        
    }

    /**
     * Clears running fades first so that a pending fade-out cannot fight this fade-in. A duration
     * of zero or less snaps alpha straight to 1.
     */
    private void showControls(float duration) {
        sportButton.clearActions();
        classicButton.clearActions();
        cinematicButton.clearActions();
        modeLabel.clearActions();
        if(duration <= 0){
            sportButton.getColor().a = 1f;
            classicButton.getColor().a = 1f;
            cinematicButton.getColor().a = 1f;
            modeLabel.getColor().a = 1f;
        }else{
            sportButton.addAction(Actions.alpha(1, duration, Interpolation.sine));
            classicButton.addAction(Actions.alpha(1, duration, Interpolation.sine));
            cinematicButton.addAction(Actions.alpha(1, duration, Interpolation.sine));
            modeLabel.addAction(Actions.alpha(1, duration, Interpolation.sine));
        }

    }

    private void bindButtons() {
        classicButton.register((ClickEventListener) event ->
                onClassicSelected(event));
        cinematicButton.register((ClickEventListener) event ->
                onCinematicSelected(event));
        sportButton.register((ClickEventListener) event ->
                onSportSelected(event));
    }

    /**
     * Mirrors showControls toward alpha 0. The controls keep their table cells; only their
     * transparency changes.
     */
    private void hideControls(float duration) {
        sportButton.clearActions();
        classicButton.clearActions();
        cinematicButton.clearActions();
        modeLabel.clearActions();
        if(duration <= 0){
            sportButton.getColor().a = 0f;
            classicButton.getColor().a = 0f;
            cinematicButton.getColor().a = 0f;
            modeLabel.getColor().a = 0f;
        }else{
            sportButton.addAction(Actions.alpha(0, duration, Interpolation.sine));
            classicButton.addAction(Actions.alpha(0, duration, Interpolation.sine));
            cinematicButton.addAction(Actions.alpha(0, duration, Interpolation.sine));
            modeLabel.addAction(Actions.alpha(0, duration, Interpolation.sine));
        }
    }

    /**
     * Clicks are ignored while collapsed. A selection calls setMode, which runs update() and so
     * restarts the expand animation toward the same target, and then notifies the listener. The
     * other two mode handlers repeat this pattern.
     */
    private void onClassicSelected(Object event) {
        if(!expanded)
            return;
        CameraMode newMode = CameraMode.CLASSIC;
        setMode(newMode);
        if(listener != null)
            listener.onModeChanged(newMode);
    }

    private void onCinematicSelected(Object event) {
        if(!expanded)
            return;
        CameraMode newMode = CameraMode.CINEMATIC;
        setMode(newMode);
        if(listener != null)
            listener.onModeChanged(newMode);
    }

    private void onSportSelected(Object event) {
        if(!expanded)
            return;
        CameraMode newMode = CameraMode.SPORT;
        setMode(newMode);
        if(listener != null)
            listener.onModeChanged(newMode);
    }

    /**
     * Runs immediately; the wait comes from the Actions.delay that follows it in collapse.
     */
    private void hideControlsLater(float duration) {
        hideControls(duration);
    }

    /**
     * Stores the mode and reruns update(), so even a change made from code replays the expand or
     * collapse for the current expanded state. Returns this for chaining.
     */
    public CameraModePanel setMode(CameraMode mode) {
        this.mode = mode;
        update();
        return this;
    }

    /**
     * Replaces every handler on the toggle button: the caller's listener is registered first, then
     * the internal one that flips expanded. The constructor gives the toggle button no click
     * handler, so until this is called only toggleExpanded() can open the panel.
     */
    public void setToggleListener(ClickEventListener listener) {
        toggleButton.clearEvents();
        toggleButton.register(listener);
        toggleButton.register((ClickEventListener) o -> onButtonClicked(o));
    }

    public CameraModePanel setListener(CameraModeListener listener) {
        this.listener = listener;
        return this;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    /**
     * Flips the flag and lets update() pick the animation and icon. Rapid toggles still end in the
     * right state, because both animations clear content's pending actions before starting.
     */
    public void toggleExpanded() {
        expanded = !expanded;
        update();        
    }
    
    public void collapseWithDelay(){
        collapse(delay, delay);
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    /**
     * With both arguments zero or less, the strip is shrunk to width 0 at the panel's horizontal
     * centre (x 96) and centred vertically at (192 - 150) / 2 = 21. Otherwise a sequence fades the
     * controls out over delay seconds, waits delay, and then shrinks and moves the strip over
     * duration. The fade length is delay, not duration.
     */
    public void collapse(float delay, float duration) {
        float centerX = getWidth() * 0.5f;    
        float contentTargetX = centerX;
        content.clearActions();
        if (delay <= 0 && duration <= 0) {
            content.setSize(0, panelHeight);
            content.setPosition(contentTargetX, (getHeight() - content.getHeight()) * 0.5f);
            hideControls(0);
        } else {
            content.addAction(Actions.sequence(
                    Actions.run(() -> hideControlsLater(delay)),
                    Actions.delay(delay),
                    Actions.parallel(
                            Actions.sizeTo(0, panelHeight, duration, Interpolation.sine),
                            Actions.moveTo(contentTargetX, (getHeight() - content.getHeight()) * 0.5f, duration, Interpolation.sine))));
        }
    }
    
    public void expandWithDelay(){
        expand(delay, delay);
    }

    /**
     * The target x is the centre minus the strip's preferred width, so the right edge ends at x
     * 96; a preferred width of 1500, for example, gives x -1404. The animated path waits delay,
     * grows and moves over duration, and only then fades the controls in over delay seconds.
     */
    public void expand(float delay, float duration) {
        float centerX = getWidth() * 0.5f;
        float contentTargetX = -content.getPrefWidth() + centerX;
        content.clearActions();
        if (delay <= 0 && duration <= 0) {
            content.setSize(content.getPrefWidth(), panelHeight);
            content.setPosition(contentTargetX, (getHeight() - content.getHeight()) * 0.5f);
            showControls(0);
        } else {
            content.addAction(Actions.sequence(
                    Actions.delay(delay),
                    Actions.parallel(
                            Actions.sizeTo(content.getPrefWidth(), panelHeight, duration, Interpolation.sine),
                            Actions.moveTo(contentTargetX, (getHeight() - content.getHeight()) * 0.5f, duration, Interpolation.sine)),
                    Actions.run(() -> showControlsLater(delay))));
        }
    }

    public boolean isExpanded(){
        return expanded;
    }
    /**
     * Keeps the toggle button at the right edge and centred vertically; with both sizes fixed at
     * 192 that is position (0, 0).
     */
    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();
        toggleButton.setPosition(width - toggleButton.getWidth(), (height - toggleButton.getHeight()) * 0.5f);
    }

    /**
     * The switch only ever checks a button and relies on the ButtonGroup to uncheck the others.
     * The icon swap edits the style object in place rather than assigning a new style.
     */
    public void update() {
        switch(mode){
            case CLASSIC:
                classicButton.setChecked(true);
                break;
            case CINEMATIC:
                cinematicButton.setChecked(true);
                break;
            case SPORT:
                sportButton.setChecked(true);
                break;
        }
        if(expanded){
            expandWithDelay();
            buttonStyle.imageUp = buttonStyle.imageDown = buttonStyle.imageDisabled = buttonStyle.imageChecked = closeIcon;
        }else{
            collapseWithDelay();
            buttonStyle.imageUp = buttonStyle.imageDown = buttonStyle.imageDisabled = buttonStyle.imageChecked = cameraIcon;
        }
    }

    /**
     * Fixed at 192 by 192 whatever setSize is given; collapse, expand and layout all derive their
     * positions from these values.
     */
    @Override
    public float getHeight() {
        return 192;
    }

    @Override
    public float getWidth() {
        return 192;
    }
    
    public static enum CameraMode {
        CLASSIC(0),
        CINEMATIC(1),
        SPORT(2);

        private CameraMode(int value) {
            this.value = value;
        }

        /**
         * Linear search by stored value. Any value other than 0, 1 or 2, such as 7, returns
         * CLASSIC.
         */
        public static CameraMode fromValue(int value) {
            for (CameraMode t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return CameraMode.CLASSIC;
        }

        public int getValue() {
            return value;
        }

        /**
         * Integer id used with the CAMERA_MODE preference and with fromValue; changing an existing
         * id changes how saved preferences are read back.
         */
        int value;
    }

    /**
     * Called only from the three mode click handlers, after setMode; setMode by itself does not
     * fire it.
     */
    public static interface CameraModeListener {

        public void onModeChanged(CameraMode mode);
    }

}
