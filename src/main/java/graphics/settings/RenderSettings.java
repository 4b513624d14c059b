/*
 * Holds one renderer's quality configuration: per-feature on/off flags plus a level, a resolution
 * and a shadow quality. The level drives derived values, the shadow map size and the sample count,
 * while resolution and shadow quality are read back as set. Two settings compare equal by
 * resolution, shadow quality and feature flags, and copyFrom transfers those same parts, so the
 * level stays local to each instance.
 */
package graphics.settings;

import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;
import java.util.Map;

import render.world.viewer.RenderFeature;

public class RenderSettings {
    /**
     * Flag per feature, filled by the constructor with the twelve features that copyFrom reads.
     */
    private Map<RenderFeature, Boolean> effects = new HashMap<>();

    /**
     * Default level 1 gives 2048 shadow maps and a sample count of 6.
     */
    private int level = 1;
    private Resolution resolution = Resolution.HIGH;
    private ShadowQuality shadowQuality = ShadowQuality.HIGH;

    public RenderSettings() {
        // every feature except SSAO is enabled by default
        effects.put(RenderFeature.DYNAMIC_SHADOWS, true);
        effects.put(RenderFeature.PARTICLES, true);
        effects.put(RenderFeature.REFLECTIONS, true);
        effects.put(RenderFeature.DYNAMIC_REFLECTIONS, true);
        effects.put(RenderFeature.FLOOR_REFLECTION, true);
        effects.put(RenderFeature.POST_EFFECTS, true);
        effects.put(RenderFeature.COLOR_FILTER_EFFECT, true);
        effects.put(RenderFeature.GLOW_EFFECT, true);
        effects.put(RenderFeature.VIGNETTE_EFFECT, true);
        effects.put(RenderFeature.SSAO, false);
        effects.put(RenderFeature.FXAA, true);
        effects.put(RenderFeature.MOTION_BLUR, true);

    }

    public boolean isEnabled(RenderFeature feature) {
        // Unboxes the stored Boolean, so a feature never put in the map throws
        // NullPointerException.
        return effects.get(feature);
    }

    public int getLevel() {
        return level;
    }

    public ShadowQuality getShadowQuality() {
        return shadowQuality;
    }

    public Resolution getResolution() {
        return resolution;
    }

    public Vector2 getShadowMapSize() {
        // Only levels below 1 drop to 1024: level 0 gets 1024, levels 1 and above get 2048.
        if (level < 1)
            return new Vector2(1024, 1024);
        return new Vector2(2048, 2048);
    }


    @Override
    public boolean equals(Object o) {
        // Null and foreign types are rejected before the cast; the level is not compared.
        if (o == null) return false;
        if (!(o instanceof RenderSettings))
            return false;
        if (this == o) return true;
        RenderSettings other = (RenderSettings)o;

        if (!resolution.equals(other.resolution))
            return false;

        if (!shadowQuality.equals(other.shadowQuality))
            return false;

        // Walks this object's keys and reads the same keys from the other map, unboxing both
        // flags.
        for (RenderFeature feature : effects.keySet()) {
            boolean enabled = effects.get(feature);
            boolean otherEnabled = other.effects.get(feature);
            if (enabled != otherEnabled)
                return false;
        }

        return true;
    }

    public int getSampleCount() {
        // Two extra samples per level from a base of 4: level 0 gives 4, level 2 gives 8.
        return level * 2 + 4;
    }

    public void setEnabled(RenderFeature feature, boolean enabled) {
        effects.put(feature, enabled);
    }

    /**
     * Takes resolution, shadow quality and feature flags from the source but leaves this level
     * unchanged.
     */
    public void copyFrom(RenderSettings settings) {
        this.resolution = settings.resolution;
        this.shadowQuality = settings.shadowQuality;

        this.effects.put(RenderFeature.DYNAMIC_SHADOWS, settings.isEnabled(RenderFeature.DYNAMIC_SHADOWS));
        this.effects.put(RenderFeature.PARTICLES, settings.isEnabled(RenderFeature.PARTICLES));
        this.effects.put(RenderFeature.REFLECTIONS, settings.isEnabled(RenderFeature.REFLECTIONS));
        this.effects.put(RenderFeature.DYNAMIC_REFLECTIONS, settings.isEnabled(RenderFeature.DYNAMIC_REFLECTIONS));
        this.effects.put(RenderFeature.FLOOR_REFLECTION, settings.isEnabled(RenderFeature.FLOOR_REFLECTION));
        this.effects.put(RenderFeature.POST_EFFECTS, settings.isEnabled(RenderFeature.POST_EFFECTS));
        this.effects.put(RenderFeature.COLOR_FILTER_EFFECT, settings.isEnabled(RenderFeature.COLOR_FILTER_EFFECT));
        this.effects.put(RenderFeature.GLOW_EFFECT, settings.isEnabled(RenderFeature.GLOW_EFFECT));
        this.effects.put(RenderFeature.VIGNETTE_EFFECT, settings.isEnabled(RenderFeature.VIGNETTE_EFFECT));
        // SSAO is set off whatever the source holds, unlike every other flag here.
        this.effects.put(RenderFeature.SSAO, false);
        this.effects.put(RenderFeature.FXAA, settings.isEnabled(RenderFeature.FXAA));
        this.effects.put(RenderFeature.MOTION_BLUR, settings.isEnabled(RenderFeature.MOTION_BLUR));

    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns this so the shadow quality and resolution setters can be chained.
     */
    public RenderSettings setShadowQuality(ShadowQuality propertyValue) {
        this.shadowQuality = propertyValue;
        return this;
    }

    public RenderSettings setResolution(Resolution propertyValue) {
        this.resolution = propertyValue;
        return this;
    }
}
