/*
 * Pauses the actor's music once, on its first act.
 */
package app.scene.actions;

public class PauseAction extends RunnableAction {

    public void run () {
        if( getActor() == null)
            return;
        getActor().pause();
    }

}
