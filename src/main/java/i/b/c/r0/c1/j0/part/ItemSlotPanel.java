/*
 * Item frame with one content cell and three overlays stacked on top: a header view, a gauge and a
 * level counter, all hidden until shown. setContent places an actor in the cell and raises the
 * overlays above it. layout stretches the header and gauge to the frame width minus 20 and pins
 * the counter to the lower right. The refresh methods copy the held item's weight into the gauge
 * and its level into the counter, so setItem must run first.
 */
package i.b.c.r0.c1.j0.part;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.loot.widgets.LootTopicHeader;
import app.ui.loot.ChanceLabelGroup;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class ItemSlotPanel extends Table {
  private BaseItem it;
  private Cell cell;
  private LootTopicHeader view;
  private ChanceLabelGroup gauge;
  private Counter counter;

  public ItemSlotPanel() {
    // Only children take touches; the frame itself ignores them.
    setTouchable(Touchable.childrenOnly);

    final TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
    SafeImage background = new SafeImage(atlas.createPatch("bg_item_frame_white"));
    background.setVisible(true);
    background.setFillParent(true);
    addActor(background);

    // The single cell that setContent fills; the overlays are plain actors outside the table grid.
    cell = add();

    row();
    view = new LootTopicHeader();
    view.setVisible(false);

    gauge = new ChanceLabelGroup(2, 0.01f, 100);
    gauge.setVisible(false);

    counter = new Counter();
    counter.setVisible(false);

    addActor(view);
    addActor(gauge);
    addActor(counter);
  }

  public BaseItem getItem() {
    return it;
  }

  public ItemSlotPanel setContent(Actor actor) {
    return setContentFilled(actor, false);
  }

  public ItemSlotPanel setContentFilled(Actor actor, boolean fill) {
    cell.setActor(actor);
    // With fill the actor grows to the cell's size; otherwise the cell takes the spare room but
    // the actor keeps its preferred size.
    if (fill) {
      cell.grow();
    } else {
      cell.expand();
    }
    // keep the overlays above the new content
    gauge.toFront();
    view.toFront();
    counter.toFront();
    return this;
  }

  public void setGaugeValue(float weight) {
    gauge.setValue(weight);
  }

  public void setCounterValue(int level) {
    counter.setValue(level);
  }

  public void setCounterVisible(boolean visible) {
    counter.setVisible(visible);
  }

  public void setItem(BaseItem it) {
    this.it = it;
  }

  public void setGaugeVisible(boolean visible) {
    gauge.setVisible(visible);
  }

  @Override
  public void layout() {
    super.layout();
    final float w = getWidth();
    gauge.setWidth(w - 20);
    view.setWidth(w - 20);
    // The counter's width comes from its own pack; for a 200-wide panel and an 83-wide counter, it
    // sits at x 112, y 7.
    counter.setPosition(w - counter.getWidth() - 5, 7);
  }

  public void setViewVisible(boolean flag) {
    view.setVisible(flag);
  }

  private static class Counter extends Table {
    private final AutoSizeLabel label;

    public Counter() {
      AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
      style.font = GameAssets.getInstance().getRubikMediumFont();
      style.fontColor = ColorPalette.paletteColor041;
      style.baseSize = 24f;
      label = AutoSizeLabel.createEmpty(style);
      label.setAlignment(Align.center);

      Widget bg = new SafeImage(ShaderDrawable.createRoundedRect(ColorPalette.paletteColor012, 0, 18, 18, 0));
      bg.setFillParent(true);
      addActor(bg);
      add(label).grow().width(80).height(40).padRight(3);
      // Packing here fixes the counter's size up front, which layout needs to right-align it.
      pack();
    }

    public void setValue(int level) {
      label.setIntText(level);
    }
  }

  public void refreshGauge() {
    // Requires a non-null item from setItem.
    setGaugeValue(it.getWeight());
  }

  public void refreshCounter() {
    setCounterValue(it.getLevel());
  }
}
