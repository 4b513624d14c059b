/*
 * Shows the app version and frame rate in a right-aligned label, refreshed on every act while the
 * overlay is visible. The text is rebuilt only when the frame rate changes. Each refresh places
 * the group 82 units left of the screen's right edge and 3 units up. getWidth and getHeight return
 * the preferred size, so positioning uses the measured label, which is at least 150 wide.
 */
package app.ui.widgets2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.stage.HubScreen;
import app.util.PatternFormatter;

public class FpsOverlay extends ClearableWidgetGroup {

    private int lastFps;
    private PatternFormatter fpsFormat = new PatternFormatter("FPS: {0} / {1}");
    private PatternFormatter versionFpsFormat = new PatternFormatter("v:{0} FPS: {1}");
    private PatternFormatter versionFpsCountFormat = new PatternFormatter("v:{0}/{1}  FPS: {2}");
    private HubScreen screen;
    private AutoSizeLabel label;

    public FpsOverlay(HubScreen screen) {
        this.screen = screen;


        AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
        style.font = GameAssets.getInstance().getUbuntuRegularFont();
        style.fontColor = ColorPalette.paletteColor139;
        style.baseSize = 25;

        label = AutoSizeLabel.createEmpty(style);
        label.setFillParent(true);
        label.setAlignment(Align.right);
        label.setTouchable(Touchable.disabled);

        // -1 cannot match a frame count, so the first update always writes text.
        lastFps = -1;

        addActor(label);
        // Fills the label at once rather than waiting for the first act.
        update();
    }


    private void reposition() {
        // With a screen 1280 wide and the 150 minimum width, x is 1280 - 150 - 82 = 1048.
        setPosition(screen.getWidth() - getPrefWidth() - 82.0f, 3.0f);
    }

    @Override
    public float getHeight() {
        return getPrefHeight();
    }

    @Override
    public float getPrefHeight() {
        return label.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return Math.max(label.getPrefWidth(), 150);
    }

    @Override
    public float getWidth() {
        return getPrefWidth();
    }

    private void refreshFps() {
        int fps = Gdx.graphics.getFramesPerSecond();
        if (fps != lastFps) {
            lastFps = fps;
            label.setText(versionFpsFormat.formatTwoObjects(GameApp.getInstance().getPlatformApi().getVersion(), fps));
        }
    }

    private void update() {
        if (!isVisible()) { // skip updates for invisible overlay
            return;
        }

        refreshFps();
        reposition();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        update();
    }
}
