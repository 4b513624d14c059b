/*
 * Holds one current widget and leaves the transition to subclasses: setWidget hides the old widget
 * first, stores the new one, then shows it.
 */
package i.b.c.r0.q1.transition;

import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class SwappableWidget<T extends Actor>
{

    public interface TransitionListener<T>
    {
        void onHidden(T cleared);


        void onShown(T set);
    }

    protected TransitionListener listener;

    protected T widget;


    public void setWidget(T widget)
    {
        if(this.widget != null)
        {
            hide();
        }

        this.widget = widget;

        // Passing null hides the current widget and leaves none shown.
        if(widget != null)
        {
            show();
        }
    }


    protected abstract void hide();


    protected abstract void show();
}
