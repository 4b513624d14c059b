/*
 * Enumerates nine colors, each bound to a fixed integer code from 0 through 8, with a lookup from
 * a code back to its color.
 */
package app.kart;

public enum Color {
  WHITE(0),
  GREEN(1),
  BLUE(2),
  VIOLET(3),
  YELLOW(4),
  ORANGE(5),
  RED(6),
  BLACK(7),
  GOLD(8);

  private int value;

  Color(int value) {
    this.value = value;
  }

  /**
   * Matches codes by explicit cases, so any code outside 0 to 8, such as 9 or -1, returns null
   * rather than throwing.
   */
  public static Color fromValue(int value) {
    switch (value) {
      case 0:
        return WHITE;
      case 1:
        return GREEN;
      case 2:
        return BLUE;
      case 3:
        return VIOLET;
      case 4:
        return YELLOW;
      case 5:
        return ORANGE;
      case 6:
        return RED;
      case 7:
        return BLACK;
      case 8:
        return GOLD;
      default:
        return null;
    }
  }

  public int getValue() {
    return value;
  }
}
