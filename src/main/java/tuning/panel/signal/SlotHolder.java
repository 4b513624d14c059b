package tuning.panel.signal;

import app.configurator.PartSlot;
import garage.upgrade.filter.Filter2;

/**
 * Pairs a part card with a filter. The filter stays null until setType is called.
 */
public class SlotHolder {

    private Filter2 type;
    private PartSlot slot;

    public SlotHolder(PartSlot slot) {
        this.slot = slot;
    }

    public Filter2 getType() {
        return type;
    }

    public PartSlot getSlot() {
        return slot;
    }

    public void setType(Filter2 type) {
        this.type = type;
    }

}
