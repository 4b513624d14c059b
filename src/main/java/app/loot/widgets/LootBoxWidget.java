/*
 * Stacks, from back to front, a full-size background (a garage image under a gradient), a group
 * holding the model preview, an idle particle effect and an opening effect. setReward loads the
 * model. playOpening runs the preview at normal speed and, after a delay taken from its elapsed
 * time, slides everything down; it returns that delay so callers can time their own steps. hide
 * and layout put every piece back at its resting position. act updates each effect only while it
 * is visible, and dispose releases only the preview.
 */
package app.loot.widgets;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.lootbox.model.LootBox;
import app.ui.chart.ChartWidget;
import app.ui.lootbox.ModelPreview;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import client.skeleton.SkeletonAttachments;

public class LootBoxWidget extends WidgetGroup implements Disposable {
  /**
   * Seconds applied to the opening effect's "opening" entry. Unlike the slide delay, it does not
   * depend on the box.
   */
  private static final float OPEN_EFFECT_DELAY = 1.2f;
  private WidgetGroup contents;
  private WidgetGroup background;
  private SkeletonAttachments openEffect;
  private SkeletonAttachments idleEffect;
  private ChartWidget openEffectActor;
  private ChartWidget idleEffectActor;
  private ModelPreview box;

  public LootBoxWidget() {
    Widget bgImage = new SafeImage(GameApp.getInstance().loadTexture("images/garage_bg.jpg"));
    bgImage.setFillParent(true);
    Widget gradient = new SafeImage(GameAssets.getInstance().loadAtlas("atlas/Common.pack").createPatch("grad_bg"));
    gradient.setFillParent(true);
    background = new WidgetGroup();
    // The explicit indices keep the gradient drawn over the photo.
    background.addActorAt(0, bgImage);
    background.addActorAt(1, gradient);
    background.setFillParent(true);
    background.setPosition(0, 0);
    addActor(background);
    box = ModelPreview.createHighQuality();
    contents = new WidgetGroup();
    contents.addActor(box);
    addActor(contents);
    AtlasSceneLoader idleScene = (AtlasSceneLoader)GameAssets.getInstance().getAsset("loot_box/particles#loot_box/lootbox");
    idleEffect = new SkeletonAttachments(this, idleScene);
    idleEffect.markAllDirty();
    idleEffectActor = idleEffect.getSkeletonView();
    idleEffectActor.setVisible(false);
    // Both effects start hidden and are added after contents, so they draw above the box once
    // playOpening reveals them.
    addActor(idleEffectActor);
    AtlasSceneLoader openScene = (AtlasSceneLoader) GameApp.getInstance().getResourceManager().getAsset(
            "loot_box/opening_effect#loot_box/lootbox");
    openEffect = new SkeletonAttachments(this, openScene);
    openEffect.markAllDirty();
    openEffectActor = openEffect.getSkeletonView();
    openEffectActor.setVisible(false);
    addActor(openEffectActor);
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    if (idleEffectActor.isVisible()) {
      idleEffect.update(delta);
    }
    if (openEffectActor.isVisible()) {
      openEffect.update(delta);
    }

  }

  @Override
  public void dispose() {
    box.dispose();
  }

  public float getAnimationScale() {
    return 1f;
  }

  public void setReward(LootBox reward, Callback callback) {
    box.setModel(reward, callback);
  }

  public float playOpening() {
    box.setSpeed(1f);
    // Starts the slide 0.3 s before the box's elapsed time. For example, an elapsed time of 2.0
    // gives 1.7 s. An elapsed time under 0.3 gives a negative delay, which ends on the first
    // frame.
    float delay = box.getElapsed() - 0.3f;
    // Sums this widget's height and its parent's height, for example 720 + 720 = 1440. The
    // background then moves only to -216 (15%), while contents and the opening effect drop by the
    // full 1440 and leave the screen.
    float height = getHeight() + getParent().getHeight();
    // Clearing first stops repeated calls from stacking moves. Each target is computed from the
    // current y when the call is made.
    background.clearActions();
    background.addAction(
        Actions.sequence(
            Actions.delay(delay),
            Actions.moveTo(0, -height * 0.15f, 1f, Interpolation.sine)
        )
    );
    contents.clearActions();
    contents.addAction(
        Actions.sequence(
            Actions.delay(delay),
            Actions.moveTo(0, contents.getY() - height, 1f, Interpolation.sine)
        )
    );
    openEffectActor.setVisible(true);
    openEffectActor.findPoint(0, "opening", false).setDelay(OPEN_EFFECT_DELAY);
    openEffectActor.clearActions();
    openEffectActor.addAction(
        Actions.sequence(
            Actions.delay(delay),
            Actions.moveTo(0, openEffectActor.getY() - height, 1f, Interpolation.sine)
        )
    );
    idleEffectActor.setVisible(true);
    // The idle effect starts at the same moment the slide begins.
    idleEffectActor.findPoint(0, "animation", false).setDelay(delay);
    return delay;
  }

  public void hide() {
    contents.clearActions();
    background.clearActions();
    openEffectActor.clearActions();
    // Uses the same offsets as layout (-410 for contents, -200 for the effects), so a hidden
    // widget matches a freshly laid-out one.
    contents.setPosition(0, -410);
    background.setPosition(0, 0);
    openEffectActor.setVisible(false);
    openEffectActor.setPosition(
        (getWidth() - openEffectActor.getWidth()) * 0.5f,
        (getHeight() - openEffectActor.getHeight()) * 0.5f + box.getY() + -200);
    idleEffectActor.setVisible(false);
    idleEffectActor.setPosition((getWidth() - idleEffectActor.getWidth()) * 0.5f, getHeight() * 0.5f + -200);
  }

  @Override
  public void layout() {
    super.layout();
    float width = getWidth();
    float height = getHeight();
    background.setSize(width, height);
    contents.setSize(width, height);
    contents.setPosition(0, -410);
    idleEffectActor.setPosition(
        (width - idleEffectActor.getWidth()) * 0.5f,
        height * 0.5f + -200);
    openEffectActor.setPosition(
        (width - openEffectActor.getWidth()) * 0.5f,
        (height - openEffectActor.getHeight()) * 0.5f + box.getY() + -200);
  }
}
