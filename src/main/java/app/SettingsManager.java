/*
 * Holds player settings read from a Preferences store, together with the render feature flags used
 * for graphics. Three fixed presets, for quality 0 to 2, sit beside one mutable currentPreset. In
 * simple mode, graphicsQuality picks a preset whose flags are copied into currentPreset through
 * the individual setters. In advanced mode, each render flag is read from its own preference key.
 * Every setter updates memory first, then writes and flushes its key only when preferences is
 * non-null; some also post a SettingsEvent or update social settings. With null preferences the
 * constructor uses hard-coded values and leaves currentPreset at RenderSettings' own defaults.
 */
package app;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;

import app.social.settings.SocialSettings;
import events.SettingsEvent;
import graphics.settings.RenderSettings;
import graphics.settings.Resolution;
import graphics.settings.ShadowQuality;
import render.world.viewer.RenderFeature;

public class SettingsManager {

    /**
     * Set in the static block to whatever BuildConfig.profilerEnabled holds when this class is
     * initialised.
     */
    private final static boolean defaultFullScreen;

    // Graphics settings
    private int graphicsQuality = 1;
    /**
     * May be null. Every setter checks this before writing, so changes then live only in memory.
     */
    private final Preferences preferences;
    /**
     * The three presets are filled in the constructor; within this class they are only read,
     * through getPreset.
     */
    private RenderSettings lowPresets;
    private RenderSettings mediumPresets;
    private RenderSettings highPresets;
    /**
     * The live render flags handed out by getCurrentPreset. The graphics setters change it in
     * place.
     */
    private RenderSettings currentPreset;

    private boolean tiresSound;
    private boolean effects;
    private boolean weatherEffects;
    private boolean cloudsEffects;

    // Graphics settings
    private boolean blurEffect;

    // Other settings
    private boolean advancedSettings;
    private boolean accelerometer;
    private boolean cameraFluctuation;
    private boolean raceStat;
    private boolean finishView;
    private boolean vibration;
    private boolean keepScreenOn;

    // Notices settings
    private boolean chatNotice;
    private boolean newMailNotice;
    private boolean tournamentsNotice;
    private boolean clanNotice;

    // Pushes settings
    private boolean tournamentPushes;
    private boolean clanTournamentPushes;
    private boolean fuelPushes;

    private boolean showUserFps;

    private boolean fullScreen;

    public SettingsManager(final Preferences preferences) {
        this.preferences = preferences;

        // The low preset drops particles, all reflections and FXAA but keeps post effects with
        // colour filter and vignette.
        lowPresets = new RenderSettings();
        lowPresets.setEnabled(RenderFeature.PARTICLES, false);
        lowPresets.setEnabled(RenderFeature.DYNAMIC_SHADOWS, false);
        lowPresets.setEnabled(RenderFeature.REFLECTIONS, false);
        lowPresets.setEnabled(RenderFeature.DYNAMIC_REFLECTIONS, false);
        lowPresets.setEnabled(RenderFeature.FLOOR_REFLECTION, false);
        lowPresets.setEnabled(RenderFeature.POST_EFFECTS, true);
        lowPresets.setEnabled(RenderFeature.FXAA, false);
        lowPresets.setEnabled(RenderFeature.GLOW_EFFECT, false);
        lowPresets.setEnabled(RenderFeature.COLOR_FILTER_EFFECT, true);
        lowPresets.setEnabled(RenderFeature.VIGNETTE_EFFECT, true);
        lowPresets.setEnabled(RenderFeature.SSAO, false);
        lowPresets.setEnabled(RenderFeature.MOTION_BLUR, false);

        // The medium preset adds particles, reflections, dynamic reflections and FXAA to the low
        // set.
        mediumPresets = new RenderSettings();
        mediumPresets.setEnabled(RenderFeature.PARTICLES, true);
        mediumPresets.setEnabled(RenderFeature.DYNAMIC_SHADOWS, false);
        mediumPresets.setEnabled(RenderFeature.REFLECTIONS, true);
        mediumPresets.setEnabled(RenderFeature.DYNAMIC_REFLECTIONS, true);
        mediumPresets.setEnabled(RenderFeature.FLOOR_REFLECTION, false);
        mediumPresets.setEnabled(RenderFeature.POST_EFFECTS, true);
        mediumPresets.setEnabled(RenderFeature.FXAA, true);
        mediumPresets.setEnabled(RenderFeature.GLOW_EFFECT, false);
        mediumPresets.setEnabled(RenderFeature.COLOR_FILTER_EFFECT, true);
        mediumPresets.setEnabled(RenderFeature.VIGNETTE_EFFECT, true);
        mediumPresets.setEnabled(RenderFeature.SSAO, false);
        mediumPresets.setEnabled(RenderFeature.MOTION_BLUR, false);

        // The high preset adds floor reflection and motion blur to medium. Dynamic shadows, glow
        // and SSAO are off in all three presets.
        highPresets = new RenderSettings();
        highPresets.setEnabled(RenderFeature.PARTICLES, true);
        highPresets.setEnabled(RenderFeature.DYNAMIC_SHADOWS, false);
        highPresets.setEnabled(RenderFeature.REFLECTIONS, true);
        highPresets.setEnabled(RenderFeature.DYNAMIC_REFLECTIONS, true);
        highPresets.setEnabled(RenderFeature.FLOOR_REFLECTION, true);
        highPresets.setEnabled(RenderFeature.POST_EFFECTS, true);
        highPresets.setEnabled(RenderFeature.FXAA, true);
        highPresets.setEnabled(RenderFeature.GLOW_EFFECT, false);
        highPresets.setEnabled(RenderFeature.COLOR_FILTER_EFFECT, true);
        highPresets.setEnabled(RenderFeature.VIGNETTE_EFFECT, true);
        highPresets.setEnabled(RenderFeature.SSAO, false);
        highPresets.setEnabled(RenderFeature.MOTION_BLUR, true);

        currentPreset = new RenderSettings();

        if (preferences != null) {
            tiresSound = preferences.getBoolean("tiresSound", true);
            effects = preferences.getBoolean("effects", true);
            weatherEffects = preferences.getBoolean("weatherEffects", true);
            cloudsEffects = preferences.getBoolean("cloudsEffects", true);
            blurEffect = preferences.getBoolean("blurEffect", true);
            advancedSettings = preferences.getBoolean("advancedSettings", false);
            accelerometer = preferences.getBoolean("accelerometer", false);
            cameraFluctuation = preferences.getBoolean("cameraFluctuation", true);
            raceStat = preferences.getBoolean("raceStat", true);
            finishView = preferences.getBoolean("finishView", true);
            vibration = preferences.getBoolean("vibration", false);
            keepScreenOn = preferences.getBoolean("keepScreenOn", false);
            chatNotice = preferences.getBoolean("chatNotice", true);
            newMailNotice = preferences.getBoolean("newMailNotice", true);
            tournamentsNotice = preferences.getBoolean("tournamentsNotice", true);
            clanNotice = preferences.getBoolean("clanNotice", true);
            tournamentPushes = preferences.getBoolean("tournamentPushes", true);
            clanTournamentPushes = preferences.getBoolean("clanTournamentPushes", true);
            fuelPushes = preferences.getBoolean("fuelPushes", true);
            // The key is spelled "showUserFPS" and must match the one written by setShowUserFps.
            showUserFps = preferences.getBoolean("showUserFPS", false);
            fullScreen = preferences.getBoolean("fullScreen", defaultFullScreen);

            // Resolution is read before the mode branch, so it applies in both modes. Its default
            // is the resolution RenderSettings already holds.
            currentPreset.setResolution(
                    Resolution.fromIndex(preferences.getInteger("GRAPHICS_RESOLUTION", currentPreset.getResolution().getIndex())));
            advancedSettings = preferences.getBoolean("advancedSettings", false);
            // In advanced mode each flag comes from its own key, and no preset is applied.
            if (advancedSettings) {
                currentPreset.setEnabled(RenderFeature.REFLECTIONS, preferences.getBoolean("GRAPHICS_REFLECTIONS", false));
                // The reflection-resolution key feeds the shadow quality field, the same field
                // setGraphicsQuality sets.
                currentPreset.setShadowQuality(
                        ShadowQuality.fromIndex(preferences.getInteger("GRAPHICS_REFLECTION_RESOLUTION", 1)));
                currentPreset.setEnabled(RenderFeature.DYNAMIC_REFLECTIONS,
                        preferences.getBoolean("GRAPHICS_DYNAMIC_REFLECTIONS", false));
                currentPreset.setEnabled(RenderFeature.PARTICLES, preferences.getBoolean("GRAPHICS_PARTICLES", false));
                currentPreset.setEnabled(RenderFeature.DYNAMIC_SHADOWS, preferences.getBoolean("GRAPHICS_DYNAMIC_SHADOWS", false));
                currentPreset.setLevel(preferences.getInteger("DYNAMIC_SHADOWS_QUALITY", 1));
                currentPreset.setEnabled(RenderFeature.FXAA, preferences.getBoolean("GRAPHICS_FXAA_EFFECT", false));
                // The next four flags default to whatever currentPreset already holds, unlike the
                // flags above, which default to false.
                currentPreset.setEnabled(RenderFeature.FLOOR_REFLECTION, preferences.getBoolean("GRAPHICS_FLOOR_REFLECTIONS",
                        currentPreset.isEnabled(RenderFeature.FLOOR_REFLECTION)));
                currentPreset.setEnabled(RenderFeature.POST_EFFECTS, preferences.getBoolean("GRAPHICS_POST_EFFECTS",
                        currentPreset.isEnabled(RenderFeature.POST_EFFECTS)));
                currentPreset.setEnabled(RenderFeature.GLOW_EFFECT, preferences.getBoolean("GRAPHICS_GLOW_EFFECT",
                        currentPreset.isEnabled(RenderFeature.GLOW_EFFECT)));
                currentPreset.setEnabled(RenderFeature.VIGNETTE_EFFECT, preferences.getBoolean("GRAPHICS_VIGNETTE_EFFECT",
                        currentPreset.isEnabled(RenderFeature.VIGNETTE_EFFECT)));
                currentPreset.setEnabled(RenderFeature.COLOR_FILTER_EFFECT, preferences.getBoolean("GRAPHICS_COLOR_FILTER_EFFECT",
                        currentPreset.isEnabled(RenderFeature.COLOR_FILTER_EFFECT)));
                // Motion blur reads the same "blurEffect" key that filled the blurEffect field,
                // but with false as its default here.
                currentPreset.setEnabled(RenderFeature.MOTION_BLUR, preferences.getBoolean("blurEffect", false));
            } else {
                // Quality defaults to 1 (medium) and is not clamped here. For example, a stored 5
                // picks the medium preset, and the shadow level is clamped to 2 inside
                // applyGraphicsPreset.
                graphicsQuality = preferences.getInteger("GRAPHICS_QUALITY", 1);
                applyGraphicsPreset();
            }
            // Returning here skips the hard-coded defaults below.
            return;
        }

        // These values apply only without preferences. The three push flags are false here, while
        // reading preferences defaults them to true.
        tiresSound = true;
        effects = true;
        weatherEffects = true;
        cloudsEffects = true;
        blurEffect = true;
        advancedSettings = false;
        accelerometer = false;
        cameraFluctuation = true;
        raceStat = true;
        finishView = true;
        vibration = false;
        keepScreenOn = false;
        chatNotice = true;
        newMailNotice = true;
        tournamentsNotice = true;
        clanNotice = true;
        tournamentPushes = false;
        clanTournamentPushes = false;
        fuelPushes = false;
        showUserFps = false;

        fullScreen = defaultFullScreen;
    }

    static {
        defaultFullScreen = BuildConfig.profilerEnabled;
    }

    public void setAccelerometer(boolean state) {
        this.accelerometer = state;

        if (preferences == null)
            return;

        preferences.putBoolean("accelerometer", state).flush();

        // The event is posted only when preferences exist, after the value is flushed.
        GameApp.getInstance().getEventBus().post(new SettingsEvent(SettingsEvent.SettingKey.ACCELEROMETER, state)).now();
    }

    public void setAdvancedSettings(boolean state) {
        this.advancedSettings = state;

        if (preferences == null)
            return;
        preferences.putBoolean("advancedSettings", state).flush();
    }

    public void setBlurEffect(boolean state) {
        this.blurEffect = state;
        // Updating both blurEffect and the MOTION_BLUR flag keeps isMotionBlur consistent with the
        // stored blurEffect.
        currentPreset.setEnabled(RenderFeature.MOTION_BLUR, state);

        if (preferences == null)
            return;
        preferences.putBoolean("blurEffect", state).flush();
    }

    public void setCameraFluctuation(boolean state) {
        this.cameraFluctuation = state;

        if (preferences == null)
            return;
        preferences.putBoolean("cameraFluctuation", state).flush();

        GameApp.getInstance().getEventBus().post(new SettingsEvent(SettingsEvent.SettingKey.CAMERA_FLUCTUATION, state)).now();
    }

    // Intentionally does nothing; SSAO is not applied.
    public void setSsao(boolean state) {

    }

    public void setColorFilterEffect(boolean state) {
        currentPreset.setEnabled(RenderFeature.COLOR_FILTER_EFFECT, state);

        if (preferences == null)
            return;
        preferences.putBoolean("GRAPHICS_COLOR_FILTER_EFFECT", state).flush();
    }

    public void setDynamicReflections(boolean state) {
        currentPreset.setEnabled(RenderFeature.DYNAMIC_REFLECTIONS, state);

        if (preferences == null)
            return;
        preferences.putBoolean("GRAPHICS_DYNAMIC_REFLECTIONS", state).flush();
    }

    public void setDynamicShadowsQuality(int quality) {
        // Only the in-memory level is clamped to 0 to 2. The stored preference keeps the value
        // passed in, so 5 is saved as 5 while the level becomes 2.
        currentPreset.setLevel(MathUtils.clamp(quality, 0, 2));

        if (preferences == null)
            return;
        preferences.putInteger("DYNAMIC_SHADOWS_QUALITY", quality).flush();
    }

    public void setDynamicShadows(boolean state) {
        currentPreset.setEnabled(RenderFeature.DYNAMIC_SHADOWS, state);

        if (preferences == null)
            return;
        preferences.putBoolean("GRAPHICS_DYNAMIC_SHADOWS", state).flush();
    }

    public void setFxaaEffect(boolean state) {
        currentPreset.setEnabled(RenderFeature.FXAA, state);

        if (preferences == null)
            return;
        preferences.putBoolean("GRAPHICS_FXAA_EFFECT", state).flush();
    }

    public void setFloorReflections(boolean state) {
        currentPreset.setEnabled(RenderFeature.FLOOR_REFLECTION, state);

        if (preferences == null)
            return;
        preferences.putBoolean("GRAPHICS_FLOOR_REFLECTIONS", state).flush();
    }

    public boolean isSupported() {
        return true;
    }

    public void setFullScreen(boolean state) {
        this.fullScreen = state;

        if (preferences == null)
            return;
        preferences.putBoolean("fullScreen", state).flush();
    }

    public void setGlowEffect(boolean state) {
        currentPreset.setEnabled(RenderFeature.GLOW_EFFECT, state);

        if (preferences == null)
            return;
        preferences.putBoolean("GRAPHICS_GLOW_EFFECT", state).flush();
    }

    public void setGraphicsQuality(int graphicsQuality) {
        // The quality is clamped first, so 3 becomes 2 and -1 becomes 0. The shadow quality index
        // then follows it.
        this.graphicsQuality = MathUtils.clamp(graphicsQuality, 0, 2);
        currentPreset.setShadowQuality(ShadowQuality.fromIndex(this.graphicsQuality));
        // Without preferences this returns before applyGraphicsPreset, so only the quality and
        // shadow quality change.
        if (preferences == null)
            return;
        preferences.putInteger("GRAPHICS_QUALITY", this.graphicsQuality).flush();

        // Each setter called inside applyGraphicsPreset writes and flushes its own key as well.
        applyGraphicsPreset();
    }

    public void setKeepScreenOn(boolean state) {
        keepScreenOn = state;

        if (preferences == null)
            return;
        preferences.putBoolean("keepScreenOn", state).flush();

        // keepScreenOn is mirrored into the platform profile's verbose flag, but only once that
        // profile reports it is ready.
        final SocialSettings socialSettings = GameApp.getInstance().getPlatformApi().getProfile();

        if (socialSettings.isReady()) {
            socialSettings.setVerbose(state);
        }
    }

    public void setParticles(boolean state) {
        currentPreset.setEnabled(RenderFeature.PARTICLES, state);
        if (preferences == null)
            return;
        preferences.putBoolean("GRAPHICS_PARTICLES", state).flush();
    }

    public void setPostEffects(boolean state) {
        currentPreset.setEnabled(RenderFeature.POST_EFFECTS, state);
        if (preferences == null)
            return;
        preferences.putBoolean("GRAPHICS_POST_EFFECTS", state).flush();
    }

    public void setRaceStat(boolean state) {
        this.raceStat = state;

        if (preferences == null)
            return;
        preferences.putBoolean("raceStat", state).flush();
    }

    public void setReflections(boolean state) {
        currentPreset.setEnabled(RenderFeature.REFLECTIONS, state);
        if (preferences == null)
            return;
        preferences.putBoolean("GRAPHICS_REFLECTIONS", state).flush();
    }

    public void setReflectionResolution(ShadowQuality resolution) {
        currentPreset.setShadowQuality(resolution);

        if (preferences == null)
            return;
        preferences.putInteger("GRAPHICS_REFLECTION_RESOLUTION", resolution.getIndex()).flush();
    }

    public void setRenderResolution(Resolution resolution) {
        currentPreset.setResolution(resolution);
        if (preferences == null)
            return;
        preferences.putInteger("GRAPHICS_RESOLUTION", resolution.getIndex()).flush();
    }

    public void setShowUserFps(boolean state) {
        this.showUserFps = state;

        if (preferences == null)
            return;
        preferences.putBoolean("showUserFPS", state).flush();
    }

    public void setVibration(boolean state) {
        this.vibration = state;

        if (preferences == null)
            return;
        preferences.putBoolean("vibration", state).flush();
    }

    public void setVignetteEffect(boolean state) {
        currentPreset.setEnabled(RenderFeature.VIGNETTE_EFFECT, state);
        if (preferences == null)
            return;
        preferences.putBoolean("GRAPHICS_VIGNETTE_EFFECT", state).flush();
    }

    /**
     * Copies each flag of the preset for the current graphicsQuality into currentPreset through
     * the public setters, so each flag is also persisted when preferences exist. The shadow level
     * is set to graphicsQuality itself. Motion blur goes through setBlurEffect, so the blurEffect
     * field follows the preset too. Resolution and shadow quality are left unchanged.
     */
    public void applyGraphicsPreset() {
        RenderSettings preset = getPreset(graphicsQuality);
        setDynamicShadowsQuality(graphicsQuality);
        setDynamicShadows(preset.isEnabled(RenderFeature.DYNAMIC_SHADOWS));
        setParticles(preset.isEnabled(RenderFeature.PARTICLES));
        setReflections(preset.isEnabled(RenderFeature.REFLECTIONS));
        setDynamicReflections(preset.isEnabled(RenderFeature.DYNAMIC_REFLECTIONS));
        setFloorReflections(preset.isEnabled(RenderFeature.FLOOR_REFLECTION));
        setPostEffects(preset.isEnabled(RenderFeature.POST_EFFECTS));
        setColorFilterEffect(preset.isEnabled(RenderFeature.COLOR_FILTER_EFFECT));
        setGlowEffect(preset.isEnabled(RenderFeature.GLOW_EFFECT));
        setVignetteEffect(preset.isEnabled(RenderFeature.VIGNETTE_EFFECT));

        // setSsao does nothing, so the preset's SSAO flag has no effect on currentPreset.
        setSsao(preset.isEnabled(RenderFeature.SSAO));

        setFxaaEffect(preset.isEnabled(RenderFeature.FXAA));
        setBlurEffect(preset.isEnabled(RenderFeature.MOTION_BLUR));
    }

    /**
     * Returns the dynamic shadows level set by setDynamicShadowsQuality, not the shadow quality
     * enum.
     */
    public int getShadowQuality() {
        return currentPreset.getLevel();
    }

    public int getGraphicsQuality() {
        return graphicsQuality;
    }

    public RenderSettings getCurrentPreset() {
        return currentPreset;
    }

    /**
     * default falls through to case 1, so any value other than 0 or 2 returns the medium preset; 7
     * gives medium, for example.
     */
    public RenderSettings getPreset(int graphicsQuality) {
        switch (graphicsQuality) {
            case 0:
                return lowPresets;
            default:
            case 1:
                return mediumPresets;
            case 2:
                return highPresets;
        }
    }

    public int getReflectionResolution() {
        // Reflection resolution is stored as currentPreset's shadow quality, so this value changes
        // with setGraphicsQuality as well.
        return currentPreset.getShadowQuality().getIndex();
    }

    public Resolution getRenderResolution() {
        return currentPreset.getResolution();
    }

    public boolean isAccelerometer() {
        return accelerometer;
    }

    public boolean isAdvancedSettings() {
        return advancedSettings;
    }

    /**
     * Reads the preset flag rather than the blurEffect field. After an advanced-mode load the two
     * come from different defaults.
     */
    public boolean isMotionBlur() {
        return currentPreset.isEnabled(RenderFeature.MOTION_BLUR);
    }

    /**
     * The car effects preference: smoke, dust and sparks of spawned cars, and tread marks.
     */
    public boolean isEffects() {
        return effects;
    }

    public boolean isCameraFluctuation() {
        return cameraFluctuation;
    }

    public boolean isChatNotice() {
        return chatNotice;
    }

    public boolean isDynamicReflections() {
        return currentPreset.isEnabled(RenderFeature.DYNAMIC_REFLECTIONS);
    }

    public boolean isDynamicShadows() {
        return currentPreset.isEnabled(RenderFeature.DYNAMIC_SHADOWS);
    }

    public boolean isFxaa() {
        return currentPreset.isEnabled(RenderFeature.FXAA);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public boolean isNewMailNotice() {
        return newMailNotice;
    }

    public boolean isParticles() {
        return currentPreset.isEnabled(RenderFeature.PARTICLES);
    }

    public boolean isRaceStat() {
        return raceStat;
    }

    /**
     * Whether the race camera follows a finished car while it brakes to a stop.
     */
    public boolean isFinishViewEnabled() {
        return finishView;
    }

    public boolean isReflections() {
        return currentPreset.isEnabled(RenderFeature.REFLECTIONS);
    }

    public boolean isShowUserFps() {
        return showUserFps;
    }

    /**
     * tiresSound, effects, weatherEffects, the notice flags and the push flags have no setters
     * here; they are set only in the constructor.
     */
    public boolean isTiresSound() {
        return tiresSound;
    }

    public boolean isTournamentsNotice() {
        return tournamentsNotice;
    }

    public boolean isVibration() {
        return vibration;
    }

    public boolean isWeatherEffects() {
        return weatherEffects;
    }
}
