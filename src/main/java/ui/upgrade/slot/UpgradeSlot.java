/*
 * A 214 by 214 list tile that wraps an UpgradeSlotActor showing one part, with a count badge in
 * the bottom-right corner and a NotFitOverlay above the part. As a Fittable it is never read-only,
 * always accepts drops and never allows removal. It allows installing only when the car's slot for
 * the type reports that the part fits, and showNotFit turns that check into the overlay's
 * visibility. setInstalledUpgrade hands the car's current part to the actor's property panel as
 * its previous part.
 */
package ui.upgrade.slot;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.core.game.screen.PropertyPanel;
import ui.upgrade.Fittable;
import ui.upgrade.NotFitOverlay;
import app.ui.menu.BackgroundFrame;
import ui.slot.UpgradeSlotActor;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.core.tween2.PaddedWrapper;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;

/**
 * Виджет апгрейда в списке магазина.
 */
public class UpgradeSlot extends PaddedWrapper<UpgradeSlotActor> implements Fittable {

    /* Текущая модель слота  */
    private UpgradeSlotActor model;

    private NotFitOverlay notFitOverlay;

    /*   Отступ с правой и нижней границы блока */
    private int marginRight = 5;
    private int marginBottom = 5;

    /*  Таблица на всю площадь слота */
    private Table fillTable;

    /* Отображение количества. */
    private Table countTable;
    private AutoSizeLabel countLabel;
    private Cell countCell;

    /*  Признак, отображать ли количество. */
    private boolean countVisible;

    // Измененное количество
    private Integer countOverride;

    /*   Уже имеется установленный апгрейд */
    private PartUpgrade installedUpgrade;

    public UpgradeSlot(UpgradeSlotActor model, PartUpgrade installedUpgrade) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        BackgroundFrame backgroundFrameWidget = new BackgroundFrame(
                new NinePatchDrawable(atlas.createPatch("upgrade_slot_bg2")),
                2,
                4,
                4,
                6);
        addActor(backgroundFrameWidget);

        this.model = model;
        // setModel runs before countCell exists, so its badge update is skipped here and done once
        // the badge is built.
        setModel(model);
        setFillChild(true);

        notFitOverlay = new NotFitOverlay();
        // Needs model to be set, since it asks the model for its property panel.
        setInstalledUpgrade(installedUpgrade);

        fillTable = new Table();
        fillTable.setFillParent(true);
        addActor(fillTable);

        // Added after the background and fill table, so it is drawn over them; the badge, added
        // later, is drawn over the overlay.
        addActor(notFitOverlay);

        AutoSizeLabel.AutoSizeLabelStyle countStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        countStyle.font = GameAssets.getInstance().getRubikMediumFont();
        countStyle.fontColor = ColorPalette.paletteColor007;
        countStyle.baseSize = 24;

        countLabel = AutoSizeLabel.createEmpty(countStyle);
        countLabel.setAlignment(Align.center);

        countTable = new Table();

        SafeImage img = new SafeImage(
                ShaderDrawable.createRoundedRect(ColorPalette.paletteColor041, 0, 18, 18, 0));
        img.setFillParent(true);
        img.setColor(ColorPalette.paletteColor041);

        countTable.addActor(img);
        countCell = countTable.add(countLabel).grow();
        addActor(countTable);
        // countVisible defaults to false, so it must be set before the first badge update or the
        // badge would stay hidden.
        countVisible = true;

        updateCountBadge();

        setTouchable(Touchable.childrenOnly);
    }

    /**
     * Обновляет бейдж количества.
     */
    private void updateCountBadge() {
        // An override, when set, replaces the part's own count.
        int count = countOverride == null ? currentCount() : countOverride;

        // Counts of 1 or less hide the badge: 1 hides it, 5 shows it 90 wide, and 12000 shows it
        // 100 wide.
        if (!countVisible || count <= 1 || countCell == null) {
            countTable.setVisible(false);
            return;
        }

        countLabel.setIntText(count);
        countTable.setVisible(true);

        if (count > 9999) {
            countCell.width(100.0F);
        } else {
            countCell.width(90.0F);
        }
    }

    /**
     *
     * @return количество
     */
    private int currentCount() {
        // No model or no part counts as 0, which hides the badge.
        if (model == null || model.getSlotData() == null) {
            return 0;
        }
        return model.getSlotData().getCount();
    }

    protected PaddedWrapper<UpgradeSlotActor> setModel(UpgradeSlotActor actor) {
        this.model = actor;
        if (countCell != null) {
            updateCountBadge();
        }
        return super.setChild(actor);
    }

    /**
     * Запоминает установленный апгрейд и передает его деталь панели свойств.
     *
     * @param installedUpgrade установленный апгрейд
     */
    public void setInstalledUpgrade(PartUpgrade installedUpgrade) {
        // Only this field and the panel change; getInstalledUpgrade reads the child actor's part
        // instead of this field.
        this.installedUpgrade = installedUpgrade;

        PropertyPanel panel = model.getPanel();
        if (panel != null)
            panel.setPrevious(installedUpgrade != null ? installedUpgrade.getOwnerPart() : null);
    }

    /**
     * Показывает затенение, если деталь не подходит.
     *
     * @param car car
     * @param type тип слота
     */
    public void showNotFit(Car car, SlotType type) {
        // The overlay is hidden whenever the part fits; the text is set on every call.
        notFitOverlay.setVisible(canInstall(car, type) == false);
        notFitOverlay.setText(GameAssets.getInstance().getString("L_UPGRADE_CANT_BE_INSTALLED"));
        updateCountBadge();
    }

    @Override
    public boolean canInstall(Car car, SlotType type) {
        // No car or no part means the slot cannot take it; otherwise the car's slot for the type
        // decides.
        if (car == null) {
            return false;
        }
        PartUpgrade part = model.getSlotData();
        if (part == null) {
            return false;
        }
        return car.getSlot(type).canFit(part, car);
    }

    @Override
    public boolean canRemove(Car car, SlotType type) {
        return false;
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
    public float getHeight() {
        // Fixed regardless of any size set; the preferred size overrides return the same values.
        return 214.0F;
    }

    @Override
    public float getWidth() {
        return 214.0F;
    }

    @Override
    public void layout() {
        super.layout();
        float height = getHeight();
        float width = getWidth();

        // Inset 5 on each side, so the overlay covers 204 by 204 from (5, 5).
        notFitOverlay.setBounds(5.0F, 5.0F, width - 10.0F, height - 10.0F);

        countTable.pack();
        // Bottom-right placement: a badge 90 wide lands at x = 214 - 90 - 5 = 119, y = 5.
        countTable.setPosition(width - countTable.getWidth() - marginRight, marginBottom);
    }

    public PartUpgrade getInstalledUpgrade() {
        return getChild().getSlotData();
    }

    public TunablePart getUpgradeKind() {
        return getChild().getSlotItemValue();
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isAcceptingDrops() {
        return true;
    }
}
