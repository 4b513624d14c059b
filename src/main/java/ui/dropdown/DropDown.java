package ui.dropdown;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.SafeImage;

/**
 * Button face showing the selected item's text, an optional content actor and an arrow. A click
 * opens the DropDownMenu popup.
 */
public class DropDown extends Table {


    public interface ChangeListener {
        void onSelect(int index);
    }


    private float width;
    private float height;


    private DropDownMenu popup;

    private DropDownItem selectedItem;

    private ChangeListener changeListener;


    private Cell contentCell;

    private boolean open = false;


    /**
     * The given style drives the popup and this widget's fixed size. The button face uses the
     * plain look at the same size with no hover background.
     */
    public DropDown(DropDownStyle style) {

        // Временный стиль для нового элемента, задаем размеры равные начальным размерам
        DropDownStyle buttonStyle = DropDownStyle.createPlain(style.itemWidth, style.itemHeight);

        // Размер шрифта берем из основного стиля
        buttonStyle.fontSize = style.fontSize;
        // Фон при наведении убираем
        buttonStyle.overBackground = null;

        init(style, buttonStyle);
    }

    /**
     * Same as above with the light look. padding replaces the button style's padding.
     */
    public DropDown(DropDownStyle style, float padding) {

        // Временный стиль для нового элемента, задаем размеры равные начальным размерам
        DropDownStyle buttonStyle = DropDownStyle.createLight(style.itemWidth, style.itemHeight);

        // Размер шрифта берем из основного стиля
        buttonStyle.fontSize = style.fontSize;
        // Фон при наведении убираем
        buttonStyle.overBackground = null;

        // В качетсве отступа используем переданный параметр
        buttonStyle.padding = padding;
        init(style, buttonStyle);
    }

    /**
     * menuStyle sets the popup and this widget's size; buttonStyle styles the button face.
     */
    public DropDown(DropDownStyle menuStyle, DropDownStyle buttonStyle) {
        init(menuStyle, buttonStyle);
    }

    private void close() {
        if (!open)
            return;
        open = false;
        popup.hide();
    }

    private void init(DropDownStyle menuStyle, DropDownStyle buttonStyle) {

        TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();

        // Size is fixed from menuStyle. The getWidth/getHeight overrides return these fields, so a
        // parent layout cannot change them except through setWidth/setHeight.
        this.width = menuStyle.itemWidth;
        this.height = menuStyle.itemHeight;

        // создаем выпадающий список
        popup = new DropDownMenu(menuStyle);

        // Загружаем стрелку
        SafeImage img = new SafeImage(commonAtlas.findRegion("combobox_arrow"));

        // создаем таблицу, которая будет в нашем элементе. на левой позиция содержимое, на правой стрелка
        Table defaultContainer = new Table();
        // Added with addActor rather than as a cell, so the arrow and content overlay the whole
        // selected item instead of sharing its row.
        defaultContainer.setFillParent(true);

        // Левая ячейка под дополнительное содержимое, позиционируется по левому краю
        contentCell = defaultContainer.add().expand()
                .left()
                .padLeft(30);


        // В правой ячейке стоит стрелка и позиционируется по правому краю
        defaultContainer.add(img)
                .size(40, 24)
                .padRight(30)
                .expand().right();

        // Основное содержимое - наш текст из buttonStyle.
        selectedItem = new DropDownItem(buttonStyle);

        // Заполняем таблицу
        add(selectedItem).grow();

        // кидаем контейнер на наш элемент сверху
        addActor(defaultContainer);

        // Must run after the popup is created, because it registers the select listener on it.
        addListeners();

    }

    /**
     * Does nothing until this widget is on a stage, because the popup attaches itself to that
     * stage.
     */
    private void show() {
        if (open)
            return;
        Stage stage = getStage();
        if (stage == null) {
            return;
        }
        popup.showAt(stage, this);
    }

    private void selectIndex(int index) {
        // An unknown index gives null, which applyItem ignores.
        DropDownItem item = popup.findItemById(index);
        applyItem(item);
    }

    private void applyItem(DropDownItem item) {
        if (item != null) {
            selectedItem.setText(item.getText());
            selectedItem.setIndex(item.getIndex());
            // Items share the menu's ButtonGroup, so checking this one unchecks the previously
            // checked item.
            item.setChecked(true);
        }
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getWidth() {
        return width;
    }

    public void addListeners() {

        addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (open) {
                    close();
                } else {
                    show();
                }
            }
        });

        popup.setSelectListener(new DropDownMenu.SelectListener() {
            @Override
            public void onSelect(int index) {
                // Updated before notifying, so the listener already sees the new selection through
                // getSelectedItem.
                selectIndex(index);
                if (changeListener != null)
                    changeListener.onSelect(index);
            }
        });


    }

    @Override
    public void layout() {
        super.layout();
        // Pack first for height, then force the popup to match this widget's width on every
        // layout.
        popup.pack();
        popup.setWidth(getWidth());
    }

    public DropDownItem getSelectedItem() {
        // The index starts at 0, so before any selection this returns the first item, or null when
        // there are none.
        return popup.findItemById(selectedItem.getIndex());
    }

    public void setContent(Actor box) {
        contentCell.setActor(box);
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Stores only. Super is not called, so no sizeChanged or invalidate happens here.
     */
    @Override
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Items are appended; ids come from the popup's list size, not from i. A second call continues
     * numbering.
     */
    public void setItems(Array<String> items) {

        int itemCount = items.size;

        for (int i = 0; i < itemCount; i++) {
            DropDownItem item = new DropDownItem(popup.getStyle());
            item.setText(items.get(i));


            DropDownItem dropDownItem = popup.addItem(item, i, itemCount);
            // Only the item whose id matches the face's index sets the face text, so the face
            // agrees with getSelectedItem; no item is checked.
            if (dropDownItem.getIndex() == selectedItem.getIndex())
                selectedItem.setText(dropDownItem.getText());
        }
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
    }

    public void selectByText(String text) {
        applyItem(popup.findItemByText(text));
    }
}
