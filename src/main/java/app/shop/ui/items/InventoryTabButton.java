/*
 * Builds a fixed-size icon tab for the inventory tab strip. The static factory prepares a
 * sound-button style whose down and checked states share one rounded shape, then the private
 * constructor centers the icon and attaches per-state tints. The size overrides pin the button to
 * 180 by 80.
 */
package app.shop.ui.items;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.ColorPalette;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;

public class InventoryTabButton extends BaseButton {

  private InventoryTabButton(SoundButton.SoundButtonStyle style, Drawable icon) {
    super(style);
    setContent(new SafeImage(icon)).expand().center();
    applyFeature(new ColorStateStyle()
      .setDefaultColor(ColorPalette.paletteColor007)
      .setDownColor(ColorPalette.paletteColor030)
      .setDisabledColor(ColorPalette.paletteColor006)
      .setCheckedColor(ColorPalette.paletteColor041));
  }

  /**
   * Only way to build the button; down and checked use identical drawables so a selected tab looks
   * pressed, while up and disabled share the flat fill.
   */
  public static InventoryTabButton create(Drawable icon) {
    SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
    style.up = new ShaderDrawable(ColorPalette.paletteColor001);
    style.down = ShaderDrawable.createRoundedRect(ColorPalette.paletteColor007, 0, 18, 0, 18);
    style.checked = ShaderDrawable.createRoundedRect(ColorPalette.paletteColor007, 0, 18, 0, 18);
    style.disabled = new ShaderDrawable(ColorPalette.paletteColor001);
    return new InventoryTabButton(style, icon);
  }

  /**
   * Preferred size reads back the fixed overrides below, so layouts see 180 by 80.
   */
  @Override
  public float getPrefHeight() {
    return getHeight();
  }

  @Override
  public float getPrefWidth() {
    return getWidth();
  }

  /**
   * Overriding getHeight and getWidth means the reported size stays 80 and 180 even after setSize
   * or a layout pass changes the stored bounds.
   */
  @Override
  public float getHeight() {
    return 80;
  }

  @Override
  public float getWidth() {
    return 180;
  }
}
