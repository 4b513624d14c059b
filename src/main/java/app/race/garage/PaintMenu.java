/*
 * Builds the fixed-height bottom bar of the paint screen: a load button, a paging strip, and
 * manage and apply buttons. Each control forwards to the single Listener when one is set. A page
 * picked on the strip reaches the listener as onSizeChanged. setPaint enables apply and manage
 * only while a paint is selected.
 */
package app.race.garage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.paging.PagingTable;
import app.ui.factory.ButtonFactory;
import app.ui.factory.ButtonStyles;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.paint.scene.PaintItem;

public class PaintMenu extends Table {

    public interface Listener {
        void onApply();
        void onSizeChanged(int page);
        void onManage();
        void onLoad();
    }

    /**
     * Paging strip whose selected page is reported through Listener.onSizeChanged; setSliderSize
     * and setSliderValue set its page and page count.
     */
    private PagingTable sizeSlider;
    private BaseButton applyButton;
    private BaseButton manageButton;
    private BaseButton loadButton;
    private Listener listener;

    public PaintMenu() {
        GameAssets assets = GameAssets.getInstance();

        sizeSlider = PagingTable.create();
        manageButton = createManageButton();
        applyButton = ButtonFactory.createYellowTextButtonWithFont(assets.getString("L_PAINT_MENU_APPLY"), 30f, assets.getRubikSemiboldItalicFont());
        loadButton = createLoadButton();

        defaults().space(20f);
        add(loadButton).width(292f);
        // The strip takes the width left by the three 292-pixel buttons, up to 1200, with 75
        // pixels of spacing around it.
        add(sizeSlider).grow().space(75f).maxWidth(1200f);
        add(manageButton).width(292f);
        add(applyButton).width(292f);

        bindListeners();
    }

    private void bindListeners() {
        loadButton.register(this::onLoadClicked);
        sizeSlider.setListener(new PagingTable.PagingListener() {
            @Override
            public void onPageSelected(int page) {
                if (listener != null)
                    listener.onSizeChanged(page);
            }

            // Next and previous steps are not forwarded; only a selected page reaches the
            // listener.
            @Override
            public void onNext(int page) {
            }

            @Override
            public void onPrev(int page) {
            }
        });
        manageButton.register(this::onManageClicked);
        applyButton.register(this::onApplyClicked);
    }

    private BaseButton createLoadButton() {
        GameAssets assets = GameAssets.getInstance();
        TextureAtlas atlas = assets.loadAtlas("atlas/UIElements.pack");

        Table content = new Table();
        SafeImage img = new SafeImage(atlas.findRegion("icon_load"));
        AutoSizeLabel label = AutoSizeLabel.createWithColor(assets.getString("L_LOAD_PAINT"), assets.getRubikSemiboldItalicFont(), ColorPalette.paletteColor002, 22f);
        // Wrapping and centering let the label fit beside the icon within the fixed button width.
        label.setWrap(true);
        label.setAlignment(Align.center);
        content.defaults().space(20f);
        content.add(img);
        content.add(label).grow();

        BaseButton out = BaseButton.create(ButtonStyles.createWhiteActionButtonStyle());
        out.setContent(content).grow().pad(15f, 25f, 15f, 25f);
        // Tints the button by state: one color normally, one while pressed and one while disabled.
        out.applyFeature(new ColorStateStyle().setDefaultColor(ColorPalette.paletteColor041).setDownColor(ColorPalette.paletteColor057).setDisabledColor(ColorPalette.paletteColor047));
        return out;
    }

    private BaseButton createManageButton() {
        GameAssets assets = GameAssets.getInstance();
        assets.loadAtlas("atlas/UIElements.pack");

        Table content = new Table();
        AutoSizeLabel label = AutoSizeLabel.createWithColor(assets.getString("L_PAINT_MANAGEMENT"), assets.getRubikSemiboldItalicFont(), ColorPalette.paletteColor002, 22f);
        label.setWrap(true);
        label.setAlignment(Align.center);
        content.defaults().space(20f);
        content.add(label).grow();

        // Uses the same white action style, padding and state tints as the load button, so both
        // buttons match.
        BaseButton out = BaseButton.create(ButtonStyles.createWhiteActionButtonStyle());
        out.setContent(content).grow().pad(15f, 25f, 15f, 25f);
        out.applyFeature(new ColorStateStyle().setDefaultColor(ColorPalette.paletteColor041).setDownColor(ColorPalette.paletteColor057).setDisabledColor(ColorPalette.paletteColor047));
        return out;
    }

    private void onLoadClicked(Object sender) {
        if (listener != null)
            listener.onLoad();
    }

    private void onManageClicked(Object sender) {
        if (listener != null)
            listener.onManage();
    }

    private void onApplyClicked(Object sender) {
        if (listener != null)
            listener.onApply();
    }

    /**
     * Selects a page on the strip; the number of pages comes from setSliderValue.
     */
    public void setSliderSize(int size) {
        sizeSlider.setCurrentPage(size);
    }

    public PaintMenu setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void setSliderValue(int value) {
        sizeSlider.setPageCount(value);
    }

    public void setPaint(PaintItem paint) {
        // A null paint disables apply and manage, while load stays enabled.
        boolean disabled = paint == null;
        applyButton.setDisabled(disabled);
        manageButton.setDisabled(disabled);

        sizeSlider.update();
    }

    /**
     * Preferred height follows getHeight, which is fixed at 100, so the table lays this bar out at
     * 100 pixels whatever its content.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getHeight() {
        return 100f;
    }
}
