package app.race.garage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import app.messages.CarEvents.PaintEventKind;
import app.paint.scene.PaintItem;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D10: the car's paint saved to the library (Save current paint), applied to the car again and deleted. */
public class RaceGarageScreenTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aSavedPaintIsAppliedAndDeleted() throws Exception {
        Car car = session.chooseFirstCar(1);
        int savedColour = car.getPaint().getColorA();
        GameController controller = session.controller();

        // as PaintStage's SaveScreen.onSave sends it
        TestStage stage = TestStage.create();
        session.onRenderThread(() -> controller.resetPaintCommand(car.getId(), new GuardedTask(stage) {
            @Override
            public void execute2(Packet data) throws Exception {
                controller.applyPlayer(data);
                stage.done();
            }
        }));
        stage.await();
        PaintItem paint = loadGallery().get(0);
        assertEquals(savedColour, paint.getDetails().getColorA());

        // the car painted over, then the saved paint applied again (RaceGarageScreen's onApply)
        session.account().getState().getGarageBuilder().getCarsBuilder(0).getPaintBuilder().setColorA(Color.rgba8888(Color.GREEN));
        session.updatePlayer();
        session.onRenderThread(() -> controller.applyPaintTo(paint.getId(), car.getId()));
        assertEquals(savedColour, session.player().getGarage().getCar(car.getId()).getPaint().getColorA());

        // and deleted from the library (PaintStage's onOpenPaint)
        controller.deletePaint(paint.getId());
        session.until(() -> session.account().getState().getUserCarPaints().getContainers(0).getPaintsCount() == 0);
        assertTrue(loadGallery().isEmpty());
    }

    /** The gallery's load, as PaintListModel.loadFromServer does it: the player's own paints. */
    private Array<PaintItem> loadGallery() throws Exception {
        GameController controller = session.controller();
        TestStage stage = TestStage.create();
        session.onRenderThread(() -> controller.requestPaints(new GuardedTask(stage) {
            @Override
            public void execute2(Packet response) throws Exception {
                controller.applyPaintsResponse(response);
                stage.done();
            }
        }));
        stage.await();
        return session.player().getSessionInfo().getPaints(PaintEventKind.PAINT_CREATED);
    }
}
