/*
 * A panel for the online search display, hidden by default. It stacks a circle image, unchecked
 * and checked counter backgrounds, loading dots and a large label, in that draw order. Its
 * preferred size is 1.6 times the circle region's size with the circle centered, and the other
 * layers sit in centered, parent-filling containers. showIdle reveals it with the checked
 * background and stopped dots, and showSearching reveals it with the dots running; the label
 * starts empty.
 */
package app.ui.online;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class SearchPanel extends ClearableWidgetGroup {
    private LoadingDots loadingDots;
    private SafeImage counterBg;
    private SafeImage counterChecked;
    private SafeImage counterCircle;
    private AutoSizeLabel spinner;

    private float prefHeight;
    private float prefWidth;

    public SearchPanel() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Online.pack");
        loadingDots = new LoadingDots();

        counterBg = new SafeImage(atlas.findRegion("counter_bg_unchecked"));
        counterBg.setSize(240, 240);
        counterBg.setOrigin(Align.center);

        Container<SafeImage> unchecked = new Container<>(counterBg).align(Align.center);
        unchecked.setFillParent(true);

        counterChecked = new SafeImage(atlas.findRegion("counter_bg_checked"));
        counterChecked.setVisible(false);
        counterChecked.setSize(240, 240);
        counterChecked.setOrigin(Align.center);

        Container<SafeImage> checked = new Container<>(counterChecked).align(Align.center);
        checked.setFillParent(true);

        counterCircle = new SafeImage(atlas.findRegion("counter_circle"));
        counterCircle.setOrigin(Align.center);

        // E.g. a 200 by 200 circle gives a preferred size of 320 by 320 with the circle at (60,
        // 60).
        prefHeight = counterCircle.getHeight() * 1.6f;
        prefWidth = counterCircle.getWidth() * 1.6f;

        counterCircle.setPosition((prefWidth - counterCircle.getWidth()) / 2, (prefHeight - counterCircle.getHeight()) / 2);

        spinner = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuCondensedFont(), ColorPalette.paletteColor057, 100f);

        WidgetGroup spinnerContainer =  new Container<>(spinner).align(Align.center);
        spinnerContainer.setFillParent(true);

        WidgetGroup loadingContainer =  new Container<>(loadingDots).align(Align.center);
        loadingContainer.setFillParent(true);

        // Actors added later draw on top, so the label is drawn above the dots and backgrounds.
        addActor(counterCircle);
        addActor(unchecked);
        addActor(checked);
        addActor(loadingContainer);
        addActor(spinnerContainer);

        setVisible(false);
    }

    @Override
    public float getPrefHeight() {
        return prefHeight;
    }

    @Override
    public float getPrefWidth() {
        return prefWidth;
    }

    public void showIdle() {
        setVisible(true);
        // Nothing here hides the checked background again, and showSearching leaves it untouched,
        // so it stays shown after an idle call.
        counterChecked.setVisible(true);
        loadingDots.setRunning(false);
    }

    public void showSearching() {
        setVisible(true);
        loadingDots.setRunning(true);
    }
}
