/*
 * Implements a two-state image toggle. A click flips the checked flag and then dispatches code 1
 * through the listener list, in that order, so listeners read the new state. The style supplies
 * the drawables and the pixel size of the checked region, and the size getters return that size
 * times the actor's scale rather than the laid-out bounds. The image drawable is set in setChecked
 * and again before each draw, so it follows the flag. A disabled box ignores setChecked and
 * toggle.
 */
package app.ui.selection;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.core.listeners.Listener;
import app.core.listeners.ListenerList;
import app.core.listeners.ListenerRegistry;
import app.ui.loot.VisibleClickListener;

public class CheckBox extends Table implements ListenerRegistry {

  public static class CheckBoxStyle {

    public Drawable checkedDrawable;

    public Drawable uncheckedDrawable;

    public Drawable pressedDrawable;

    private float regionWidth;

    private float regionHeight;

    /**
     * The checked region is used for both the checked and the pressed state, and it is also the
     * region that fixes the box size.
     */
    public static CheckBoxStyle createDefault() {
      TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
      return new CheckBoxStyle(
        commonAtlas,
        "checkbox_checked",
        "checkbox_unchecked",
        "checkbox_checked"
      );
    }

    /**
     * r1 is the checked region, r2 the unchecked one and r3 the pressed one. findRegion returns
     * null for an unknown name, so r1 must exist in the atlas before its size can be read.
     */
    private CheckBoxStyle(TextureAtlas atlas, String r1, String r2, String r3) {
      // the checked region defines the size of the box
      TextureRegion region = atlas.findRegion(r1);
      regionWidth = region.getRegionWidth();
      regionHeight = region.getRegionHeight();

      checkedDrawable = new TextureRegionDrawable(region);
      pressedDrawable = new TextureRegionDrawable(atlas.findRegion(r3));
      uncheckedDrawable = new TextureRegionDrawable(atlas.findRegion(r2));
    }
  }

  private CheckBoxStyle style;

  private boolean checked;

  private boolean disabled;

  private ListenerList dispatcher;

  private Image image;

  public CheckBox(CheckBoxStyle style) {
    this.style = style;
    dispatcher = new ListenerList();

    addListener(
      new VisibleClickListener(){
        @Override
        public void clicked(InputEvent event, float x, float y) {
          // The flip happens before notification, so a listener that calls isChecked sees the new
          // value.
          CheckBox.this.setChecked(!CheckBox.this.isChecked());
          CheckBox.this.notifyListeners(CheckBox.this, 1);
        }

      }
    );

    image = new Image();
    add(image);
  }

  @Override
  public void register(Listener listener) {
    dispatcher.register(listener);
  }

  @Override
  public void draw(Batch batch, float parentAlphaValue) {

    // Setting the drawable here as well keeps the image in line with the flag even if the style's
    // drawables are reassigned after setChecked.
    if (isChecked()) {
      image.setDrawable(style.checkedDrawable);
    } else {
      image.setDrawable(style.uncheckedDrawable);
    }

    super.draw(batch, parentAlphaValue);
  }

  public void notifyListeners(Object instance, int code) {
    dispatcher.dispatchEvent(instance, code);
  }

  public void toggle() {
    setChecked(!checked);
  }

  @Override
  public float getHeight() {
    // With a region 40 pixels tall and scaleY 1.5, the reported height is 60, whatever setHeight
    // was given.
    return style.regionHeight * this.getScaleY();
  }

  @Override
  public float getPrefHeight() {
    return getHeight();
  }

  /**
   * The preferred size equals the scaled region size, so a containing table sizes the cell to the
   * artwork.
   */
  @Override
  public float getPrefWidth() {
    return getWidth();
  }

  @Override
  public float getWidth() {
    return style.regionWidth * this.getScaleX();
  }

  public boolean isChecked() {
    return checked;
  }

  public boolean isDisabled() {
    return disabled;
  }

  public void setChecked(boolean isChecked) {
    // Disabled boxes keep their state and image unchanged.
    if (isDisabled()) {
      return;
    }
    checked = isChecked;

    if (isChecked) {
      image.setDrawable(style.checkedDrawable);
    } else {
      image.setDrawable(style.uncheckedDrawable);
    }
  }
}
