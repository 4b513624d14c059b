/*
 * Builds the market screen: a category list on the left, and on the right a mode bar above a
 * horizontally reset scrolling item grid. A message appears when a mode has no items. The help
 * panel is added after the root, so it draws on top. setCategory installs one listener as both the
 * screen callbacks and the category listener. Showing and hiding fade the root's alpha over 0.35
 * s. The INFO button's event toggles help, which hides the root once the panel has faded in.
 */
package app.market.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import i.b.c.r0.c1.d0.h.grid.ItemGrid;
import app.net.market.MarketOrderBook;
import app.stage.HubScreen;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.menu.ButtonId;
import lobby.net.messages.InfoButtonClickedEvent;
import market.mode.MarketMode;
import market.mode.MarketModeBar;

import net.engio.mbassy.listener.Handler;

public class MarketScreen extends BaseScreen {
  private MarketModeBar itemList;
  private CategoryList categoryList;
  private ItemGrid detailView;
  private Table root;
  private ScrollPane scroll;
  private MarketListener currentCategory;
  private MarketHelpPanel helpPanel;
  private EmptyMessage emptyMessage;

  /**
   * One object receives both screen callbacks and category selections.
   */
  public interface MarketListener extends ScreenCallbacks, CategoryList.CategoryListener {}

  public MarketScreen(HubScreen source) {
    super(source, false);
    TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
    root = new Table();
    root.setBackground(new TextureRegionDrawable(atlas.findRegion("bg")));
    root.setFillParent(true);
    helpPanel = new MarketHelpPanel();
    categoryList = new CategoryList();
    itemList = new MarketModeBar();
    emptyMessage = new EmptyMessage();
    emptyMessage.setVisible(false);
    detailView = new ItemGrid();
    scroll = new ScrollPane(detailView);
    Table rightPanel = new Table();
    rightPanel.add(itemList).padTop(35f).padBottom(60f).growX().row();
    rightPanel.add(scroll).padLeft(-14f).padBottom(52f).grow();
    // Uses the list's fixed width of 314 so the cell matches the list's own reported width.
    root.add(categoryList).width(categoryList.getWidth()).growY();
    root.add(rightPanel).grow();
    // Added as a loose actor, not a cell, so the table leaves it alone and layout positions it by
    // hand.
    root.addActor(emptyMessage);
    // Moving the list to the end of root's children draws it over the empty message.
    categoryList.toFront();
    addActor(root);
    addActor(helpPanel);
  }

  @Override
  public void hideAnimated(Callback callback) {
    super.hideAnimated(callback);
    root.clearActions();
    root.addAction(Actions.alpha(0, 0.35f, Interpolation.sine));
  }

  @Override
  public void attachToStage() {
    super.attachToStage();
    // The INFO button shown here is the source of the event that onMarketHelpEvent handles.
    getStage().getButtonBar().showScreenButton(ButtonId.INFO);
  }

  @Override
  public void showAnimated(Callback callback) {
    super.showAnimated(callback);
    root.clearActions();
    root.addAction(Actions.alpha(1f, 0.35f, Interpolation.sine));
  }

  public void showItems(MarketMode mode, int itemCount) {
    emptyMessage.showEmptyFor(mode);
    // The text is updated for the mode every time, but it shows only when the count is exactly 0.
    emptyMessage.setVisible(itemCount == 0);
  }

  public void closeHelp() {
    // Passing root brings the content back. If help is already closed, nothing happens.
    helpPanel.setShown(false, root);
  }

  public boolean isHelpVisible() {
    // Returns actual visibility, which stays true while the panel fades out, until its hide action
    // runs.
    return helpPanel.isVisible();
  }

  public void selectDefaultCategory() {
    categoryList.resetSelection();
  }

  public void setCategory(MarketListener listener) {
    super.setCallbacks(listener);
    currentCategory = listener;
    categoryList.setListener(listener);
  }

  public void showDetail(MarketOrderBook orderBook) {
    detailView.setItems(orderBook);
    // Each new order book starts scrolled to the left edge.
    scroll.setScrollPercentX(0.0f);
  }

  public void selectCategoryByIds(int[] ids) {
    categoryList.selectByIds(ids);
  }

  public void selectItemType(MarketMode mode) {
    itemList.setMode(mode);
  }

  @Override
  public void layout() {
    super.layout();
    // The message spans the area right of the categories and sits at 40% of the height. For
    // example, a 1920x1080 screen gives a width of 1606 at x 314 and y 432.
    emptyMessage.setWidth(getWidth() - categoryList.getWidth());
    emptyMessage.setPosition(
      categoryList.getWidth(),
      getHeight() * 0.4f
    );
  }

  @Handler
  public void onMarketHelpEvent(InfoButtonClickedEvent event) {
    prepareHelp();
    // Root is the actor hidden behind an opening panel and re-shown when the panel closes.
    helpPanel.toggle(root);
  }

  private void prepareHelp() {

  }

  private static class EmptyMessage extends ClearableWidgetGroup {
    private AutoSizeLabel label;

    public EmptyMessage() {
      label = AutoSizeLabel.createEmptyWithColor(
          GameAssets.getInstance().getUbuntuRegularFont(),
          Color.valueOf("5F82AB"),
          40f);
      label.setAlignment(Align.center);
      label.setFillParent(true);
      addActor(label);
    }

    @Override
    public float getPrefHeight() {
      return getHeight();
    }

    @Override
    public float getHeight() {
      return 150;
    }

    public void showEmptyFor(MarketMode mode) {
      // The key is built from the mode's toString; a mode printing as BUY would read
      // L_MARKET_BUY_EMPTY.
      label.setText(GameAssets.getInstance().getString("L_MARKET_"+mode.toString()+"_EMPTY"));
    }
  }
}
