/*
 * Shows one actor per button state inside the owning StateGroup. The owner's contents are replaced
 * whenever the state changes, and a state with no actor of its own falls back to the default
 * actor.
 */
package app.ui.style;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.ui.state.StateGroup;

public class ActorStateStyle extends StateStyle
{
    private Actor defaultActor;
    private Actor downActor;
    private Actor disabledActor;
    private Actor checkedActor;

    private Actor currentActor;

    /**
     * Does nothing when the actor is already shown, when no owner is set yet, or when both the
     * state actor and the default are null; in those cases the owner keeps its content.
     */
    private void showActor(Actor actor)
    {
        if (currentActor == actor)
            return;

        if (owner == null)
            return;

        if (actor == null)
            return;

        // Clearing first makes the chosen actor the owner's only content.
        owner.clear();
        owner.add(actor);
        currentActor = actor;
    }

    @Override
    public void applyChecked()
    {
        showActor(checkedActor == null ? defaultActor : checkedActor);
    }

    @Override
    public void applyDisabled()
    {
        showActor(disabledActor == null ? defaultActor : disabledActor);
    }

    @Override
    public void applyDown()
    {
        showActor(downActor == null ? defaultActor : downActor);
    }

    @Override
    public void applyUp()
    {
        showActor(defaultActor);
    }

    @Override
    public void attach(StateGroup owner)
    {

    }

    public ActorStateStyle setCheckedActor(Actor checkedActor)
    {
        this.checkedActor = checkedActor;
        return this;
    }

    public ActorStateStyle setDefaultActor(Actor defaultActor)
    {
        this.defaultActor = defaultActor;
        return this;
    }
}
