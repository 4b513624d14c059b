/*
 * Lists the seven kinds of post effect that DefaultEffectFactory can build.
 */
package effect.factory;

public enum EffectType {
    BASIC,
    COLOR_FILTER,
    FXAA,
    EMISSIVE,
    PER_OBJECT_MOTION_BLUR,
    SSAO,
    VIGNETTE
}
