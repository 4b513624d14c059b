/*
 * Screen that shows a dyno run and edits a car's timing settings. attachToStage loads the car's
 * timing into settingsDraft and fills the graph and peak panels from the car and from the user's
 * saved performance. The launch toggle and DynoRange events change the draft's working copy.
 * hideAnimated writes dirty edits back into the car and saves it through the user session. setDyno
 * supplies the current run, and the save button, which forwards that run to the listener, stays
 * disabled while there is none.
 */
package app.ui.dyno;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.error.GameException;
import app.GameApp;
import app.GameAssets;
import app.stage.HubScreen;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.menu.ButtonId;
import app.ui.hud.panels.ActorWrapper;
import app.ui.hud.panels.TuningMenu;
import app.core.game.screen.menu.BaseScreen;
import i.b.c.r0.c1.w.dynoevent.DynoRange;
import app.ui.dyno3.DynoActionBar;
import app.ui.dyno3.DynoControlPanel;
import app.dyno.compare.DynoPeakPanel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.game.logic.car.Car;
import app.settings.timing.TimingSettings;
import app.car2.CarData;
import app.car2.PowerCurve;

import net.engio.mbassy.listener.Handler;

public class DynoInfoPage extends BaseScreen {

    /**
     * Its working copy is null until attachToStage runs with a vehicle set. setSettingOn and
     * onLampEvent both depend on that having happened.
     */
    private Draft<TimingSettings> settingsDraft = new Draft<>();

    private DynoControlPanel graphView = new DynoControlPanel();
    private DynoPeakPanel controlsView = new DynoPeakPanel();
    private DynoActionBar buttonPanel = new DynoActionBar();

    private final DynoInfoWindow infoWindow;
    private BaseButton infoIcon;
    private PowerCurve dyno;
    private Car vehicle;

    private Listener listener;


    public interface Listener extends ScreenCallbacks {
        void onDynoChosen(PowerCurve dyno);

        void onClose();
    }

    public DynoInfoPage(HubScreen stage) {
        super(stage);
        infoWindow = new DynoInfoWindow();
        GameAssets g = GameAssets.getInstance();
        TextureAtlas atlas = g.loadAtlas("atlas/UIElements.pack");
        infoIcon = ButtonFactory.createWhiteButton(new SafeImage(atlas.findRegion("info_icon")));

        Table infoIconWrapper = new Table();
        infoIconWrapper.add(infoIcon).size(100).expand().align(Align.bottomLeft);

        Table left = new Table();
        left.defaults().space(20f);
        left.add(graphView)
                .height(780f)
                .growX()
                .expandY()
                .top()
                .row();
        left.add(infoIconWrapper)
                .height(100f)
                .growX()
                .row();
        Table right = new Table();
        right.defaults().space(20f);
        right.add(controlsView)
                .growX()
                .expandY()
                .top()
                .row();
        right.add(buttonPanel)
                .height(100f)
                .growX()
                .row();

        contentTable.defaults().space(20f);
        contentTable.add(left)
                .grow();
        // The right column is fixed at 560 wide, and the left column takes the rest of the width.
        contentTable.add(right)
                .growY()
                .width(560f);
        bindListeners();
    }

    /**
     * Changes only the working copy; the car's timing is updated later, in saveSettings.
     */
    private void setSettingOn(boolean en) {
        settingsDraft.getWorking().setEnabled(en);
        settingsDraft.setDirty(true);
    }

    /**
     * The click argument is ignored.
     */
    private void showInfoWindow(Object o) {
        HubScreen stage = getStage();
        infoWindow.showOnStage(stage);
    }

    private void bindListeners() {
        graphView.setListener((en) -> setSettingOn(en));
        buttonPanel.setListener(new DynoActionBar.ActionListener() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onSave() {
                if (listener != null) {
                    // dyno may be null here; showAnimated and setDyno disable the save button in
                    // that case.
                    listener.onDynoChosen(dyno);
                }
            }
        });
        infoIcon.register((ClickEventListener) (o) -> showInfoWindow(o));
    }

    @Override
    public void hideAnimated(Callback cb) {
        super.hideAnimated(cb);
        // Runs on every hide after the base animation starts. saveSettings writes nothing when the
        // draft is clean or no vehicle is set.
        saveSettings();
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);
        getStage().getButtonBar().showScreenButton(ButtonId.DYNO_MENU_SWITCH);
        getStage().getButtonBar().showScreenButton(ButtonId.USER_BANK);
        ActorWrapper tuningButton = getStage().getButtonBar().getButton(ButtonId.DYNO_MENU_SWITCH);
        if (tuningButton != null) {
            ((TuningMenu)tuningButton.getWrapped()).selectTab(0);
        }

        // Each attach resets the draft from the car's current timing object, so the working copy
        // starts clean every time the page is attached.
        if (vehicle != null) {
            TimingSettings tmp = vehicle.getTune().getTiming();
            settingsDraft.setSource(tmp);
            graphView.setLaunchChecked(tmp.isEnabled());
            graphView.setTestData(vehicle);

            CarData carData = GameApp.getInstance().getUser().getSettings();
            // The user's saved performance serves as both the graph's comparison and the peak
            // panel's saved result. The current result is set only when a run is present.
            graphView.setComparisonTest(carData.getPerformance());
            graphView.update();
            controlsView.setSavedResult(carData.getPerformance());
            if (dyno != null) {
                controlsView.setCurrentResult(dyno);
            }
        }
    }

    @Override
    public void showAnimated(Callback cb) {
        super.showAnimated(cb);
        // Re-checked on each show because dyno can change between showings.
        buttonPanel.getSaveButton().setDisabled((dyno == null));
    }

    @Override
    public void dispose() {
        super.dispose();
        if (graphView != null) {
            graphView.dispose();
        }
        // Later calls dereference graphView without checking, so nothing may use this page after
        // dispose.
        graphView = null;
    }

    public void saveSettings() {
        if (!settingsDraft.isDirty()) {
            return;
        }
        if (vehicle == null) {
            return;
        }
        // apply copies the working copy into the car's own timing object before the car is
        // persisted. apply also clears dirty before saveVehicle runs, so after a GameException a
        // later hide saves again only if a new edit marks the draft dirty.
        try {
            settingsDraft.apply();
            GameApp.getInstance().getUserSession().saveVehicle(vehicle);
        } catch (GameException e) {
            getStage().reportError(e);
        }
    }

    /**
     * null is accepted: both panels receive it, and the save button is disabled.
     */
    public void setDyno(PowerCurve dyno) {
        this.dyno = dyno;
        graphView.setTorqueTest(dyno);
        controlsView.setCurrentResult(dyno);
        buttonPanel.getSaveButton().setDisabled((this.dyno == null));
    }

    public void setPageListener(Listener listener) {
        super.setCallbacks(listener);
        this.listener = listener;
    }

    public void refreshDyno(PowerCurve test) {
        graphView.setComparisonTest(test);
        controlsView.setSavedResult(test);
    }

    public DynoInfoPage setVehicle(Car vehicle) {
        this.vehicle = vehicle;
        return this;
    }

    /**
     * A DynoRange posted on an MBassador bus this page is subscribed to arrives here. The upper
     * bound sets the mid limit, the lower bound sets the low limit, and the step sets the high
     * limit. Any negative value is skipped. Casting truncates, so 3250.9 becomes 3250. The draft
     * is marked dirty even when all three are skipped.
     */
    @Handler
    public void onLampEvent (DynoRange event) {
        float hi = event.getUpperBound();
        float mid = event.getLowerBound();
        float gr = event.getStep();

        TimingSettings tmp = settingsDraft.getWorking();
        if (hi >= 0) {
            tmp.setMidLimit((int)hi);
        }
        if (mid >= 0) {
            tmp.setLowLimit((int)mid);
        }
        if (gr >= 0) {
            tmp.setHighLimit((int)gr);
        }
        settingsDraft.setDirty(true);
    }

    @Override
    public boolean shouldPauseAudio() {
        return false;
    }
}
