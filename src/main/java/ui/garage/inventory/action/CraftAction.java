/*
 * Abstract base for craft actions; subclasses supply the type and the label.
 */
package ui.garage.inventory.action;

public abstract class CraftAction extends InventoryAction {
}
