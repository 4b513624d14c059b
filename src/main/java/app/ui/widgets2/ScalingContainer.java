/*
 * Holds at most one widget. In layout it sizes the widget to its preferred size, or to the
 * container's size on a filled axis, then scales it about its center with the Scaling mode and
 * offsets it by the align bits. The preferred size reported to parents is the widget's preferred
 * size times a constant scale factor. The add methods throw, so setWidget is the only way to
 * attach a child. removeActor accepts only the current widget.
 */
package app.ui.widgets2;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

// A hybrid actor of `Image` and `Container`
// New scaling support for `Image`, and fill support for `Container`
public class ScalingContainer<T extends Actor & Layout> extends ClearableWidgetGroup {
	// Scale factor.
	private float scale;
	
	// Scaling mode.
	private Scaling scaling;
	
	// Alignment of the widget
	private int align;
	
	// The children widget
	private T widget;
	
	/**
	 * When true, the widget takes the container's width instead of its preferred width before
	 * scaling.
	 */
	private boolean fillX;
	private boolean fillY;
	
	// Forbidden:
	@Override
	public void addActor (Actor actor) {
		throw new UnsupportedOperationException("Use Container#setWidget.");
	}
	
	@Override
	public void addActorAfter (Actor actorAfter, Actor actor) {
		throw new UnsupportedOperationException("Use Container#setWidget.");
	}
	
	@Override
	public void addActorAt (int index, Actor actor) {
		throw new UnsupportedOperationException("Use Container#setWidget.");
	}
	
	@Override
	public void addActorBefore (Actor actorBefore, Actor actor) {
		throw new UnsupportedOperationException("Use Container#setWidget.");
	}
	
	@Override
	public float getPrefHeight () {
		return getWidgetPrefHeight() * scale;
	}
	
	@Override
	public float getPrefWidth () {
		return getWidgetPrefWidth() * scale;
	}
	
	@Override
	public void layout () {
		super.layout();
		if (widget == null) return;
		
		float ww = getWidth();
		float wh = getHeight();
		
		float w = fillX ? ww : getWidgetPrefWidth();
		float h = fillY ? wh : getWidgetPrefHeight();
		
		// With Scaling.fit, a 100x50 widget in a 200x200 container scales to 200x100, giving sx =
		// sy = 2. A zero width or height keeps that axis's factor at 1 instead of dividing by
		// zero.
		Vector2 scaled = scaling.apply(w, h, ww, wh);
		float sx = w == 0 ? 1 : scaled.x / w;
		float sy = h == 0 ? 1 : scaled.y / h;
		widget.setSize(w, h);
		widget.setOrigin(Align.center);
		widget.setScale(sx, sy);
		
		int a = align;
		// Scaling is about the center, so the offsets correct for it. For left alignment with w
		// 100 and sx 2, x = -(100-200)/2 = 50, which puts the scaled left edge at 0.
		if ((a & Align.left) != 0)
			widget.setX(-(w - sx * w) * 0.5f);
		else if ((a & Align.right) != 0)
			widget.setX(ww - w +(w - sx * w) * 0.5f);
		else
			widget.setX((ww - w) * 0.5f);
		// The same correction applies vertically, with bottom checked before top and centering
		// used otherwise.
		if ((a & Align.bottom) != 0)
			widget.setY(-(h - sy * h) * 0.5f);
		else if ((a & Align.top) != 0)
			widget.setY(wh - h +(h - sy * h) * 0.5f);
		else
			widget.setY((wh - h) * 0.5f);
	}
	
	public float getWidgetPrefHeight() {
		return widget != null ? widget.getPrefHeight() : 0;
	}
	
	public float getWidgetPrefWidth() {
		return widget != null ? widget.getPrefWidth() : 0;
	}
	
	public ScalingContainer<T> setFillX(boolean fillX) {
		this.fillX = fillX;
		return this;
	}
	
	@Override
	public boolean removeActor (Actor actor, boolean unfocus) {
		// Clears the field before detaching so the container no longer lays out the removed actor.
		if (actor != widget) return false;
		widget = null;
		return super.removeActor(actor, unfocus);
	}
	
	public void setAlign(int align) {
		this.align = align;
	}
	
	public void setScaling(Scaling scaling) {
		// Null becomes Scaling.none, which keeps the widget at its unscaled size.
		this.scaling = scaling == null ? Scaling.none : scaling;
	}
	
	public void setWidget(T actor) {
		if (actor == this) throw new IllegalArgumentException("actor cannot be the Container.");
		T current = widget;
		if (actor == current) return;
		if (current != null) super.removeActor(current);
		widget = actor;
		if (actor != null) {
			// Calls the superclass method because this class's own add methods throw.
			super.addActor(actor);
		}
	}
	
	// Constructors
	public ScalingContainer() {
		this(null);
	}
	
	public ScalingContainer(T widget) {
		this(widget, 1.0f);
	}
	
	/**
	 * Defaults: fit scaling, centered, no fill on either axis.
	 */
	public ScalingContainer(T widget, float scale) {
		this.scale = scale;
		scaling = Scaling.fit;
		align = Align.center;
		
		fillX = false;
		fillY = false;
		
		setWidget(widget);
	}
}
