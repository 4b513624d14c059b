/*
 * Builds a six-row table of dyno readouts: peak and current power, peak and current torque,
 * pressure and rpm, each set through its own setter. Power rows use the power-curve colour and
 * torque rows the torque-curve colour, so they match the graph. The peak and pressure rows get a
 * faint shaded background, so shaded and plain rows alternate.
 */
package app.ui.dyno2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;

public class DynoReadouts extends Table {
   private ReadoutRow peakHpRow;
   private ReadoutRow hpRow;
   private ReadoutRow peakTorqueRow;
   private ReadoutRow torqueRow;
   private ReadoutRow psiRow;
   private ReadoutRow rpmRow;

   public DynoReadouts() {
      Color brightText = ColorPalette.DYNO_POWER;
      // Despite its local name, this colour is only used as the background fill of shaded rows,
      // never as text.
      Color darkText = ColorPalette.READOUT_BACKGROUND;
      Color darkerText = ColorPalette.DYNO_TORQUE;
      Color infoText = ColorPalette.READOUT_INFO;
      this.peakHpRow = new ReadoutRow(GameAssets.getInstance().getString("L_DYNO_PEAK_HP_LABEL"), brightText, new ShaderDrawable(darkText));
      this.hpRow = new ReadoutRow(GameAssets.getInstance().getString("L_DYNO_HP_LABEL"), brightText, null);
      this.peakTorqueRow = new ReadoutRow(GameAssets.getInstance().getString("L_DYNO_PEAK_TORQUE_LABEL"), darkerText, new ShaderDrawable(darkText));
      this.torqueRow = new ReadoutRow(GameAssets.getInstance().getString("L_DYNO_TORQUE_LABEL"), darkerText, null);
      this.psiRow = new ReadoutRow(GameAssets.getInstance().getString("L_DYNO_PSI_LABEL"), infoText, new ShaderDrawable(darkText));
      this.rpmRow = new ReadoutRow(GameAssets.getInstance().getString("L_DYNO_RPM_LABEL"), infoText, null);
      this.pad(0.0F, 3.0F, 0.0F, 3.0F);
      // Every row grows, and uniformY keeps all six rows the same height.
      this.defaults().grow().uniformY();
      this.add(this.peakHpRow).row();
      this.add(this.hpRow).row();
      this.add(this.peakTorqueRow).row();
      this.add(this.torqueRow).row();
      this.add(this.psiRow).row();
      this.add(this.rpmRow).row();
   }

   /**
    * Negative values are shown as dashes by ReadoutRow.
    */
   public void setHp(float value) {
      this.hpRow.setValue(value);
   }

   public void setPeakHp(float value) {
      this.peakHpRow.setValue(value);
   }

   public void setPeakTorque(float value) {
      this.peakTorqueRow.setValue(value);
   }

   public void setPsi(float value) {
      this.psiRow.setValue(value);
   }

   public void setRpm(float value) {
      this.rpmRow.setValue(value);
   }

   public void setTorque(float value) {
      this.torqueRow.setValue(value);
   }
}
