/*
 * Draws a non-interactive nine-patch outline around one Highlightable target. setTarget deselects
 * the previous target, marks the new one selected, and sizes the frame around it; a null target
 * hides the frame. update repeats the sizing so the outline follows a target that moves or
 * resizes.
 */
package app.ui.selection;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Null;

import app.GameAssets;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class SelectionFrame
		extends ClearableWidgetGroup
{
	public static final float SIDE_OFFSET = 13f;
	public static final float TOP_OFFSET = 12f;
	public static final float BOTTOM_OFFSET = 13f;
	private Highlightable target;

	public SelectionFrame()
	{
		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
		SafeImage frame = new SafeImage(atlas.createPatch("inventory_selection_frame"));
		frame.setFillParent(true);
		addActor(frame);

		setTouchable(Touchable.disabled);
	}

	/**
	 * Passing null still clears the old target's selected state before hiding the frame.
	 */
	public void setTarget(@Null Highlightable target)
	{
		if (this.target != null) {
			this.target.setSelected(false);
		}
		this.target = target;
		if (target == null) {
			setVisible(false);
		} else {
			this.target.setSelected(true);
			setVisible(true);
			setSize(
					target.getWidth() + SIDE_OFFSET + SIDE_OFFSET,
					target.getHeight() + TOP_OFFSET + BOTTOM_OFFSET);
			// E.g. a 228x228 target at (40, 100) gets a 254x253 frame at (27, 87); the y offset
			// reuses SIDE_OFFSET.
			setPosition(target.getX() - SIDE_OFFSET,
					target.getY() - SIDE_OFFSET);
		}
	}

	public void update()
	{
		// Does nothing while no target is set.
		if (target == null) return;
		setSize(target.getWidth() + SIDE_OFFSET + SIDE_OFFSET,
				target.getHeight() + TOP_OFFSET + BOTTOM_OFFSET);
		setPosition(target.getX() - SIDE_OFFSET, target.getY() - SIDE_OFFSET);
	}
}
