/*
 * Fixed 600-wide titled panel that reports a car's swap state: a row with the current swap stage,
 * a divider, a bonuses heading and four stat bars. updateFromCar reads the car's paint binding,
 * sets the stage view and fills each bar with the sum of a bonus and its grip term. It then packs
 * and relays out the tables so the new values are sized at once. A null car goes to reset instead.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.menu.BackgroundFrame;
import com.norvotia.app.ui.carinfo.CarStat;
import com.norvotia.app.ui.carinfo.CarStatRow;
import app.ui.title.TitleTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.logic.car.Car;
import i.b.d.b.upgrade.GripBonus;
import i.b.d.b.upgrade.SwapStage;

public class SwapInfoPanel extends TitleTable {
  private final SwapStageButton levelView;
  private final CarStatRow driveBar;
  private Table contentTable;
  private Table levelTable;
  private final CarStatRow torqueBar;
  private final CarStatRow maxRpmBar;
  private final CarStatRow massBar;

  public SwapInfoPanel() {
    super(80);
    TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
    AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor007, 33);
    addTitleLabel(labelStyle, createBackground());
    label.setText(GameAssets.getInstance().getString("L_SWAP_TITLE"));

    setBackgroundActor(new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("bg_gradient_rounded_shadow")), 9, 10, 10, 11));

    contentTable = new Table();
    contentTable.align(Align.top);
    levelTable = new Table();
    levelTable.setBackground(new ShaderDrawable(Color.valueOf("FFFFFF47")));
    AutoSizeLabel levelLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CURRENT_SWAP_LEVEL"),
            GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor108, 34);
    levelLabel.setAlignment(Align.left);
    levelView = new SwapStageButton();
    levelTable.add(levelLabel).padLeft(36).growX().left();
    levelTable.add(levelView).padRight(36);

    driveBar = new CarStatRow(CarStat.DRIVE);
    torqueBar = new CarStatRow(CarStat.TORQUE);
    maxRpmBar = new CarStatRow(CarStat.MAX_RPM);
    massBar = new CarStatRow(CarStat.MASS);

    Color headerColor = ColorPalette.paletteColor108;
    AutoSizeLabel bonuses = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_SWAP_BONUSES"), GameAssets.getInstance().getRubikMediumFont(), headerColor, 28);

    contentTable.add(levelTable).height(110).growX().row();
    contentTable.add(new SafeImage(new ShaderDrawable(Color.valueOf("7C90A738")))).height(3).growX().row();
    // Set after the level row and divider are added, so only the heading and the four bars take
    // the 70 height and the 36 side padding.
    contentTable.defaults().height(70).padLeft(36).padRight(36);
    contentTable.add(bonuses).expandX().left().row();
    // Screen order is torque, max RPM, drive, mass, which differs from the field order.
    contentTable.add(torqueBar).growX().row();
    contentTable.add(maxRpmBar).growX().row();
    contentTable.add(driveBar).growX().row();
    contentTable.add(massBar).growX().row();

    setTitleActor(contentTable).grow().top();
  }

  @Override
  public float getPrefWidth() {
    return getWidth();
  }

  public void updateFromCar(Car selectedCar) {
    if (selectedCar == null) {
      reset();
      return;
    }

    GripBonus paintBinding = selectedCar.getPaintBinding();

    SwapStage swapStage = paintBinding.computeSwapStage();
    levelView.setLevel(swapStage);

    // Each bar pairs one bonus getter with its grip getter; for example, a front set bonus of 5
    // and a grip of 2 show 7 on the drive bar. Front set feeds drive, front wheel feeds max RPM,
    // rear set feeds torque and rear wheel feeds mass.
    float frontBonus = paintBinding.getFrontSetBonus() + paintBinding.getFrontSetGrip();
    driveBar.setStatValue(frontBonus, false);
    maxRpmBar.setStatValue(paintBinding.getFrontWheelBonus() + paintBinding.getFrontWheelGrip(), false);
    torqueBar.setStatValue(paintBinding.getRearSetBonus() + paintBinding.getRearSetGrip(), false);
    massBar.setStatValue(paintBinding.getRearWheelBonus() + paintBinding.getRearWheelGrip(), false);
    // Packing both inner tables and forcing layout here makes sizes match the new text without
    // waiting for a later layout pass.
    contentTable.pack();
    levelTable.pack();
    needsLayout();
    layout();
  }

  @Override
  public float getWidth() {
    return 600;
  }
}
