/*
 * Shows a full-size, semi-transparent overlay with a spinner above a text label; show fades it in
 * and fadeOut fades it out and then hides it. show sets the label text through postRunnable, so
 * the text changes on a later frame than the fade-in starts. act first delegates to
 * TimedWidget.act, which runs actions only while there are some or alwaysAct is set. It then
 * advances the spinner on every frame in which the widget is visible.
 */
package app.ui.loading;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.core.game.screen.LoadingSpinner;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.util.Callbacks;
import app.wallet.Analytics;

public class LoadingWidget extends TimedWidget {

    private String         title;
    private Table          content;
    private AutoSizeLabel  label;
    private LoadingSpinner spinner;

    /**
     * Creates LoadingWidget.
     */
    public LoadingWidget() {
        // This lets the widget itself be hit, not only its children.
        setTouchable(Touchable.enabled);

        content = new Table();
        content.setFillParent(true);
        this.addActor(content);

        Color color = Color.valueOf("15142C");
        // Replacing the alpha after parsing makes the background partly transparent.
        color.a = 0.6f;

        content.setBackground(new ShaderDrawable(color));

        final String labelText = GameAssets.getInstance().getUiString("L_LOADING_WIDGET_TITLE");
        label = AutoSizeLabel.createWithColor(
                labelText,
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor009,
                52);

        spinner = new LoadingSpinner();
        spinner.setOrigin(Align.center);

        // The spinner is a free actor rather than a table cell, so layout() positions it. The
        // label is the table's only cell and is centred by the table.
        content.addActor(spinner);
        content.add(label);

    }

    private void updateLabel() {
        label.setText(title);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isVisible()) {
            spinner.update(delta);
        }
    }

    @Override
    public void onTimeUpdate(float elapsed) {}

    /**
     * Pending actions are cleared first so that an unfinished fade-in cannot fight the fade-out.
     * The sequence fades to 0 alpha over 0.3 s, then hides the widget, then runs the callback,
     * which may be null.
     */
    public void fadeOut(final Callbacks.Action2 callback) {
        this.clearActions();
        this.addAction(Actions.sequence(
                Actions.alpha(0f, 0.3f, Interpolation.exp5In),
                Actions.hide(),
                Actions.run(() -> {
                    if (callback != null) {
                        callback.run();
                    }
                })
        ));
    }

    public void show(String title) {
        if (title == null) {
            this.title = GameAssets.getInstance().getUiString("L_LOADING_WIDGET_TITLE");
        } else {
            this.title = title;
        }
        try {
            // If posting the runnable throws, the error is reported to Analytics and the fade-in
            // still runs.
            Gdx.app.postRunnable(() -> {
                updateLabel();
            });
        } catch (Exception e) {
            Analytics.onError(e);
        }
        // Clearing actions cancels a pending fadeOut, so its hide and callback never fire after
        // show. The fade-in starts from the current alpha.
        this.clearActions();
        this.setVisible(true);
        this.addAction(Actions.alpha(1f, 0.3f, Interpolation.exp5In));
    }

    @Override
    public void layout() {
        super.layout();
        // The spinner is centred horizontally and raised above the centred label by the label
        // height plus 50. Example: height 1000, spinner pref height 100, label height 60 gives y =
        // 450 + 60 + 50 = 560.
        spinner.setPosition(
                (getWidth() - spinner.getPrefWidth()) / 2,
                (getHeight() - spinner.getPrefHeight()) / 2 + label.getHeight() + 50
        );
    }
}
