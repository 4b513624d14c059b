/*
 * These are the keys under which EffectManager registers its two smoke effects.
 */
package effects.smoke;

public enum EffectType {
    SMOKE, SMOKE_ARC
}
