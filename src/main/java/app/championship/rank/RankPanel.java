/*
 * Stacks a title banner over a rank table, both stretched to full width, and offers an animated
 * fade-out, an instant hidden reset and disposal of the table.
 */
package app.championship.rank;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.ui.widgets2.Callback;

public class RankPanel extends Table implements Disposable {
    private RankTitleBanner header;
    private ChampionshipRankTable footer;

    public RankPanel() {
        this.header = new RankTitleBanner();
        this.footer = new ChampionshipRankTable();
        this.add(this.header).growX().row();
        this.add(this.footer).growX();
    }

    /**
     * Ends the fade by hiding the panel, then runs the callback if one was given.
     */
    private void onHidden(Callback onHidden) {
        this.setVisible(false);
        if (onHidden != null) onHidden.execute();
    }

    @Override
    public void dispose() {
        // Disposal is passed on only to the table.
        this.footer.dispose();
    }

    public void hideAnimated(Callback onHidden) {
        // Clearing actions first cancels an earlier fade so its callback doesn't fire part way
        // through; the fade takes one second.
        this.clearActions();
        this.addAction(Actions.sequence(Actions.alpha(0.0f, 1.0f), Actions.run(() -> onHidden(onHidden))));
    }

    public void resetHidden() {
        this.clearActions();
        // Sets alpha 0 and hides the panel at once, with no callback.
        this.getColor().a = 0.0f;
        this.setVisible(false);
    }

    public void hide() {
        hideAnimated(null);
    }

    /**
     * Holds an AnimMode fixed at construction.
     */
    public static class PanelOptions {
        private final PanelOptions.AnimMode mode;

        public PanelOptions(PanelOptions.AnimMode mode) {
            this.mode = mode;
        }

        public PanelOptions.AnimMode getMode() {
            return this.mode;
        }

        public enum AnimMode {
            REBUILD,
            START_ANIM,
            BOTH;

        }
    }
}
