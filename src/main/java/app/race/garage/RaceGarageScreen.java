/*
 * Shows the player's paints from a PaintListModel in a grid, with a detail panel beside it and a
 * bottom bar below. Nothing is built in the constructor: init() must run first, because it creates
 * the dialogs, the source filter and the widgets, and then wires them in bindListeners(). Every
 * user action goes through the same cycle. The action changes the model's filter, page or
 * contents, calls markDirty(), then calls update(), which redraws the grid and the bar. Applying a
 * paint or loading a saved paint goes through the user session, and a thrown GameException is
 * shown as a battle error on the stage.
 */
package app.race.garage;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameApp;
import app.stage.PaintStage;
import paint.filter.FilterBuilder;
import paint.filter.PaintEntry;
import paint.filter.PaintSourceFilter;
import app.ui.paint.info.PaintInfoPanel;
import app.ui.menu.ButtonId;
import app.ui.menu.MainMenu;
import app.core.game.screen.menu.BaseScreen;
import app.vinyl.filter.VinylFilterDialog;
import market.vinyl.filter.ui.VinylFilterPanel;
import app.ui.widgets2.Callback;
import app.game.core.GuardedTask;
import app.car.tuning.CarEngine;
import app.paint.scene.PaintItem;
import app.filter.Filter;
import app.filter.state.values.FilterValueMap;
import app.messages.CarEvents.PaintEventKind;
import app.error.GameException;
import net.ixvevel.Packet;

/**
 * The stage type parameter is PaintStage, so getStage() gives the overlay, error and button-bar
 * calls used below.
 */
public class RaceGarageScreen extends BaseScreen<PaintStage> {

    /**
     * Callbacks to the owner: a paint was installed on the active car, or the user asked to leave.
     */
    public interface Listener extends ScreenCallbacks {
        void onVehicleSelected(PaintItem item);
        void onCancel();
    }

    /**
     * Supplied at construction and shared by every handler; markDirty() before update() makes the
     * grid reload from it.
     */
    private PaintListModel garage;
    /**
     * Base filter by paint source type; it is re-applied whenever the garage filter is reset.
     */
    private PaintSourceFilter vehicleFilter;

    private PaintPanel vehicleGrid;
    private PaintInfoPanel detailPanel;
    private PaintMenu statsBar;

    private VinylFilterDialog carPicker; // filter dialog
    private LoadPaintDialog confirmDialog; // asks before loading a saved paint
    private FilterValueMap selectionModel; // values edited in the filter dialog

    /**
     * Last paint picked in the grid; it stays null until the first pick, and apply does nothing
     * while it is null.
     */
    private PaintItem selectedVehicle;

    private Listener listener;
    /**
     * Cleared on the first validate() call.
     */
    private boolean firstValidate = true;

    public RaceGarageScreen(PaintStage stage, PaintListModel garage) {
        super(stage);
        this.garage = garage;
    }

    /**
     * Wires the confirm dialog, the grid and the bottom bar to this screen; it needs the widgets
     * that init() creates.
     */
    private void bindListeners() {
        confirmDialog.setCallback(new LoadPaintDialog.Callback() {
            @Override
            public void onConfirm() {
                confirmDialog.hide();
                long paintId = confirmDialog.getPaintId();

                // The overlay stays up while the paint data request is pending; the finally block
                // hides it on both success and failure.
                getStage().showOverlay(null);

                // request paint data
                GameApp.getInstance().getUserSession()
                        .requestPaintData(paintId, new GuardedTask(getStage()) {
                            @Override
                            public void onSuccess(Packet packet) {
                                try {
                                    GameApp.getInstance().getUserSession().applyPlayer(packet);

                                } catch (GameException e) {
                                    // show error
                                    getStage().showBattleError(e);

                                } finally {
                                    // Runs even when applyPlayer throws, so the overlay is removed
                                    // and the grid refreshed after a failed load too.
                                    getStage().hideOverlay();

                                    // update grid
                                    garage.markDirty();
                                    update();
                                }
                            }
                        });
            }

            @Override
            public void onCancel() {
                confirmDialog.hide();
            }
        });

        // paint panel events
        vehicleGrid.setListener(new PaintPanel.Listener() {
            @Override
            public void onFilterSelected(PaintPanel.FilterType type) {
                // Switching the source type changes the base filter already installed on the
                // model, so only a refresh is needed.
                vehicleFilter.setSourceType(type);
                garage.markDirty();
                update();
            }

            @Override
            public void onPaintChosen(PaintItem paint) {
                // Selection only updates the detail panel and bar; nothing is installed until
                // onApply.
                selectedVehicle = paint;
                detailPanel.showPaint(paint);
                statsBar.setPaint(paint);
            }

            @Override
            public void onFilterChanged() {
                // The close listener is set again each time the dialog opens, so only the latest
                // handler runs.
                carPicker.setCloseListener(result -> onFilterDialogResult(result));
                carPicker.showOnStage(getStage());
            }

            // The boolean result is not consulted, so the rebuild runs however the dialog was
            // closed. The model goes back to the source filter, then takes a filter built from the
            // values edited in selectionModel.
            private void onFilterDialogResult(boolean result) {
                resetGarage();

                Filter<PaintEntry> filter = FilterBuilder.buildFilter(selectionModel);
                garage.setFilter(filter);
                garage.markDirty();
                update();
            }
        });

        // bottom menu
        statsBar.setListener(new PaintMenu.Listener() {
            @Override
            public void onApply() {
                if (selectedVehicle == null) {
                    return;
                }

                GameApp game = GameApp.getInstance();
                // The paint is installed on whichever car the car manager reports as active at the
                // moment of applying.
                CarEngine engine = game.getUserSession().getCarManager()
                        .getActiveCar();

                // install paint
                try {
                    game.getUserSession().applyPaintTo(selectedVehicle.getId(), engine.getId());

                    // The listener hears about the selection only if applyPaintTo returned without
                    // throwing.
                    if (listener != null) {
                        listener.onVehicleSelected(selectedVehicle);
                    }

                } catch (GameException e) {
                    // show error
                    getStage().showBattleError(e);
                }
            }

            @Override
            public void onSizeChanged(int page) {
                // The page number comes from the bar's slider; update() then redraws the grid for
                // that page.
                garage.setPage(page);
                update();
            }

            @Override
            public void onManage() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onLoad() {
                showDialog();
            }
        });
    }

    private void showDialog() {
        confirmDialog.showOnStage(getStage());
    }

    @Override
    public void attachToStage() {
        super.attachToStage();

        // Replaces whatever buttons the previous screen left on the shared bar with back and bank.
        MainMenu menu = getStage().getButtonBar();
        menu.clearAll();
        menu.showScreenButton(ButtonId.BACK); // back button
        menu.showScreenButton(ButtonId.USER_BANK);
    }

    @Override
    public void showAnimated(Callback onShown) {
        super.showAnimated(onShown);
        // Marking dirty before update() makes each showing reload the list, picking up changes
        // made while the screen was hidden.
        garage.markDirty();
        update();
    }

    @Override
    public void dispose() {
        super.dispose();

        // dispose() can run before init() created the grid, hence the null check.
        if (vehicleGrid != null) {
            vehicleGrid.dispose();
        }
        vehicleGrid = null;
    }

    public void init() {
        // A closed screen is not built.
        if (isClosed()) {
            return;
        }

        confirmDialog = new LoadPaintDialog();

        // prepare filter dialog
        selectionModel = new FilterValueMap();
        // The filter panel writes its edits into selectionModel, which onFilterDialogResult later
        // turns into a Filter.
        VinylFilterPanel filterPanel = new VinylFilterPanel(selectionModel, PaintEventKind.PAINT_NONE);
        carPicker = new VinylFilterDialog(filterPanel);

        // build vehicle filter
        vehicleFilter = new PaintSourceFilter()
                .setSourceType(PaintPanel.FilterType.ALL);

        // refresh user profile
        GameApp.getInstance().getUser().refreshProfile();

        // update garage
        garage.clearFilter();
        // Clearing first leaves the source-type filter as the only filter when the grid is
        // created.
        garage.setFilter(vehicleFilter);

        // create garage panel
        vehicleGrid = new PaintPanel(garage);

        // info panel
        detailPanel = new PaintInfoPanel();

        // stats bar
        statsBar = new PaintMenu();

        // create container for wide layout
        Table row = new Table();
        // The grid takes all spare space; the detail panel only stretches vertically, and the
        // stats bar spans the full width beneath them.
        row.defaults().space(20f);
        row.add(vehicleGrid).grow();
        row.add(detailPanel).growY();

        contentTable.defaults().space(20f);
        contentTable.add(row).grow().row();
        contentTable.add(statsBar).growX();

        bindListeners();
        update();
        close();
    }

    /**
     * Drops every filter on the model and restores only the source-type filter.
     */
    public void resetGarage() {
        garage.clearFilter();
        garage.setFilter(vehicleFilter);
    }

    public PaintItem getSelectedVehicle() {
        return selectedVehicle;
    }

    /**
     * Registered both with the base screen and locally, so apply and manage callbacks reach the
     * same object.
     */
    public void setListener(Listener listener) {
        super.setScreenCallbacks(listener);
        this.listener = listener;
    }

    /**
     * Needs init() to have run: it uses the grid, the filter dialog and the bar.
     */
    public void update() {
        vehicleGrid.update();
        // The grid's filter toggle shows as checked when the filter dialog reports it can apply.
        vehicleGrid.setFilterChecked(carPicker.canApply());

        int size = garage.getPageCount();
        int current = garage.getPage();

        statsBar.setSliderValue(size);
        statsBar.setSliderSize(current);
        statsBar.setPaint(selectedVehicle);
    }

    @Override
    public void validate() {
        super.validate();

        // After the first call only the base validation runs.
        if (!firstValidate) {
            return; // one time
        }
        firstValidate = false;
    }

}
