/*
 * Keeps one InventoryGrid per item group, created lazily by panelFor, and shows the chosen group's
 * grid with a 0.2-second cross-fade when switchTo changes group. Handlers registered on the hub
 * screen at construction route model events to the grid of the model's current group. These events
 * are removed items, selection changes, item updates and select-mode toggles. layout stretches
 * every child to the switcher's full size. One SwitchAction is reused: each switch ends the
 * previous fade, which removes its outgoing grid, before starting the next.
 */
package app.ui.selection;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import app.stage.HubScreen;
import app.ui.selection.InventoryModel.ItemGroup;
import app.ui.selection.InventoryModel.ItemSelectedEvent;
import app.ui.selection.InventoryModel.ItemsRemovedEvent;
import app.ui.selection.InventoryModel.SelectionChangedEvent;
import app.ui.selection.InventoryModel.SelectionToggleEvent;
import app.ui.widgets2.ClearableWidgetGroup;

import java.util.HashMap;
import java.util.Map;

import net.engio.mbassy.listener.Handler;

public class PanelSwitcher extends ClearableWidgetGroup {

  /** Cross-fades from the previous panel to the next one. */
  public static class SwitchAction extends TemporalAction {

    private InventoryGrid fromPanel;
    private InventoryGrid toPanel;

    public SwitchAction() {
    }

    /**
     * reset returns the reused action to zero elapsed time so it can run again from the start.
     */
    public void start(InventoryGrid from, InventoryGrid to) {
      reset();
      fromPanel = from;
      toPanel = to;
    }

    /**
     * Runs when the fade completes, and switchTo also calls it directly to cut an unfinished fade
     * short; in both cases the outgoing grid leaves the stage.
     */
    @Override
    public void end() {
      if (fromPanel != null) {
        fromPanel.remove();
      }
    }

    @Override
    protected void update(float percent) {

      // fromPanel is null when no grid existed for the previous group, and then only the incoming
      // grid fades. At percent 0.25 the old grid has alpha 0.75 and the new one 0.25.
      if (fromPanel != null) {
        fromPanel.getColor().a = 1f - percent;
      }
      toPanel.getColor().a = percent;
    }
  }

  private Map<ItemGroup, InventoryGrid> panels;

  private InventoryModel selector;

  private SwitchAction switchAction;

  public PanelSwitcher(HubScreen hubScreen, InventoryModel model) {
    panels = new HashMap<ItemGroup, InventoryGrid>();
    switchAction = new SwitchAction();
    selector = model;
    hubScreen.registerListener(this);
  }

  @Override
  public void layout() {
    super.layout();

    // Every child gets the full size, so the outgoing and incoming grids overlap exactly during a
    // fade.
    for (Actor widget : getChildren()) {
      widget.setWidth(getWidth());
      widget.setHeight(getHeight());
    }
  }

  @Handler
  public void onRemove(ItemsRemovedEvent evt) {
    // Handlers act on the grid of the model's current group, not on a group carried by the event.
    InventoryGrid panel = panelFor(selector.getCurrentGroup());
    panel.removeItems(evt.getItems());
  }

  @Handler
  public void onSelect(SelectionChangedEvent evt) {
    InventoryGrid panel = panelFor(selector.getCurrentGroup());
    panel.refresh();
  }

  @Handler
  public void onUpdate(ItemSelectedEvent evt) {
    InventoryGrid panel = panelFor(selector.getCurrentGroup());
    SelectableItem widget = panel.findItemWidget(evt.getItem());
    widget.update();
  }

  /**
   * A grid is created on first request with the switcher's current size and cached; later calls
   * with the same group return that same instance.
   */
  public InventoryGrid panelFor(ItemGroup group) {
    InventoryGrid pan = panels.get(group);
    if (pan == null) {
      pan = new InventoryGrid(selector);
      pan.setWidth(getWidth());
      pan.setHeight(getHeight());
      panels.put(group, pan);
    }
    return pan;
  }

  public void refreshPanel(ItemGroup group) {
    InventoryGrid panel = panelFor(group);
    // The items added are those of the model's current group.
    panel.addItems(selector.itemsOfCurrentGroup());
  }

  public void switchTo(ItemGroup group) {
    ItemGroup currentGroup = selector.getCurrentGroup();
    // get is used instead of panelFor so that no grid is created for the old group. panelFrom may
    // therefore be null.
    InventoryGrid panelFrom = panels.get(currentGroup);
    InventoryGrid panelTo = panelFor(group);

    // Asking for the group that is already current does nothing, so no fade restarts.
    if (panelTo == panelFrom) {
      return;
    }

    // The model's group changes before the old grid refreshes.
    selector.setGroup(group);

    if (panelFrom != null) {
      panelFrom.refresh();
    }

    // Ending the pending fade removes its outgoing grid at once. Removing the action from this
    // group's list lets it be added again without running twice per frame.
    switchAction.end();

    getActions().removeValue(switchAction, true);

    // After the cut, the previous incoming grid is normally the only child. If more remain, the
    // children are cleared and only the outgoing grid is put back.
    if (getChildren().size > 1) {
      clearChildren();
      addActor(panelFrom);
    }

    // Starting fully transparent keeps the new grid from showing at full opacity before the
    // action's first update.
    panelTo.getColor().a = 0f;
    addActor(panelTo);

    switchAction.start(panelFrom, panelTo);
    switchAction.setDuration(0.2f);

    addAction(switchAction);
  }

  public void resetPanel(ItemGroup group) {
    InventoryGrid grid = panelFor(group);
    grid.clearItems();
  }

  /**
   * A false flag puts the grid into select mode and a true flag puts it into check mode.
   */
  @Handler
  public void onSelect(SelectionToggleEvent evt) {
    if (!evt.enabled) {
      panelFor(selector.getCurrentGroup()).enterSelectMode();
    } else {
      panelFor(selector.getCurrentGroup()).enterCheckMode();
    }
  }
}
