/*
 * Holds an item key, a loot box store and a session state given to the constructor, and returns
 * the store and the session state through its getters.
 */
package app.loot.model;

import app.inventory.ItemKey2;
import app.lootbox.LootBoxStore;
import app.race.state.SessionState;

public class LootBoxModel {
  private ItemKey2 item;
  private SessionState title;
  private LootBoxStore icon;

  public LootBoxModel(ItemKey2 item, LootBoxStore icon, SessionState title) {
    this.item = item;
    this.title = title;
    this.icon = icon;
  }

  public SessionState getTitle() {
    return this.title;
  }

  public LootBoxStore getIcon() {
    return this.icon;
  }
}
