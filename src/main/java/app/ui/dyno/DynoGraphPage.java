/*
 * Screen that edits a car's transmission curve sets. setVehicle points the draft at the car's
 * tuned curves. Slider, gear-button and reset-dialog callbacks then change the draft's working
 * copy, mark it dirty and redraw through refresh. Save, auto-setup and test requests go out
 * through the page Listener; the test request first passes through a RaceTestDialog that picks the
 * RaceType. showAnimated calls refresh, so setVehicle has to come before the page is shown for the
 * panels to be filled.
 */
package app.ui.dyno;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.stage.HubScreen;
import app.ui.button.BaseButton;
import app.ui.loot.VisibleClickListener;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.factory.ButtonFactory;
import app.ui.menu.ButtonId;
import app.ui.hud.panels.ActorWrapper;
import app.ui.hud.panels.TuningMenu;
import app.core.game.screen.menu.BaseScreen;
import app.dyno.transmission.RaceTestDialog;
import app.dyno.transmission.TransmissionHelpPage;
import app.dyno.transmission.TransmissionPanel;
import app.dyno.transmission.TransmissionTuningPage;
import app.dyno.graph.DynoPanel;
import quaretor.DynoTransmissionHelpWindow;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.logic.car.Car;
import car.Transmission;
import app.settings.curve.CurveSetList;
import app.settings.curve.CurveSettings;
import game.car.parts.PartUpgrade;
import game.race2.RaceType;

public class DynoGraphPage extends BaseScreen implements Refreshable {

    /**
     * TransmissionTuningPage has to be a Draft<CurveSetList> subclass for this to compile. Every
     * panel here reads and edits its working copy, and this class never commits it; getDraft hands
     * it to callers.
     */
    private Draft<CurveSetList> draft = new TransmissionTuningPage();
    private Car             vehicle;

    private TransmissionPanel        sliderPanel;
    private DynoPanel gearPanel;
    private ResetPanel resetPanel;

    private TransmissionHelpPage controlsPanel;
    private app.dyno.transmission.TuningMenu tuningPanel;
    private DynoTransmissionHelpWindow resetWindow;

    private BaseButton questionButton;
    private BaseButton helpButton;
    private Table controlsTable;

    /**
     * Null until setPageListener is called, and each call that forwards to it checks for null
     * first.
     */
    private Listener listener;

    public interface Listener extends ScreenCallbacks {
        void onSave();
        void onAutoSetup(Car vehicle);
        void onTest(RaceType raceType);
    }

    /**
     * Lays out a main row above a controls row. The main row holds the slider panel, which grows,
     * a 3-pixel divider, and the 825-wide graph panel. The controls row stays empty until refresh
     * fills it.
     */
    public DynoGraphPage(HubScreen stage) {
        super(stage);
        GameAssets g = GameAssets.getInstance();
        TextureAtlas atlas = g.loadAtlas("atlas/Dyno.pack");
        sliderPanel = new TransmissionPanel();
        gearPanel = new DynoPanel();
        resetPanel = new ResetPanel();

        controlsPanel = new TransmissionHelpPage();
        tuningPanel = new app.dyno.transmission.TuningMenu();
        testPanel = new RaceTestDialog("L_TUNING_MENU_TEST");

        TextureAtlas ui = g.loadAtlas("atlas/UIElements.pack");
        questionButton = ButtonFactory.createWhiteButton(
                new SafeImage(ui.findRegion("question_mark")));
        // Added with addActor rather than as a cell, so fillParent sizes it to the whole table,
        // and because it is added first it sits under the cells added after it.
        Widget bg = new SafeImage(new NinePatchDrawable(atlas.createPatch("dyno_graph_bg")));
        bg.setFillParent(true);

        Table main = new Table();
        main.addActor(bg);
        main.add(sliderPanel)
                .grow();
        main.add(new SafeImage(new ShaderDrawable(Color.valueOf("60636f80"))))
        .growY()
        .width(3);
        main.add(gearPanel)
                .width(825)
                .growY();

        resetWindow = new DynoTransmissionHelpWindow();

        helpButton = ButtonFactory.createInfoButton();
        controlsTable = new Table();
        controlsTable.defaults().space(20f);


        contentTable.defaults().space(20f);
        contentTable.add(main)
                .grow()
                .row();
        contentTable.add(controlsTable)
                .growX()
                .row();

        // Runs last because the listeners refer to testPanel and the other panels created above.
        bindListeners();
    }

    private RaceTestDialog testPanel;

    private void bindListeners() {
        // The lambdas read the dirty flag each time they are called instead of capturing it. The
        // test check returns true while the draft is dirty, and the save check returns true while
        // it is clean.
        tuningPanel.setTestDisabledCheck(()->(canSave()));
        tuningPanel.setSaveDisabledCheck(()->(canReset()));

        helpButton.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The page may not be attached yet. In that case the click does nothing.
                HubScreen stage = getStage();
                if (stage == null)
                    return;
                resetWindow.showOnStage(stage);
            }
        });

        sliderPanel.setListener(new TransmissionPanel.GearListener() {
            @Override
            public void onLockChanged(int index, boolean locked) {
                // Only the point's selected state follows the lock. The draft is not marked dirty,
                // so a lock toggle on its own does not change canSave.
                CurveSetList cc = draft.getWorking();
                CurveSettings current = cc.getActive();
                if (current != null) {
                    current.findPoint(index).setSelected(locked);
                }
            }

            @Override
            public void onValueChanged(int index, float value) {
                // Changes are ignored while no vehicle is set. The graph bar is updated even when
                // there is no active curve, but the draft is marked dirty only when a curve point
                // actually changed.
                if (vehicle != null ) {
                    CurveSettings current = draft.getWorking().getActive();
                    if (current != null) {
                        current.setPointValue(index, value);

                        draft.setDirty(true);
                    }
                    gearPanel.updatePlotBar(index, value);

                }
            }
        });

        tuningPanel.setListener(new app.dyno.transmission.TuningMenu.TuningMenuListener() {
            @Override
            public void onAutoSetup() {
                if (listener != null) {
                    listener.onAutoSetup(vehicle);
                }
            }

            @Override
            public void onSave() {
                if (listener != null) {
                    listener.onSave();
                }
            }

            @Override
            public void onTest() {
                // The chosen race type comes back through testPanel's listener below.
                testPanel.showOnStage(getStage());
            }
        });

        testPanel.setListener(new RaceTestDialog.RaceTestListener() {
            @Override
            public void onOffroad() {
                if (listener != null) {
                    listener.onTest(RaceType.TESTOFFROAD);
                }
            }

            @Override
            public void onRace402() {
                if (listener != null) {
                    listener.onTest(RaceType.TEST402);
                }
            }

            @Override
            public void onShadow() {
                if (listener != null) {
                    listener.onTest(RaceType.SHADOW);
                }
            }

            @Override
            public void onRace804() {
                if (listener != null) {
                    listener.onTest(RaceType.TEST804);
                }
            }
        });

        resetPanel.setListener(new ResetPanel.Listener() {
            @Override
            public void onGearSelected(int gear) {
                if (vehicle == null) {
                    return;
                }
                // The working copy switches its active set whatever the lock state. On a locked
                // transmission the draft stays clean and the panels are not redrawn until the next
                // refresh.
                draft.getWorking().select(gear);
                if (!vehicle.getTransmission().isLocked())
                {
                    draft.setDirty(true);
                    refresh();
                }
            }

            @Override
            public void onReset() {
                if (vehicle == null) {
                    return;
                }
                GameAssets g = GameAssets.getInstance();
                AutoSizeLabel message = AutoSizeLabel.createWithColor(
                        g.getString("L_DYNO_GEARS_RESET_WINDOW_MESSAGE"),
                        g.getRubikRegularFont(), ColorPalette.paletteColor108, 35);
                message.setWrap(true);
                message.setAlignment(Align.center);

                final ConfirmDialog confirmDialog = ConfirmDialog.createOkCancel("L_DYNO_GEARS_RESET_WINDOW_TITLE");
                Table holder = new Table();

                holder.pad(50);
                holder.add(message).grow();

                confirmDialog.setContent(holder).grow();
                confirmDialog.useWideSize();
                // onNegative does the reset: it clears the active curve in the working copy, marks
                // the draft dirty, redraws and closes. onPositive only closes the dialog.
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onNegative() {
                        draft.getWorking().getActive().reset();
                        draft.setDirty(true);
                        refresh();
                        confirmDialog.hide();
                    }

                    @Override
                    public void onPositive() {
                        confirmDialog.hide();
                    }
                });
                confirmDialog.showOnStage(getStage());
            }
        });

    }

    private boolean canSave() {
        return draft.isDirty();
    }

    private boolean canReset() {
        return !draft.isDirty();
    }

    /**
     * Returns early when no vehicle is set or the working copy has no active curve. On each call
     * it rebuilds the controls row: help button, then the reset panel only if the transmission has
     * an upgrade, then the growing tuning panel.
     */
    @Override
    public void refresh() {
        // the graph is drawn for the car selected in the garage
        Car vehicle = GameApp.getInstance().getUser().getGarage().getActiveCar();
        if (this.vehicle == null) {
            return;
        }
        CurveSetList sets = draft.getWorking();
        if (sets.getActive() == null) {
            return;
        }

        // The slider and reset panels use the vehicle field set by setVehicle.
        sliderPanel.setData(this.vehicle.getTransmission(), sets.getActive());
        resetPanel.selectGear(sets.getActiveIndex());
        PartUpgrade<Transmission> upg = this.vehicle.getTransmission().getUpgrade();
        // Clearing first keeps repeated refresh calls from stacking duplicate widgets in the row.
        controlsTable.clearChildren();
        controlsTable.add(helpButton);
        if (upg != null) {
            controlsTable.add(resetPanel)
            .align(Align.bottomLeft);
        }

        tuningPanel.refreshButtons(this.vehicle);

        controlsTable.add(tuningPanel)
                .growX();
        // Needed so the table lays out again after its children change.
        controlsTable.invalidate();

        // Receives the local garage car rather than the field.
        gearPanel.applyState(vehicle, sets);
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        // The shared button bar is cleared and rebuilt with the same three buttons used by the
        // other dyno screens.
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);
        getStage().getButtonBar().showScreenButton(ButtonId.DYNO_MENU_SWITCH);
        getStage().getButtonBar().showScreenButton(ButtonId.USER_BANK);
        selectDynoTab();
        invalidateHierarchy();

    }

    @Override
    public void showAnimated(Callback cb) {
        super.showAnimated(cb);
        // Runs after the base animation starts, so the panels show the draft's current state each
        // time the page appears.
        refresh();
    }

    @Override
    public void dispose() {
        super.dispose();
        gearPanel.dispose();
    }



    public Draft<CurveSetList> getDraft() {
        return draft;
    }

    public void setPageListener(Listener listener) {
        // Stored twice: the base screen keeps it as ScreenCallbacks, and this field serves the
        // page-specific calls.
        super.setCallbacks(listener);
        this.listener = listener;
    }

    /**
     * vehicle must not be null, because its tune is dereferenced. Resetting the source replaces
     * the working copy and clears dirty, so unsaved edits are dropped.
     */
    public DynoGraphPage setVehicle(Car vehicle) {
        this.vehicle = vehicle;
        draft.setSource(vehicle.getTune().getCurves());
        return this;
    }

    /**
     * Tab 1 belongs to this page; DynoInfoPage selects 0 and TuningPage selects 2. The wrapped
     * actor must be a TuningMenu, or the cast throws ClassCastException.
     */
    public void selectDynoTab() {
        ActorWrapper menu = getStage().getButtonBar().getButton(ButtonId.DYNO_MENU_SWITCH);
        if (menu != null) {
            ((TuningMenu) menu.getWrapped()).selectTab(1);
        }
    }

    @Override
    public boolean shouldPauseAudio() {
        return false;
    }
}
