/*
 * Pairs a PartSlot card, fixed at construction, with a ValueFilter type that stays null until
 * setType is called; both are exposed through plain getters.
 */
package tuning.panel.signal;

import app.configurator.PartSlot;
import garage.upgrade.filter.ValueFilter;

public class SlotHolder {

    private ValueFilter type;
    private PartSlot slot;

    public SlotHolder(PartSlot slot) {
        this.slot = slot;
    }

    public ValueFilter getType() {
        return type;
    }

    public PartSlot getSlot() {
        return slot;
    }

    public void setType(ValueFilter type) {
        this.type = type;
    }

}
