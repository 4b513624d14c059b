/*
 * Keeps paint entries obtained the chosen way (bought, created or loaded), while ALL keeps every
 * entry.
 */
package paint.filter;

import app.race.garage.PaintPanel;
import app.filter.Filter;
import app.messages.CarEvents;

public class PaintSourceFilter implements Filter<PaintEntry> {
	private PaintPanel.FilterType sourceType;

	/**
	 * Event kinds outside the three listed map to ALL, so such entries match only when the filter
	 * itself is ALL.
	 */
	private PaintPanel.FilterType sourceOf(CarEvents.PaintEventKind kind) {
		switch (kind) {
			case PAINT_BOUGHT:
				return PaintPanel.FilterType.BOUGHT;
			case PAINT_CREATED:
				return PaintPanel.FilterType.CREATED;
			case PAINT_LOADED:
				return PaintPanel.FilterType.LOADED;
		}

		return PaintPanel.FilterType.ALL;
	}

	@Override
	public boolean test(PaintEntry item) {
		if (sourceType == PaintPanel.FilterType.ALL) return true;
		return sourceOf(item.getSource()) == sourceType;
	}

	public PaintPanel.FilterType getSourceType() {
		return sourceType;
	}

	public PaintSourceFilter setSourceType(PaintPanel.FilterType type) {
		this.sourceType = type;
		return this;
	}
}
