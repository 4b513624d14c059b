/*
 * Label showing the time of the active reset period as a single unit: the largest non-zero one
 * among days, hours, minutes and seconds. Each call to refresh reads the period's age and splits
 * it into four parts. It then prints the first non-zero part with its localized unit name, falling
 * back to zero seconds.
 */
package app.race.tournament.countdown;

import java.util.Calendar;
import java.util.TimeZone;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.champ.ChampSeason;
import app.schedule.ResetSchedule;
import app.time.Clock;
import app.ui.widgets2.AutoSizeLabel;
import app.util.PatternFormatter;

public class CountdownLabel extends Table {
	/**
	 * Days, hours, minutes and seconds, in the same order as unitKeys; findFirstNonZero relies on
	 * both arrays sharing indexes.
	 */
	private int[] timeParts = new int[4];
	private String[] unitKeys = {
			"L_DATE_DAYS",
			"L_DATE_HOURS",
			"L_DATE_MINUTES",
			"L_DATE_SECONDS",
	};
	private PatternFormatter format = new PatternFormatter("{0} {1}");
	private Calendar calendar;
	private AutoSizeLabel label;

	public CountdownLabel() {
		calendar = Calendar.getInstance();
		label = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, 25f);
		label.setAlignment(Align.right);
		align(Align.right);
		add(label).expandX();
	}

	/**
	 * Returns the index of the first positive entry, or -1 when none is positive.
	 */
	private int findFirstNonZero(int[] parts) {
		int firstIndex = -1;
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] > 0) {
				firstIndex = i;
				break;
			}
		}
		return firstIndex;
	}

	// Shows only the largest non-zero time unit
	public boolean refresh(boolean isDisabled) {
		ChampSeason season = ResetSchedule.activePeriod();
		Clock.now();
		long age = season.getAge();
		// Read in UTC so no zone offset is added.
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		calendar.setTimeInMillis(age);
		// Example: age 90061000 ms gives 1 day, and the remaining 3661000 ms read as 01:01:01.
		// Index 0 wins, so the label shows one day.
		timeParts[0] = (int) (age / 86400000L);
		timeParts[1] = calendar.get(Calendar.HOUR_OF_DAY);
		timeParts[2] = calendar.get(Calendar.MINUTE);
		timeParts[3] = calendar.get(Calendar.SECOND);

		GameAssets assets = GameAssets.getInstance();
		int index = findFirstNonZero(timeParts);
		// Everything zero prints "0" with the seconds unit, the last key.
		if (index == -1) {
			label.setText(format.formatTwoObjects(0, assets.getString(unitKeys[unitKeys.length - 1])));
		} else {
			label.setText(format.formatTwoObjects(timeParts[index], assets.getString(unitKeys[index])));
		}
		return false;
	}
}
