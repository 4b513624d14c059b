/*
 * Resolution presets addressed by declaration index, with clamped lookup from an index and a
 * linear search back to it. Full-size entries share a 256 texture size, while preview entries are
 * not scalable and carry their own texture sizes; SUPER and ULTRA are scalable only when the build
 * config enables profiling.
 */
package graphics.settings;

import app.BuildConfig;

/**
 * Render resolutions by height, with a scalability flag and a texture size.
 */
public enum Resolution {
    LOW(480, true, 256),
    MID(720, true, 256),
    HIGH(1080, true, 256),
    SUPER(1440, BuildConfig.profilerEnabled, 256),
    ULTRA(2160, BuildConfig.profilerEnabled, 256),
    PREVIEW_LOW(96, false, 48),
    PREVIEW_MID(144,false,72 ),
    PREVIEW_HIGH(240,false,120 ),
    PREVIEW_VERY_HIGH(480, false,240);


    @SuppressWarnings("WeakerAccess")
    int height;
    boolean scalable;
    int textureSize;

    Resolution(int height, boolean scalable, int textureSize) {
        this.height = height;
        this.scalable = scalable;
        this.textureSize = textureSize;
    }

    public static Resolution fromIndex(int index) {
        Resolution[] resolutions = Resolution.values();
        if (index < 0) index = 0;
        // Out-of-range indices clamp: -3 gives LOW, 20 gives PREVIEW_VERY_HIGH.
        if (index >= resolutions.length) index = resolutions.length - 1;
        return resolutions[index];
    }

    public int getIndex() {
        for (int i=0; i< Resolution.values().length; i++)
            if (Resolution.values()[i] == this)
                return i;
        return 0;
    }

    public int getHeight() {
        return height;
    }

    public int getTextureSize() {
        return textureSize;
    }

    public boolean isScalable() {
        return scalable;
    }
}
