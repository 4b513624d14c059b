/*
 * Keeps the scroll offset across relayouts. invalidateHierarchy records the child's current size
 * and sets a flag. The next layout saves the scroll position, runs the normal layout, and puts the
 * saved position back only if the child still has the recorded size.
 */
package app.ui.widgets2;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/** 
 * Restores the scroll position after a relayout if the child actor's size did not change.
 */
public class PreservedScrollPane extends ScrollPane {
	private float contentWidth;
	private float contentHeight;
	private boolean contentChanged;

	public PreservedScrollPane(Actor widget) {
		super(widget);
		init();
	}

	private void init() {
		contentHeight = 0;
		contentWidth = 0;
		contentChanged = false;
	}

	@Override
	public void drawDebug(ShapeRenderer shapes) {
		// Draws only the children's debug lines, under this pane's transform.
		shapes.flush();
		applyTransform(shapes, computeTransform());
		drawDebugChildren(shapes);
		resetTransform(shapes);
	}

	@Override
	public void invalidateHierarchy() {
		super.invalidateHierarchy();
		Actor actor = getActor();
		if (actor != null) {
			contentWidth = actor.getWidth();
			contentHeight = actor.getHeight();
			contentChanged = true;
		}
	}

	@Override
	public void layout() {
		if (contentChanged) {
			contentChanged = false;
			float scrollX = getScrollX();
			float scrollY = getScrollY();
			super.layout();
			Actor actor = getActor();
			// Exact float comparison: any size change, e.g. width 300 to 301, keeps whatever
			// position super.layout produced.
			if (contentWidth == actor.getWidth() && contentHeight == actor.getHeight()) {
				scrollX(scrollX);
				scrollY(scrollY);
			}
		} else {
			super.layout();
		}
	}
}
