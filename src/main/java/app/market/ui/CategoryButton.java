/*
 * Builds a market category button with a left-aligned text label that takes the spare width,
 * optionally followed on the right by an icon from the Common atlas at the icon's original size.
 * The up state is transparent, while the down and checked states fill with the same solid colour,
 * so a checked button looks pressed. Instances are built only through create and createWithIcon.
 */
package app.market.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

public class CategoryButton extends BaseButton {
  private final CategoryButtonStyle style;
  private AutoSizeLabel label;
  private SafeImage icon;

  public static class CategoryButtonStyle extends SoundButton.SoundButtonStyle {
    public CategoryButtonStyle() {
      up = new ShaderDrawable(Color.CLEAR);
      down = new ShaderDrawable(Color.valueOf("315D8E"));
      checked = new ShaderDrawable(Color.valueOf("315D8E"));
    }

    /**
     * Atlas region name for the optional icon. null means a text-only button.
     */
    public String iconName;
  }

  private CategoryButton(String name, CategoryButtonStyle style) {
    super(style);
    TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
    this.style = style;
    label = AutoSizeLabel.createWithColor(
        name,
        GameAssets.getInstance().getUbuntuCondensedFont(),
        ColorPalette.paletteColor336,
        30f);
    label.setFillParent(true);
    label.setAlignment(Align.left);
    boolean hasIcon = style.iconName != null;
    // The 36 padding is applied on both sides whether or not an icon is present.
    padLeft(36f);
    padRight(36f);
    if (hasIcon) {
      // findRegion returns null for a name that is not in the atlas, which makes the size call
      // below throw.
      TextureAtlas.AtlasRegion region = atlas.findRegion(style.iconName);
      icon = new SafeImage(region);
      add(label).grow();
      add(icon).size(region.originalWidth, region.originalHeight);
    } else {
      add(label).grow();
    }
  }

  public static CategoryButton createWithIcon(String name, String iconName) {
    CategoryButtonStyle style = new CategoryButtonStyle();
    style.iconName = iconName;
    return new CategoryButton(
      name,
      style
    );
  }

  public static CategoryButton create(String name) {
    CategoryButtonStyle style = new CategoryButtonStyle();
    return new CategoryButton(
      name,
      style
    );
  }
}
