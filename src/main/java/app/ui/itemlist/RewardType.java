/*
 * Selects which detail panel the reward screen shows for an entry.
 */
package app.ui.itemlist;

public enum RewardType {
    CAR,
    LOOTBOX,
    OFFER,
}
