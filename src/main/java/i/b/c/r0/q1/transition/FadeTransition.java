/*
 * Swaps widgets by fading. The outgoing widget fades to transparent over the given duration with
 * sine easing and is then hidden. The incoming widget is made visible and fades to full opacity.
 * Each sequence tells the listener when it ends.
 */
package i.b.c.r0.q1.transition;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class FadeTransition<T extends Actor> extends SwappableWidget<T>
{

    private float fadeDuration;


    public FadeTransition(float duration)
    {
        fadeDuration = duration;
    }


    private void notifyHidden(Actor actor)
    {
        if(listener != null)
        {
            listener.onHidden(actor);
        }
    }


    private void notifyShown(Actor actor)
    {
        if(listener != null)
        {
            listener.onShown(actor);
        }
    }


    @Override
    protected void hide()
    {
        // The widget is captured now because setWidget replaces the field as soon as hide returns,
        // long before the fade ends.
        final T localCopy = widget;
        // Clearing pending actions stops an unfinished fade, so that fade's listener notification
        // never fires.
        localCopy.clearActions();
        localCopy.addAction(
            Actions.sequence(
                Actions.alpha(0f, fadeDuration, Interpolation.sine),
                Actions.hide(),
                Actions.run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        notifyHidden(localCopy);
                    }
                })));
    }


    @Override
    protected void show()
    {
        final T localCopy = widget;
        localCopy.clearActions();
        // The fade starts from the widget's current alpha; a widget already at 1 shows at once,
        // but the callback still waits the full duration.
        localCopy.addAction(
            Actions.sequence(
                Actions.show(),
                Actions.alpha(1f, fadeDuration, Interpolation.sine),
                Actions.run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        notifyShown(localCopy);
                    }
                })));
    }
}
