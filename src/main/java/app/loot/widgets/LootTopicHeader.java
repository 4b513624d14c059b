/*
 * Draws a nine-patch strip with a centred, initially empty title at a fixed height of 50. layout
 * positions both against the parent's top edge rather than its own bounds. With a parent height of
 * 600, the background sits at y 543 and the title at 553.5, shifted 10 to the right.
 */
package app.loot.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class LootTopicHeader extends WidgetGroup {
  private SafeImage background;
  private AutoSizeLabel title;

  public LootTopicHeader() {
    background = new SafeImage(GameAssets.getInstance().getUiElementsAtlas().createPatch("bg_loot_widget_topic"));
    background.setFillParent(true);
    addActor(background);
    title = AutoSizeLabel.createEmptyWithColor(
        GameAssets.getInstance().getRubikMediumFont(),
        ColorPalette.paletteColor012,
        24f);
    title.setAlignment(Align.center);
    addActor(title);
  }

  @Override
  public float getPrefHeight() {
    return getHeight();
  }

  @Override
  public float getHeight() {
    return 50;
  }

  @Override
  public void layout() {
    super.layout();
    background.setPosition(10f, getParent().getHeight() - getHeight() - 7f);
    title.setPosition(getWidth() / 2f + 10f, getParent().getHeight() - getHeight() + 3.5f);
  }
}
