/*
 * Shows the selected upgrade recipe as a title, a CraftPanel preview of the resulting item, up to
 * six ingredient slots placed around it and two product buttons. Clicks on slots and buttons are
 * all forwarded to one AssemblyListener. Button enablement, cost and refund are read from the
 * InventoryFilter singleton whenever a recipe or slot changes. Slot arrows are placed after every
 * layout pass because their coordinates depend on where the table has put the preview.
 */
package app.craft;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.ProductButton;
import ui.inventory.filter.InventoryFilter;
import craft.panel.CraftPanel;
import craft.panel.CraftSlot;
import craft.panel.ItemActorFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.inventory.BaseItem;
import app.inventory.Item;
import app.upgrades.PartUpgrade;
import app.messages.ItemTypes;

import java.util.Iterator;
import java.util.List;

public class AssemblyPanel
  extends Table
{
  /**
   * Six slots are created once in the constructor and reused for every recipe; a slot's position
   * in this array matches the index it reports to the listener.
   */
  private Array<CraftSlot> slots = new Array();
  /**
   * Starts empty and is filled with the translated result name in setRecipe.
   */
  private AutoSizeLabel title = AutoSizeLabel.createWithColor("", GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, 30.0F);
  private CraftPanel preview;
  /**
   * Null until setRecipe is first called; refreshSlots reads it without a check, so setRecipe must
   * run first.
   */
  private PartUpgrade selected;
  private AssemblyListener listener;
  private ProductButton primaryButton;
  private ProductButton secondaryButton;
  
  public AssemblyPanel()
  {
    // The initial placement uses the six-slot layout; setRecipe later replaces each position with
    // the layout for the recipe's real slot count.
    List<ItemActorFactory.SlotPosition> layout = ItemActorFactory.SlotLayout.forSlotCount(6).getPositions();
    this.preview = new CraftPanel();
    for (int i = 0; i < 6; i++)
    {
      final CraftSlot slot = new CraftSlot(i);
      slot.setListener(index -> AssemblyPanel.this.onSlotClicked(index));
      this.slots.add(slot);
      slot.setSlotPosition(layout.get(i));
      // Added with addActor rather than add, so slots sit outside the table's cell layout and are
      // positioned by hand in positionSlots.
      addActor(slot);
    }
    // Both buttons get the same title; they differ in colour and in the item later set by
    // refreshButtons (cost here, refund on the secondary).
    this.primaryButton = ProductButton.createYellow(GameAssets.getInstance().getString("L_BUTTON_ASSEMBLE_TITLE"));
    this.secondaryButton = ProductButton.createWhite(GameAssets.getInstance().getString("L_BUTTON_ASSEMBLE_TITLE"));
    Table buttons = new Table();
    buttons.add(this.secondaryButton).size(460.0F, 100.0F).padRight(30.0F);
    buttons.add(this.primaryButton).size(460.0F, 100.0F);
    
    add(this.title).expandX().height(100.0F).row();
    add(this.preview).expand().top().row();
    add(buttons).expandX().right();
    bindButtons();
  }
  
  private void bindButtons()
  {
    this.primaryButton.register(new ClickEventListener()
    {
      public void onClicked(Object btn)
      {
        AssemblyPanel.this.onAssembleClicked(btn);
      }
    });
    this.secondaryButton.register(new ClickEventListener()
    {
      public void onClicked(Object btn)
      {
        AssemblyPanel.this.onSecondaryClicked(btn);
      }
    });
  }
  
  private void positionSlots()
  {
    Iterator localIterator;
    for (localIterator = this.slots.iterator(); localIterator.hasNext();)
    {
      CraftSlot slot = (CraftSlot)localIterator.next();
      if (slot.isEnabled()) {
        // Arrow position is the preview's laid-out position plus the slot's offset, so it is only
        // correct after super.layout() has placed the preview; disabled slots are skipped.
        slot.placeArrow(this.preview.getX() + slot.getSlotPosition().getOffsetX(), this.preview.getY() + slot.getSlotPosition().getOffsetY(), slot.getSlotPosition().getRotation());
      }
    }
  }
  
  private void onAssembleClicked(Object event)
  {
    // With no listener set, the click is dropped.
    if (this.listener != null) {
      this.listener.onAssemble();
    }
  }
  
  private void onSecondaryClicked(Object s)
  {
    if (this.listener != null) {
      this.listener.onSecondary();
    }
  }
  
  private void onSlotClicked(int index)
  {
    if (this.listener != null) {
      this.listener.onSlotClick(index);
    }
  }
  
  private void refreshButtons()
  {
    // Primary is enabled only while the filter reports isReady, secondary only while it reports
    // isPartial.
    this.primaryButton.setDisabled(!InventoryFilter.getInstance().isReady());
    this.secondaryButton.setDisabled(!InventoryFilter.getInstance().isPartial());
    this.primaryButton.setItem(InventoryFilter.getInstance().getCurrent().getCost());
    this.secondaryButton.setItem(InventoryFilter.getInstance().getCurrent().getRefund());
    
    // the secondary button is only shown for a recipe whose refund is not empty
    this.secondaryButton.setVisible(false);
    // With no recipe selected yet the secondary button stays hidden.
    if ((this.selected != null) && (!this.selected.getRefund().isEmpty())) {
      this.secondaryButton.setVisible(true);
    }
  }
  
  public void layout()
  {
    // Table layout runs first so positionSlots reads the updated preview coordinates.
    super.layout();
    positionSlots();
  }
  
  public void resetPreview()
  {
    this.preview.playCraftingAnimation();
  }
  
  public void setSlotItem(int index, BaseItem item, int count)
  {
    // index must be below the slot count of six, or the Array lookup throws; the buttons are
    // refreshed because readiness can change with each assignment.
    this.slots.get(index).showItem(item, count);
    refreshButtons();
  }
  
  public void setListener(AssemblyListener listener)
  {
    this.listener = listener;
  }
  
  public void refreshSlots()
  {
    // Blueprint recipes are flagged so each slot can refresh in its blueprint form.
    boolean isBlueprint = this.selected.getUpgradeItem().getType() == ItemTypes.ItemType.IT_BLUEPRINT_GENERIC;
    for (int i = 0; i < this.slots.size; i++)
    {
      int count = this.selected.getSlotLevels().length;
      CraftSlot slot = this.slots.get(i);
      // Slots past the recipe's slot count are left as setRecipe hid and disabled them.
      if (i < count) {
        slot.refresh(isBlueprint);
      }
    }
    refreshButtons();
  }
  
  public void setRecipe(PartUpgrade item)
  {
    // Passing the same recipe object again does nothing, not even a button refresh; refreshSlots
    // covers updates for an unchanged recipe.
    if (this.selected == item) {
      return;
    }
    this.selected = item;
    Item result = item.getUpgradeItem();
    this.title.setText(result.translate(GameAssets.getInstance()));
    
    this.preview.setItem(result);
    boolean isBlueprint = result.getType() == ItemTypes.ItemType.IT_BLUEPRINT_GENERIC;
    for (int i = 0; i < this.slots.size; i++)
    {
      int count = item.getSlotLevels().length;
      CraftSlot slot = this.slots.get(i);
      // Example: a recipe with three slot levels uses the three-slot layout, so slots 0 to 2 take
      // its positions 0 to 2 and slots 3 to 5 are disabled and hidden; levels past the sixth are
      // never shown.
      ItemActorFactory.SlotLayout layout = ItemActorFactory.SlotLayout.forSlotCount(count);
      if (i < count)
      {
        slot.setSlotPosition((ItemActorFactory.SlotPosition)layout.getPositions().get(i));
        slot.bindItems(item.getSlot(i), item.getSlotLevel(i));
        slot.refresh(isBlueprint);
        slot.setVisible(true);
        // The enabled flag is what positionSlots checks before placing this slot's arrow.
        slot.setEnabled(true);
      }
      else
      {
        slot.setEnabled(false);
        slot.setVisible(false);
      }
    }
    refreshButtons();
  }
  
  /**
   * Receives the slot, primary-button and secondary-button clicks from this panel.
   */
  public static abstract interface AssemblyListener
  {
    public abstract void onSlotClick(int paramInt);
    
    public abstract void onAssemble();
    
    public abstract void onSecondary();
  }
}
