/*
 * Fixed table of the four swap categories, each tying a regular item type and its swap item type
 * to two atlas icon names and to the title and hint localization keys.
 */
package app.ui.garage;

import app.messages.ItemTypes.ItemType;

public enum SwapCategory {
  /**
   * Declaration order sets the order of cards in the category panel, which iterates values(); only
   * CHASSIS uses different names for its normal and swap icons.
   */
  ENGINE(ItemType.IT_ENGINE, ItemType.IT_ENGINE_SWAP, "engine_icon", "engine_icon", "L_SWAP_CATEGORY_ENGINE", "L_SWAP_CATEGORY_ENGINE_HINT"),
  CHASSIS(ItemType.IT_MASS_BALANCE, ItemType.IT_MASS_BALANCE_SWAP, "suspension_icon", "balance_icon", "L_SWAP_CATEGORY_BALANCE", "L_SWAP_CATEGORY_BALANCE_HINT"),
  ELECTRICITY(ItemType.IT_DRIVE_TRACTION, ItemType.IT_DRIVE_TRACTION_SWAP, "drive_shaft_big_icon", "drive_shaft_big_icon", "L_SWAP_CATEGORY_DRIVE_TRACTION", "L_SWAP_CATEGORY_DRIVE_TRACTION_HINT"),
  BODY(ItemType.IT_SAFETY_CAGE, ItemType.IT_SAFETY_CAGE_SWAP, "cage_icon", "cage_icon", "L_SWAP_CATEGORY_BODY", "L_SWAP_CATEGORY_BODY_HINT");
  private ItemType itemType;
  private ItemType swapItemType;
  private String icon;
  private String swapIcon;
  private String titleKey;
  private String hintKey;

  SwapCategory(ItemType itemType, ItemType swapItemType, String icon, String swapIcon, String titleKey, String hintKey) {
    this.itemType = itemType;
    this.swapItemType = swapItemType;
    this.icon = icon;
    this.swapIcon = swapIcon;
    this.titleKey = titleKey;
    this.hintKey = hintKey;
  }

  public String getIcon() {
    return icon;
  }

  public String getHintKey() {
    return hintKey;
  }

  public String getTitleKey() {
    return titleKey;
  }

  public ItemType getSwapItemType() {
    return swapItemType;
  }

  public String getSwapIcon() {
    return swapIcon;
  }

  /**
   * The category panel switches on this type, not the swap type, to pick the slot and the
   * installed count.
   */
  public ItemType getItemType() {
    return itemType;
  }
}
