/*
 * Kinds of recorded driver input, as press and release pairs for gas, brake, shift and clutch,
 * plus NONE and SYNC.
 */
package i.b.d.i0.input;

public enum InputAction {
    NONE, GAS_DOWN, GAS_UP, BRAKE_DOWN, BRAKE_UP, SHIFT_DOWN, SHIFT_UP, CLUTCH_DOWN, CLUTCH_UP, SYNC
}
