/*
 * Three movement directions, each carrying a sign multiplier of 1, -1 or 0.
 */
package app.kart;

public enum Direction {
  FORWARD(1.0f), BACKWARD(-1.0f), STAY(0.0f);

  public final float multiplier;

  Direction(float multiplier) {
    this.multiplier = multiplier;
  }
}
