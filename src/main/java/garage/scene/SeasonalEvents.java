/*
 * Maps the current holiday from SettingsCache to a SeasonalEvent and applies that event's look.
 * themeOrDefault picks the event's sky, falling back to the given one when the event has none.
 * applyDecorations sends each decoration message of the event through the current WorldManager.
 * current reads the holiday again on each call, so nothing is cached here.
 */
package garage.scene;

import com.badlogic.gdx.graphics.Color;

import app.core.tween.WorldManager;
import app.core.tween.WorldMessageCodec;
import app.registry.SettingsCache;
import app.weather.TimeOfDay;
import game.entity.physics.PropDefinition;

public class SeasonalEvents {

    public static SeasonalEvent current() {
        SeasonalEvent seasonalEvent = SeasonalEvent.NONE;

        // Holidays other than NEW_YEAR and HALLOWEEN leave NONE.
        switch (SettingsCache.getCurrentHoliday()) {
            case NEW_YEAR:
                seasonalEvent = SeasonalEvent.NEW_YEAR;
                break;
            case HALLOWEEN:
                seasonalEvent = SeasonalEvent.HALLOWEEN;
                break;
        }

        return seasonalEvent;
    }

    public static TimeOfDay themeOrDefault(TimeOfDay defaultSky) {
        TimeOfDay sky = current().getSky();

        // NONE has a null sky, so the argument comes back; HALLOWEEN and NEW_YEAR return NIGHT
        // whatever is passed.
        if (sky == null)
            sky = defaultSky;
        return sky;
    }

    public static void applyDecorations() {
        SeasonalEvent current = current();
        WorldMessageCodec[] decorations = current.getDecorations();
        // NONE passes no varargs, so its array is empty and nothing is sent.
        if (decorations != null && decorations.length > 0) {
            for (int i = 0; i < decorations.length; i++) {
                WorldMessageCodec entityData = decorations[i];
                WorldManager.current().sendEvent(entityData);
            }
        }
    }

    public enum SeasonalEvent {
        NONE(null, "", Color.WHITE, Color.WHITE),
        HALLOWEEN(TimeOfDay.NIGHT, "Halloween", Color.valueOf("ff1010"), Color.valueOf("ffffffc0"), PropDefinition.createHalloweenProp()),
        NEW_YEAR(TimeOfDay.NIGHT, "NewYear", Color.WHITE, Color.WHITE, PropDefinition.createNewYearProps(), PropDefinition.createNewYearEffects()),


        ;
        private TimeOfDay sky;
        private String label;
        private Color tint;
        private Color glow;
        private WorldMessageCodec[] decorations;


        /**
         * decorations is the varargs array, empty when none are given.
         */
        SeasonalEvent(TimeOfDay sky, String label, Color tint, Color glow, WorldMessageCodec... decorations) {
            this.sky = sky;
            this.label = label;
            this.tint = tint;
            this.glow = glow;
            this.decorations = decorations;
        }


        public String getLabel() {
            return label;
        }

        public TimeOfDay getSky() {
            return sky;
        }

        public WorldMessageCodec[] getDecorations() {
            return decorations;
        }
    }
}
