/*
 * Wraps a DynoGraph with a Y-axis legend above it on the left and an rpm legend below it on the
 * right. Data, rpm and dispose calls are forwarded to the graph.
 */
package app.ui.dyno2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.dyno3.GraphLegend;
import app.car2.PowerCurve;

public class DynoWidget extends Table implements Disposable {
   private DynoGraph graph;
   private GraphLegend hpLabel;
   private GraphLegend rpmLabel;

   public DynoWidget() {
      Color titleColor = ColorPalette.LEGEND_TITLE;
      this.hpLabel = GraphLegend.shopTorqueLegendStyled(GameAssets.getInstance().getString("L_TQ_HP_LABEL_Y"), titleColor, 18.0F);
      this.rpmLabel = GraphLegend.shopRpmLegendStyled(GameAssets.getInstance().getString("L_RPM_LABEL_X"), titleColor, 18.0F);
      this.graph = DynoGraph.create();
      Table contents = new Table();
      contents.pad(3.0F);
      // Each legend gets a fixed 40-unit row, and the graph row takes the remaining height.
      contents.add(this.hpLabel).padLeft(0.0F).height(40.0F).expandX().left().row();
      contents.add(this.graph).grow().row();
      contents.add(this.rpmLabel).padRight(0.0F).height(40.0F).expandX().right().row();
      this.add(contents).grow();
      this.initLayout();
   }

   private void initLayout() {
   }

   @Override
   public void dispose() {
      // Only the graph is disposed; the legends are not.
      this.graph.dispose();
   }

   public PowerCurve getData() {
      return this.graph.getData();
   }

   public void setRpm(float value) {
      // The graph both moves its indicator and may extend the drawn curve when rpm reaches a new
      // high.
      this.graph.setRpm(value);
   }

   public void setData(PowerCurve axisData) {
      this.graph.setData(axisData);
   }
}
