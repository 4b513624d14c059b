package app.stage;

import app.GameAssets;
import app.car2.PowerCurve;
import app.dyno.graph.GearMath;
import app.dyno.transmission.TransmissionTuningPage;
import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import app.messages.ItemTypes.ItemType;
import app.settings.curve.CurveSetList;
import app.settings.curve.CurveSettings;
import app.settings.timing.TimingSettings;
import app.ui.dyno.Draft;
import app.ui.dyno.DynoGraphPage;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.stockmarket.NotificationPopup;
import app.ui.window.BaseWindow;
import app.util.Callbacks;
import app.core.game.screen.menu.BaseScreen;
import i.b.c.controller.GameController;
import com.badlogic.gdx.scenes.scene2d.Actor;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The dyno run's power curve, computed on the client, is saved as the player's dyno result. */
public class DynoMenuStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theCarsPowerCurveIsSavedAsTheDynoResult() throws Exception {
        Car car = session.chooseFirstCar(1);
        // the curve of the run on the rollers, as DynoPedalPanel.setCurve builds it
        PowerCurve curve = car.getPhysics().buildPowerCurve();
        GameController controller = session.controller();
        TestStage stage = TestStage.create();

        // as DynoMenuStage's onDynoChosen saves it
        session.onRenderThread(() -> controller.savePowerCurve(curve, new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet response) throws Exception {
                controller.applyPlayer(response);
                stage.done();
            }
        }));
        stage.await();

        assertTrue(curve.getPeakPowerValue() > 0);
        PowerCurve saved = session.player().getSettings().getPerformance();
        assertEquals(curve.getPeakPowerValue(), saved.getPeakPowerValue(), 0f);
        assertEquals(curve.getFilteredTorque().size, saved.getFilteredTorque().size);
    }

    @Test
    public void theEcuScreensShiftLampIsSavedAndTheNextRunShowsItWithTheEcusRedline() throws Exception {
        Car car = session.chooseFirstCar(1);
        float stock = car.getPhysics().buildPowerCurve().getPeakPowerValue();
        // the upgrade shop's ECU fitted to the car (database.txtpb): it opens the dyno's ECU controls
        app.messages.FilterProtos.ItemGrant ecu = session.account().addItem(ItemType.IT_ECU, 1, 1);
        session.account().install(car.getId(), ecu.getKey(), "ECU_SLOT");
        session.updatePlayer();
        Car fitted = session.player().getGarage().getActiveCar();

        // the dyno page's draft of the timing settings (DynoInfoPage.attachToStage), its red lamp
        // dragged (onLampEvent), then applied and saved as the page's saveSettings does on its hide
        Draft<TimingSettings> draft = new Draft<>();
        draft.setSource(fitted.getTune().getTiming());
        draft.getWorking().setHighLimit(6000);
        draft.apply();
        session.onRenderThread(() -> session.controller().saveVehicle(fitted));

        Car next = session.player().getGarage().getActiveCar();
        next.refreshState();
        assertEquals(6000, next.getPhysics().rpmHigh);
        assertTrue(next.getPhysics().buildPowerCurve().getPeakPowerValue() > stock);
    }

    /**
     * With the ECU's lamps on, the gearbox auto-setup spaces the gears for a shift at the high
     * lamp that lands at the middle one. The gears start as the dyno's reset config, which the
     * auto-setup must change.
     */
    @Test
    public void withTheEcuOnTheAutoSetupSpacesTheGearsBetweenItsMiddleAndHighLamps() throws Exception {
        Car car = session.chooseFirstCar(1);
        app.messages.FilterProtos.ItemGrant ecu = session.account().addItem(ItemType.IT_ECU, 1, 1);
        session.account().install(car.getId(), ecu.getKey(), "ECU_SLOT");
        session.updatePlayer();
        Car fitted = session.player().getGarage().getActiveCar();
        Draft<TimingSettings> timing = new Draft<>();
        timing.setSource(fitted.getTune().getTiming());
        timing.getWorking().setLowLimit(3000).setMidLimit(4500).setHighLimit(6000).setEnabled(true);
        timing.apply();
        session.onRenderThread(() -> session.controller().saveVehicle(fitted));
        Car next = session.player().getGarage().getActiveCar();
        next.refreshState();

        // the transmission page's draft after "Reset transmission config" (DynoGraphPage's reset)
        Draft<CurveSetList> gears = new TransmissionTuningPage();
        gears.setSource(next.getTune().getCurves());
        gears.getWorking().getActive().reset();
        DynoGraphPage page = allocate(DynoGraphPage.class);
        set(DynoGraphPage.class, page, "draft", gears);
        AutotuneStage stage = allocate(AutotuneStage.class);
        set(DynoMenuStage.class, stage, "transmissionMenu", page);
        set(DynoMenuStage.class, stage, "messageLabel", allocate(QuietPopup.class));
        GameAssets.setInstance(allocate(Strings.class));

        // as the auto-setup dialog's OK runs it
        Method autotune = DynoMenuStage.class.getDeclaredMethod("finishAutotune", Car.class);
        autotune.setAccessible(true);
        try {
            autotune.invoke(stage, next);
        } finally {
            GameAssets.setInstance(null);
        }

        // each gear falls, and its speed at the middle lamp is the one before's at the high lamp (to the
        // half km/h the solver rounds the speed to)
        CurveSettings solved = gears.getWorking().getActive();
        float axle = next.getPhysics().axleRatio.get();
        float wheel = GearMath.diameterMeters(next);
        for (int gear = 2; gear <= 4; gear++) {
            float before = solved.findPoint(gear - 1).getValue();
            float ratio = solved.findPoint(gear).getValue();
            assertTrue(ratio < before);
            assertEquals(GearMath.speedFromRpm(axle, 6000, wheel, before), GearMath.speedFromRpm(axle, 4500, wheel, ratio), 0.5f);
        }
    }

    /**
     * BACK with unsaved gears and the save dialog's "Tuning menu save": the answer's action is
     * navigateBack's onMenuClosed, which leaves the dyno and so disposes its windows (their charts'
     * frame buffers and shape renderers). The answer redraws the window before it runs that action.
     */
    @Test
    public void theSaveDialogsAnswerRedrawsTheWindowBeforeItLeavesTheDyno() throws Exception {
        Car car = session.chooseFirstCar(1);
        Draft<CurveSetList> gears = new TransmissionTuningPage();
        gears.setSource(car.getTune().getCurves());
        List<String> calls = new ArrayList<>();
        RecordingPage page = allocate(RecordingPage.class);
        page.calls = calls;
        LeavingStage stage = allocate(LeavingStage.class);
        stage.page = page;

        stage.showConfirmDialog(gears, () -> calls.add("leave"));
        stage.dialog.listener.onNegative();

        assertEquals(Arrays.asList("refresh", "leave"), calls);
    }

    /** The transmission window, made without GL: it records its redraws. */
    static class RecordingPage extends DynoGraphPage {
        List<String> calls;

        RecordingPage() {
            super(null);
        }

        @Override
        public void refresh() {
            calls.add("refresh");
        }
    }

    /** The dyno stage, made without GL, with that window current and its save dialog kept. */
    static class LeavingStage extends DynoMenuStage {
        RecordingPage page;
        SaveDialog dialog;

        LeavingStage() {
            super(null, null, false, null);
        }

        @Override
        public BaseScreen getCurrentWindow() {
            return page;
        }

        @Override
        protected ConfirmDialog buildSavePsiDialog() {
            try {
                dialog = allocate(SaveDialog.class);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            return dialog;
        }
    }

    /** The dyno stage, made without GL: its auto-setup's done message goes on no stage. */
    static class AutotuneStage extends DynoMenuStage {
        AutotuneStage() {
            super(null, null, false, null);
        }

        @Override
        public void addActor(Actor actor) {
        }
    }

    /** The done message's popup, made without GL: it shows nothing. */
    static class QuietPopup extends NotificationPopup {
        @Override
        public void setText(String text) {
        }

        @Override
        public void fadeOut(float duration, Callbacks.Action2 callback) {
        }

        @Override
        public void fadeIn(float duration, Callbacks.Action2 callback) {
        }
    }

    /** The game's strings, made without their bundle: a key reads as itself. */
    static class Strings extends GameAssets {
        Strings() {
            super(null);
        }

        @Override
        public String getString(String key, Object... params) {
            return key;
        }
    }

    /** The save dialog, made without GL and off any stage: it keeps its answers. */
    static class SaveDialog extends ConfirmDialog {
        ConfirmDialog.ConfirmListener listener;

        SaveDialog() {
            super(null, null, null);
        }

        @Override
        public void setConfirmListener(ConfirmDialog.ConfirmListener listener) {
            this.listener = listener;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends BaseWindow> T useMediumSize() {
            return (T) this;
        }
    }

    private static <T> T allocate(Class<T> type) throws ReflectiveOperationException {
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        return type.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type));
    }

    private static void set(Class<?> owner, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
