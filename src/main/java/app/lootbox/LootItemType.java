/*
 * Kind of reward a loot table row grants; LootBoxItem stores it as its constant name, so renaming
 * a constant breaks reading stored rows.
 */
package app.lootbox;

public enum LootItemType {

	NONE, CAR, THING

}
