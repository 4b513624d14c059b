package app.effects;

/**
 * Holds effects; an effect drops its owner when it finishes.
 */
public interface EffectOwner {
}
