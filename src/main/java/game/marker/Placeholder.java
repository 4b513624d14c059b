/*
 * Empty public class with no fields or methods in package game.marker.
 */
package game.marker;

public class Placeholder {
}
