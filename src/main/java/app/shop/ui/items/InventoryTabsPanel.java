/*
 * Builds the inventory tab strip and the column header that sits above the stock market lot rows.
 * Six icon tabs are created from one atlas, five of them are put into a ButtonGroup and laid out
 * left-aligned over a rounded background, and a header row below shows the lot and average-price
 * captions. A tab click is mapped to a market Category and forwarded to the single TabListener.
 * setSelectedTab goes the other way, checking the tab for a Category supplied from outside.
 * Listeners are bound at the end of the constructor, after every tab exists.
 */
package app.shop.ui.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.ColorPalette;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;
import app.ui.stockmarket.BlankHelpPanel;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.market2.Category;

public class InventoryTabsPanel extends Table {
  private InventoryTabButton upgradesTab;
  private InventoryTabButton blueprintsTab;
  private InventoryTabButton swapTab;
  private InventoryTabButton lootboxesTab;
  private InventoryTabButton resourcesTab;
  private InventoryTabButton miscTab;
  /**
   * With libGDX's default group limits of one checked button, checking a grouped tab unchecks the
   * others, and the first tab added starts checked.
   */
  private ButtonGroup<InventoryTabButton> tabGroup;
  /**
   * Receives the chosen Category; null until setTabListener is called, and while null, tab clicks
   * are ignored.
   */
  private TabListener tabListener;

  public InventoryTabsPanel() {
    TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
    upgradesTab = InventoryTabButton.create(new TextureRegionDrawable(commonAtlas.findRegion("inventory_upgrades")));
    blueprintsTab = InventoryTabButton.create(new TextureRegionDrawable(commonAtlas.findRegion("inventory_blueprints")));
    swapTab = InventoryTabButton.create(new TextureRegionDrawable(commonAtlas.findRegion("inventory_swap")));
    lootboxesTab = InventoryTabButton.create(new TextureRegionDrawable(commonAtlas.findRegion("inventory_lootboxes")));
    resourcesTab = InventoryTabButton.create(new TextureRegionDrawable(commonAtlas.findRegion("inventory_resources")));
    miscTab = InventoryTabButton.create(new TextureRegionDrawable(commonAtlas.findRegion("inventory_misc")));

    // the lootboxes tab is neither grouped nor shown
    tabGroup = new ButtonGroup<>();
    tabGroup.add(upgradesTab, blueprintsTab, swapTab, resourcesTab, miscTab);
    Drawable tabsBackground = ShaderDrawable.createRoundedRect(Color.valueOf("3e4557"), 0, 18, 0, 18);
    final SafeImage bg = new SafeImage(tabsBackground);
    // Added as a plain actor rather than a cell and filling its parent, so the rounded background
    // spans the whole tab row behind the buttons.
    bg.setFillParent(true);
    Table tabsGroup = new Table();
    tabsGroup.addActor(bg);
    tabsGroup.add(upgradesTab);
    tabsGroup.add(blueprintsTab);
    tabsGroup.add(swapTab);
    tabsGroup.add(resourcesTab);
    tabsGroup.add(miscTab);
    // Empty expanding cell takes the leftover width so the tabs stay packed against the left edge.
    tabsGroup.add().expandX();
    Table infoPanel = createHeader();
    add(tabsGroup).growX().row();
    add(infoPanel).growX().height(66).row();
    // Must run after all six tabs are created, since it registers a handler on each of them.
    bindTabListeners();
  }

  private void bindTabListeners() {
    upgradesTab.register((ClickEventListener) this::onUpgradesClicked);
    blueprintsTab.register((ClickEventListener) this::onBlueprintsClicked);
    swapTab.register((ClickEventListener) this::onSwapClicked);
    lootboxesTab.register((ClickEventListener) this::onLootboxesClicked);
    resourcesTab.register((ClickEventListener) this::onResourcesClicked);
    miscTab.register((ClickEventListener) this::onMiscClicked);
  }

  /**
   * When the flag is true an info icon is placed before the label and the returned PriceInfoTable
   * answers help requests; when false only the label is shown and no help is offered.
   */
  private Table createInfoCell(String title, boolean uniformX) {
    Table tab = new PriceInfoTable(uniformX);
    TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
    AtlasRegion region = atlas.findRegion("info_icon");
    SafeImage image = new SafeImage(region);
    image.setColor(ColorPalette.paletteColor101);
    AutoSizeLabel label =
      AutoSizeLabel.createWithColor(title, GameAssets.getInstance().getRubikBoldFont(), ColorPalette.paletteColor101, 21);
    tab.defaults().space(13);
    if (uniformX) {
      tab.add(image);
    }
    tab.add(label);
    return tab;
  }

  private Table createHeader() {
    Table table = new Table();
    TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
    NinePatch p = commonAtlas.createPatch("bg_with_frame");
    final SafeImage image = new SafeImage(p);
    image.setFillParent(true);
    table.addActor(image);
    // The lot caption has no icon and takes the free width; the average-price caption is fixed at
    // 430, the same width StockLotPanel gives its price column, and the last empty cell reserves
    // 780 (540 + 240) on the right.
    table.add(createInfoCell(GameAssets.getInstance().getString("L_STOCKMARKET_LOT"), false)).expandX().center();
    table.add(createInfoCell(GameAssets.getInstance().getString("L_STOCKMARKET_AVERAGE_PRICE"), true)).width(430);
    table.add().width(540 + 240);
    return table;
  }

  /**
   * Each click handler maps one tab to its Category (the misc tab maps to OTHER) and does nothing
   * while no listener is set.
   */
  private void onUpgradesClicked(Object sender) {
    if (tabListener != null) {
      tabListener.onTabSelected(Category.UPGRADES);
    }
  }

  private void onBlueprintsClicked(Object sender) {
    if (tabListener != null) {
      tabListener.onTabSelected(Category.BLUEPRINTS);
    }
  }

  private void onSwapClicked(Object sender) {
    if (tabListener != null) {
      tabListener.onTabSelected(Category.SWAP);
    }
  }

  private void onLootboxesClicked(Object sender) {
    if (tabListener != null) {
      tabListener.onTabSelected(Category.LOOTBOXES);
    }
  }

  private void onResourcesClicked(Object sender) {
    if (tabListener != null) {
      tabListener.onTabSelected(Category.RESOURCES);
    }
  }

  private void onMiscClicked(Object sender) {
    if (tabListener != null) {
      tabListener.onTabSelected(Category.OTHER);
    }
  }

  /**
   * A null argument throws from the switch, and a Category matched by no case leaves every tab as
   * it was.
   */
  public void setSelectedTab(Category currentTab) {
    switch (currentTab) {
      case UPGRADES:
        upgradesTab.setChecked(true);
        break;
      case BLUEPRINTS:
        blueprintsTab.setChecked(true);
        break;
      case SWAP:
        swapTab.setChecked(true);
        break;
      case LOOTBOXES:
        lootboxesTab.setChecked(true);
        break;
      case RESOURCES:
        resourcesTab.setChecked(true);
        break;
      case OTHER:
        miscTab.setChecked(true);
        break;
    }
  }

  /**
   * Replaces any previous listener and returns this so the call can be chained after construction.
   */
  public InventoryTabsPanel setTabListener(TabListener selectedTabListener) {
    this.tabListener = selectedTabListener;
    return this;
  }

  public interface TabListener {
    void onTabSelected(Category category);
  }

  /**
   * Header cell that doubles as a help provider; the flag given at construction decides whether it
   * offers help.
   */
  private static class PriceInfoTable extends Table implements HelpProvider {
    private boolean uniformX;
    private BlankHelpPanel help = new BlankHelpPanel();

    public PriceInfoTable(boolean addIcon) {
      uniformX = addIcon;
    }

    @Override
    public HelpConfig getHelpConfig(Actor anchor) {
      // Returning null gives no help for the caption built without the info icon.
      if (!uniformX) {
        return null;
      }
      // Help is anchored on this cell with the shared blank panel and an empty string, and its
      // delay is set to 0.
      HelpConfig config = HelpConfig.create(this, help, "", HelpType.STOCK_MARKET_PRICE);
      config.setDelay(0);
      return config;
    }
  }
}
