/*
 * Abstract item holding a weight and a level; subclasses supply the category through Typed.
 */
package i.b.c.r0.c1.j0.part;

public abstract class BaseItem implements Typed {
  private float weight;
  private int level;

  public float getWeight() {
    return weight;
  }

  public int getLevel() {
    return level;
  }

  public void setWeight(float weight) {
    this.weight = weight;
  }

  public void setLevel(int level) {
    this.level = level;
  }
}
