/*
 * Base for inventory actions: each supplies a type, a label and a button width. By default,
 * equality compares only the type.
 */
package ui.garage.inventory.action;

public abstract class InventoryAction {

    public abstract ActionType type();
    public abstract String label();

    public int width() {
        return 360;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        return (obj instanceof InventoryAction) && (((InventoryAction) obj).type() == this.type());
    }

}
