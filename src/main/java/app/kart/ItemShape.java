/*
 * Declares two item shapes as plain constants with no data.
 */
package app.kart;

public enum ItemShape {
  BARREL, DISK
}
