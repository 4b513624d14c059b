/*
 * Fixed paths to sound files; the compressor and tire deflation paths end in .mp3 when
 * BuildConfig.debugEnabled is set and in .ogg otherwise, decided once when the class initializes.
 */
package app.asset;

import app.BuildConfig;

/**
 * List of paths of sound files
 */
 public final class SoundPaths {
    public static final String compressorSound00 = "sounds/compressor_00" + (BuildConfig.debugEnabled ? ".mp3" : ".ogg");
    public static final String compressorSound01 = "sounds/compressor_01" + (BuildConfig.debugEnabled ? ".mp3" : ".ogg");
    public static final String compressorSound02 = "sounds/compressor_02" + (BuildConfig.debugEnabled ? ".mp3" : ".ogg");
    public static final String tiresDeflation00 = "sounds/tires_deflation_00" + (BuildConfig.debugEnabled ? ".mp3" : ".ogg");
    public static final String tiresDeflation01 = "sounds/tires_deflation_01" + (BuildConfig.debugEnabled ? ".mp3" : ".ogg");
    public static final String tiresDeflation02 = "sounds/tires_deflation_02" + (BuildConfig.debugEnabled || BuildConfig.debugEnabled ? ".mp3" : ".ogg");

	public static final String[] themeTracks = new String[]{
            "sounds/theme1.mp3"
    };

    /**
     * Holds null rather than an empty array, so iterating it without a null check throws
     * NullPointerException.
     */
    public static final String[] noSounds = null;
}
