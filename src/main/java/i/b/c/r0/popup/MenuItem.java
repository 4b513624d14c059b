/*
 * Draws one clickable menu row: a background image stretched behind a padded label. A click goes
 * through triggerClick into a listener list that holds an internal listener, which reports this
 * row's index to the menu callback, plus any listener added with register. triggerClick is public,
 * so code can fire the same path without a touch.
 */
package i.b.c.r0.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.core.listeners.Listener;
import app.core.listeners.ListenerList;
import app.core.listeners.ListenerRegistry;

public class MenuItem extends Table implements ListenerRegistry {
	/**
	 * ContextMenu implements this to learn which row was picked.
	 */
	interface Callback {
		void onSelected(int index);
	}

	private AutoSizeLabel label;
	private Drawable background;
	private String text;
	private ContextMenu.Style style;
	private Callback menu;
	private int index;
	private ListenerList clickHelper = new ListenerList();
	private float minWidth;
	private float minHeight;

	public MenuItem(ContextMenu.Style style) {
		super();

		this.background = style.background;

		// The style's minimums set only this class's own fields, which the preferred size methods
		// below read.
		setMinWidth(style.minWidth);
		setMinHeight(style.minHeight);

		Widget backdrop = new SafeImage(background);
		backdrop.setFillParent(true);
		// The background is a free actor filling the row, not a cell, so it stays behind the label
		// without taking part in the layout.
		addActor(backdrop);

		this.style = style;
		this.label = AutoSizeLabel.createEmptyWithColor(style.font, style.fontColor, style.fontSize);
		label.setAlignment(style.alignment);
		this.add(label).expand().fillX().pad(5f).padLeft(10f).padRight(10f);
		setupListeners();
	}

	private void setupListeners() {
		this.addListener(new VisibleClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Real clicks pass action 1, with the click listener as the source.
				triggerClick(this, 1);
			}
		});
		// The internal listener is registered first, before any that come through register.
		clickHelper.register((ClickEventListener) src -> onItemClicked(src));
	}

	private void onItemClicked(Object src) {
		if (menu != null) {
			menu.onSelected(index);
		}
	}

	@Override
	public void register(Listener listener) {
		clickHelper.register(listener);
	}

	@Override
	public float getPrefHeight() {
		// The row is never shorter than its minimum, even with empty text; width follows the same
		// rule.
		return Math.max(label.getPrefHeight(), minHeight);
	}

	@Override
	public float getPrefWidth() {
		return Math.max(label.getPrefWidth(), minWidth);
	}

	public void triggerClick(Object src, int action) {
		clickHelper.dispatchEvent(src, action);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Until this is set, clicks still reach registered listeners but report no index.
	 */
	public void setMenu(Callback menu) {
		this.menu = menu;
	}

	public void setMinHeight(float minHeight) {
		this.minHeight = minHeight;
	}

	public void setMinWidth(float minWidth) {
		this.minWidth = minWidth;
	}

	public void setText(String text) {
		this.text = text;
		this.label.setText(text);
	}
}
