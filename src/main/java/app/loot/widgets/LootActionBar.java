/*
 * Builds a fixed-height bar that fills its parent and shows yellow buttons whose labels come from
 * the string table, and it forwards their clicks to one LootActionListener. Only one button is in
 * the layout at a time. hideOpenButton collapses the space, and showOkButton later puts the ok
 * button into that same cell and restores its width. Clicks that arrive before setListener is
 * called are dropped.
 */
package app.loot.widgets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.TextButton;
import app.util.StringUtils;
import ui.garage.inventory.widget.InventoryItemButton;

/**
 * Fixed-height action bar, right-aligned. A single table cell holds the open button until showOkButton swaps in the ok button.
 */
public class LootActionBar extends Table {
  private LootActionListener listener;
  private Table openButtonRow = new Table();
  private final float buttonWidth = 420f;
  private final float buttonHeight = 100f;
  private InventoryItemButton openButton;
  private InventoryItemButton okButton;
  /**
   * Despite its name, this cell holds the open button at first. It is the bar's only cell, so both
   * buttons share its 420x100 size and its 20 left padding.
   */
  private Cell okCell;

  public LootActionBar() {
    TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
    TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
    style.up = new NinePatchDrawable(atlas.createPatch("button_up"));
    style.down = new NinePatchDrawable(atlas.createPatch("button_down"));
    style.disabled = new NinePatchDrawable(atlas.createPatch("button_disabled"));
    style.font = GameAssets.getInstance().getRubikSemiboldItalicFont();
    style.fontScale = 34f;
    style.fontColor = ColorPalette.paletteColor140;
    AutoSizeLabel.createWithColor(
      StringUtils.toUpperCase(GameAssets.getInstance().getString("L_INVENTORY_ACTION_OPEN")),
      GameAssets.getInstance().getRubikSemiboldItalicFont(),
      style.fontColor,
      34f
    );
    openButton = createButton(GameAssets.getInstance().getString("L_INVENTORY_ACTION_OPEN"));
    okButton = createButton(GameAssets.getInstance().getString("L_FLAT_WINDOW_OK"));
    setFillParent(true);
    // right() with padRight(50) keeps the single cell against the right edge, 50 units in from it,
    // even though the table fills the parent.
    right().padRight(50f);
    okCell = add(openButton).size(buttonWidth, buttonHeight).padLeft(20f);
    // Both buttons get their listeners here, including the ok button, which is not in the table
    // yet, so it reacts as soon as showOkButton inserts it.
    bindListeners();
  }

  private void bindListeners() {
    this.openButton.register((ClickEventListener) this::handleOpen);
    this.okButton.register((ClickEventListener) this::handleConfirm);
  }

  private InventoryItemButton createButton(String text) {
    AutoSizeLabel label = AutoSizeLabel.createWithColor(
        StringUtils.toUpperCase(text),
        GameAssets.getInstance().getRubikSemiboldItalicFont(),
        ColorPalette.paletteColor140,
        34f);
    return (InventoryItemButton)ButtonFactory.buildButton(
        new ButtonFactory.ButtonOptions(ButtonFactory.ButtonVariant.YELLOW)
        .withActor(label)
        .withFactory(InventoryItemButton.FACTORY)
    );
  }

  /**
   * The click argument is ignored. With no listener set, nothing happens.
   */
  private void handleOpen(Object object) {
    if (listener != null) {
      listener.onOpen();
    }
  }

  private void handleConfirm(Object object) {
    if (listener != null) {
      listener.onConfirm();
    }
  }

  /**
   * Hiding the button alone would leave a 420-wide gap. Setting the cell width to 0 collapses it,
   * while the open button stays the cell's actor.
   */
  public void hideOpenButton() {
    openButton.setVisible(false);
    okCell.width(0);
  }

  @Override
  public float getPrefHeight() {
    return getHeight();
  }

  @Override
  public float getHeight() {
    return 170f;
  }

  public LootActionBar setListener(LootActionListener listener) {
    this.listener = listener;
    return this;
  }

  public void setOkDisabled(boolean disabled) {
    this.okButton.setDisabled(disabled);
  }

  /**
   * The actor is swapped before the width is restored, because hideOpenButton may have left the
   * cell at width 0.
   */
  public void showOkButton() {
    okCell.setActor(okButton);
    okButton.setVisible(true);
    okCell.width(buttonWidth);
  }

  public interface LootActionListener {
    void onOpen();
    void onConfirm();
  }
}
