/*
 * Fixed-size panel that lays two localized circle buttons side by side; subclasses wire their
 * behavior in initButtons, which the constructor calls last.
 */
package app.ui.hud.panels;

import app.GameAssets;
import app.ui.menu.ButtonPanel;
import ui.hud.controls.CircleButton;

public abstract class TwoChoiceBar extends ButtonPanel {
    protected CircleButton firstButton;
    protected CircleButton secondButton;

    public TwoChoiceBar(String first, String second) {
        firstButton = CircleButton.createWithLabel(GameAssets.getInstance().getString(first));
        secondButton = CircleButton.createWithLabel(GameAssets.getInstance().getString(second));

        table.pad(6f);
        addGrowingButton(firstButton);
        addGrowingButton(secondButton);

        // Runs inside this constructor after both buttons exist, so overrides may use them, but
        // subclass fields with initializers are not yet set.
        initButtons();
    }

    public abstract void initButtons();

    @Override
    public float getHeight() {
        return 100f;
    }

    @Override
    public float getWidth() {
        return 772f;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public void selectFirst() {
        firstButton.setChecked(true);
    }
}
