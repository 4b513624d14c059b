package app.effects;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/** LibGDX Action base that interpolates linearly between two values:
 * p = progress(0-1)
 * x = v1 + (v2 - v1) * p */
public abstract class LerpAction extends TemporalAction {


  /**
   * Progress outside 0-1 extrapolates. For example, v1=2, v2=6 and progress 0.25 give 2 + 0.25*4 =
   * 3.
   */
  protected float lerp (float v1, float v2, float progress) {
    return v1 + (progress * (v2 - v1));
  }
}
