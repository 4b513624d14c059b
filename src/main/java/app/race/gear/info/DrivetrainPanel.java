/*
 * Lays out a strip of three drive controls over a background: a block toggle, a drive type button
 * that shows one image per DriveType, and an automatic toggle. Taps become requests to the
 * DrivetrainListener, while the states the buttons show come from the EngineSnapshot given to
 * setVehicleState and re-read by update. The panel reports a fixed 401 by 95 size, and its
 * children lay out against that size.
 */
package app.race.gear.info;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.core.game.screen.StyleMapButton;
import app.ui.button.BaseButton;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.vehicle.drivetrain.EngineSnapshot;
import car.drivetrain.DriveType;

public class DrivetrainPanel extends Table {
    private DrivetrainListener listener;

    /**
     * Latest snapshot; the block and drive type handlers do nothing while it is null.
     */
    private EngineSnapshot vehicleState;

    /**
     * Drive type taken from the last snapshot that carried one; it is the base for the next type
     * the selector requests.
     */
    private DriveType drivetrain;

    private BaseButton blockToggle;
    private StyleMapButton drivetrainSelector;
    private BaseButton autoToggle;

    private Image background;

    public DrivetrainPanel() {
        final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");

        Table buttonsTable = new Table();

        Table rootTable = new Table();
        // rootTable fills this panel, and the overridden getters make that 401 by 95.
        rootTable.setFillParent(true);

        background = new SafeImage(atlas.findRegion("background"));
        background.setFillParent(true);

        SoundButton.SoundButtonStyle blockStyle = new SoundButton.SoundButtonStyle();
        blockStyle.up = new TextureRegionDrawable(atlas.findRegion("block_off"));
        blockStyle.disabled = new TextureRegionDrawable(atlas.findRegion("block_off"));
        blockStyle.down = new TextureRegionDrawable(atlas.findRegion("block_on"));
        blockStyle.checked = new TextureRegionDrawable(atlas.findRegion("block_on"));

        blockToggle = BaseButton.create(blockStyle);
        // update overwrites the checked state from each snapshot, so the flip a tap causes lasts
        // only until the next update.
        blockToggle.setChecked(false);

        buttonsTable.add(blockToggle);

        blockToggle.register((ClickEventListener) o -> onBlockToggled(o));

        SoundButton.SoundButtonStyle drivetrainStyle = new SoundButton.SoundButtonStyle();
        // Only the disabled image is set on the style; the enabled images come from the DriveType
        // map below and are picked by selectDrawable in update.
        drivetrainStyle.disabled = new TextureRegionDrawable(atlas.findRegion("4wd_off"));

        drivetrainSelector = StyleMapButton.create(drivetrainStyle);
        drivetrainSelector.putDrawable(DriveType.FULL_4WD, new TextureRegionDrawable(atlas.findRegion("4wd_on")));
        drivetrainSelector.putDrawable(DriveType.FRONT_WHEELS, new TextureRegionDrawable(atlas.findRegion("fwd_on")));
        drivetrainSelector.putDrawable(DriveType.REAR_WHEELS, new TextureRegionDrawable(atlas.findRegion("rwd_on")));
        drivetrainSelector.setChecked(false);

        buttonsTable.add(drivetrainSelector).pad(0, 8, 0, 8);

        drivetrainSelector.register((ClickEventListener) o -> onDrivetrainChanged(o));

        SoundButton.SoundButtonStyle autoStyle = new SoundButton.SoundButtonStyle();
        autoStyle.up = new TextureRegionDrawable(atlas.findRegion("auto_off"));
        autoStyle.disabled = new TextureRegionDrawable(atlas.findRegion("auto_off"));
        autoStyle.down = new TextureRegionDrawable(atlas.findRegion("auto_on"));
        autoStyle.checked = new TextureRegionDrawable(atlas.findRegion("auto_on"));

        autoToggle = BaseButton.create(autoStyle);
        autoToggle.setChecked(false);

        buttonsTable.add(autoToggle);

        autoToggle.register((ClickEventListener) o -> onAutoToggled(o));

        rootTable.addActor(background);
        rootTable.add(buttonsTable).expand().center();

        addActor(rootTable);
    }

    /**
     * Requests blocking only when it is off and the snapshot state is 0, first asking for full 4WD
     * if another type is active; otherwise it reports false, so a tap while blocked unblocks, and
     * a tap in any other state also reports false.
     */
    private void onBlockToggled(Object n) {
        if (vehicleState == null) {
            return;
        }

        boolean blocked = false;

        // Blocking is only allowed in state 0 and forces full 4WD.
        if (listener != null  && !vehicleState.isBlocked() && vehicleState.getState() == 0) {
            blocked = true;

            if (drivetrain != DriveType.FULL_4WD) {
                listener.onDrivetrainSet(DriveType.FULL_4WD);
            }
        }

        if (listener != null) {
            listener.onBlockChanged(blocked);
        }
    }

    /**
     * In state 0, asks for the type after the current one and clears blocking, since
     * onBlockToggled ties blocking to full 4WD; in other states the tap is ignored.
     */
    private void onDrivetrainChanged(Object n) {
        if (vehicleState == null) {
            return;
        }

        if (listener != null  && vehicleState.getState() == 0) {
            // Only the next drive type is reported; the local one changes when a snapshot
            // confirms it in update().
            listener.onDrivetrainSet(DriveType.next(drivetrain));
            listener.onBlockChanged(false);
        }
    }

    /**
     * Reports the toggle's checked state after the tap; unlike the other handlers, it does not
     * need a snapshot.
     */
    private void onAutoToggled(Object n) {
        if (listener != null) {
            listener.onAutoChanged(autoToggle.isChecked());
        }
    }

    /**
     * The preferred size follows the fixed getters below, so a parent table asks for 401 by 95.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public void setListener(DrivetrainListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the snapshot and syncs the buttons from it at once.
     */
    public void setVehicleState(EngineSnapshot vehicleState) {
        this.vehicleState = vehicleState;

        update();
    }

    public void setDisabled(boolean disabled) {
        drivetrainSelector.setDisabled(disabled);
        autoToggle.setDisabled(disabled);
        blockToggle.setDisabled(disabled);
    }

    /**
     * Copies the automatic and blocked flags straight onto the toggles; the drive type image
     * changes only when the snapshot carries a non-null type that differs from the stored one, so
     * a null type keeps the last image.
     */
    public void update() {
        if (vehicleState != null) {
            autoToggle.setChecked(vehicleState.isAutomatic());
            blockToggle.setChecked(vehicleState.isBlocked());

            if (vehicleState.getDriveType() != null && drivetrain != vehicleState.getDriveType()) {
                drivetrain = vehicleState.getDriveType();

                drivetrainSelector.selectDrawable(drivetrain);
            }
        }
    }

    /**
     * Fixed whatever setSize is given; getPrefHeight and children that fill this panel rely on
     * these values.
     */
    @Override
    public float getHeight() {
        return 95;
    }

    @Override
    public float getWidth() {
        return 401;
    }

    public interface DrivetrainListener {
        void onBlockChanged(boolean blocked);

        void onDrivetrainSet(DriveType drivetrain);

        void onAutoChanged(boolean automatic);
    }
}
