/*
 * A fixed 228 by 228 inventory cell that holds an item stack and a content widget over a
 * nine-patch background, with a CheckBox pinned near its top-right corner. Clicks on the cell, and
 * check changes on the box, dispatch code 1 through the cell's listener list, where modeListener
 * turns them into model calls. setMode and update fade the box in and check it in check mode, or
 * fade it out otherwise, then reset the content widget if it is Resettable. Drawing is skipped
 * while the cell lies wholly outside the stage.
 */
package app.ui.selection;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.core.listeners.Listener;
import app.core.listeners.ListenerList;
import app.core.listeners.ListenerRegistry;
import app.inventory.ItemStack;
import app.messages.ItemTypes;
import ui.car.blueprint.CarBlueprintWidget;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.Resettable;
import app.ui.loot.VisibleClickListener;

public class SelectableItem extends Table implements ListenerRegistry, HelpProvider, Highlightable {

  private Actor widget;

  private ItemStack item;

  private CheckBox checkBox;

  private InventoryModel selector;

  private SelectMode mode;

  private ListenerList presenter;

  private Vector2 tmpPosition;

  /**
   * In CHECK_MODE a click adds the item to the selection if it is absent and removes it if
   * present. In SELECT_MODE selectOnly makes this item the only selection, and any other mode does
   * nothing.
   */
  private final ClickEventListener modeListener = new ClickEventListener() {

    @Override
    public void onClicked(Object target) {
      if (mode == SelectMode.CHECK_MODE) {

        if (selector.isSelected(item)) {
          selector.removeFromSelection(item);
        } else {
          selector.addToSelection(item);
        }

      } else if (mode == SelectMode.SELECT_MODE) {
        selector.selectOnly(item);
      }
    }
  };

  private boolean flagged;

  public SelectableItem(InventoryModel selector) {

    flagged = false;

    this.selector = selector;
    presenter = new ListenerList();

    addListener(new VisibleClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        notifyEvent(SelectableItem.this, 1);
      }
    });

    register(modeListener);

    TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

    // The box size still comes from the checked region read inside createDefault; only the checked
    // and unchecked drawables are replaced here.
    CheckBox.CheckBoxStyle style = CheckBox.CheckBoxStyle.createDefault();
    style.checkedDrawable = new TextureRegionDrawable(atlas.findRegion("checkbox_checked"));
    style.uncheckedDrawable = new TextureRegionDrawable(atlas.findRegion("checkbox_unchecked"));

    // Index 0 places the background behind the check box and the content widget added later.
    addActorAt(
      0,
      new BackgroundFrame(
        new NinePatchDrawable(
          GameAssets.getInstance().getUiElementsAtlas().createPatch("bg_inventory_item_shadowed")
        ),
        2f,
        4f,
        4f,
        6f
      )
    );

    checkBox = new CheckBox(style);
    checkBox.register((ClickEventListener) this::onCheckChanged);
    checkBox.register(modeListener);
    addActor(checkBox);

    // The box starts invisible, and setMode(SELECT_MODE) then queues the fade-out, which ends by
    // hiding it, so it stays hidden.
    checkBox.setVisible(false);
    setMode(SelectMode.SELECT_MODE);
  }

  private void hideCheckBox() {
    checkBox.addAction(
      Actions.sequence(
        Actions.alpha(0f, 0.35f, Interpolation.sine),
        Actions.hide()
      )
    );
  }

  private void onCheckChanged(Object instance) {
    notifyEvent(this, 1);
  }

  private void showCheckBox() {
    // Clearing pending actions stops a running fade-out whose hide step would otherwise make the
    // box invisible again after it has been shown.
    checkBox.clearActions();
    checkBox.addAction(
      Actions.sequence(
        Actions.show(),
        Actions.alpha(1f, 0.35f, Interpolation.sine)
      )
    );
  }

  @Override
  public void register(Listener listener) {
    presenter.register(listener);
  }

  @Override
  public void setSelected(boolean state) {
    flagged = state;
  }

  /** Whether any part of this item lies inside the stage bounds. */
  public boolean isOnScreen() {
    // The vector is allocated once and reused, so the check made on every draw creates no new
    // objects.
    if (tmpPosition == null) {
      tmpPosition = new Vector2();
    }

    tmpPosition.x = getX();
    tmpPosition.y = getY();
    // Converts the position from parent to stage coordinates. The item must have both a parent and
    // a stage, since both are dereferenced.
    getParent().localToStageCoordinates(tmpPosition);

    Stage stage = getStage();

    float stageWidth = stage.getWidth();
    float stageHeight = stage.getHeight();

    // On an 800-wide stage, an item at x -300 has its right edge at -72, left of 0, so it is off
    // screen; at x -200 the edge is at 28 and it counts as visible.
    if (tmpPosition.x + getWidth() < 0f) {
      return false;
    }

    if (tmpPosition.y + getHeight() < 0f) {
      return false;
    }

    if (tmpPosition.x > stageWidth) {
      return false;
    }

    if (tmpPosition.y > stageHeight) {
      return false;
    }

    return true;
  }

  @Override
  public HelpConfig getHelpConfig(Actor source) {
    // Help requests go to the content widget when it provides help; otherwise there is none.
    if (widget instanceof HelpProvider) {
      return ((HelpProvider) widget).getHelpConfig(source);
    }

    return null;
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    if (isOnScreen()) {
      super.draw(batch, parentAlpha);
    }
  }

  @Override
  public float getPrefHeight() {
    return getHeight();
  }

  @Override
  public float getPrefWidth() {
    return getWidth();
  }

  public Actor getWidget() {
    return widget;
  }

  public ItemStack getItem() {
    return item;
  }

  public void notifyEvent(Object sender, int code) {
    presenter.dispatchEvent(sender, code);
  }

  @Override
  public void layout() {
    super.layout();
    float width = getWidth();
    float height = getHeight();
    // The box sits 95% inside the cell and overhangs the top-right by 5%: a 40-unit box is placed
    // at (190, 190), because 228 minus 38 is 190.
    checkBox.setPosition(width - checkBox.getWidth() * 0.95f, height - checkBox.getHeight() * 0.95f);
  }

  public void setMode(SelectMode newMode) {
    mode = newMode;
    update();
  }

  public void setItem(ItemStack item) {
    this.item = item;
  }

  public void setWidget(Actor newWidget) {

    Actor wdg = widget;

    // The previous content widget is removed from the cell before the new one is added.
    if (wdg != null) {
      wdg.remove();
    }

    widget = newWidget;
    addActor(newWidget);

    if (null != item) {
      item.getType();
      ItemTypes.ItemType lootboxType = ItemTypes.ItemType.IT_LOOTBOX;
    }

    // The widget fills the cell's fixed 228 by 228 area from the origin.
    widget.setBounds(0f, 0f, getWidth(), getHeight());

    if (newWidget instanceof CarBlueprintWidget) {
      ((CarBlueprintWidget) newWidget).layoutImage(140f, 140f);
    }
  }

  public void update() {
    // Bringing the box to the front keeps it above a content widget added after it, and the
    // centered origin makes any scaling or rotation pivot on its middle.
    checkBox.toFront();
    checkBox.setOrigin(Align.center);

    switch (mode) {
      case CHECK_MODE: {
        showCheckBox();
        // The box is synced from the model; setChecked dispatches no event, so this does not feed
        // back into modeListener.
        checkBox.setChecked(selector.isSelected(item));
        break;
      }
      default: {
        hideCheckBox();
        break;
      }
    }

    Actor cw = widget;

    // The content widget's reset2 runs on every update, after the check box state has been set.
    if (cw instanceof Resettable) {
      ((Resettable) cw).reset2();
    }
  }

  /**
   * The size is fixed at 228 whatever layout assigns, and the preferred-size getters return it, so
   * parent tables reserve a 228 by 228 cell.
   */
  @Override
  public float getHeight() {
    return 228f;
  }

  @Override
  public float getWidth() {
    return 228f;
  }
}
