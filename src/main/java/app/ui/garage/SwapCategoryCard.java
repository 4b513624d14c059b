/*
 * Builds a fixed 440 by 650 button card for one swap category, showing progress out of four
 * installed parts. The constructor picks the background, header, text colors and the title row's
 * gradient strength from whether the count has reached four. It then stacks the header, an
 * enlarged icon, the title row and the wrapped hint in a single column. A touch-down listener adds
 * a tinted fill-parent overlay on top of the card, and the touch-up listener removes it.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TouchUpListener;
import app.ui.widgets2.TouchDownListener;

public class SwapCategoryCard extends BaseButton {
  private final SafeImage lightness;

  public SwapCategoryCard(SwapCategory category, int installed) {
    super(new SoundButton.SoundButtonStyle());
    // a category is complete once all four of its parts are installed
    boolean isComplete = installed >= 4;

    TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");
    // For example, installed 2 draws swap_cat_bg, while 4 or more draws swap_cat_complete_bg.
    Widget bg = new SafeImage(new NinePatchDrawable(atlas.createPatch(isComplete ? "swap_cat_complete_bg" : "swap_cat_bg")));
    bg.setFillParent(true);
    addActor(bg);

    SafeImage icon = new SafeImage(atlas.findRegion(category.getIcon()));
    // Centering the origin makes the 1.5 scale grow the icon around its middle rather than from
    // its lower-left corner.
    icon.setOrigin(Align.center);
    icon.setScale(1.5f);

    Table header = createHeader(atlas, installed);
    add(header).growX().height(60).row();
    add(icon).expand().row();
    add(createDescriptionRow(category.getTitleKey(), isComplete, atlas)).height(90).left().growX().row();
    add(createDescription(category.getHintKey(), isComplete)).height(120).padLeft(30).growX();

    // Created here but not added; it only joins the card while a touch is held.
    lightness = new SafeImage(atlas.createPatch("lightness"));
    lightness.setColor(ColorPalette.paletteColor016);
    lightness.setFillParent(true);

    // Both listeners ignore their argument and only attach or detach the overlay.
    register((TouchDownListener) this::showHighlight);
    register((TouchUpListener) this::hideHighlight);
  }

  private Table createCompleteHeader(TextureAtlas atlas) {
    final TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
    Table header = new Table();
    SafeImage hbg = new SafeImage(new NinePatchDrawable(atlas.createPatch("swap_category_header")));
    hbg.setColor(ColorPalette.paletteColor021);
    hbg.setFillParent(true);
    header.addActor(hbg);
    SafeImage checkIcon = new SafeImage(commonAtlas.findRegion("check_icon"));
    Color iconTint = ColorPalette.paletteColor007;
    checkIcon.setColor(iconTint);
    header.add(checkIcon).padRight(16);
    AutoSizeLabel hlabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_SWAP_CATEGORY_COMPLETE"),
            GameAssets.getInstance().getRubikMediumFont(), iconTint, 26);
    header.add(hlabel);
    return header;
  }

  private AutoSizeLabel createDescription(String key, boolean isComplete) {
    AutoSizeLabel descriptionActor = AutoSizeLabel.createWithColor(
            GameAssets.getInstance().getString(key), GameAssets.getInstance().getRubikMediumFont(),
            isComplete ? ColorPalette.paletteColor095 : ColorPalette.paletteColor007,
            21);
    descriptionActor.setWrap(true);
    return descriptionActor;
  }

  private Table createInstalledHeader(TextureAtlas atlas, int installed) {
    Table header = new Table();
    SafeImage hbg = new SafeImage(new NinePatchDrawable(atlas.createPatch("swap_category_header")));
    hbg.setColor(ColorPalette.paletteColor052);
    hbg.setFillParent(true);
    header.addActor(hbg);
    // The format arguments are the installed count and the fixed total, so 2 installed asks for
    // the L_SWAP_CATEGORY_INSTALLED text with 2 and 4.
    AutoSizeLabel hlabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_SWAP_CATEGORY_INSTALLED",
            installed, 4), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, 26);
    header.add(hlabel);
    return header;
  }

  private Table createDescriptionRow(String key, boolean isComplete, TextureAtlas atlas) {
    Table descriptionRow = new Table();
    SafeImage dbg = new SafeImage(atlas.findRegion("text_transparency_gradX"));
    dbg.setFillParent(true);
    if (!isComplete) {
      // Incomplete cards dim the gradient behind the title to 40% opacity; complete cards keep the
      // image's own alpha.
      dbg.getColor().a = 0.4f;
    }
    descriptionRow.addActor(dbg);
    AutoSizeLabel descriptionActor = AutoSizeLabel.createWithColor(
            GameAssets.getInstance().getString(key), GameAssets.getInstance().getRubikSemiboldItalicFont(),
            isComplete ? ColorPalette.paletteColor107 : ColorPalette.paletteColor007,
            37);
    descriptionActor.setAlignment(Align.left);
    descriptionRow.add(new ScaledWidget(descriptionActor)).padLeft(30).expand().left();
    return descriptionRow;
  }

  private Table createHeader(TextureAtlas atlas, int installed) {
    // Uses the same threshold of four as the constructor's isComplete, so both must change
    // together to keep the header and background in agreement.
    return installed >= 4 ? createCompleteHeader(atlas) : createInstalledHeader(atlas, installed);
  }

  private void showHighlight(Object o) {
    // addActor appends the overlay after every other child, so it is drawn above the whole card.
    addActor(lightness);
  }

  private void hideHighlight(Object o) {
    removeActor(lightness);
  }

  @Override
  public float getPrefHeight() {
    return getHeight();
  }

  @Override
  public float getPrefWidth() {
    return getWidth();
  }

  @Override
  public float getHeight() {
    return 650;
  }

  @Override
  public float getWidth() {
    return 440;
  }
}
