/*
 * A selectable button row that shows a text label and, if the style has an icon, a check image
 * that appears only while the row is checked. A click goes through the listener registered with
 * the button to fireClick, which reports the row's stored index to its ItemClickListener.
 * DropDownMenu sets both that index and the listener when it adds the row. Height always comes
 * from style.itemHeight, and setText stores upper-case text when style.multiline is set.
 */
package ui.dropdown;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.util.StringUtils;

public class DropDownItem extends BaseButton {

    interface ItemClickListener {
        void onItemClick(int index);
    }

    private DropDownStyle style;
    private String text;
    private AutoSizeLabel label;
    private SafeImage checkImage;

    private int index;

    /**
     * Null until a menu adds the item, so a click on a standalone item, such as DropDown's face,
     * reports nothing.
     */
    private ItemClickListener clickListener;

    public DropDownItem(DropDownStyle style) {

        // The three style drawables are passed in the order background, downBackground,
        // overBackground; DropDown's own constructors null out overBackground on the face style.
        super(new SoundButton.SoundButtonStyle(style.background, style.downBackground, style.overBackground));


        this.style = style;

        // Задаем размеры элемента
        setSize(style.itemWidth, style.itemHeight);

        // Создаем лэйбл
        label = AutoSizeLabel.createEmptyWithColor(style.font, style.fontColor, style.fontSize);
        // The label cell below is padded left by 30 minus style.padding, for example 15 with the
        // default padding of 15, and grows to fill the row.
        label.setAlignment(style.alignment);

        // Выравниваем содержимое
        add(label)
                .padLeft(30 - style.padding)
                .grow();

        // Если у нас используется иконка, в нужном месте создаем иконку
        if (style.iconDrawable != null) {
            checkImage = new SafeImage(style.iconDrawable);
            // Starts hidden and is shown or hidden only by setChecked.
            checkImage.setVisible(false);

            add(checkImage)
                    .padRight(15);
        }

        // слушатель клика
        addClickListener();

    }


    private void addClickListener() {
        // The event object is passed along but never read; only the index matters.
        register((ClickEventListener) event -> fireClick(event));
    }

    private void fireClick(Object event) {
        if (clickListener != null) {
            // Sends the id set through setIndex, not the row's position in a layout.
            clickListener.onItemClick(index);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public float getHeight() {
        // style is null only until the constructor assigns it, so any call made before that point
        // returns 0 rather than failing.
        return style == null ? 0 : style.itemHeight;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    public String getText() {
        return text;
    }

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        Label.LabelStyle labelStyle = label.getStyle();

        labelStyle.fontColor = isChecked ? style.checkedFontColor : style.fontColor;

        // Reapplying the style makes the label pick up the font colour changed just above.
        label.setStyle(label.getStyle());

        if (checkImage != null)
            checkImage.setVisible(isChecked);
    }

    public void setText(String text) {
        if (style.multiline) {
            // The upper-cased form is what getText returns later; DropDownMenu.findItemByText
            // compares lower-cased text, so lookups still match.
            text = StringUtils.toUpperCase(text);
        }
        this.text = text;
        label.setText(this.text);
    }
}
