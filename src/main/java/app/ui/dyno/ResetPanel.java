/*
 * Panel with a gear group and a reset button. Gear buttons report zero-based indices 0 to 2
 * through GearButtons' own listener, and the panel passes them on to its Listener. selectGear sets
 * the checked button from code.
 */
package app.ui.dyno;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.menu.ButtonPanel;
import ui.hud.controls.CircleButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.TextButton;

/**
 * Three gear buttons next to a reset button. Both are forwarded to a Listener, and clicks are
 * ignored while no listener is set.
 */
public class ResetPanel extends Table {

    private BaseButton resetButton;
    private GearButtons gearButtons;
    private Listener listener;

    public ResetPanel() {
        super();
        GameAssets g = GameAssets.getInstance();
        Label label = AutoSizeLabel.createWithColor(
                g.getString("L_RESET_TRANSMISSION_CONFIG"),
                g.getRubikSemiboldItalicFont(), ColorPalette.paletteColor092, 22f);
        label.setAlignment(Align.center);
        // The label is wrapped in a ScaledWidget and padded 10 vertically and 20 horizontally. The
        // cell below fixes the button at 272 by 100.
        resetButton = ButtonFactory.createWhiteButton(new ScaledWidget(label));
        resetButton.getCell().pad(10, 20, 10, 20);
        gearButtons = new GearButtons();
        // Sets a gap of 30 between the gear group and the reset button.
        defaults().space(30);
        add(gearButtons);
        add(resetButton).size(272, 100);
        bindButtons();
    }

    private void bindButtons() {
        resetButton.register((ClickEventListener) (o)-> onResetClicked(o));
        gearButtons.setListener((o)-> onGearSelected(o));
    }

    private void onResetClicked(Object o) {
        if (listener != null) {
            listener.onReset();
        }
    }

    private void onGearSelected(int id) {
        if (listener != null) {
            listener.onGearSelected(id);
        }
    }

    public void selectGear(int index) {
        gearButtons.select(index);
    }

    public ResetPanel setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Its size overrides report a fixed 316 by 100 for both actual and preferred size, so layout
     * reserves that box whatever the buttons need.
     */
    public static class GearButtons extends ButtonPanel {

        private TextButton oneButton;
        private TextButton twoButton;
        private TextButton threeButton;

        private GearSelectListener listener;

        public GearButtons() {
            super();
            oneButton = CircleButton.createWithLabel("1");
            twoButton = CircleButton.createWithLabel("2");
            threeButton = CircleButton.createWithLabel("3");
            table.pad(8);
            addButton(oneButton).space(20);
            addButton(twoButton).space(20);
            addButton(threeButton).space(20);
            bindActions();
        }

        private void bindActions() {
            oneButton.register((ClickEventListener) (o)-> onFirstClicked(o));
            twoButton.register((ClickEventListener) (o)-> onSecondClicked(o));
            threeButton.register((ClickEventListener) (o)-> onThirdClicked(o));
        }

        /**
         * The button labelled "1" reports index 0, "2" reports 1 and "3" reports 2.
         */
        private void onFirstClicked(Object o) {
            if (listener != null) {
                listener.onSelected(0);
            }
        }

        private void onSecondClicked(Object o) {
            if (listener != null) {
                listener.onSelected(1);
            }
        }

        private void onThirdClicked(Object o) {
            if (listener != null) {
                listener.onSelected(2);
            }
        }

        public interface GearSelectListener {
            void onSelected(int index);
        }

        @Override
        public float getHeight() {
            return 100;
        }

        @Override
        public float getWidth() {
            return 316;
        }

        @Override
        public float getPrefHeight() {
            return getHeight();
        }

        @Override
        public float getPrefWidth() {
            return getWidth();
        }

        public void select(int index) {
            // Out-of-range indices are clamped to 0..2 rather than rejected: 5 checks button "3"
            // and -1 checks button "1".
            int i = MathUtils.clamp(index,0,2);
            switch (i) {
                case 0:
                    oneButton.setChecked(true);
                    break;
                case 1:
                    twoButton.setChecked(true);
                    break;
                case 2:
                    threeButton.setChecked(true);
                    break;
            }
        }

        public GearButtons setListener(GearSelectListener listener) {
            this.listener = listener;
            return this;
        }
    }

    public interface Listener {
        void onGearSelected(int gear);
        void onReset();
    }
}
