/*
 * Lists ground surfaces, each with a fixed rolling resistance, drag factor and loose flag; NONE
 * has zero resistance and zero drag.
 */
package app.kart;

public enum Surface {
  NONE(0, 0, false),
  ASPHALT(0.0002f, 0.005f, false),
  DIRT(0.02f, 0.01f, true),
  DUST(0.001f, 0.05f, false),
  SNOW(0.001f, 0.02f, false);

  private float rollingResistance;
  private float dragFactor;
  private boolean loose;

  Surface(float rollingResistance, float dragFactor, boolean loose) {
    this.rollingResistance = rollingResistance;
    this.dragFactor = dragFactor;
    this.loose = loose;
  }

  public float getRollingResistance() {
    return rollingResistance;
  }

  public float getDragFactor() {
    return dragFactor;
  }

  /**
   * Among the listed constants, only DIRT is marked loose.
   */
  public boolean isLoose() {
    return loose;
  }
}
