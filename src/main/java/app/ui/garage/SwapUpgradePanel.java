/*
 * Manages the four swap slots of one category on a car. setCarAndSlot, or update, which reuses the
 * stored car, slot and category, sets the category's item type, selected part and icon, then
 * refreshes the four PartSlot widgets, the bonus rows and the confirm button's enabled state.
 * Tapping a slot goes through onSlotSelected, which may first show a stage warning, and then
 * openSwapDialog lists owned upgrades followed by dimmed default parts. Choosing an upgrade
 * assigns it through the user session, reloads the active car and re-runs update. The confirm
 * button forwards the current part to the SwapPanelListener.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.Scaling;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.stage.HubScreen;
import app.ui.button.BaseButton;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.factory.ButtonFactory;
import app.game.client.ui.loot.select.SelectItem;
import app.game.client.ui.loot.select.SelectList;
import app.ui.menu.ButtonId;
import app.ui.menu.MainMenu;
import app.ui.selection.ItemCard;
import app.ui.selector.SelectorWidget;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.game.logic.car.Car;
import app.inventory.Item;
import app.inventory.ItemStack;
import app.messages.ItemTypes;
import app.registry.DriveTractionSwapCache;
import app.registry.EngineSwapCache;
import app.registry.MassBalanceSwapCache;
import app.registry.SafetyCageSwapCache;
import app.wallet.Analytics;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import game.car.parts.UpgradeTier;
import app.error.GameException;
import i.b.c.r0.q1.actorfactory.ActorFactories;
import i.b.d.b.upgrade.GripBonus;
import i.b.d.b.upgrade.SwapStage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SwapUpgradePanel extends BaseScreen {

    /**
     * Builds four slot panels, the info banner, the confirm button and two bonus rows, and lays
     * them out in a three-column grid. The grid holds a growing spacer, the info row, two rows of
     * slots split by a 500-wide empty middle column, the confirm button, another spacer and the
     * bonus table. No car is set here, so setCarAndSlot with a real car must run before
     * attachToStage calls update.
     */
    public SwapUpgradePanel(HubScreen hubScreen) {
        super(hubScreen);
        addDefaultBackground();
        slotPanels=new Array<>();
        excludedIds=new IntSet();
        itemInfo=new ItemInfoPanel();
        // Slots are numbered 1 to 4 to match the one-based numbers that getSlotPart expects. The
        // flag is true for slots 1 and 3, which are placed in the left column with right
        // alignment.
        for (int i = 1; i < 5; i++) {
            PartSlot slot = new PartSlot(i, i==1||i==3);
            slotPanels.add(slot);
            final SwapUpgradePanel panel = this;
            // The lambda forwards the tapped slot's number and tier to onSlotSelected.
            slot.setListener((slot1, tier) -> panel.onSlotSelected(slot1, tier));
        }

        confirmButton=ButtonFactory.createSizedYellowTextButton(GameAssets.getInstance().getString("L_SWAP_CHANGE_UPGRADE"), 32);
        confirmButton.register((ClickEventListener) event -> onConfirmClicked(event));
        bonusIcon=new SwapBonusRow("bonus_icon");
        bonus2Icon=new SwapBonusRow("bonus2_icon");
        final Table bonusTable=new Table();
        bonusTable.add(bonusIcon).left().padRight(26);
        bonusTable.add(bonus2Icon).left();
        carImage=new SafeImage();
        // carImage is a free actor inside contentTable and is centered by layout() rather than
        // placed by a cell.
        contentTable.addActor(carImage);
        contentTable.add().grow().colspan(3).row();
        contentTable.add(itemInfo).colspan(3).padBottom(86).height(104).row();
        // uniformX gives the two slot columns equal widths, so each pair mirrors the other around
        // the 500-wide gap.
        contentTable.add(slotPanels.get(0)).expandX().padBottom(46).uniformX().right();
        contentTable.add().width(500);
        contentTable.add(slotPanels.get(1)).expandX().padBottom(46).uniformX().left().row();
        contentTable.add(slotPanels.get(2)).expandX().uniformX().right();
        contentTable.add().width(500);
        contentTable.add(slotPanels.get(3)).expandX().uniformX().left().row();
        contentTable.add(confirmButton).size(360, 90).padTop(86).colspan(3).expandX().row();
        contentTable.add().grow().colspan(3).row();
        contentTable.add(bonusTable).left().colspan(3);
    }

    /**
     * Returns false at the first empty panel and true only when all four hold a part. This result
     * decides whether the confirm button is enabled.
     */
    private boolean allSlotsFilled() {
        for (int i = 0; i < slotPanels.size; i++) {
            PartSlot slotPanel = slotPanels.get(i);
            if (slotPanel.isEmptySlot()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Warn before filling the last empty slot of a set while the swap stage is at most 3.
     */
    private boolean needsLevelWarning(int slotIndex) {
        // The method returns without warning as soon as the stage number is above 3.
        final GripBonus sh = car.getPaintBinding();
        final SwapStage currentStage = sh.computeSwapStage();
        if(currentStage.getStageNumber()>3)
            return false;
        int currentStageCount = 0;
        // Each category maps to one set count: ELECTRICITY to the first set, ENGINE and any
        // unlisted category to the second, CHASSIS to the third and BODY to the fourth.
        switch (category) {
            case ELECTRICITY:
                currentStageCount = sh.countFirstSetDifferences();
                break;
            case CHASSIS:
                currentStageCount = sh.countThirdSetDifferences();
                break;
            case BODY:
                currentStageCount = sh.countFourthSetDifferences();
                break;
            default:
            case ENGINE:
                currentStageCount = sh.countSecondSetDifferences();
                break;
        }
        // slotIndex is one-based, hence the minus one. Example: a count of 3 with the panel for
        // slot 2 empty gives true. A count of 3 with slot 2 already filled, or a count of 2, gives
        // false.
        if (currentStageCount == 3 && slotPanels.get(slotIndex - 1).isEmptySlot()) {
            return true;
        }
        return false;
    }


    /**
     * Either opens the selection dialog at once, or first asks the user, naming the current and
     * next stage in the message.
     */
    private void onSlotSelected(int slotIndex, UpgradeTier startWithTier) {
        if (needsLevelWarning(slotIndex)) {
            final SwapStage currentStage = car.getPaintBinding().computeSwapStage();
            // The next stage is computed from a fresh current stage. Both stage names are looked
            // up as localized string keys built from toString().
            final SwapStage nextStage = car.getPaintBinding().computeSwapStage().next();
            String currentStageName = GameAssets.getInstance().getString(currentStage.toString());
            String nextStageName = GameAssets.getInstance().getString(nextStage.toString());
            ConfirmDialog dialog = ConfirmDialog.createYesNo("L_CHANGE_SWAP_LEVEL_WARN_TITLE");
            AutoSizeLabel content = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CHANGE_SWAP_LEVEL_WARN_MESSAGE", currentStageName, nextStageName),
                    GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor041, 30);
            content.setAlignment(Align.center);
            content.setWrap(true);
            dialog.setContent(content).padLeft(40).padRight(40);
            // onNegative continues to the selection dialog, while onPositive only closes the
            // warning and leaves the slots untouched.
            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onNegative() {

                    dialog.hide();
                    openSwapDialog(slotIndex, startWithTier);
                }

                @Override
                public void onPositive() {
                    dialog.hide();

                }
            });
            dialog.showOnStage(getStage());
        } else {
            openSwapDialog(slotIndex, startWithTier);

        }
    }

    /**
     * Builds and shows the selection dialog for one slot: a colored hint bar above a scroll pane
     * whose entries are filled in by populateSelectionList.
     */
    private void openSwapDialog(int slotIndex, UpgradeTier startWithTier) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Craft.pack");
        final TextureAtlas uiAtlas = GameAssets.getInstance().getUiElementsAtlas();
        final ConfirmDialog dialog = ConfirmDialog.create("L_ITEM_SELECT_TITLE", "L_FLAT_WINDOW_OK", "L_FLAT_WINDOW_CANCEL");
        dialog.useTallSize();
        Table table = new Table();
        final Table hintTable = new Table();
        hintTable.setBackground(new ShaderDrawable(Color.valueOf("5DB8B6")));
        hintTable.add(AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_ITEM_SELECT_HINT"), GameAssets.getInstance().getRubikMediumFont(), Color.WHITE, 20));
        table.add(hintTable).growX().height(60).padBottom(36).row();

        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        style.background = new NinePatchDrawable(atlas.createPatch("select_component_window_bg"));
        style.vScroll = new NinePatchDrawable(uiAtlas.createPatch("v_scroll"));
        style.vScrollKnob = new NinePatchDrawable(uiAtlas.createPatch("v_scroll_knob"));

        final SelectList selectList = new SelectList(false);
        final ScrollPane pane = selectList.getScrollWrapper();
        // Only vertical scrolling is allowed, and the scroll bars stay visible without fading.
        pane.setScrollingDisabled(true, false);
        pane.setStyle(style);
        pane.setScrollbarsVisible(true);
        pane.setFadeScrollBars(false);

        selectList.setSpacing(20);
        selectList.setWrapSpace(20);
        selectList.setPadding(10);
        selectList.setFrameMargin(9);
        selectList.setWrap(true, 10);
        // Both callbacks re-read the list's current selection, so the positive button stays
        // enabled only while an item is selected.
        selectList.setSelectionCallback(new SelectList.SelectionCallback() {
            @Override
            public void onSelectionChanged(SelectItem item) {
                final SelectItem selectedItem = selectList.getSelectedItem();
                dialog.getPositiveButton().setDisabled(selectedItem == null);

            }

            @Override
            public void onItemBlocked(SelectItem item) {

                final SelectItem selectedItem = selectList.getSelectedItem();
                dialog.getPositiveButton().setDisabled(selectedItem == null);
            }
        });
        final SelectItem selectedItem = selectList.getSelectedItem();
        // This sets the starting state before any entry is added: nothing is selected yet, so the
        // button starts disabled.
        dialog.getPositiveButton().setDisabled(selectedItem == null);

        populateSelectionList(selectList, startWithTier);
        table.add(pane).size(1220, 500).expand().padBottom(20);
        
        dialog.setContent(table);
        
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                // With nothing selected, this returns before the try block, so the dialog stays
                // open and nothing is assigned.
                if (selectList.getSelectedItem() == null) {
                    return;
                }
                try {
                    // The stage is captured before the assignment so that a change can be detected
                    // afterwards.
                    SwapStage oldStage = car.getPaintBinding().computeSwapStage();
                    // Only entries from the owned-stack loop in populateSelectionList can be
                    // selected, because defaults are added as unselectable. The widget's data
                    // source is therefore an owned stack.
                    ItemStack itemStack = ((SelectorWidget) selectList.getSelectedItem().getWidget()).getDataSource();
                    // The one-based slotIndex combined with swapType gives the concrete slot.
                    final SlotType slotType = getSlotPart(swapType, slotIndex);
                    // This call can throw GameException, which is caught below. In that case car
                    // is not replaced.
                    GameApp.getInstance().getUserSession().assignItemToSlot(itemStack.getKey(), slotType);
                    // the reply's player state holds new cars: the slots show the active car as it is now
                    car = GameApp.getInstance().getUser().getGarage().getActiveCar();
                    refreshSlots();
                    SwapStage currStage = car.getPaintBinding().computeSwapStage();
                    // The stages are compared by reference, and a changed stage is reported to
                    // analytics.
                    if(currStage!=oldStage){
                        Analytics.onStageUpgraded(currStage);
                    }
                } catch (GameException e) {
                    // The error is shown on the stage, and the finally block below still runs.
                    getStage().showBattleError(e);
                } finally {
                    // The finally block runs on success and on error alike, so the dialog always
                    // closes and update redraws from the current fields.
                    dialog.hide();
                    update();
                }
            }

            @Override
            public void onPositive() {
                // Closes without assigning anything, then redraws.
                dialog.hide();
                update();
            }
        });
        dialog.showOnStage(getStage());
    }

    /**
     * Fills the list in two groups. First come owned upgrades of swapType at or above
     * startWithTier, sorted by level. Then come the category's default parts that meet the same
     * tier and share no level with an owned upgrade, shown dimmed.
     */
    private void populateSelectionList(SelectList selectList, UpgradeTier startWithTier) {
        List<ItemStack> items = GameApp.getInstance().getUser().getInventory().getAllOfType(swapType);


        List<Item> defaults = listAvailableParts();

        // The set is cleared on each call, so only the levels owned at this call exclude defaults.
        excludedIds.clear();

        Iterator<ItemStack> iterator = items.iterator();
        while (iterator.hasNext()) {
            ItemStack stack = iterator.next();
            // Stacks that are not PartUpgrade are dropped from the list.
            if (!(stack instanceof PartUpgrade)) {
                iterator.remove();
                continue;
            }
            PartUpgrade upgrade = (PartUpgrade) stack;
            // Upgrades whose effective level is below the requested tier are dropped.
            if (startWithTier.isHigherThan(upgrade.getEffectiveLevel())) {
                iterator.remove();
                continue;
            }
            // Example: keeping owned upgrades of levels 2 and 5 hides default parts of levels 2
            // and 5 below.
            excludedIds.add(upgrade.getLevel());

        }
        // Sorts by ascending level. Collections.sort is stable, so equal levels keep their order.
        Collections.sort(items, new Comparator<ItemStack>() {
            @Override
            public int compare(ItemStack lhs, ItemStack rhs) {
                return Integer.compare(lhs.getLevel(),rhs.getLevel());
            }
        });
        Iterator<Item> iterator2 = defaults.iterator();
        while (iterator2.hasNext()) {
            Item item = iterator2.next();
            if (!(item instanceof TunablePart)) {
                iterator2.remove();
                continue;
            }
            TunablePart<?> stack = (TunablePart<?>) item;
            // A default survives only if its tier is not below startWithTier and no kept owned
            // upgrade has its level.
            if (startWithTier.isHigherThan(stack.getTier()) || excludedIds.contains(stack.getLevel())) {
                iterator2.remove();
                continue;
            }

        }

        Collections.sort(defaults, new Comparator<Item>() {
            @Override
            public int compare(Item lhs, Item rhs) {
                return Integer.compare(lhs.getLevel(),rhs.getLevel());
            }
        });
        // Owned stacks are added first, each at 206 by 206 with its count shown.
        for (ItemStack stack : items) {
            final SelectorWidget widget = ActorFactories.getInstance().getDefaultFactory().createFromSpec(stack);
            widget.setScaling(Scaling.stretch);
            widget.setSize(206, 206);
            widget.setCountVisible(true);
            widget.setCountOverride(stack.getCount());
            selectList.addItem(widget);
        }

        // Defaults follow the owned stacks. They are not selectable, are disabled and are drawn at
        // half alpha.
        for (Item def : defaults) {
            final SelectorWidget widget = ActorFactories.getInstance().getDefaultFactory().createFromItem(def);
            widget.setScaling(Scaling.stretch);
            widget.setSize(206, 206);
            if (widget instanceof ItemCard) {
                final ItemCard card = (ItemCard) widget;
                // For ItemCard widgets the attached marker is turned off and the card is refreshed
                // to apply it.
                card.setShowAttached(false);
                card.update();
            }
            SelectItem selectItem = selectList.addItem(widget);
            selectItem.setSelectable(false);
            selectItem.setDisabled(true);
            selectItem.getColor().a = 0.5f;
        }
    }


    /**
     * @return default parts of the current category
     */
    private List<Item> listAvailableParts() {
        // Copying into a new list lets populateSelectionList remove entries without touching the
        // cache's own collection.
        List<Item> result = new ArrayList<>();
        Collection moduleDefaults;
        // ELECTRICITY and any unlisted category read the drive-traction cache.
        switch (category) {
            case ENGINE:
                moduleDefaults = EngineSwapCache.getItems();
                break;
            case BODY: {
                moduleDefaults = SafetyCageSwapCache.getSafetyCageSwaps();
                break;
            }
            case CHASSIS: {
                moduleDefaults = MassBalanceSwapCache.allSwaps();
                break;
            }
            default:
            case ELECTRICITY: {
                moduleDefaults = DriveTractionSwapCache.getDriveTractionSwaps();
                break;
            }
        }
        result.addAll(moduleDefaults);
        return result;
    }

    /**
     * @param slotNumber - one based number
     */
    private SlotType getSlotPart(ItemTypes.ItemType startWithType, int slotNumber) {
        // slots is a shared buffer that is emptied and refilled on every call, so the returned
        // element comes only from the current type.
        slots.clear();
        switch (startWithType) {

            case IT_ENGINE_SWAP:
                slots.add(SlotType.ENGINE_SWAP_SLOT_1);
                slots.add(SlotType.ENGINE_SWAP_SLOT_2);
                slots.add(SlotType.ENGINE_SWAP_SLOT_3);
                slots.add(SlotType.ENGINE_SWAP_SLOT_4);
                break;
            case IT_DRIVE_TRACTION_SWAP:
                slots.add(SlotType.DRIVE_TRACTION_SWAP_SLOT_1);
                slots.add(SlotType.DRIVE_TRACTION_SWAP_SLOT_2);
                slots.add(SlotType.DRIVE_TRACTION_SWAP_SLOT_3);
                slots.add(SlotType.DRIVE_TRACTION_SWAP_SLOT_4);
                break;
            case IT_SAFETY_CAGE_SWAP:
                slots.add(SlotType.SAFETY_CAGE_SWAP_SLOT_1);
                slots.add(SlotType.SAFETY_CAGE_SWAP_SLOT_2);
                slots.add(SlotType.SAFETY_CAGE_SWAP_SLOT_3);
                slots.add(SlotType.SAFETY_CAGE_SWAP_SLOT_4);
                break;
            case IT_MASS_BALANCE_SWAP:
                slots.add(SlotType.MASS_BALANCE_SWAP_SLOT_1);
                slots.add(SlotType.MASS_BALANCE_SWAP_SLOT_2);
                slots.add(SlotType.MASS_BALANCE_SWAP_SLOT_3);
                slots.add(SlotType.MASS_BALANCE_SWAP_SLOT_4);
                break;

        }

        // slotNumber is clamped into the list's range: 1 gives index 0, 4 gives 3, 0 gives 0 and 7
        // gives 3.
        int index = MathUtils.clamp(slotNumber - 1, 0, slots.size - 1);
        return slots.get(index);
    }


    private void onConfirmClicked(Object event) {
        // The listener is read into a local and checked for null, so with no listener the click
        // does nothing.
        SwapPanelListener l = listener;
        if (l != null) {
            // selectedPart is whatever setCarAndSlot last read from the slot, and it can be null.
            l.onConfirm(selectedPart);
        }
    }

    /**
     * The inventory item type of the current category. setCarAndSlot sets it, and both the listing
     * and the slot mapping use it.
     */
    private ItemTypes.ItemType swapType;
    private final ItemInfoPanel itemInfo;
    /**
     * The upgrade found in swapSlot at the last setCarAndSlot call.
     */
    private PartUpgrade selectedPart;
    /**
     * Replaced with the active car after each successful assignment.
     */
    private Car car;
    /**
     * Starts as ENGINE and is only ever assigned a non-null value, so update never passes a null
     * category.
     */
    private SwapCategory category = SwapCategory.ENGINE;
    private SlotType swapSlot;
    private BaseButton confirmButton;
    private final SwapBonusRow bonusIcon;
    private final SwapBonusRow bonus2Icon;
    /**
     * A scratch list that getSlotPart refills on every call.
     */
    private Array<SlotType> slots = new Array<SlotType>();
    private final SafeImage carImage;
    private Array<PartSlot> slotPanels;
    /**
     * The levels of owned upgrades kept by the last populateSelectionList call.
     */
    private IntSet excludedIds;
    private SwapPanelListener listener;

    @Override
    public void attachToStage() {
        super.attachToStage();
        final MainMenu buttonBar = getStage().getButtonBar();
        // Clears the bar and then shows exactly these six buttons.
        buttonBar.clearAll();
        buttonBar.showScreenButton(ButtonId.BACK);
        buttonBar.showScreenButton(ButtonId.USER_BANK);
        buttonBar.showScreenButton(ButtonId.CAR_INFO_HPT);
        buttonBar.showScreenButton(ButtonId.GARAGE);
        buttonBar.showScreenButton(ButtonId.CRAFT_UPGRADES);
        buttonBar.showScreenButton(ButtonId.BUY_UPGRADES);

        // Redraws from the stored fields. If car is still null at this point, setCarAndSlot
        // dereferences it and throws.
        update();
    }

    
    @Override
    public void layout() {
        super.layout();
        // Guards a layout pass that runs before the constructor has assigned carImage.
        if (carImage == null) {
            return;
        }
        carImage.setPosition(contentTable.getWidth() / 2, contentTable.getHeight() / 2, Align.center);
    }

    public void update() {
        // Re-applies the stored car, slot and category.
        setCarAndSlot(car, swapSlot, category);
    }

    public void setListener(SwapPanelListener l) {
        // The same object is registered both as the screen callbacks and as the confirm target.
        super.setScreenCallbacks(l);
        this.listener = l;
    }

    public void setCarAndSlot(Car car, SlotType slot, SwapCategory cat) {

        this.car = car;
        this.swapSlot = slot;
        // With a null category only car and slot are stored, and the type, icon, slots and bonuses
        // keep their previous state.
        if (cat == null) {
            return;
        }
        this.swapType = cat.getSwapItemType();
        this.category = cat;
        // The upgrade can be null. In that case itemInfo keeps showing the previous part.
        selectedPart = car.getSlot(slot).getUpgrade();
        if (selectedPart != null) {
            itemInfo.setItem(selectedPart.getOwnerPart());
        }

        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");
        Drawable drawable = new TextureRegionDrawable(atlas.findRegion(cat.getSwapIcon()));
        carImage.setDrawable(drawable);
        // The icon is drawn at 1.8 times its natural size, so a 200 by 100 region becomes 360 by
        // 180.
        carImage.setSize(drawable.getMinWidth() * 1.8f, drawable.getMinHeight() * 1.8f);


        // swapType is assigned above before this call, and refreshSlots depends on it to map each
        // slot number.
        refreshSlots();

        showBonuses(car, cat);

        // The button is enabled only when all four panels hold a part.
        confirmButton.setDisabled(!allSlotsFilled());
    }

    private void showBonuses(Car car, SwapCategory category) {
        // Each category shows one bonus and grip pair from the car's binding, and unlisted
        // categories fall through to ENGINE.
        switch (category) {
            case ELECTRICITY: {
                bonusIcon.updateRpmBonus(car.getPaintBinding().getFrontWheelBonus());
                bonus2Icon.showRpmBonus(car.getPaintBinding().getFrontWheelGrip());
                break;
            }
            case CHASSIS: {
                bonusIcon.updateGripBonus(car.getPaintBinding().getFrontSetBonus());
                bonus2Icon.showGripBonus(car.getPaintBinding().getFrontSetGrip());
                break;
            }
            case BODY: {
                bonusIcon.updateWeightBonus(car.getPaintBinding().getRearWheelBonus());
                bonus2Icon.showWeightBonus(car.getPaintBinding().getRearWheelGrip());
                break;
            }
            default:
            case ENGINE: {
                bonusIcon.updateTorqueBonus(car.getPaintBinding().getRearSetBonus());
                bonus2Icon.showTorqueBonus(car.getPaintBinding().getRearSetGrip());
                break;
            }
        }
    }

    private void refreshSlots() {
        // Each panel gets slot 1 to 4 of the current swapType and then redraws from car.
        slotPanels.get(0).setSlotType(getSlotPart(swapType, 1));
        slotPanels.get(1).setSlotType(getSlotPart(swapType, 2));
        slotPanels.get(2).setSlotType(getSlotPart(swapType, 3));
        slotPanels.get(3).setSlotType(getSlotPart(swapType, 4));
        for (PartSlot s : slotPanels) {
            s.updateSlot(car);
        }
    }

    /**
     * Adds a confirm callback on top of the base screen callbacks.
     */
    public interface SwapPanelListener extends BaseScreen.ScreenCallbacks {

        void onConfirm(PartUpgrade selectedPart);
    }
}
