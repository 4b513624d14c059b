/*
 * Builds one 950 by 900 tournament card that shows either a Tournament event or a
 * TournamentSession. showEvent and showTournament each store one and clear the other, then push it
 * into the title, details, requirements, status, info and actions children and start a preview
 * image load. Child callbacks are forwarded to one optional ListItemListener, with info and
 * ranking resolved from whichever of event or session is set. The preview is loaded by a reusable
 * task queued on the owning BaseStage, and dispose releases the task's texture reference.
 */
package app.tournament.widget;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameAssets;
import app.GameApp;
import app.asset.AssetCache;
import app.registry.SortedEntryIndex;
import app.scheduler.Tournament;
import app.scheduler.TournamentSession;
import app.scheduler.tournament.TournamentConfig;
import app.stage.BaseStage;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SafeImage;
import game.tasks.AbstractTask;

public class TournamentListItem extends Table implements Disposable {

    public interface ListItemListener{
        void onRegister(TournamentSession tournament);
        void onStart(TournamentSession tournament);
        void onRanking(long tournamentId);
        void onInfo(TournamentConfig configId);
    }

    /**
     * Base task for one preview texture. load sets the path, prepare checks that the file exists
     * and requests the texture from the skin cache, and the subclass update applies it.
     */
    private abstract static class PreviewImageTask extends AbstractTask {
        protected String path;
        protected AssetCache.AssetRef<Texture> texture;
        protected boolean missing = false;

        /**
         * Drops the held texture reference and clears the missing flag so the task can be reused
         * for another path.
         */
        public void release() {
            if(texture != null) texture.release();
            texture = null;
            missing = false;
        }

        public void load(String path) {
            release();
            this.path = path;
        }

        @Override
        public void prepare() {
            super.prepare();

            // A missing file only sets missing and requests nothing, so update finishes without
            // touching the preview.
            if (!GameApp.getInstance().resolve(path).exists()) {
                missing = true;
                return;
            }

            texture = GameApp.getInstance().getSkinCache().getAsync(path, Texture.class);
        }
    }

    private ListItemListener listener;
    private TournamentSession tournament;
    private Tournament event;
    private PreviewImageTask previewTask;

    private SafeImage preview;
    private final AutoSizeLabel titleLabel;
    private final TournamentWidget detailsPanel;
    private final RequirementsPanel requirementsPanel;

    private final TournamentActionsBar actionsBar;
    private final TournamentInfoPanel infoPanel;
    private final TournamentStatusPanel statusPanel;

    public TournamentListItem(){
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Tournament.pack");

        Widget bg = new SafeImage(atlas.findRegion("tournament_list_item_bg"));
        bg.setFillParent(true);
        addActor(bg);

        preview = new SafeImage();
        // The preview uses fixed bounds and is added last with addActor, so it overlays the table
        // cells instead of being laid out by them.
        preview.setBounds(405f, 269f, 545f, 398f);
        preview.setOrigin(Align.center);

        titleLabel = AutoSizeLabel.createEmptyWithColor(
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
            ColorPalette.paletteColor107,
                40f
        );
        ScaledWidget title = new ScaledWidget(titleLabel);

        detailsPanel = new TournamentWidget();
        requirementsPanel = new RequirementsPanel();
        actionsBar = new TournamentActionsBar();
        infoPanel = new TournamentInfoPanel();
        statusPanel = new TournamentStatusPanel();

        padTop(20f);

        // Rows, in order: title and actions bar, details, requirements capped at 492 high, an
        // expanding spacer, a 74-high status strip, then the info panel at the bottom.
        add(title).padLeft(36f).left().expandX();
        add(actionsBar).padLeft(20f).padRight(20f).right().row();
        add(detailsPanel).colspan(2).padTop(15f).padLeft(36f).left().row();
        add(requirementsPanel).colspan(2).maxHeight(492).padTop(60f).padLeft(36f).left().row();
        add().expand().colspan(2).row();
        add(statusPanel).colspan(2).height(74).growX().bottom().row();
        add(infoPanel).colspan(2).bottom();

        addActor(preview);

        bindListeners();
    }

    private void bindListeners(){
        // Child events pass through these adapters, so the outer listener can be set or replaced
        // at any time; while it is null the events are dropped.
        infoPanel.setListener(new TournamentInfoPanel.InfoListener() {
            @Override
            public void onRegister(TournamentSession tournament) {
                if(listener != null)
                    listener.onRegister(tournament);
            }

            @Override
            public void onStart(TournamentSession tournament) {
                if(listener != null)
                    listener.onStart(tournament);
            }
        });

        actionsBar.setListener(new TournamentActionsBar.ActionsListener() {
            @Override
            public void onInfo() {
                if(listener != null)
                    listener.onInfo(getSelectedInfo());
            }

            @Override
            public void onRanking() {
                if(listener != null)
                    listener.onRanking(getSelectedId());
            }
        });
    }

    /**
     * The event takes precedence over the session; the result is null when neither is shown.
     */
    private TournamentConfig getSelectedInfo(){
        if(event != null) return event.getBase();
        if(tournament != null) return tournament.getBase();

        return null;
    }

    private long getSelectedId(){
        if(event != null) return event.getId();
        if(tournament != null) return tournament.getTournamentId();

        // With nothing shown, -1 is what reaches onRanking.
        return -1;
    }

    private void loadPreview(int carId) {
        Stage s = getStage();
        // Without a BaseStage to queue on, nothing is loaded, and a card not yet on a stage keeps
        // its previous preview.
        if (!(s instanceof BaseStage)) {
            return;
        }

        // One task is created lazily and then reused. On later calls, release drops the prior
        // texture before the new path is set.
        if(previewTask == null)
            previewTask = new PreviewImageTask() {
                @Override
                public boolean update(float delta) {
                    // A missing file or an absent request ends with true and leaves the preview as
                    // it was. An unloaded texture returns false.
                    if (missing) {
                        return true;
                    }

                    if (texture == null) {
                        return true;
                    }

                    if (!texture.isLoaded()) {
                        return false;
                    }

                    TextureRegion region = new TextureRegion(texture.getAsset());
                    // d is the texture's U span, and keeping 0.686 of it leaves the left 68.6
                    // percent; for example, U 0 to 1 becomes 0 to 0.686.
                    float d = region.getU2() - region.getU();

                    // crop the right part of the preview texture
                    region.setU2(region.getU() + d * 0.686f);
                    preview.setDrawable(new TextureRegionDrawable(region));
                    return true;
                }
            };
        else
            previewTask.release();

        // An id of -1 picks a random sorted entry's level; any other value goes straight into
        // images/carpreviews/car_<id>.png.
        int id = carId == -1? SortedEntryIndex.sortedEntries().random().getLevel() : carId;
        previewTask.load("images/carpreviews/car_" + id + ".png");
        ((BaseStage)s).enqueueLoad(previewTask);
    }

    @Override
    public void dispose() {
        // After dispose the task is gone, so a later loadPreview builds a new one.
        if(previewTask != null)
            previewTask.release();
        previewTask = null;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public TournamentListItem setListener(ListItemListener listener) {
        this.listener = listener;
        return this;
    }

    public void showEvent(Tournament event){
        // Clearing the session makes getSelectedInfo and getSelectedId resolve to the event.
        this.tournament = null;
        this.event = event;

        updateTitle(event, null);

        detailsPanel.setTournament(event, null);

        // Passing null leaves the info panel empty for events.
        infoPanel.setTournament(null);
        statusPanel.updateStatus(event, null);
        requirementsPanel.showRequirements(event, null);
        actionsBar.updateState(event, null);
        // The config's getRankMode value is passed as the preview car id, so -1 gives a random
        // preview.
        loadPreview(event.getBase().getRankMode());

        invalidate();
    }

    public void showTournament(TournamentSession tournament){
        this.event = null;
        this.tournament = tournament;

        updateTitle(null, tournament);

        detailsPanel.setTournament(null, tournament);
        infoPanel.setTournament(tournament);
        statusPanel.updateStatus(null, tournament);
        requirementsPanel.showRequirements(null, tournament);
        actionsBar.updateState(null, tournament);
        loadPreview(tournament.getBase().getRankMode());

        invalidate();
    }

    public void updateTitle(Tournament event, TournamentSession tournament){
        String name;
        if(event != null) {
            name = event.getBase().getName();
        }
        else if(tournament != null) {
            name = tournament.getBase().getName();
        }
        else
            name = "";

        // The config name goes through GameAssets.getName before display; when neither source is
        // set, the lookup gets an empty name.
        titleLabel.setText(GameAssets.getInstance().getName(name));
    }

    @Override
    public float getHeight() {
        // The fixed 900 by 950 size is also returned as the preferred size.
        return 900f;
    }

    @Override
    public float getWidth() {
        return 950f;
    }
}
