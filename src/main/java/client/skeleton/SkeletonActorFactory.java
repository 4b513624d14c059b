package client.skeleton;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.asset.AtlasSceneLoader;
import app.ui.chart.BatchedChartWidget;
import app.ui.chart.ChartWidget;
import app.ui.chart.SimpleChartWidget;
import c.a.d.r;
import c.a.d.t;
import c.a.d.y.l;

/**
 * Both methods choose the batched or polygon variant when any slot's a() is an l, and the plain
 * one otherwise. The two checks must stay in step.
 */
public class SkeletonActorFactory {
	public static ChartWidget createSkeletonView(AtlasSceneLoader.LoadedScene source) {
		Array<t> slots = source.getNodes().f();

		// The first match decides. A scene with no slots gets the simple widget.
		for(int i = 0; i < slots.size; ++i) {
			t slot = (t)slots.get(i);
			if (slot.a() instanceof l) {
				return new BatchedChartWidget(source);
			}
		}

		return new SimpleChartWidget(source);
	}

	public static SkeletonActor createSkeletonActor(AtlasSceneLoader.LoadedScene source) {
		// Each actor gets its own renderer, while the polygon batch is shared.
		r renderer = new r();
		PolygonSpriteBatch polygonBatch = GameApp.getInstance().getSpriteBatch();
		Array<t> slots = source.getNodes().f();

		for(int i = 0; i < slots.size; ++i) {
			t slot = (t)slots.get(i);
			if (slot.a() instanceof l) {
				return new PolygonSkeletonActor(polygonBatch, source, renderer);
			}
		}

		return new SkeletonActor(source, renderer);
	}
}
