/*
 * Draws one milestone of the auto-reward track: a status point over a dotted connector, the
 * AwardItem showing the engine reward at its level, and a caption with the milestone's minutes.
 * The AwardItem's listener drives the visuals. Locked and common states switch to the locked point
 * and locked colours. Prepared and checked states switch to the unlocked point and unlocked
 * colours. A claim on the AwardItem is forwarded to the item's click listener if one is set.
 */
package app.garage.autoreward;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.net.tuning.TuningSnapshot;
import app.rewards.garage.AwardItem;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class AutoRewardItem extends Table {

    // ================== Nested Classes & Interfaces ==================

    public interface ItemClickListener {
        void onClick();
    }

    // ================== Constants ==================

    private static final Color claimedColor = Color.valueOf("4E7B70");
    private static final Color lockedColor = Color.valueOf("6E798D");
    private static final Color readyColor = Color.valueOf("53CF6E");
    /**
     * Locked captions use this palette colour; unlocked ones switch to readyColor.
     */
    private static final Color textColor = ColorPalette.paletteColor007;

    // ================== Fields ==================

    private final TiledDrawable dottedLine;
    /**
     * Both point images are created once and swapped into iconCell by applyState, not rebuilt on
     * each state change.
     */
    private final SafeImage lockedPoint;
    private final SafeImage unlockedPoint;

    private final AwardItem stateView;
    private final Cell iconCell;
    private final SafeImage lineImage;
    private final AutoSizeLabel label;
    private final int minutes;

    private ItemClickListener clickListener;

    AutoRewardItem(TuningSnapshot snapshot) {
        GameAssets assets = GameAssets.getInstance();

        TextureAtlas atlas = assets.loadAtlas("atlas/Garage.pack");
        dottedLine = new TiledDrawable(atlas.findRegion("dotted_line_auto_reward_item"));
        lockedPoint = new SafeImage(atlas.findRegion("point_auto_reward_locked"));
        unlockedPoint = new SafeImage(atlas.findRegion("point_auto_reward_unlocked"));
        lineImage = new SafeImage(dottedLine);

        // The snapshot id is stored as the minutes value and is also the number formatted into the
        // caption.
        minutes = snapshot.getId();
        label = AutoSizeLabel.createEmptyWithFont(assets.getRubikMediumFont(), 25.6f);
        label.setAlignment(Align.center);
        label.setText(assets.getString("L_NUMBER_MIN", snapshot.getId()));

        stateView = new AwardItem();
        stateView.addItem(snapshot.getEngine(), snapshot.getLevel());
        stateView.setListener(new AwardItem.RewardStateListener() {
            @Override
            public void onClaim() {
                // The null check lets claims arrive before a listener is set; until then they are
                // ignored.
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }

            @Override
            public void onStateChanged(AwardItem.RewardState state) {
                // Only the four listed states are mapped. Any other state leaves the current point
                // and colours as they are.
                switch (state) {
                    case LOCKED:
                    case COMMON:
                        showLocked();
                        break;
                    case PREPARED_TO_GET_REWARD:
                    case CHECKED:
                        showUnlocked();
                        break;
                }
            }
        });

        // The icon cell starts empty and gets a point image only when applyState first runs. The
        // negative bottom pad of 8 pulls the point down over the top of the connector.
        iconCell = add().size(64).padBottom(-8);
        iconCell.row();
        // The connector is 6 by 42 and is tiled from the dotted-line region, so the dots repeat
        // rather than stretch.
        add(lineImage).size(6, 42).row();
        add(stateView).row();
        add(label).spaceTop(20);
    }

    // =============================================================================================================
    // Internal methods
    // =============================================================================================================

    private void showLocked() {
        applyState(lockedPoint, lockedColor, textColor);
    }

    private void applyState(SafeImage icon, Color lineColor, Color textColor) {
        // setActor replaces whatever point image the cell held before.
        iconCell.setActor(icon);
        lineImage.setColor(lineColor);
        label.setColor(textColor);
    }

    private void showUnlocked() {
        applyState(unlockedPoint, claimedColor, readyColor);
    }

    // =============================================================================================================
    // Public methods
    // =============================================================================================================

    public AwardItem getStateView() {
        return stateView;
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

}
