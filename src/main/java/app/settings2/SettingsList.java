/*
 * Base for lists of identified settings sets with one active index, decoded from message type P by
 * subclasses. getSet and select clamp any index into range and return null on an empty list.
 * sortSets orders the sets by ascending id.
 */
package app.settings2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import app.codec.MessageCodec;

public abstract class SettingsList<T extends IdentifiedItem, P> implements MessageCodec<P> {

  protected int activeIndex = 0;
  protected Array<T> sets = new Array<>();

  public T getSet(int index) {

    if (sets.size == 0) {
      return null;
    }

    index = MathUtils.clamp(index, 0, sets.size - 1);

    return sets.get(index);
  }

  public T getActive() {
    return getSet(activeIndex);
  }

  public int getActiveIndex() {
    return activeIndex;
  }

  public T select(int index) {
    if (sets.size == 0) {
      return null;
    }
    // Stores the clamped index, so select(7) with three sets makes 2 the active index.
    activeIndex = MathUtils.clamp(index, 0, sets.size - 1);
    return getSet(activeIndex);
  }

  protected void sortSets() {
    sets.sort((o1, o2) -> {
      if (o1.getId() < o2.getId()) {
        return -1;
      }
      if (o2.getId() < o1.getId()) {
        return 1;
      }
      return 0;
    });
  }

  @Override
  public String toString() {
    return "AbstractSettings{" +
        "activeIndex=" + activeIndex +
        ", sets=" + sets +
        '}';
  }
}
