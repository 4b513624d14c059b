/*
 * Screen that edits a car's suspension spacing sets. setVehicle and attachToStage load the car's
 * sets into the draft. Each slider change, gear selection or reset edits the working copy's active
 * set and marks it dirty. It then passes the car and the working copy to onSettingsChanged.
 * refresh pushes the car's parts and the working copy into the suspension view and syncs the gear
 * buttons. act enables the save button only while the draft is dirty, and a click is forwarded to
 * onSave.
 */
package app.ui.dyno;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.stage.HubScreen;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.menu.ButtonId;
import app.ui.hud.panels.ActorWrapper;
import app.ui.hud.panels.TuningMenu;
import app.core.game.screen.menu.BaseScreen;
import app.dyno.suspension.ShockReadout;
import app.dyno.suspension.SuspensionScreen;
import app.ui.widgets2.ClickEventListener;
import app.game.logic.car.Car;
import app.settings.spacing.SpacingSetList;

public class TuningPage extends BaseScreen implements Refreshable {

    /**
     * ShockReadout has to be a Draft<SpacingSetList> subclass for this to compile.
     */
    private Draft<SpacingSetList> draft = new ShockReadout();

    private ResetPanel resetPanel;

    private BaseButton saveButton;
    private Listener listener;
    private Car vehicle;
    private SuspensionScreen tuningTable;

    public interface Listener extends ScreenCallbacks {
        void onSave();
        void onSettingsChanged(Car vehicle, SpacingSetList source);
    }

    public TuningPage(HubScreen stage) {
        super(stage);
        resetPanel = new ResetPanel();
        GameAssets g = GameAssets.getInstance();

        Table left = new Table();
        left.defaults().space(20f);
        left.add(resetPanel)
                .expand()
                .align(Align.bottomLeft);
        saveButton = ButtonFactory.createYellowTextButton(g.getString("L_TUNING_MENU_SAVE"));
        // Added as a direct child that fills the page, not as a cell in contentTable.
        tuningTable = new SuspensionScreen();
        tuningTable.setFillParent(true);
        addActor(tuningTable);

        contentTable.defaults().space(20f);
        contentTable.add(left)
                .growY()
                .expandX()
                .left();
        // Fixed at 420 by 100 and pushed to the bottom-right corner.
        contentTable.add(saveButton)
                .size(420,100)
                .expand()
                .align(Align.bottomRight);
        bindListeners();
    }

    private void onSaveClicked(Object o) {
        if (listener != null) {
            listener.onSave();
        }
    }

    private void bindListeners() {
        // Each slider maps to one field of the active set: front spring to left, rear spring to
        // top, pneumo to spacing, rear strut to bottom, and front strut to right. The working copy
        // is dereferenced before any vehicle check, so a source must already be set.
        tuningTable.setListener(new SuspensionScreen.SuspensionListener() {
            @Override
            public void onFrontSpringChanged(float value) {
                draft.getWorking().getActive().setLeft(value);
                draft.setDirty(true);
                if (vehicle != null) {
                    if (listener != null) {
                        listener.onSettingsChanged(vehicle, draft.getWorking());
                    }
                }
            }

            @Override
            public void onRearSpringChanged(float value) {
                draft.getWorking().getActive().setTop(value);
                draft.setDirty(true);
                if (vehicle != null) {
                    if (listener != null) {
                        listener.onSettingsChanged(vehicle, draft.getWorking());
                    }
                }
            }

            @Override
            public void onPneumoChanged(float value) {
                draft.getWorking().getActive().setSpacing(value);
                draft.setDirty(true);
                if (vehicle != null) {
                    if (listener != null) {
                        listener.onSettingsChanged(vehicle, draft.getWorking());
                    }
                }
            }

            @Override
            public void onRearStrutChanged(float value) {
                draft.getWorking().getActive().setBottom(value);
                draft.setDirty(true);
                if (vehicle != null) {
                    if (listener != null) {
                        listener.onSettingsChanged(vehicle, draft.getWorking());
                    }
                }
            }

            @Override
            public void onFrontStrutChanged(float value) {
                draft.getWorking().getActive().setRight(value);
                draft.setDirty(true);
                if (vehicle != null) {
                    if (listener != null) {
                        listener.onSettingsChanged(vehicle, draft.getWorking());
                    }
                }
            }
        });
        resetPanel.setListener(new ResetPanel.Listener() {
            @Override
            public void onGearSelected(int gear) {
                // Unlike the transmission page, a gear selection here always marks the draft dirty
                // and redraws.
                if (vehicle == null) {
                    return;
                }
                SpacingSetList sets = draft.getWorking();
                sets.select(gear);
                draft.setDirty(true);
                refresh();
                if (vehicle != null) {
                    if (listener != null) {
                        listener.onSettingsChanged(vehicle, draft.getWorking());
                    }
                }
            }

            @Override
            public void onReset() {
                // This edits the working copy even without a vehicle. refresh then returns early,
                // and no listener call is made.
                draft.getWorking().getActive().reset();
                draft.setDirty(true);
                refresh();
                if (vehicle != null) {
                    if (listener != null) {
                        listener.onSettingsChanged(vehicle, draft.getWorking());
                    }
                }
            }
        });
        saveButton.register((ClickEventListener) (o)-> onSaveClicked(o));
    }

    @Override
    public void refresh() {
        Car vehicle = this.vehicle;
        if (vehicle == null) {
            return;
        }
        // The argument order matters: rear spring, front spring, rear suspension, front
        // suspension, pneumo, then the working copy.
        tuningTable.applyVehicleState(
                vehicle.getRearSpring(),
                vehicle.getFrontSpring(),
                vehicle.getRearSuspension(),
                vehicle.getFrontSuspension(),
                vehicle.getPneumo(),
                draft.getWorking());
        SpacingSetList set = draft.getWorking();
        resetPanel.selectGear(set.getActiveIndex());
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);
        getStage().getButtonBar().showScreenButton(ButtonId.DYNO_MENU_SWITCH);
        getStage().getButtonBar().showScreenButton(ButtonId.USER_BANK);

        if (vehicle != null) {
            SpacingSetList set = vehicle.getTune().getSpacings();
            // A null spacing list leaves the previous draft in place rather than clearing it.
            if (set != null)  {
                draft.setSource(set);
            }
            refresh();
        }
        // Tab 2 of the dyno menu belongs to this page.
        showTestMenu();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // act runs every frame, so the save button follows the dirty flag without each edit having
        // to update it.
        saveButton.setDisabled(!draft.isDirty());
    }

    public Draft<SpacingSetList> getDraft() {
        return draft;
    }

    public void setPageListener(Listener listener) {
        super.setCallbacks(listener);
        this.listener = listener;
    }

    /**
     * vehicle must not be null. A null spacing list clears both draft references, and the edit
     * callbacks then fail until a non-null source is set.
     */
    public TuningPage setVehicle(Car vehicle) {
        this.vehicle = vehicle;

        draft.setSource(vehicle.getTune().getSpacings());
        return this;
    }

    public void showTestMenu() {
        // The wrapped actor must be a TuningMenu, or the cast throws ClassCastException. A missing
        // button is skipped.
        ActorWrapper tuningButton = getStage().getButtonBar().getButton(ButtonId.DYNO_MENU_SWITCH);
        if (tuningButton != null) {
            ((TuningMenu) tuningButton.getWrapped()).selectTab(2);
        }
    }

    @Override
    public boolean shouldPauseAudio() {
        return false;
    }
}
