/*
 * Holds one pager page: it adds the wrapped actor as a child, reports that actor's current size as
 * its preferred size, and stores the scroll offset at which the page is centred.
 */
package app.ui.pager;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.ui.widgets2.ClearableWidgetGroup;

/**
 * Wraps an actor so we can easily tack on additional properties.
 */
public class PagerItem extends ClearableWidgetGroup {

    private Actor actor;
    /**
     * Filled in by PagerWidget.layoutItems and read whenever the pager scrolls to this page.
     */
    private float scrollY;

    public PagerItem(Actor actor) {
        this.actor = actor;
        this.addActor(actor);
    }

    public Actor getActor() {
        return actor;
    }

    @Override
    public float getPrefHeight() {
        return actor.getHeight();
    }

    @Override
    public float getPrefWidth() {
        return actor.getWidth();
    }

    public float getScrollY() {
        return scrollY;
    }

    public void setScrollY(float value) {
        scrollY = value;
    }
}
