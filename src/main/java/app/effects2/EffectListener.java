/*
 * Notified once per effect as it enters or leaves the active set.
 */
package app.effects2;

public interface EffectListener {
    void onAdded(Effect effect);

    void onRemoved(Effect effect);
}
