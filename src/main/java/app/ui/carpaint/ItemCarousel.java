/*
 * A cycling selector: arrow buttons on either side of a label step through a list of label-key and
 * value pairs, wrapping at both ends. Arrow clicks move a shared index, rewrite the label from the
 * string table and report the new value to the listener, while selectIndex moves without
 * reporting. Adding an entry fades the widget in and clearing fades it out, so the list and the
 * visibility change together.
 */
package app.ui.carpaint;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import app.ColorPalette;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SoundButton;

public class ItemCarousel<OBJECT> extends Table {

    /**
     * Starts hidden at zero alpha, so the first show() has something to fade in from.
     */
    public ItemCarousel() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
        add(buildNavigator(atlas)).grow();
        setVisible(false);
        getColor().a = 0;
    }


    private Table buildNavigator(TextureAtlas atlas) {
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        Sprite prevArrow = atlas.createSprite("arrow_icon");
        Sprite nextArrow = atlas.createSprite("arrow_icon");
        // Both arrows come from the same atlas region; flipping this copy on x makes it point the
        // other way.
        nextArrow.setFlip(true,false);
        // Buttons
        BaseButton btnNext = BaseButton.create(style);
        btnNext.setContent(new SafeImage(nextArrow)).expand().center();
        btnNext.applyFeature(new ColorStateStyle().setDefaultColor(ColorPalette.paletteColor415)
                .setDownColor(ColorPalette.paletteColor416));
        btnNext.register((ClickEventListener) this::onNextClicked);

        BaseButton btnPrev = BaseButton.create(style);
        btnPrev.setContent(new SafeImage(prevArrow)).expand().center();
        btnPrev.applyFeature(new ColorStateStyle().setDefaultColor(ColorPalette.paletteColor415)
                .setDownColor(ColorPalette.paletteColor416));
        btnPrev.register((ClickEventListener) this::onPreviousClicked);

        // Label
        label = AutoSizeLabel.createEmptyWithColor(
                GameAssets.getInstance().getRubikBoldFont(),
                ColorPalette.paletteColor092,
                27
        );
        ScaledWidget scaledLabel = new ScaledWidget(label);

        // Navigator container
        Table nav = new Table();
        // The nine-patch fills the whole nav table behind the three cells added after it.
        Widget background = new SafeImage(atlas.createPatch("sub_detail_select_bg_up"));
        background.setFillParent(true);
        nav.addActor(background);
        nav.add(btnPrev).size(82).pad(2f);
        nav.add(scaledLabel).grow();
        nav.add(btnNext).size(82).pad(2f);

        return nav;


    }

    /* ===================== State ===================== */


    private int index = 0;

    /**
     * Assigned in buildNavigator, which the constructor calls; field initializers such as index
     * and items have already run by then.
     */
    private AutoSizeLabel label;

    private ItemSelectionListener listener;

    public interface ItemSelectionListener{
        void onItemSelected(Object value);
    }


    private Array<ItemEntry<OBJECT>> items = new Array<>();


    private void onNextClicked(Object o) {
        showNext();
    }

    private void onPreviousClicked(Object o) {
        showPrevious();
    }

    /**
     * Wraps to the first entry after the last: with three items the index goes 0, 1, 2, 0.
     */
    private void showNext() {
        if (index < items.size - 1) {
            index++;
        } else {
            index = 0; // cycle
        }
        update();
    }

    /**
     * Wraps to the last entry before the first: with three items the index goes 0, 2, 1, 0. With
     * no items the index becomes -1 and reading the entry throws.
     */
    private void showPrevious() {
        if (index > 0) {
            index--;
        } else {
            index = items.size - 1; // cycle
        }
        update();
    }

    /**
     * Arrow clicks come through here, so they notify the listener, unlike selectIndex.
     */
    private void update() {
        selectCurrent(true);
    }

    /* ===================== API ===================== */

    public void clearItems() {
        // Resetting the index makes later additions start from the first entry again.
        items.clear();
        index = 0;
        label.setText("");
        hide();
    }

    /**
     * The label shows the entry at the current index, not the new one, so appending does not
     * change the text once an entry exists. Each call starts the fade-in again.
     */
    public void addItem(String label, OBJECT item) {
        ItemEntry<OBJECT> entry = new ItemEntry<>(label, item);
        items.add(entry);
        this.label.setText(GameAssets.getInstance().getString(items.get(index).label));
        show();
    }

    /**
     * Returns the value at the current index; with no items it throws instead of returning null.
     */
    public OBJECT getSelected() {
        return items.get(index).value;
    }


    /**
     * Pairs the string-table key shown in the label with the value handed to the listener and to
     * getSelected.
     */
    private static class ItemEntry<OBJECT>{

        private String label;
        private OBJECT value;

        public ItemEntry(String label, OBJECT value) {
            this.label = label;
            this.value = value;
        }
    }

    /**
     * Fades out over 0.3 s and then hides; unlike show() it does not clear running actions first.
     */
    public void hide() {
        addAction(Actions.sequence(
                Actions.fadeOut(0.3f, Interpolation.smooth),
                Actions.hide()
        ));
    }

    public void setListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Moves without calling the listener. The index is taken modulo the item count, so 5 with
     * three items selects index 2, and an empty list makes the division throw.
     */
    public void selectIndex(int index) {
        this.index = index % items.size;
        selectCurrent(false);
    }

    public void show() {
        // A fade-out still running from clearItems() is dropped, so it cannot hide the new entries.
        clearActions();
        addAction(Actions.sequence(
                Actions.show(),
                Actions.fadeIn(0.3f, Interpolation.smooth)
        ));
    }

    /**
     * Label text goes through getString, so entry labels are string keys; when asked for and set,
     * the listener gets the value before the text changes.
     */
    private void selectCurrent(boolean callCallback) {
        ItemEntry<OBJECT> itemEntry = items.get(index);
        OBJECT id = itemEntry.value;
        if (callCallback){
            if (listener != null){
                listener.onItemSelected(id);
            }
        }

        label.setText(GameAssets.getInstance().getString(itemEntry.label));
    }


}
