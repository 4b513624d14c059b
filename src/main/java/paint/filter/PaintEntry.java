/*
 * Pairs a paint item with the event kind telling how the paint was obtained, which the paint
 * filters read.
 */
package paint.filter;

import app.paint.scene.PaintItem;
import app.messages.CarEvents;

public class PaintEntry {
	private PaintItem info;
    private CarEvents.PaintEventKind source;

    public PaintEntry(PaintItem info, CarEvents.PaintEventKind source) {
        this.info = info;
        this.source = source;
    }

    public PaintItem getInfo() {
        return info;
    }

    public CarEvents.PaintEventKind getSource() {
        return source;
    }
}
