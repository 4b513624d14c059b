/*
 * Shows one paint at a time from the host's visible list, with an info panel above a PaintMenu row
 * and prev/next buttons that cycle through the list. Showing a paint stores it and asks the host
 * to load. The load's callback runs refresh, which rebuilds the local list, finds the paint's
 * index, re-reads the paint from the player's car paints and pushes it into both the panel and the
 * menu. Menu actions call the user session and report back through the PaintDetailListener.
 * Publish and unpublish reload through update once their session call has run.
 */
package app.ui.paint.detail;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameApp;
import app.GameAssets;
import app.car.tuning.CarEngine;
import app.core.game.screen.menu.BaseScreen;
import app.game.core.GameUtils;
import app.paint.scene.PaintItem;
import app.race.garage.PaintListModel;
import app.stage.PaintStage;
import app.ui.button.BaseButton;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.menu.ButtonId;
import app.ui.menu.MainMenu;
import app.ui.paint.info.PaintInfoPanel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import engine.steering.SteeringBehavior;
import engine.steering.Transition;
import app.error.GameException;
import paint.filter.PaintEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen displaying paint details.
 */
public class PaintDetailScreen extends BaseScreen<PaintStage> {

    /**
     * Source of the visible paints; its load callback is what drives refresh.
     */
    private PaintListModel host;
    private PaintMenu paintMenu;
    private PaintInfoPanel infoPanel;
    private BaseButton nextButton;
    private BaseButton prevButton;
    /**
     * Copy of host.getVisiblePaints() rebuilt on every refresh; prev/next navigation indexes into
     * this list, not into the host.
     */
    private List<PaintEntry> paints = new ArrayList<>();
    /**
     * Position of paint in paints, or -1 when the last refresh did not find it; wrapIndex turns -1
     * into a valid starting point for navigation.
     */
    private int index = 0;
    /**
     * Paint on display; apply, publish and unpublish return early while it is null.
     */
    private PaintItem paint;
    /**
     * Set through setDetailListener; each notification is skipped while it is null.
     */
    private PaintDetailListener listener;

    /**
     * The info panel goes above the menu in contentTable, while the nav buttons are added as free
     * actors rather than cells, so layout has to position them by hand.
     */
    public PaintDetailScreen(PaintStage stage, PaintListModel paintList) {
        super(stage);

        final GameAssets assets = GameAssets.getInstance();
        final TextureAtlas atlas = assets.loadAtlas("atlas/Common.pack");

        host = paintList;

        paintMenu = new PaintMenu();
        infoPanel = new PaintInfoPanel();

        contentTable.defaults().space(20);
        contentTable.add(infoPanel).expandX().growY().right();
        contentTable.row();
        contentTable.add(paintMenu).growX();

        // Navigation
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        // Each button gets its own style object, so the next and prev images stay separate.
        style.up = new TextureRegionDrawable(atlas.findRegion("button_shop_next"));
        style.down = new TextureRegionDrawable(atlas.findRegion("button_shop_next_down"));
        nextButton = BaseButton.create(style);

        style = new SoundButton.SoundButtonStyle();
        style.up = new TextureRegionDrawable(atlas.findRegion("button_shop_prev"));
        style.down = new TextureRegionDrawable(atlas.findRegion("button_shop_prev_down"));
        prevButton = BaseButton.create(style);

        addActor(prevButton);
        addActor(nextButton);

        // Assign
        needsLayout();
        // Runs after both nav buttons exist, because bindEvents registers click listeners on them.
        bindEvents();
    }


    /**
     * Index of paint currently in list of available.
     *
     * @param paint paint to look up
     * @return its position in the list, or -1 if it is absent
     */
    private int indexOf(PaintItem paint) {
        // Linear scan comparing each entry's info id with the paint's id; the first match wins, so
        // a duplicate id resolves to its lowest index.
        for (int i = 0; i < paints.size(); i++) {
            if (paints.get(i).getInfo().getId() == paint.getId()) {
                return i;
            }
        }
        return -1;
    }

    private void onPrevClicked(Object sender) {
        showPrev();
    }

    private void onNextClicked(Object sender) {
        showNext();
    }

    private void refresh() {
        // The list is rebuilt before indexOf, so the index refers to the fresh list.
        paints.clear();
        paints.addAll(host.getVisiblePaints());
        index = indexOf(paint);
        // a publish or the load replaced the player's paints: the paint is read from the player again
        paint = GameApp.getInstance().getUser().getCarPaints().findPaint(paint.getId());
        infoPanel.showPaint(paint);
        paintMenu.setPaint(paint);
        // With zero or one paint there is nothing to cycle to, so both buttons are hidden.
        setNavVisible(paints.size() > 1);
    }

    /**
     * Advances with wrap-around: with 3 paints, index 2 becomes 3, which wrapIndex maps to 0; from
     * -1 (paint not found) it becomes 0, the first entry. The listener then receives the paint
     * that showPaintDetail has just stored.
     */
    private void showNext() {
        index = wrapIndex(index + 1);
        // For an empty list wrapIndex can return -1 or 0, so the size check is what prevents the
        // get on an empty list.
        if (index < 0 || paints.size() == 0) return;
        showPaintDetail(paints.get(index).getInfo());
        if (listener != null) {
            listener.onPaintSelected(paint);
        }
    }

    /**
     * Steps back with wrap-around: with 3 paints, index 0 becomes -1, which wrapIndex maps to 2,
     * the last entry; from -1 the step gives -2, which also maps to the last entry.
     */
    private void showPrev() {
        index = wrapIndex(index - 1);
        if (index < 0 || paints.size() == 0) return;
        showPaintDetail(paints.get(index).getInfo());
        if (listener != null) {
            listener.onPaintSelected(paint);
        }
    }

    private void bindEvents() {
        prevButton.register((ClickEventListener) sender -> onPrevClicked(sender));
        nextButton.register((ClickEventListener) sender -> onNextClicked(sender));

        paintMenu.setListener(new PaintMenu.PaintMenuListener() {
            @Override
            public void onApply() {
                // Apply needs a paint; the target car is the active car from the player's social
                // data.
                if (paint == null) return;
                CarEngine engine =
                    GameApp.getInstance().getUserSession().getPlayer().getSocial().getActiveCar();
                try {
                    // If the session throws a GameException, the stage shows the error and
                    // onPaintApplied is not fired.
                    GameApp.getInstance().getUserSession().applyPaintTo(paint.getId(), engine.getId());
                    if (listener != null) {
                        listener.onPaintApplied(paint);
                    }
                } catch (GameException e) {
                    getStage().showBattleError(e);
                }
            }

            @Override
            public void onPublish() {
                if (paint == null) return;
                // Publishing asks for confirmation first. The session call runs from the dialog's
                // onNegative callback, while onPositive only hides the dialog.
                ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo("L_PAINTING_MENU_PUBLISH")
                    .setLocalizedTitle("L_SHARE_PAINT");

                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onNegative() {
                        try {
                            GameApp.getInstance().getUserSession().publishPaint(paint.getId());
                            // Reloads so that the list, the info panel and the menu pick up the
                            // new publish state.
                            update();
                        } catch (GameException e) {
                            getStage().showBattleError(e);
                        } finally {
                            // The finally block hides the dialog whether the session call
                            // succeeded or threw.
                            dialog.hide();
                        }
                    }

                    @Override
                    public void onPositive() {
                        dialog.hide();
                    }
                });

                dialog.showOnStage(getStage());
            }

            @Override
            public void onUnpublish() {
                if (paint == null) return;
                // Mirrors onPublish, with the unpublish text, title and session call.
                ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo("L_PAINTING_MENU_UNPUBLISH")
                    .setLocalizedTitle("L_UNSHARE_PAINT");

                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onNegative() {
                        try {
                            GameApp.getInstance().getUserSession().unpublishPaint(paint.getId());
                            update();
                        } catch (GameException e) {
                            getStage().showBattleError(e);
                        } finally {
                            dialog.hide();
                        }
                    }

                    @Override
                    public void onPositive() {
                        dialog.hide();
                    }
                });

                dialog.showOnStage(getStage());
            }

            @Override
            public void onRemove() {
                if (listener != null) {
                    // Only forwards the current paint to onOpenPaint; the screen itself makes no
                    // session call here.
                    listener.onOpenPaint(paint);
                }
            }
        });
    }

    private void setNavVisible(boolean visible) {
        nextButton.setVisible(visible);
        prevButton.setVisible(visible);
    }

    private int wrapIndex(int ind) {
        // Maps any index below 0 to the last position and any index above the last to 0. Examples
        // with 3 paints: -1 gives 2 and 3 gives 0. With an empty list len is -1, so -1 stays -1
        // while 0 and above give 0.
        int len = paints.size() - 1;
        if (ind < 0) {
            ind = len;
        }
        ind = ind > len ? 0 : ind;
        return ind;
    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);
        SteeringBehavior behavior = getStage().getPaintPalette().getController();
        // Only a Transition controller is started; any other steering behavior is left as it is.
        if (behavior instanceof Transition) {
            ((Transition)behavior).start(0, 0.5f);
        }
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        // Resets the shared button bar so it shows only the four buttons this screen uses.
        MainMenu menu = getStage().getButtonBar();
        menu.clearAll();
        menu.showScreenButton(ButtonId.BACK);
        menu.showScreenButton(ButtonId.GARAGE);
        menu.showScreenButton(ButtonId.USER_BANK);
        menu.showScreenButton(ButtonId.CAR_INFO_NAME);
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        SteeringBehavior behavior = getStage().getPaintPalette().getController();
        if (behavior instanceof Transition) {
            ((Transition)behavior).start(-1, 0.5f);
        }
    }

    @Override
    public void layout() {
        super.layout();
        float width = contentTable.getWidth();
        float height = contentTable.getHeight();
        Vector2 infoPos = GameUtils.toStageCoordinates(infoPanel);

        // Runs after super.layout so that contentTable and the info panel have their final bounds.
        // Prev sits 65 from the left edge, and next ends 65 to the left of the info panel's stage
        // x. Both are centered on the table's height.
        prevButton.setPosition(65, (height - prevButton.getHeight())*0.5f);
        nextButton.setPosition(infoPos.x - nextButton.getWidth() - 65, (height - nextButton.getHeight())*0.5f);
    }

    @Override
    public boolean shouldPauseAudio() {
        // Returning false keeps this screen from asking for audio to pause.
        return false;
    }

    /**
     * Public entry point: stores the paint and reloads. The panel and menu change only when
     * refresh runs.
     */
    public void showPaintDetail(PaintItem paint) {
        this.paint = paint;
        update();
    }

    public void update() {
        // refresh is passed as the completion callback of the host's load.
        host.load(() -> refresh());
    }

    public void setDetailListener(PaintDetailListener listener) {
        // The listener also serves as the base screen's ScreenCallbacks, so it receives the base
        // callbacks as well.
        super.setCallbacks(listener);
        this.listener = listener;
    }

    /**
     * onOpenPaint comes from the remove button, onPaintSelected from prev/next, and onPaintApplied
     * from a successful apply.
     */
    public interface PaintDetailListener extends ScreenCallbacks {
        void onOpenPaint(PaintItem item);

        void onPaintSelected(PaintItem item);

        void onPaintApplied(PaintItem paint);
    }

}
