/*
 * Shows a "received item" caption together with a skeleton text effect. Both stay hidden until
 * playText's delay has run out. act advances the effect only while its view is visible, so it does
 * not progress while hidden. layout centres the effect horizontally and places it half of this
 * table's height below the parent's y.
 */
package app.loot.widgets;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.ui.chart.ChartWidget;
import app.ui.widgets2.AutoSizeLabel;
import client.skeleton.SkeletonAttachments;

public class LootBoxText extends Table {
  private SkeletonAttachments effect;
  private ChartWidget effectActor;
  private AutoSizeLabel receivedItemLabel;

  public LootBoxText() {
    AtlasSceneLoader scene = (AtlasSceneLoader)GameAssets.getInstance().getAsset("loot_box/lootbox_text#loot_box/lootbox");
    effect = new SkeletonAttachments(this, scene);
    effect.markAllDirty();
    effectActor = effect.getSkeletonView();
    effectActor.setVisible(false);
    addActor(effectActor);
    receivedItemLabel = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString("LOOT_BOX_RECEIVED_ITEM"),
        new AutoSizeLabel.AutoSizeLabelStyle(
            GameAssets.getInstance().getRubikMediumFont(),
            ColorPalette.paletteColor131,
            30f)
    );
    receivedItemLabel.setVisible(false);
    add(receivedItemLabel).center().top();
  }

  private void showText() {
    receivedItemLabel.setVisible(true);
    effectActor.setVisible(true);
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    // Checking visibility first means the animation starts from where it was when showText
    // revealed it, rather than running unseen.
    if (effectActor.isVisible()) {
      effect.update(delta);
    }
  }

  /**
   * The delay is in seconds. Each call queues another reveal sequence, and hide does not cancel
   * one that is still pending.
   */
  public void playText(float delay) {
    effectActor.findPoint(0, "animation", false);
    addAction(
      Actions.sequence(
        Actions.delay(delay),
        Actions.run(this::showText)
      )
    );
  }

  public void hide() {
    receivedItemLabel.setVisible(false);
    effectActor.setVisible(false);
  }

  @Override
  public void layout() {
    super.layout();
    // This reads getParent(), so a layout pass while the table has no parent throws a
    // NullPointerException.
    effectActor.setPosition(
        getWidth() * 0.5f,
        getParent().getY() - getHeight() * 0.5f);
  }
}
