/*
 * Combines several drawables into one by drawing each, in array order, over the same bounds, so
 * later entries paint over earlier ones.
 */
package app.ui.drawable;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Disposable;

public class MultiDrawable extends BaseDrawable implements Disposable {

    private Drawable[] drawables;

    public MultiDrawable(Drawable... drawables) {
        // Stores the given array itself; every later draw and dispose walks it.
        this.drawables = drawables;
    }

    @Override
    public void dispose() {
        // Entries that do not implement Disposable are skipped.
        for (Drawable other : drawables) {
            if (other instanceof Disposable) {
                ((Disposable) other).dispose();
            }
        }
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        for (Drawable other : drawables) {
            other.draw(batch, x, y, width, height);
        }
    }
}
