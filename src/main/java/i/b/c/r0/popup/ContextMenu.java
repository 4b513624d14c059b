/*
 * Shows a popup menu of stacked items above a full-stage invisible backdrop that closes it on
 * click. showAt adds the backdrop and the menu to the stage, places the menu next to an actor and
 * grows its vertical scale from 0 to 1. hide shrinks it back and removes the backdrop. Items
 * report their 0-based index through one shared callback, which forwards it to the Listener and
 * then hides the menu.
 */
package i.b.c.r0.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScalingContainer;
import app.ui.widgets2.drawable.ShaderDrawable;

import java.util.ArrayList;
import java.util.List;

public class ContextMenu extends ScalingContainer<Table> {

	public static class Style {
		public Drawable background = new ShaderDrawable(Color.valueOf("3b4e78"));
		/**
		 * A null asset holder leaves the font null instead of throwing.
		 */
		public BitmapFont font = GameAssets.getInstance() == null ? null : GameAssets.getInstance().getUbuntuRegularFont();
		public Color fontColor = Color.WHITE;
		public float fontSize = 32f;
		public int alignment = Align.left;
		public float minHeight = 0.0f;
		public float minWidth = 0.0f;
	}

	public interface Listener {
		void onSelect(int value);

		void onShow();

		void onHide();
	}

	private Table content;
	private Style style;
	private List<MenuItem> items;
	/**
	 * addItem gives this one callback to every item; each selection both notifies and closes.
	 */
	private MenuItem.Callback itemListener = new MenuItem.Callback() {
		@Override
		public void onSelected(int index) {
			if (listener != null) {
				listener.onSelect(index);
			}
			hide();
		}
	};
	private SafeImage backdrop;
	private Vector2 tmpPosition = new Vector2();
	private Listener listener;
	private boolean opened = false;
	private float offset = 0.0f;

	public ContextMenu(Style style) {
		this.backdrop = new SafeImage();

		backdrop.setFillParent(true);

		this.style = style;
		this.content = new Table();

		this.items = new ArrayList<>();
		this.setWidget(content);

		// The menu starts collapsed and hidden; no listener is set yet, so onHide is not fired
		// here.
		hideWithDuration(0.0f);

		this.setScale(1f, 0f);
		this.setVisible(false);

		// The backdrop fills the stage when shown, so any click outside the menu lands on it and
		// hides the menu.
		backdrop.addListener(new VisibleClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide();
			}
		});
	}

	// Opens above the actor (or below it when there is no room) and scales from the edge next to it
	private void positionNear(Stage stage, Actor actor) {
		boolean flipX, flipY;

		tmpPosition.set(0f, 0f);
		// Converting the local origin gives the actor's bottom-left corner in stage coordinates.
		actor.localToStageCoordinates(tmpPosition);

		float x = tmpPosition.x;
		float y = tmpPosition.y;

		float width = actor.getWidth();
		float height = actor.getHeight();

		// If the menu would run past the right edge, its right edge is lined up with the actor's:
		// actor x 1800, width 100, menu 300 gives x 1600.
		if (x + getPrefWidth() > stage.getWidth()) {
			x = x + width - getPrefWidth();
			flipX = true;
		} else {
			flipX = false;
		}

		// By default the menu sits just above the actor; if that would pass the top of the stage,
		// it goes below at y minus its height.
		if (y + getPrefHeight() + height > stage.getHeight()) {
			y = y - getPrefHeight();
			flipY = false;
		} else {
			y = y + height;
			flipY = true;
		}

		// The origin is set on the edge touching the actor, so the scale animation grows away from
		// it: bottom when above, top when below, plus left or right.
		int gravity = Align.top;
		if (flipY) {
			gravity = Align.bottom;
		}

		if (flipX) {
			gravity = gravity | Align.right;
		} else {
			gravity = gravity | Align.left;
		}

		// Packing first sizes the menu so the origin computed from the alignment uses the current
		// size.
		pack();

		this.setOrigin(gravity);
		this.setPosition(x, y);
	}

	public void hideWithDuration(float duration) {
		backdrop.remove();
		clearActions();

		// The vertical scale goes to 0, then the actor is hidden; a duration of 0 collapses it at
		// once.
		addAction(Actions.sequence(Actions.scaleTo(1f, 0f, duration, Interpolation.sine), Actions.hide()));

		if (listener != null) {
			listener.onHide();
		}
	}

	public void showAt(Stage stage, Actor actor) {
		// Removing first means repeated calls never add the menu twice; a null stage or actor
		// leaves it detached and closed.
		remove();

		if (stage == null) {
			return;
		}

		if (actor == null) {
			return;
		}

		// The backdrop is added before the menu so the menu is drawn and hit on top of it.
		backdrop.remove();
		stage.addActor(backdrop);
		stage.addActor(this);

		toFront();
		// Layout runs before positioning so the preferred sizes used there are current.
		layout();

		positionNear(stage, actor);

		clearActions();
		// show comes first so the menu is visible while it scales up to full height.
		addAction(Actions.sequence(Actions.show(), Actions.scaleTo(1f, 1f, 0.25f, Interpolation.sine)));

		if (listener != null) {
			listener.onShow();
		}
	}

	@Override
	public float getPrefHeight() {
		return content.getPrefHeight();
	}

	@Override
	public float getPrefWidth() {
		return content.getPrefWidth();
	}

	public void hide() {
		hideWithDuration(0.25f);
	}

	public MenuItem addTextItem(String text) {
		MenuItem item = new MenuItem(style);
		item.setText(text);
		return addItem(item);
	}

	public MenuItem addItem(MenuItem item) {
		// A 2-pixel empty row separates items; none is added before the first.
		if (items.size() > 0) {
			content.add().height(2f).row();
		}

		item.setMenu(itemListener);
		item.setMinHeight(style.minHeight);
		item.setMinWidth(style.minWidth);
		content.add(item).fill().left().row();
		// The index is the count before adding, so items are numbered from 0 in insertion order,
		// and that number reaches onSelect.
		item.setIndex(items.size());

		items.add(item);

		return item;
	}
}
