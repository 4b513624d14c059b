/*
 * Static helpers that wrap a loaded scene in a ChartWidget or a SkeletonActor.
 */
package client.skeleton;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.asset.AtlasSceneLoader;
import app.ui.chart.BatchedChartWidget;
import app.ui.chart.ChartWidget;
import app.ui.chart.SimpleChartWidget;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.VertexAttachment;

/**
 * Both methods choose the batched or polygon variant when any slot's attachment is a VertexAttachment, and the plain
 * one otherwise. The two checks must stay in step.
 */
public class SkeletonActorFactory {
	public static ChartWidget createSkeletonView(AtlasSceneLoader.LoadedScene source) {
		Array<Slot> slots = source.getNodes().getSlots();

		// Returns on the first match; a scene with no slots, or only attachments of other types,
		// gets the plain widget.
		for(int i = 0; i < slots.size; ++i) {
			Slot slot = slots.get(i);
			if (slot.getAttachment() instanceof VertexAttachment) {
				return new BatchedChartWidget(source);
			}
		}

		return new SimpleChartWidget(source);
	}

	public static SkeletonActor createSkeletonActor(AtlasSceneLoader.LoadedScene source) {
		// Each actor gets its own renderer.
		SkeletonRenderer renderer = new SkeletonRenderer();
		// The app's shared batch is passed in, and only the polygon variant draws with it.
		PolygonSpriteBatch polygonBatch = GameApp.getInstance().getSpriteBatch();
		Array<Slot> slots = source.getNodes().getSlots();

		for(int i = 0; i < slots.size; ++i) {
			Slot slot = slots.get(i);
			if (slot.getAttachment() instanceof VertexAttachment) {
				// The polygon variant is needed because mesh attachments can only be drawn through
				// a PolygonSpriteBatch.
				return new PolygonSkeletonActor(polygonBatch, source, renderer);
			}
		}

		return new SkeletonActor(source, renderer);
	}
}
