/*
 * Builds a fixed 640 by 100 tappable bar that shows a filter icon, a filter caption and a label
 * describing the current class selection. A tap calls the listener's onConfirm and then fades the
 * bar out over 0.5. show fades it back in over the same time, and showSelection and showClass only
 * rewrite the selection label.
 */
package app.shop.carinfo.filter;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.factory.ButtonStyles;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

/**
 * Class filtering controls
 */
public class CarFilterBar extends BaseButton {

    private FilterListener listener;
    private AutoSizeLabel resetLabel;

    /**
     * Protected, so create is the way in. It supplies the UI elements atlas and the white action
     * button style.
     */
    protected CarFilterBar(final SoundButton.SoundButtonStyle style, final TextureAtlas atlas) {
        super(style);

        Table view = new Table();

        SafeImage iconImage = new SafeImage(atlas.findRegion("filter_icon"));
        AutoSizeLabel filterText = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_SHOP_CAR_INFO_FILTER"),
                GameAssets.getInstance().getRubikBoldFont(),
                ColorPalette.paletteColor041,
                24f);

        resetLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_SHOP_CAR_INFO_RESET_FILTER"),
                GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor041,
                24f);

        // Padding is 30 top and bottom and 40 left and right. The selection label takes the
        // remaining width and is left-aligned.
        view.pad(30, 40, 30, 40);
        view.add(iconImage);
        view.add(filterText).padRight(15).padLeft(40);
        view.add(resetLabel).growX().left();

        setContent(view).growX();

        // The text colour follows the button state, with separate palette colours for default,
        // pressed and disabled.
        ColorStateStyle style1 = new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor041)
                .setDownColor(ColorPalette.paletteColor007)
                .setDisabledColor(ColorPalette.paletteColor101);
        applyFeature(style1);

        WidgetGroup filterCare = new ClearableWidgetGroup();
        filterCare.setFillParent(true);
        addActor(filterCare);

        this.register(this::onTapped);
    }

    private void onTapped(Object sender) {
        // The listener runs before the fade starts, so it still sees the bar visible.
        if (listener != null) listener.onConfirm();
        hide();
    }

    public static CarFilterBar create(final CarClassFilter classFilter) {
        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

        SoundButton.SoundButtonStyle style = ButtonStyles.createWhiteActionButtonStyle();

        return new CarFilterBar(style, atlas);
    }

    public void showSelection(final Array<String> selected) {
        // An empty selection shows the reset text rather than an empty label.
        if(selected.size == 0) {
            resetLabel.setText(GameAssets.getInstance().getString("L_SHOP_CAR_INFO_RESET_FILTER"));
            return;
        }
        String text = "";
        for (int i = 0; i < selected.size; i++) {
            // A marker entry anywhere in the list wins: any text built so far is dropped and the
            // reset text is shown. For example, ["A","noclassselected"] shows the reset text,
            // while ["A","B"] shows "A, B".
            if (selected.get(i).equals("noclassselected")) {
                text = GameAssets.getInstance().getString("L_SHOP_CAR_INFO_RESET_FILTER");
                break;
            }
            text += selected.get(i);
            // No separator is added after the last entry.
            if (i < selected.size - 1) text += ", ";
        }
        resetLabel.setText(text);
    }

    public void showClass(final String className) {
        if(className.equals("noclassselected")) {
            resetLabel.setText(GameAssets.getInstance().getString("L_SHOP_CAR_INFO_RESET_FILTER"));
        } else {
            // The class name is passed as a format argument to the localized L_SHOP_CAR_INFO_CLASS
            // string.
            resetLabel.setText(GameAssets.getInstance().getString("L_SHOP_CAR_INFO_CLASS", className));
        }
    }

    @Override
    public float getHeight() {
        return 100;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getWidth() {
        return 640;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public void hide() {
        // Clearing first keeps an unfinished show fade from running alongside this one. The bar is
        // hidden only after alpha reaches 0.
        clearActions();
        addAction(
                Actions.sequence(
                        Actions.alpha(0f, 0.5f, Interpolation.linear),
                        Actions.hide()
                )
        );
    }

    public void show() {
        // Actions.show runs first so that the fade-in is visible from its start.
        clearActions();
        addAction(
                Actions.sequence(
                        Actions.show(),
                        Actions.alpha(1f, 0.5f, Interpolation.linear)
                )
        );
    }

    public interface FilterListener {

        void onConfirm();
    }
}
