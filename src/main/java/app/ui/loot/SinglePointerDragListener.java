/*
 * Lets one pointer own the listener from an accepted press until its release. Enter, exit, drag
 * and release events from other pointers are ignored, and the press position is kept for
 * subclasses.
 */
package app.ui.loot;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class SinglePointerDragListener extends InputListener {
    private float downX, downY;
    private int pointer = -1;
    private int downButton;
    private boolean inside;

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    @Override
    public final void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
        // Enter and exit only track hovering of the held pointer, and they update inside.
        if (this.pointer == -1 || this.pointer != pointer) return;
        inside = true;
        onEnter(event, x, y, fromActor);
    }

    @Override
    public final void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
        if (this.pointer == -1 || this.pointer != pointer) return;
        inside = false;
        onExit(event, x, y, toActor);
    }

    @Override
    public final boolean touchDown (InputEvent event, float x, float y,
                                          int pointer, int button) {

        // A second finger is refused while the first still holds.
        if (this.pointer != -1) return false;

        downX = x; downY = y;
        this.pointer = pointer;
        downButton = button;

        boolean accept = onPress(event, x, y, button);
        // A refused press frees the pointer so the next touch can claim it.
        if (!accept) this.pointer = -1;
        return accept;
    }

    @Override
    public final void touchDragged (InputEvent event, float x, float y, int pointer) {
        if (this.pointer != pointer) return;
        onDrag(event, x, y);
    }

    @Override
    public final void touchUp (InputEvent event, float x, float y, int pointer, int button) {
        if (this.pointer != pointer) return;
        // onRelease runs before the pointer is freed, so during it the listener still counts as
        // held.
        onRelease(event, x, y, button);
        this.pointer = -1;
    }

    public void onEnter  (InputEvent e, float x, float y, Actor to) {}
    public void onExit   (InputEvent e, float x, float y, Actor from) {}
    /**
     * The base versions of these three throw NullPointerException via throw null, so a subclass
     * that accepts presses overrides all three.
     */
    public boolean onPress  (InputEvent e, float x, float y, int button) { throw null; }
    public void onDrag   (InputEvent e, float x, float y) { throw null; }
    public void onRelease(InputEvent e, float x, float y, int button) { throw null; }
}
