/*
 * Shows one slot of the current car as a tile fixed at 214 by 214. setItem chooses among three
 * states: an installed upgrade drawn by the UpgradeSlotActor with the installed label, an empty
 * slot drawn as the slot type's icon with the empty label, and a missing car or slot drawn as the
 * icon alone. layoutChild sizes the labels, scales and centers the icon, and tints the actor.
 * layout wraps the tile in the selection frame, and setSelected, driven by UpgradeListView,
 * toggles that frame.
 */
package ui.upgrade.slot;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.core.game.screen.ItemIcons;
import ui.slot.ItemSlotStyle;
import ui.slot.UpgradeSlotActor;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.core.tween2.PaddedWrapper;
import app.game.core.GameUtils;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;

/**
 * Слот машины в магазине апгрейдов: показывает установленный апгрейд или пустой слот.
 */
public class UpgradeShopSlot extends PaddedWrapper<UpgradeSlotActor> {

    /* Панель установленной детали */
    private UpgradeSlotActor slotView;

    /* Текущий слот машины.  */
    private TuningSlot currentItem;

    /*  Размеры  */
    private float baseWidth = 214.0F;
    /**
     * Reference size for the icon scale in layoutChild; because getWidth and getHeight always
     * return 214, that scale comes out as 1.
     */
    private float baseHeight = 214.0F;

    /*  Отступы снизу и сверху */
    private float padBottom = 30.0F;
    /**
     * Reported through the getPadBottom and getPadTop overrides.
     */
    private float padTop = 1.0F;

    /* Иконка, лейбл, фрейм, панель метки */
    private SafeImage iconWidget;
    private TextureRegionDrawable iconDrawable;
    private ClearableWidgetGroup emptyLabel;
    private ClearableWidgetGroup installedLabel;
    private SafeImage frameWidget;

    /* Размеры меток */
    private float labelHeight = 40.0F;

    /* Тип слота */
    private SlotType slotType;

    public UpgradeShopSlot() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

        // Бекграунд слота
        SafeImage back = new SafeImage(new NinePatchDrawable(atlas.createPatch("upgrade_shop_slot_bg")));

        // Рисуем иконку.
        iconDrawable = new TextureRegionDrawable();
        iconWidget = new SafeImage(iconDrawable);

        // Пустой и заполненный слот.
        emptyLabel = createEmptyLabel(atlas);
        // Both labels start hidden; setItem shows one of them once the car's slot is found.
        emptyLabel.setVisible(false);

        installedLabel = createInstalledLabel(atlas);
        installedLabel.setVisible(false);

        slotView = new UpgradeSlotActor(ItemSlotStyle.createDefault());

        setChild(slotView);
        setFillChild(true);

        back.setFillParent(true);

        // Children are added back to front, so the frame added last is drawn over the labels, icon
        // and background.
        addActor(back);
        addActor(iconWidget);
        setChild(slotView);
        addActor(emptyLabel);
        addActor(installedLabel);

        frameWidget = new SafeImage(new NinePatchDrawable(atlas.createPatch("selection_frame")));
        // The frame takes no touches, and childrenOnly keeps the tile itself from being a touch
        // target.
        frameWidget.setTouchable(Touchable.disabled);
        addActor(frameWidget);

        setTouchable(Touchable.childrenOnly);
        pack();
    }

    /**
     * Показывает метку пустого слота или метку установленного апгрейда.
     *
     * @param visible visible
     */
    private void setInstalledVisible(boolean visible) {
        // true shows the empty label and false the installed label, so this method never shows
        // both.
        emptyLabel.setVisible(visible);
        installedLabel.setVisible(!visible);
    }

    /**
     * Показывает иконку типа слота вместо детали.
     *
     * @param visible visible
     */
    private void setSlotVisible(boolean visible) {
        // true shows the slot-type icon in place of the upgrade actor; false does the reverse.
        slotView.setVisible(!visible);
        iconWidget.setVisible(visible);
    }

    /**
     * Обновить иконку (загрузка из атласа).
     */
    private void updateIcon() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UpgradeIcons.pack");
        // The slot type is mapped to an upgrade type and then to an icon name; a null or empty
        // name keeps the previous icon.
        String iconName = ItemIcons.iconNameFor(GameUtils.slotToUpgradeType(slotType));

        if (iconName == null || iconName.isEmpty())
            return;

        iconDrawable.setRegion(atlas.findRegion(iconName));
        iconWidget.pack();
    }

    /**
     * Создает метку установленного апгрейда
     *
     * @param atlas атлас
     * @return ClearableWidgetGroup
     */
    private ClearableWidgetGroup createInstalledLabel(TextureAtlas atlas) {
        // Создаем фон плашки
        ClearableWidgetGroup panel = new ClearableWidgetGroup();
        SafeImage labelBack = new SafeImage(new NinePatchDrawable(atlas.createPatch("installed_label_bg")));
        labelBack.setFillParent(true);
        // The installed plate is tinted with a palette color. The empty plate in createEmptyLabel
        // uses a fixed hex color over the same nine-patch.
        labelBack.setColor(ColorPalette.paletteColor132);
        panel.addActor(labelBack);

        // Создаем лейбл
        AutoSizeLabel label = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_UPGRADE_SHOP_INSTALLED_UPGRADE"),
                GameAssets.getInstance().getRubikBoldFont(),
                ColorPalette.paletteColor011,
                18);

        label.setAlignment(Align.center);
        label.setFillParent(true);
        panel.addActor(label);

        return panel;
    }

    /**
     * Создает метку пустого слота
     *
     * @param atlas атлас
     * @return ClearableWidgetGroup
     */
    private ClearableWidgetGroup createEmptyLabel(TextureAtlas atlas) {
        // Создаем фон плашки
        ClearableWidgetGroup panel = new ClearableWidgetGroup();
        SafeImage labelBack = new SafeImage(new NinePatchDrawable(atlas.createPatch("installed_label_bg")));

        labelBack.setColor(Color.valueOf("EDF4F8"));
        labelBack.setFillParent(true);
        panel.addActor(labelBack);

        // Создаем лейбл
        AutoSizeLabel label = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_UPGRADE_SHOP_SLOT_EMPTY"),
                GameAssets.getInstance().getRubikBoldFont(),
                ColorPalette.paletteColor092,
                16);

        label.setAlignment(Align.center);
        label.setFillParent(true);

        panel.addActor(label);
        return panel;
    }

    /**
     * Показывает содержимое слота машины.
     *
     * @param item      item
     * @param slotType тип слота
     */
    public void setItem(Car item, SlotType slotType) {
        this.slotType = slotType;
        // The icon is refreshed first, so it matches the new type on every path, including a null
        // car.
        updateIcon();

        if (item == null) {
            this.currentItem = null;
            slotView.setSlotData(null);
            // A missing car or missing slot shows the type icon. The installed label is hidden on
            // these paths; the empty label keeps its previous visibility.
            setSlotVisible(true);
            installedLabel.setVisible(false);
            return;
        }

        this.currentItem = item.getSlot(slotType);

        // A car without a slot of this type is shown the same way as a missing car.
        if (currentItem == null) {
            slotView.setSlotData(null);
            setSlotVisible(true);
            installedLabel.setVisible(false);
            return;
        }

        PartUpgrade upgrade = currentItem.getUpgrade();

        // With no upgrade, the icon and the empty label show; otherwise the actor shows the
        // upgrade with the installed label.
        setSlotVisible(upgrade == null);
        slotView.setSlotData(upgrade);
        setInstalledVisible(upgrade == null);

        // Laid out right away so sizes and the icon position apply without waiting for the next
        // layout pass; the early-return paths skip this.
        layoutChild();
        invalidate();
        slotView.invalidate();
    }

    @Override
    protected void layoutChild() {
        slotView.setSize(this.getWidth(), this.getHeight());
        super.layoutChild();

        slotView.refresh();

        // Both plates are 40 high at y = 10. On the 214 tile, the empty one is 196 wide from x = 9
        // and the installed one 192 wide from x = 11.
        emptyLabel.setSize(this.getWidth() - 18.0F, labelHeight);
        emptyLabel.setPosition(9.0F, 10.0F);
        installedLabel.setSize(this.getWidth() - 22.0F, labelHeight);
        installedLabel.setPosition(11.0F, 10.0F);

        float scaleFactor = Math.min(getWidth() / baseWidth, getHeight() / baseHeight);
        float containerWidth = this.getWidth() - (getPadLeft() + getPadRight());
        // The icon area is what remains above the installed plate: 214 - (1 + 10 + 40) = 163 high.
        // An icon 100 high therefore gets y = 50 + (163 - 100) * 0.5 = 81.5.
        float containerHeight = this.getHeight() - (getPadTop() + installedLabel.getY() + labelHeight);

        // Scaling around the center keeps the icon centered, since the position is computed from
        // its unscaled size.
        iconWidget.setOrigin(Align.center);
        iconWidget.setScale(scaleFactor);
        iconWidget.setPosition(getPadLeft() + (containerWidth - iconWidget.getWidth()) * 0.5F,
                installedLabel.getY() + labelHeight + (containerHeight - iconWidget.getHeight()) * 0.5F);

        // Tinted by the slot's tier only when a car slot is present.
        if (currentItem != null)
            slotView.setColor(currentItem.getTier());
    }

    /**
     * Показывает рамку выделения
     *
     * @param visible visible
     */
    public void setSelected(boolean visible) {
        frameWidget.setVisible(visible);
    }

    @Override
    protected float getPadBottom() {
        return padBottom;
    }

    @Override
    protected float getPadTop() {
        return padTop;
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
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();

        // The frame reaches 10 past the left and right edges, 8 below and 12 above: x runs from
        // -10 to 224 and y from -8 to 226 on the 214 tile.
        frameWidget.setBounds(-10.0F, -8.0F, width + 20.0F, height + 20.0F);
    }

    public void setSlotItem(Car car) {
        // Gives the car to the actor's property panel; UpgradeListView calls it right after
        // setItem.
        slotView.getPanel().setCar(car);
    }

    @Override
    public float getHeight() {
        // Fixed regardless of any size set on the tile; the preferred size overrides return these
        // values.
        return 214.0F;
    }

    @Override
    public float getWidth() {
        return 214.0F;
    }
}
