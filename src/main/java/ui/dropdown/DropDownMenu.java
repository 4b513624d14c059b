/*
 * A popup list of DropDownItems held in a padded table with a nine-patch background, wrapped in a
 * ScalingContainer so it can grow and fade in. showAt puts a full-stage backdrop and the menu on
 * the stage, places the menu beside the given actor inside the stage bounds, and animates scale
 * and alpha to 1 over 0.25 s. A click on the backdrop or on any item calls hide, which removes the
 * backdrop and collapses, fades and hides the menu. Each added item gets an id equal to the number
 * of items added before it, and a clicked item's id goes to the SelectListener before the menu
 * hides.
 */
package ui.dropdown;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScalingContainer;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DropDownMenu extends ScalingContainer<Table> {

    public interface SelectListener {
        void onSelect(int index);
    }

    /**
     * Used only to decide which rows get bottom padding.
     */
    private enum ItemPosition {
        TOP,
        MIDDLE,
        BOTTOM,
        ONLY_ONE
    }

    private SelectListener selectListener;

    /**
     * One listener is shared by every item: it reports the selection first and then closes the
     * menu.
     */
    private DropDownItem.ItemClickListener itemListener = new DropDownItem.ItemClickListener() {
        @Override
        public void onItemClick(int index) {
            if (selectListener != null) {
                selectListener.onSelect(index);
            }
            hide();
        }
    };

    /**
     * A libGDX ButtonGroup allows at most one checked button by default, so checking one item
     * unchecks the previously checked one.
     */
    private ButtonGroup<DropDownItem> itemGroup = new ButtonGroup<>();

    private DropDownStyle style;

    private Table container;

    /**
     * Reused by positionAt so that opening the menu allocates no new vector.
     */
    private Vector2 tempVector = new Vector2();

    /**
     * Fills the stage beneath the menu while it is open and catches clicks outside it.
     */
    private SafeImage backdrop = new SafeImage();

    /**
     * Kept in insertion order, so an item's list position matches its id.
     */
    private List<DropDownItem> items;


    public DropDownMenu(DropDownStyle style) {
        this.style = style;

        backdrop.setFillParent(true);

        TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();

        this.container = new Table();
        // Item cells are sized itemWidth minus twice this padding, so padding plus cell equals
        // itemWidth; for example, width 300 with padding 15 gives 270-wide cells.
        this.container.pad(style.padding);

        // Фон выпадающего списка
        container.setBackground(new NinePatchDrawable(commonAtlas.createPatch("dropdown_menu_bg")));

        this.items = new ArrayList<>();

        // Закидываем наш контейнер
        setWidget(container);


        // Сразу скрываем список без анимации
        animateOut(0);

        // Actions added by animateOut only run when the actor acts, so scale and visibility are
        // also set directly to make the menu collapsed and hidden right away.
        setScale(1, 0);

        setVisible(false);

        backdrop.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
    }

    // Размещает список рядом с актером так, чтобы он не выходил за границы сцены
    private void positionAt(Stage stage, Actor actor) {

        // true means the menu opens above the actor, false means below.
        boolean top = true;
        boolean inWindow;

        Vector2 calcVector = tempVector;

        // Вычисляем позицию нашего актера в координатах сцены
        calcVector.x = 0;
        // Local (0,0) is the actor's bottom-left corner, which becomes its stage position after
        // the conversion.
        calcVector.y = 0;

        // Конвертируем
        actor.localToStageCoordinates(calcVector);

        // Позиция элемента на сцене
        float actorX = calcVector.x;
        float actorY = calcVector.y;

        float actorWidth = actor.getWidth();
        float actorHeight = actor.getHeight();

        // Края списка, если открыть его вправо и вверх от элемента
        float menuX = actorX + getPrefWidth();
        // Top edge the menu would reach if opened above, with a 10-unit gap between actor and
        // menu.
        float menuY = getPrefHeight() + actorY + actorHeight + 10;

        float stageX = stage.getWidth();
        float stageY = stage.getHeight();

        // Проверяем правый контур, если список выходит за границу,
        // выравниваем его по правому краю элемента
        if (menuX > stageX) {
            // Right-aligns the menu with the actor; for example, actorX 900, actor width 200 and
            // menu width 300 give 800, so both right edges are at 1100.
            actorX = actorX + actorWidth - getPrefWidth();
            inWindow = true;
        } else {
            inWindow = false;
        }

        // Проверяем верхний контур
        // Если сверху список не помещается, открываем его вниз от элемента
        if (menuY > stageY) {
            // Opens below, so the menu's bottom sits its height plus the 10-unit gap under the
            // actor.
            actorY = actorY - getPrefHeight() - 10;
            top = false;
        } else {
            actorY = actorY + actorHeight + 10;
            top = true;
        }

        int origin = 0;

        // Масштабируем список от стороны, прилегающей к элементу
        if (!top) {
            // The origin is placed on the edge that touches the actor, so growing from scale 0
            // unfolds away from it.
            origin |= Align.top;
        } else {
            origin |= Align.bottom;
        }


        if (inWindow) {
            origin |= Align.right;
        } else {
            origin |= Align.left;
        }


        // Alignment-based setOrigin uses the current width and height, so the menu must be packed
        // first.
        pack();

        setOrigin(origin);

        // This is the menu's bottom-left corner in stage coordinates.
        setPosition(actorX, actorY);
    }

    /**
     * Linear scan that returns the first match, or null if no item has this id.
     */
    public DropDownItem findItemById(int id) {
        for (int i = 0; i < items.size(); i++) {
            DropDownItem item = items.get(i);
            if (item.getIndex() == id) {
                return item;
            }
        }
        return null;
    }

    public DropDownItem findItemByText(String text) {
        for (int i = 0; i < items.size(); i++) {
            DropDownItem item = items.get(i);
            String curText = item.getText();
            // Case-insensitive match; items whose text was never set are skipped.
            if (curText != null && StringUtils.toLowerCase(curText).equals(StringUtils.toLowerCase(text))) {
                return item;
            }
        }
        return null;
    }

    public DropDownStyle getStyle() {
        return style;
    }

    /**
     * The backdrop goes at once, while the menu collapses vertically and fades over duration and
     * is then hidden; it stays attached to the stage until the next showAt. clearActions stops any
     * show animation still running.
     */
    public void animateOut(float duration) {
        backdrop.remove();
        clearActions();
        Interpolation interpolation = Interpolation.sine;
        addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(1, 0, duration, interpolation),
                        Actions.alpha(0, duration, interpolation)),
                Actions.hide()));
    }


    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void showAt(Stage stage, Actor actor) {
        // Detaches the menu from any earlier parent so it can be re-added on top.
        remove();
        if (stage == null) {
            return;
        }
        if (actor == null) {
            return;
        }

        // Подложка закрывает список при нажатии рядом с ним
        backdrop.remove();
        stage.addActor(backdrop);

        stage.addActor(this);
        toFront();
        // Layout runs before positionAt so the container's preferred size is current.
        layout();
        positionAt(stage, actor);
        clearActions();
        Interpolation interpolation = Interpolation.sine;
        // The menu is made visible first, so the growing and fading are seen.
        addAction(Actions.sequence(Actions.show(),
                Actions.parallel(Actions.scaleTo(1, 1, 0.25f, interpolation), Actions.alpha(1, 0.25f, interpolation))));
    }

    @Override
    public float getPrefHeight() {
        // The preferred size is the container's, which positionAt uses to test the stage edges.
        return container.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return container.getPrefWidth();
    }

    public void hide() {
        animateOut(0.25f);
    }

    /**
     * indexItem and totalItem only choose the padding; the id always comes from items.size(), so
     * ids run on from 0 across repeated calls.
     */
    public DropDownItem addItem(DropDownItem item, int indexItem, int totalItem) {

        item.setClickListener(itemListener);
        item.setIndex(items.size());

        ItemPosition itemPosition = ItemPosition.MIDDLE;

        // For example, with totalItem 3 positions 0, 1 and 2 become TOP, MIDDLE and BOTTOM; with
        // totalItem 1 the item is ONLY_ONE.
        if (totalItem == 1) {
            itemPosition = ItemPosition.ONLY_ONE;
        } else if (indexItem == 0) {
            itemPosition = ItemPosition.TOP;
        } else if (indexItem == totalItem - 1) {
            itemPosition = ItemPosition.BOTTOM;
        }

        Cell cell = container.add(item)
                .size(style.itemWidth - style.padding * 2, style.itemHeight)
                .expand();
        // Ends the row, so each item takes a row of its own.
        cell.row();

        // Gap after every row but the last, so the final row (BOTTOM or ONLY_ONE) sits against the
        // container padding.
        if (itemPosition == ItemPosition.TOP || itemPosition == ItemPosition.MIDDLE) {
            cell.padBottom(style.bottomPadding);
        }

        items.add(item);
        itemGroup.add(item);

        return item;
    }

    /**
     * Returns this so calls can be chained after construction.
     */
    public DropDownMenu addItems(List<String> items) {
        int itemCount = items.size();

        for (int i = 0; i < itemCount; i++) {
            DropDownItem item = new DropDownItem(getStyle());
            item.setText(items.get(i));
            addItem(item, i, itemCount);
        }

        return this;
    }
}
