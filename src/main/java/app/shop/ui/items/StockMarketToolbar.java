/*
 * Builds the stock market toolbar row: a refresh-icon button, an in-inventory toggle with its
 * caption, a centered page selector and a filter-icon button. Button clicks, toggle changes and
 * page selections are forwarded to one ToolbarListener, and the setters let the caller push page
 * and toggle state back into the widgets. createToggleRow fills the settingsToggle field, so it
 * must run before bindListeners registers on it.
 */
package app.shop.ui.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.ColorPalette;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.paging.PagingTable;
import com.norvotia.app.ui.toggle.ToggleButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.market2.MarketFilter;

public class StockMarketToolbar extends Table {
  private ToggleButton settingsToggle;
  private ToolbarListener listener;
  private Table inventoryRow;
  private BaseButton refreshButton;
  private BaseButton filterButton;
  private PagingTable inventoryView;

  public StockMarketToolbar() {
    // Fully transparent background filling the toolbar.
    final Drawable background = new ShaderDrawable(Color.CLEAR);
    final Image bg = new Image(background);
    bg.setFillParent(true);
    addActor(bg);
    TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
    inventoryRow = createToggleRow(GameAssets.getInstance().getString("L_STOCKMARKET_IN_INVENTORY"));
    refreshButton = createActionButton(new TextureRegionDrawable(atlas.findRegion("icon_rotate_right")));
    filterButton = createActionButton(new TextureRegionDrawable(atlas.findRegion("icon_filter")));
    inventoryView = PagingTable.create();
    // The empty cell after the pager is uniformX with the toggle row, so both get the same width
    // and the pager between them stays centered.
    defaults().space(30);
    add(refreshButton).size(100);
    add(inventoryRow).uniformX();
    add(inventoryView).expand().center();
    add().uniformX();
    add(filterButton).size(100);
    bindListeners();
  }

  private void bindListeners() {
    // Only page selections reach the toolbar listener; the next and previous notifications are
    // left empty here.
    inventoryView.setListener(new PagingTable.PagingListener() {
      @Override
      public void onPageSelected(int page) {
        if (listener != null) {
          listener.onPageChanged(page);
        }
      }

      @Override
      public void onNext(int page) {
      }

      @Override
      public void onPrev(int page) {
      }
    });
    refreshButton.register((ClickEventListener) this::onRefreshClicked);
    filterButton.register((ClickEventListener) this::onFilterClicked);
    // Relies on createToggleRow having already assigned settingsToggle in the constructor.
    settingsToggle.register((ClickEventListener) this::onToggleClicked);
  }

  /**
   * Wraps the icon in a white nine-patch button with up and down states and tints it by state; the
   * refresh and filter buttons share this look.
   */
  private BaseButton createActionButton(Drawable icon) {
    TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
    Image settingsImage = new Image(icon);
    SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
    style.up = new NinePatchDrawable(atlas.createPatch("white_action_button_up"));
    style.down = new NinePatchDrawable(atlas.createPatch("white_action_button_down"));
    final BaseButton button = BaseButton.create(style);
    button.setContent(settingsImage);
    button.applyFeature(new ColorStateStyle()
      .setDefaultColor(ColorPalette.paletteColor041)
      .setDownColor(ColorPalette.paletteColor007)
      .setDisabledColor(ColorPalette.paletteColor101));
    return button;
  }

  /**
   * Besides returning the toggle-and-caption row, assigns the settingsToggle field.
   */
  private Table createToggleRow(String label) {
    TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
    ToggleButton.ToggleIcons icons = new ToggleButton.ToggleIcons();
    icons.upIcon = new TextureRegionDrawable(commonAtlas.findRegion("settings_button_toggle_off"));
    icons.checkedIcon = new TextureRegionDrawable(commonAtlas.findRegion("settings_button_toggle_on"));
    settingsToggle = ToggleButton.create(icons);
    AutoSizeLabel text = AutoSizeLabel.createWithColor(label, GameAssets.getInstance().getRubikMediumFont(),
      Color.valueOf("E2E2DC"),
      25);
    Table tab = new Table();
    tab.defaults().space(30);
    tab.add(settingsToggle);
    tab.add(text).expand().left();
    return tab;
  }

  private void onRefreshClicked(Object sender) {
    if (listener != null) {
      listener.onFilter();
    }
  }

  private void onFilterClicked(Object sender) {
    if (listener != null) {
      listener.onRefresh();
    }
  }

  /**
   * Reports the toggle's checked state as read when the click arrives.
   */
  private void onToggleClicked(Object sender) {
    if (listener != null) {
      listener.onToggle(settingsToggle.isChecked());
    }
  }

  /**
   * The selection is the pager's current page; getSelection reads the same value back.
   */
  public void setSelection(int selectionKey) {
    inventoryView.setCurrentPage(selectionKey);
  }

  public int getSelection() {
    return inventoryView.getCurrentPage();
  }

  public void setFilter(int filter) {
    inventoryView.setCurrentPage(filter);
  }

  /**
   * Mirrors the filter's slot-filter flag into the toggle.
   */
  public void setToggleState(MarketFilter filterParameters) {
    settingsToggle.setChecked(filterParameters.isUseSlotFilter());
  }

  /**
   * Hides or shows only the filter button and the toggle row; the refresh button and pager stay
   * visible.
   */
  public void setControlsVisible(boolean actionsVisible) {
    filterButton.setVisible(actionsVisible);
    inventoryRow.setVisible(actionsVisible);
  }

  public void update() {
    inventoryView.update();
  }

  /**
   * Replaces any previous listener and returns this for chaining; with no listener set, every
   * event is dropped.
   */
  public StockMarketToolbar setListener(ToolbarListener listener) {
    this.listener = listener;
    return this;
  }

  public interface ToolbarListener {
    void onRefresh();

    void onPageChanged(int page);

    void onFilter();

    void onToggle(boolean t);
  }
}
