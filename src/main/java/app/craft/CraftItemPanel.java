/*
 * Wires the recipe browser to the assembly view. Choosing a recipe updates InventoryFilter, then
 * onChanged pushes the filter's current recipe into the AssemblyPanel. A slot click opens a dialog
 * that lists items from the filter; its negative action assigns the chosen item and shows it in
 * the slot. Scheme changes arrive through the constructor, attachToStage and the event-bus
 * handler, and each one sets the filter mode and the recipe panel layout.
 */
package app.craft;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import lobby.net.messages.ChangeSchemeEvent;
import app.stage.HubScreen;
import app.game.client.ui.loot.select.SelectItem;
import app.game.client.ui.loot.select.SelectList;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.menu.ButtonId;
import app.ui.hud.panels.CraftSchemesMenu;
import app.core.game.screen.menu.BaseScreen;
import ui.inventory.filter.InventoryFilter;
import craft.panel.ItemActorFactory;
import app.ui.selector.SelectorWidget;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.inventory.BaseItem;
import net.engio.mbassy.listener.Handler;

import java.util.Map;

/**
 * Crafting screen with recipes on the left and assembly on the right. Both panels share selection
 * state through the InventoryFilter singleton, and scheme changes also arrive as ChangeSchemeEvent
 * events.
 */
public class CraftItemPanel
  extends BaseScreen
  implements Disposable
{
  private AssemblyPanel assemblyPanel;
  private RecipePanel recipePanel;
  private CraftItemListener listener;
  /**
   * Current crafting scheme, used for the filter mode, the recipe panel layout and the highlighted
   * entry in the scheme menu.
   */
  private int schemeIndex;
  
  public CraftItemPanel(HubScreen screen, int initialScheme)
  {
    super(screen);
    addGarageBackground();
    // Registers this object with the mbassy bus so the @Handler method onChangeSchemeEvent
    // receives events.
    GameApp.getInstance().getEventBus().subscribe(this);
    this.recipePanel = new RecipePanel();
    this.assemblyPanel = new AssemblyPanel();
    this.contentTable.add(this.recipePanel).growY();
    this.contentTable.add(this.assemblyPanel).grow();
    this.schemeIndex = initialScheme;
    // Filter mode is set before setLayoutMode, because setLayoutMode reloads the recipe list from
    // the filter's visible items.
    InventoryFilter.getInstance().setMode(this.schemeIndex);
    this.recipePanel.setLayoutMode(this.schemeIndex);
    bindRecipeListener();
  }
  
  private void bindRecipeListener()
  {
    this.recipePanel.setListener(new RecipePanel.RecipeListener()
    {
      public void onChanged()
      {
        // RecipePanel calls selectById on the filter before onChanged, so getCurrent already
        // returns the newly chosen recipe here.
        CraftItemPanel.this.assemblyPanel.setRecipe(InventoryFilter.getInstance().getCurrent());
      }
    });
  }
  
  private void openItemSelector(final int slotIndex)
  {
    TextureAtlas craftAtlas = GameAssets.getInstance().loadAtlas("atlas/Craft.pack");
    TextureAtlas commonAtlas = GameAssets.getInstance().getUiElementsAtlas();
    // The OK and Cancel strings map to the positive and negative callbacks registered below.
    final ConfirmDialog dialog = ConfirmDialog.create("L_ITEM_SELECT_TITLE", "L_FLAT_WINDOW_OK", "L_FLAT_WINDOW_CANCEL");
    dialog.useTallSize();
    Table contentPanel = new Table();
    
    Table hintPanel = new Table();
    hintPanel.setBackground(new ShaderDrawable(Color.valueOf("5DB8B6")));
    hintPanel.add(AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_ITEM_SELECT_HINT"), GameAssets.getInstance().getRubikMediumFont(), Color.WHITE, 20.0F));
    contentPanel.add(hintPanel).growX().height(60.0F).padBottom(36.0F).row();
    
    ScrollPane.ScrollPaneStyle scrollStyle = new ScrollPane.ScrollPaneStyle();
    scrollStyle.background = new NinePatchDrawable(craftAtlas.createPatch("select_component_window_bg"));
    scrollStyle.vScroll = new NinePatchDrawable(commonAtlas.createPatch("v_scroll"));
    scrollStyle.vScrollKnob = new NinePatchDrawable(commonAtlas.createPatch("v_scroll_knob"));
    final SelectList selectList = new SelectList(false);
    ScrollPane scrollPane = selectList.getScrollWrapper();
    scrollPane.setScrollingDisabled(true, false);
    scrollPane.setStyle(scrollStyle);
    scrollPane.setScrollbarsVisible(true);
    scrollPane.setFadeScrollBars(false);
    selectList.setSpacing(20.0F);
    selectList.setWrapSpace(20.0F);
    selectList.setPadding(10.0F);
    selectList.setFrameMargin(9.0F);
    selectList.setWrap(true, 10);
    // Fills the list before its scroll wrapper is added to the dialog content.
    populateItemSelector(selectList, slotIndex);
    contentPanel.add(scrollPane).size(1220.0F, 500.0F).expand().padBottom(20.0F);
    dialog.setContent(contentPanel);
    
    dialog.setConfirmListener(new ConfirmDialog.ConfirmListener()
    {
      public void onNegative()
      {
        // Reads the entry currently selected in the list; greyed-out entries cannot be selected,
        // so only items from getSlotCounts can reach here.
        SelectorWidget selectedWidget = (SelectorWidget)selectList.getSelectedItem().getWidget();
        BaseItem selectedItem = selectedWidget.getItem();
        // assign records the choice in the shared filter and returns the count to display;
        // setSlotItem then refreshes the assembly buttons.
        int normalizedCount = InventoryFilter.getInstance().assign(slotIndex, selectedItem);
        CraftItemPanel.this.assemblyPanel.setSlotItem(slotIndex, selectedItem, normalizedCount);
        dialog.hide();
      }
      
      public void onPositive()
      {
        // Closes the dialog without assigning anything.
        dialog.hide();
      }
    });
    
    dialog.showOnStage(getStage());
  }
  
  // items that can go into the slot are selectable, the rest are shown greyed out
  private void populateItemSelector(final SelectList list, int slotIndex)
  {
    // Each widget shows the count from this map rather than its own count.
    Map<BaseItem, Integer> available = InventoryFilter.getInstance().getSlotCounts(slotIndex);
    for (Map.Entry<BaseItem, Integer> entry : available.entrySet())
    {
      SelectorWidget widget = ItemActorFactory.createWidget(entry.getKey(), 206.0F, 140.0F);
      widget.setCountVisible(true);
      widget.setCountOverride(((Integer)entry.getValue()).intValue());
      list.addItem(widget);
    }
    Map<BaseItem, Integer> missing = InventoryFilter.getInstance().getUnassigned(slotIndex);
    SelectItem item;
    for (Map.Entry<BaseItem, Integer> entry : missing.entrySet())
    {
      item = list.addItem(ItemActorFactory.createWidget(entry.getKey(), 206.0F, 140.0F));
      item.setSelectable(false);
      item.setDisabled(true);
      // Half alpha marks the entry as unavailable alongside the disabled flag.
      item.getColor().a = 0.5F;
    }
  }
  
  public void attachToStage()
  {
    super.attachToStage();
    // Clears the bar and shows exactly these four buttons; refreshScheme below casts the
    // category-switch button, so it must be shown first.
    getStage().getButtonBar().clearAll();
    getStage().getButtonBar().showScreenButton(ButtonId.BACK);
    getStage().getButtonBar().showScreenButton(ButtonId.USER_BANK);
    getStage().getButtonBar().showScreenButton(ButtonId.CRAFT_CATEGORY_SWITCH);
    getStage().getButtonBar().showScreenButton(ButtonId.GARAGE);
    refreshScheme(this.schemeIndex);
  }
  
  public void dispose()
  {
    super.dispose();
    // Also releases the recipe panel's list resources.
    this.recipePanel.dispose();
  }
  
  public void resetAssembly()
  {
    this.assemblyPanel.resetPreview();
  }
  
  public void setSchemeIndex(int newIndex)
  {
    // Setting the current index again changes nothing.
    if (newIndex == this.schemeIndex) {
      return;
    }
    this.schemeIndex = newIndex;
  }
  
  public void setListener(final CraftItemListener listener)
  {
    // The same listener also serves as the screen's base callbacks.
    super.setCallbacks(listener);
    this.listener = listener;
    this.assemblyPanel.setListener(new AssemblyPanel.AssemblyListener()
    {
      public void onAssemble()
      {
        if (listener != null) {
          // Assemble maps to setLocked(false); the secondary button maps to setLocked(true).
          listener.setLocked(false);
        }
      }
      
      public void onSecondary()
      {
        if (listener != null) {
          listener.setLocked(true);
        }
      }
      
      public void onSlotClick(int index)
      {
        // Opens the selector whether or not an external listener is set.
        CraftItemPanel.this.openItemSelector(index);
      }
    });
  }
  
  public void refreshScheme(int scheme)
  {
    // The filter uses the stored schemeIndex while the layout uses the argument; attachToStage
    // passes the stored index and onChangeSchemeEvent stores it first, so both agree on these
    // paths.
    InventoryFilter.getInstance().setMode(this.schemeIndex);
    this.recipePanel.setLayoutMode(scheme);
    // Selects the first recipe of the freshly loaded list.
    this.recipePanel.refresh();
    
    ((CraftSchemesMenu)getStage().getButtonBar().getButton(ButtonId.CRAFT_CATEGORY_SWITCH).getWrapped()).selectScheme(this.schemeIndex);
  }
  
  @Handler
  public void onChangeSchemeEvent(ChangeSchemeEvent holder)
  {
    // An event for the scheme already shown is ignored, so resending it does not reset the recipe
    // selection.
    if (this.schemeIndex == holder.getSchemeIndex()) {
      return;
    }
    // The index is stored before refreshScheme, which reads this.schemeIndex for the filter mode
    // and menu highlight.
    setSchemeIndex(holder.getSchemeIndex());
    refreshScheme(holder.getSchemeIndex());
  }
  
  public void update()
  {
    // Recipe items refresh first, then slots; refreshSlots needs a recipe already set on the
    // assembly panel.
    this.recipePanel.refreshItems();
    this.assemblyPanel.refreshSlots();
  }
  
  public static abstract interface CraftItemListener
    extends BaseScreen.ScreenCallbacks
  {
    public abstract void setLocked(boolean paramBoolean);
  }
}
