/*
 * Tabs of the tuning panel; SlotPanel maps each one to its own slot list.
 */
package app.ui.tuning.card;

public enum SlotCategory {
    ENGINE,
    TURBO,
    SUSPENSION,
    BODY,
    EXHAUST,
    STYLING,
}
