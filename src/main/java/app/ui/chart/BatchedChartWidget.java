/*
 * Draws the chart through the application's shared polygon sprite batch instead of the batch
 * scene2d passes in. The incoming batch is paused for the whole draw and restarted afterwards.
 */
package app.ui.chart;

import app.GameApp;
import app.asset.AtlasSceneLoader;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class BatchedChartWidget extends ChartWidget {

        private PolygonSpriteBatch polygonBatch;

        public BatchedChartWidget(AtlasSceneLoader.LoadedScene settings) {
            super(settings);
            polygonBatch = GameApp.getInstance().getSpriteBatch();
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Ending the incoming batch first flushes its pending sprites, so only one batch is
            // drawing at any moment.
            batch.end(); // switch to the polygon batch

            // share projection and transform matrices
            polygonBatch.setProjectionMatrix(batch.getProjectionMatrix());
            polygonBatch.setTransformMatrix(batch.getTransformMatrix());

            polygonBatch.begin();
            super.draw(polygonBatch, parentAlpha);
            polygonBatch.end();

            batch.begin(); // resume to normal scene2d processing
        }
    }
