/*
 * Holds named settings attributes in insertion order. load fills them from an Items message, the
 * getters and putSetting read or replace them, and save writes them back in that order. The
 * holiday and season getters read the current value of a named enum setting and convert its
 * position in the value list through Holiday or Season.
 */
package app.registry;

import app.attributes.Attribute;
import app.attributes.EnumValue;
import app.messages.Holiday;
import app.messages.MessageTypes;
import app.messages.MessageTypes.Items;
import app.messages.Season;

import java.util.Collection;
import java.util.LinkedHashMap;

public class SettingsCache {

	/**
	 * A LinkedHashMap keeps load order, and save relies on it to write the settings back in the
	 * order they were received.
	 */
	private static LinkedHashMap<String, Attribute> settings;

	public static Collection<Attribute> getSettings() {
		return settings.values();
	}

	public static Holiday getCurrentHoliday() {
		// Requires a setting named currentHoliday; otherwise get returns null and getEnumValue
		// throws. The index is the position of the current value in the value list, so a current
		// value that is third in the list gives 2.
		EnumValue holiday = settings.get("currentHoliday").getEnumValue();
		int i = holiday.getValues().indexOf(holiday.getCurrentValue(), false);
		return Holiday.valueOf(i);
	}

	public static Season getCurrentSeason() {
		// Same lookup as the holiday, using the setting named currentSeason.
		EnumValue season = settings.get("currentSeason").getEnumValue();
		int i = season.getValues().indexOf(season.getCurrentValue(), false);
		return Season.valueOf(i);
	}

   public static Attribute getSetting(String name) {
      return settings.get(name);
   }

	public static synchronized void load(Items items) {

		settings = new LinkedHashMap<>();
		int i = 0;
		int length = items.getItemsCount();
		while (i < length) {

			Attribute setting = new Attribute(items.getItems(i));
			// A repeated name replaces the earlier attribute but keeps the first position, because
			// a LinkedHashMap keeps insertion order when a key is re-inserted.
			settings.put(setting.getName(), setting);

			++i;
		}
	}

	public static Items save() {

		Items.Builder items = MessageTypes.Items.newBuilder();

		// Iterates over a copy, so the output keeps insertion order: the load order, with
		// attributes added later by putSetting at the end.
		for (Attribute a : new LinkedHashMap<>(settings).values()) {
			items.addItems(a.toProto());
		}

		return items.build();
	}

   public static synchronized Attribute putSetting(Attribute setting) {
      // Returns the attribute previously stored under that name, or null if none; a replaced
      // setting keeps its original position.
      return settings.put(setting.getName(), setting);
   }
}
