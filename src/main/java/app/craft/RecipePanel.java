/*
 * Left-side recipe browser made of filter tabs, an optional class filter bar and a recipe list.
 * Each filter change writes into InventoryFilter and reloads the list from its visible items.
 * Choosing a recipe selects it in the filter by id and then notifies the RecipeListener. The panel
 * reports a fixed width of 742 through both getWidth and getPrefWidth.
 */
package app.craft;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Disposable;

import app.GameAssets;
import ui.inventory.filter.InventoryFilter;
import craft.panel.FilterBar;
import craft.panel.FilterTabs;
import craft.panel.RecipeList;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.car.tuning.CarClass;
import game.car.parts.PartFilter;

public class RecipePanel
  extends Table
  implements Disposable
{
  private Table content;
  private SafeImage background;
  private FilterTabs decor;
  private FilterBar assemblyPanel;
  private RecipeList itemsPanel;
  private RecipeListener listener;
  /**
   * Kept so setLayoutMode can collapse the filter bar's row to zero height instead of only hiding
   * it.
   */
  private Cell<FilterBar> assemblyCell;
  
  public RecipePanel()
  {
    TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Craft.pack");
    
    this.background = new SafeImage(atlas.createPatch("recipes_panel_bg"));
    this.background.setColor(Color.valueOf("8B929D"));
    // Added as a free actor outside the cells, then sized, rotated and placed by hand in layout.
    addActor(this.background);
    
    this.content = new Table();
    add(this.content).grow().padLeft(24.0F).padBottom(27.0F).padRight(22.0F).padTop(16.0F);
    Widget rect = new SafeImage(atlas.createPatch("recipes_panel"));
    rect.setFillParent(true);
    
    // Fills the content table as a backdrop behind the cell-managed rows.
    this.content.addActor(rect);
    
    this.decor = new FilterTabs();
    this.assemblyPanel = new FilterBar();
    this.itemsPanel = new RecipeList();
    // The tabs are also a free actor, sized and positioned in layout.
    this.content.addActor(this.decor);
    // 127 matches the height restored for scheme 4 in setLayoutMode.
    this.assemblyCell = this.content.add(this.assemblyPanel).padLeft(95.0F).height(127.0F).padTop(15.0F);
    this.assemblyCell.row();
    this.content.add(new SafeImage(new ShaderDrawable(Color.valueOf("C6C8D0")))).growX().padLeft(117.0F).padRight(21.0F).height(3.0F).row();
    this.content.add(this.itemsPanel).padLeft(117.0F).padRight(21.0F).padBottom(25.0F).grow();
    
    bindListeners();
  }
  
  private void onVariantSelected(PartFilter game)
  {
    InventoryFilter.getInstance().setFilter(game);
    // The list is rebuilt from the filter after the new filter is applied.
    this.itemsPanel.setRecipes(InventoryFilter.getInstance().getVisibleItems());
  }
  
  private void onModeChanged(CarClass game)
  {
    InventoryFilter.getInstance().setClassFilter(game);
    this.itemsPanel.setRecipes(InventoryFilter.getInstance().getVisibleItems());
  }
  
  private void onIndexSelected(int index)
  {
    // The filter selection changes before the listener runs, so the listener reads the new current
    // recipe.
    InventoryFilter.getInstance().selectById(index);
    if (this.listener != null) {
      this.listener.onChanged();
    }
  }
  
  private void bindListeners()
  {
    this.decor.setListener(game -> RecipePanel.this.onVariantSelected(game));
    this.assemblyPanel.setListener(game -> RecipePanel.this.onModeChanged(game));
    this.itemsPanel.setListener(index -> RecipePanel.this.onIndexSelected(index));
  }
  
  public void dispose()
  {
    this.itemsPanel.dispose();
  }
  
  public float getPrefWidth()
  {
    // Returns the fixed width below, so the parent cell always asks for 742 regardless of content.
    return getWidth();
  }
  
  public void refresh()
  {
    this.itemsPanel.selectFirst();
  }
  
  public void setListener(RecipeListener listener)
  {
    this.listener = listener;
  }
  
  public void layout()
  {
    super.layout();
    // Example: at 742 wide the background is 675 wide, placed at x 34 and rotated 4 degrees about
    // its centre, since origin 1 is the centre alignment.
    this.background.setSize(getWidth() - 67.0F, getHeight() - 66.0F);
    this.background.setOrigin(1);
    this.background.setRotation(4.0F);
    this.background.setPosition(34.0F, 37.0F);
    // The tabs are 20 taller than the content and offset to (14, -5), so they extend past its
    // edges.
    this.decor.setHeight(this.content.getHeight() + 20.0F);
    this.decor.setPosition(14.0F, -5.0F);
  }
  
  public void refreshItems()
  {
    this.itemsPanel.update();
  }
  
  // only scheme 4 shows the class filter bar; scheme 8 uses the swap filters
  public void setLayoutMode(int index)
  {
    // Hiding alone would keep the row's space, so the cell height is changed too and content.pack
    // recomputes the layout; scheme 4 also passes true to selectDefaultFilters, other schemes pass
    // false.
    if (index == 4)
    {
      this.decor.selectDefaultFilters(true);
      this.assemblyPanel.setVisible(true);
      this.assemblyCell.height(127.0F);
    }
    else if (index == 8)
    {
      this.decor.selectSwapFilters(true);
      this.assemblyPanel.setVisible(false);
      this.assemblyCell.height(0.0F);
    }
    else
    {
      this.decor.selectDefaultFilters(false);
      this.assemblyPanel.setVisible(false);
      this.assemblyCell.height(0.0F);
    }
    this.content.pack();
    // Reloads the list from the filter, so the filter mode must be set before this call.
    this.itemsPanel.setRecipes(InventoryFilter.getInstance().getVisibleItems());
  }
  
  public float getWidth()
  {
    // Constant width, independent of the size the parent assigns.
    return 742.0F;
  }
  
  public static abstract interface RecipeListener
  {
    public abstract void onChanged();
  }
}
