/*
 * Builds a fixed-width vertical list with one CategoryButton per market filter in group 1 of
 * LegacyGroupIndex, and adds every button to one ButtonGroup. By default a ButtonGroup lets only
 * one button be checked, so checking another unchecks the previous one. Each click reports its
 * filter to the listener. The filter-to-button map lets selectByIds check a button from group ids.
 */
package app.market.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import app.net.market.MarketFilter;
import app.registry.LegacyGroupIndex;
import app.ui.widgets2.ClickEventListener;

import java.util.Collection;
import java.util.HashMap;

public class CategoryList extends Table {
  private CategoryListener listener;
  private HashMap<MarketFilter, CategoryButton> buttons = new HashMap<>();
  private ButtonGroup<CategoryButton> buttonGroup;

  public CategoryList() {
    TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
    padTop(25f);
    setBackground(new NinePatchDrawable(atlas.createPatch("category_widget_bg")));
    buttonGroup = new ButtonGroup<>();
    addCategories(LegacyGroupIndex.groupMembers(1));
  }

  private CategoryButton createButton(MarketFilter category) {
    // The filter's name doubles as the icon region name. null or empty gives a text-only button,
    // and the label text is always looked up from the filter's key.
    String icon = category.getName();
    CategoryButton button;
    if (icon == null || icon.isEmpty()) {
      button = CategoryButton.create(GameAssets.getInstance().getName(category.getKey()));
    } else {
      button = CategoryButton.createWithIcon(GameAssets.getInstance().getName(category.getKey()), icon);
    }
    return button;
  }

  private void notifySelected(MarketFilter category, Object event) {
    if (listener != null) {
      listener.onCategorySelected(category);
    }
  }

  private void addCategories(Collection<MarketFilter> categories) {
    for (MarketFilter c: categories) {
      CategoryButton button = createButton(c);
      // Equal filters share one map entry, so the later button replaces the earlier one here, yet
      // both stay in the table.
      buttons.put(c, button);
      // The lambda captures c, so each button reports its own filter. The event itself is passed
      // on but not used.
      button.register((ClickEventListener)event -> notifySelected(c, event));
      buttonGroup.add(button);
      add(button).grow().row();
    }
  }

  @Override
  public float getWidth() {
    return 314f;
  }

  public void selectFirst() {
    Array<CategoryButton> btns = buttonGroup.getButtons();
    // An empty group leaves the selection untouched.
    if (btns.size <= 0) {
      return;
    }
    buttonGroup.uncheckAll();
    btns.get(0).setChecked(true);
  }

  @Override
  public float getPrefWidth() {
    return getWidth();
  }

  public void resetSelection() {
    selectFirst();
  }

  public CategoryList setListener(CategoryListener listener) {
    this.listener = listener;
    return this;
  }

  public interface CategoryListener {
    void onCategorySelected(MarketFilter category);
  }

  /**
   * ids must hold at least two entries. The filter found for ids[0] wins, and ids[1] is tried only
   * if none is found. If both lookups fail, nothing changes. A filter with no button in the map
   * makes get return null, and the call then throws.
   */
  public void selectByIds(int[] ids) {
    MarketFilter category1 = LegacyGroupIndex.findGroup(ids[0]);
    MarketFilter category2 = LegacyGroupIndex.findGroup(ids[1]);
    if (category1 != null) {
      buttons.get(category1).setChecked(true);
    } else if (category2 != null)
    {
      buttons.get(category2).setChecked(true);
    }
  }
}
