/*
 * Chart widget that renders on whatever batch scene2d supplies, adding nothing to the base
 * drawing.
 */
package app.ui.chart;

import app.asset.AtlasSceneLoader;

import com.badlogic.gdx.graphics.g2d.Batch;

public class SimpleChartWidget extends ChartWidget {

    public SimpleChartWidget(AtlasSceneLoader.LoadedScene settings) {
        super(settings);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
}
