/*
 * A two-state parking brake control that swaps between engaged and released images from the race
 * atlas. Clicking flips the state through setEngaged and then reports the new state to the
 * ToggleListener. Calling setEngaged directly updates the image but does not notify the listener.
 * The control is neither updated nor drawn while hidden.
 */
package app.dashboard.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.BackgroundGroup;

public class ParkingBrakeButton extends BackgroundGroup {
    public interface ToggleListener {
        void onToggle(boolean engaged);
    }

    private ToggleListener listener;

    private Drawable engagedDrawable;
    private Drawable releasedDrawable;

    private boolean engaged;

    /**
     * Starts released; pack sizes the group to the released image, so both images are assumed to
     * share that size.
     */
    private ParkingBrakeButton() {
        final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
        engagedDrawable = new TextureRegionDrawable(atlas.findRegion("control_parking_brake_active"));
        releasedDrawable = new TextureRegionDrawable(atlas.findRegion("control_parking_brake_inactive"));
        setDrawable(releasedDrawable);
        engaged = false;
        pack();

        installClickListener();
    }

    private void installClickListener() {
        addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The new state is computed before it is applied, so the listener gets the same
                // value the image now shows.
                final boolean toggled = !ParkingBrakeButton.this.isEngaged();
                ParkingBrakeButton.this.setEngaged(toggled);

                // A click before setListener still toggles the image; it just reports to no one.
                if (listener != null) {
                    listener.onToggle(toggled);
                }
            }
        });
    }

    public static ParkingBrakeButton create() {
        return new ParkingBrakeButton();
    }

    @Override
    public void act(float delta) {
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

    //<editor-fold desc="Getters/Setters">
    public boolean isEngaged() {
        return engaged;
    }

    /**
     * Picks the drawable matching the state, so image and flag always change together.
     */
    public void setEngaged(boolean engaged) {
        this.engaged = engaged;

        setDrawable(engaged ? engagedDrawable : releasedDrawable);
    }
    
    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }
    //</editor-fold>
}
