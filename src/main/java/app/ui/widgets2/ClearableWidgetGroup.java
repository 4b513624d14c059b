/*
 * A scene2d widget group that keeps running when a child's action throws. act catches and prints
 * ordinary exceptions and rethrows only TamperException. It can strip actions from itself and from
 * every descendant. It forwards messages to the stage's postEvent, registerListener or
 * unregisterListener when the stage is a BaseStage, and it calls onStageAttached each time it is
 * given a non-null stage.
 */
package app.ui.widgets2;

import app.core.tween.WorldManager;
import app.game.core.TamperException;
import app.stage.BaseStage;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.SnapshotArray;

public class ClearableWidgetGroup extends WidgetGroup implements Resettable {

	private boolean resetPending = false;

	public ClearableWidgetGroup() {
		super();
	}

	public ClearableWidgetGroup(Actor... actors) {
		super(actors);
	}

	/**
	 * Works depth-first: it clears this actor's actions, then recurses into the children of any
	 * Group. begin() and end() bracket the loop so that children added or removed meanwhile do not
	 * disturb the iteration.
	 */
	private void clearActionsRecursive(Actor actor) {
		if (actor == null) {
			return;
		}
		actor.clearActions();
		if (actor instanceof Group) {
			SnapshotArray<Actor> children = ((Group) actor).getChildren();
			for (Actor a : children.begin()) {
				clearActionsRecursive(a);
			}
			children.end();
		}
	}

	@Override
	public void act(float delta) {
		// A pending reset runs once, before the children act, and the flag is cleared first.
		if (resetPending) {
			resetPending = false;
			reset2();
		}
		try {
			super.act(delta);
		} catch (Exception e) {
			// TamperException escapes, while any other exception from a child's act is printed and
			// the frame carries on.
			if (e instanceof TamperException) {
				throw e;
			}
			e.printStackTrace();
		}
	}

	public void clearAllActions() {
		clearActionsRecursive(this);
	}

	@Override
	public void reset2() {
		resetPending = false;
	}

	protected WorldManager getClickSoundPath() {
		return WorldManager.current();
	}

	public void postToStage(Object msg) {
		if (getStage() != null && getStage() instanceof BaseStage) {
			((BaseStage) getStage()).postEvent(msg);
		}
	}

	public void setAlpha(float alpha) {
		getColor().a = alpha;
	}

	public void setInteractive(boolean interactive) {
		setTouchable(interactive ? Touchable.enabled : Touchable.disabled);
	}

	public void postSignal(Object msg) {
		if (getStage() != null && getStage() instanceof BaseStage) {
			((BaseStage) getStage()).registerListener(msg);
		}
	}

	public void postEvent(Object msg) {
		if (getStage() != null && getStage() instanceof BaseStage) {
			((BaseStage) getStage()).unregisterListener(msg);
		}
	}

	protected void onStageAttached() {
	}

	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		// Removal from a stage passes null, so the hook fires only on attach.
		if (stage != null) {
			onStageAttached();
		}
	}
}
