/*
 * Builds a full-screen help overlay with a title and numbered, wrapped step rows read from
 * L_MARKET_HELP_1 upward. It starts hidden at alpha 0. Showing it fades the panel in and hides a
 * caller-supplied actor once the fade ends. Hiding it shows that actor again at once and fades the
 * panel out before hiding it. The shown field records the requested state, so a panel still fading
 * out is already "not shown".
 */
package app.market.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.util.StringUtils;

public class MarketHelpPanel extends Table {
  private boolean shown;
  private SafeImage background;
  private AutoSizeLabel title;

  /**
   * The loop runs while i < rowCount, so 6 yields five steps, numbered 1 to 5. It is a public
   * static, so changing it affects panels built afterwards.
   */
  public static float rowCount = 6;
  /**
   * The same number of seconds is used for fading in, fading out and delaying the hiding of the
   * actor.
   */
  public static float fadeDuration = 0.4f;

  public MarketHelpPanel() {
    TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
    background = new SafeImage(atlas.findRegion("bg"));
    background.setFillParent(true);
    addActor(background);
    title = AutoSizeLabel.createWithColor(
        StringUtils.translateUpper(GameAssets.getInstance(), "L_MARKET_HELP"),
        GameAssets.getInstance().getUbuntuMediumFont(),
        ColorPalette.paletteColor181,
        44f);
    add(title).padLeft(100f).padTop(70f).padBottom(80f).growX().left().row();
    buildRows();
    setFillParent(true);
    setVisible(false);
    // Starting at alpha 0 makes the first show fade in from transparent.
    getColor().a = 0f;
  }

  private void buildRows() {
    for (int i = 1; i < rowCount; i++) {
      Table row = new Table();
      AutoSizeLabel label = AutoSizeLabel.createWithColor(
          GameAssets.getInstance().getString("L_MARKET_HELP_" + i),
          GameAssets.getInstance().getUbuntuMediumFont(),
          ColorPalette.paletteColor181,
          30f);
      label.setWrap(true);
      row.add(new HelpStepBadge(i));
      row.add(label).padLeft(30f).growX();
      add(row).padLeft(100f).padRight(120f).padBottom(50f).growX().left().row();
    }
    // An empty growing cell takes up the leftover height, so the rows stay packed under the title.
    add().grow();
  }

  private void hideActor(Actor actor) {
    // Clearing both first lets a reversal in mid-fade start from the current alpha, and cancels a
    // pending hide of the actor.
    clearActions();
    actor.clearActions();
    actor.addAction(Actions.show());
    addAction(
      Actions.sequence(
        Actions.alpha(0f, fadeDuration, Interpolation.sine),
        Actions.hide()
      )
    );
  }

  private void showActor(Actor actor) {
    clearActions();
    actor.clearActions();
    setVisible(true);
    addAction(Actions.alpha(1f, fadeDuration, Interpolation.sine));
    // The actor is hidden only after the panel is fully opaque, so nothing flashes behind it.
    actor.addAction(
      Actions.sequence(
        Actions.delay(fadeDuration),
        Actions.hide()
      )
    );
  }

  public void toggle(Actor actor) {
    if (shown) {
      hideActor(actor);
    } else {
      showActor(actor);
    }
    // Flips after acting, so toggling twice quickly fades in and then back out from wherever the
    // alpha has reached.
    shown = !shown;
  }

  public void setShown(boolean shown, Actor actor) {
    // Asking for the current state does nothing, which keeps running fades from being restarted.
    if (this.shown == shown) {
      return;
    }
    if (shown) {
      showActor(actor);
    } else {
      hideActor(actor);
    }
    this.shown = shown;
  }

  /**
   * Fixed 40x40 badge: a rounded square with the step number centred on it.
   */
  private static class HelpStepBadge extends ClearableWidgetGroup {
    public HelpStepBadge(int step) {
      Widget background = new SafeImage(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor181, 3f));
      background.setFillParent(true);
      AutoSizeLabel label = AutoSizeLabel.createWithColor(
          String.valueOf(step),
          GameAssets.getInstance().getUbuntuMediumFont(),
          Color.valueOf("0C1444"),
          28f
      );
      label.setFillParent(true);
      label.setAlignment(Align.center);
      addActor(background);
      addActor(label);
    }

    @Override
    public float getWidth() {
      return 40f;
    }

    @Override
    public float getHeight() {
      return 40f;
    }

    @Override
    public float getPrefHeight() {
      return getHeight();
    }

    @Override
    public float getPrefWidth() {
      return getWidth();
    }
  }
}
