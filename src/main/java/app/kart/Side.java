/*
 * Declares two sides, BACK and FRONT, with no attached data.
 */
package app.kart;

public enum Side {
  BACK,
  FRONT
}
