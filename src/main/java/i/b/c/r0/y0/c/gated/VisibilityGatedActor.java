/*
 * Button that skips acting and drawing while hidden and calls a hook each time its visibility is
 * set. An active flag, true by default, is exposed for subclasses such as BankButton to read.
 */
package i.b.c.r0.y0.c.gated;

import com.badlogic.gdx.graphics.g2d.Batch;

import app.ui.button.BaseButton;
import app.ui.widgets2.SoundButton;

public class VisibilityGatedActor extends BaseButton {
    private boolean active = true;

    protected VisibilityGatedActor(SoundButton.SoundButtonStyle style) {
        super(style);
    }

    public boolean getActive() {
        return this.active;
    }

    @Override
    public void act(float delta) {
        // Actions and animations pause while hidden and resume where they stopped once the button
        // is shown again.
        if (isVisible()) {
            super.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isVisible()) {
            super.draw(batch, parentAlpha);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // The hook runs after the new value is stored, so isVisible() inside it already returns
        // that value.
        super.setVisible(visible);
        onVisibilityChanged();
    }

    // Hook for subclasses, called after the visibility has been set.
    protected void onVisibilityChanged() {
    }
}
