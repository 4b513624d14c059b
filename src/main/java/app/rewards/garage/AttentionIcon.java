/*
 * Holds one skeleton view loaded from the garage animation asset and starts hidden.
 * setAttention(true) shows it and requests the attention_glow animation through findPoint;
 * setAttention(false) hides it and clears it.
 */
package app.rewards.garage;

import app.GameApp;
import app.asset.AtlasSceneLoader;
import client.skeleton.SkeletonActorFactory;
import app.ui.chart.ChartWidget;
import app.ui.widgets2.ClearableWidgetGroup;

/**
 * A widget group that only shows or hides the attention animation.
 */
public class AttentionIcon
  extends ClearableWidgetGroup
{
  private final ChartWidget icon;
  
  public AttentionIcon()
  {
    this.icon = createIcon();
    addActor(this.icon);
    this.icon.setVisible(false);
  }
  
  private ChartWidget createIcon()
  {
    return SkeletonActorFactory.createSkeletonView(((AtlasSceneLoader)GameApp.getInstance().getResourceManager().getAsset("garage/attention_icon#garage/garage_animations")).loadScene());
  }
  
  public void setAttention(boolean visible)
  {
    this.icon.setVisible(visible);
    if (visible) {
      // Requested on every true call, including when already visible.
      this.icon.findPoint(0, "attention_glow", true);
    } else {
      this.icon.clear();
    }
  }
}
