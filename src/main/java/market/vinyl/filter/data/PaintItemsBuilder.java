/*
 * Turns the values saved in a filter map into one paint filter. It visits the settings held by
 * TaskCache and, for each stored value id, creates a filter through FilterRegistry.
 */
package market.vinyl.filter.data;

import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.paint.scene.PaintItem;
import app.filter.state.FilterSetting;
import app.filter.options.FilterRegistry;
import app.filter.state.values.FilterEntry;
import app.filter.state.values.FilterValueMap;
import app.filter.AndFilter;
import app.filter.CompositeFilter;
import app.filter.Filter;
import app.filter.OrFilter;
import app.player.Player;
import app.registry.TaskCache;

import java.util.Collection;

public class PaintItemsBuilder {

	// Settings are combined with AND, the values of one setting with OR.
	public static Filter<PaintItem> buildItems(final FilterValueMap context) {
		final Collection<FilterSetting> tasks = TaskCache.getTasks();
		final CompositeFilter composite = new AndFilter<>();
		final Player player = GameApp.getInstance().getUser();
		for (FilterSetting task : tasks) {
			final int kind = task.getValue();
			final FilterEntry entry = context.getEntry(kind);
			// A setting with no entry in the map adds no clause at all.
			if (entry == null) continue;
			final Array<Long> filters = entry.getValues();
			final CompositeFilter filter = new OrFilter<>();
			for (final Long filter_id : filters) {
				final Filter<PaintItem> filter_instance = FilterRegistry.create(kind, filter_id, player);
				// Ids the registry cannot build are skipped, and the OR group is still added to
				// the AND even if it ends up empty. For example, kind 1 holding [3, 5] and kind 2
				// holding [7] give AND(OR(f3, f5), OR(f7)).
				if (filter_instance == null) continue;
				filter.addFilter(filter_instance);
			}
			composite.addFilter(filter);
		}
		return composite;
	}

}
