package app.race.garage;

import com.badlogic.gdx.graphics.Color;

import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import app.messages.CarEvents.PaintEventKind;
import app.messages.PaintProto.PaintItemProto;
import app.messages.PaintProto.PaintSettingsProto;
import app.paint.scene.PaintItem;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** D10: a paint of the player's library, loaded into the gallery, is applied to the car. */
public class RaceGarageScreenTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aLibraryPaintIsLoadedAndAppliedToTheCar() throws Exception {
        Car car = session.chooseFirstCar(1);
        int blue = Color.rgba8888(Color.BLUE);
        // a paint the player made earlier, in the library the server keeps
        session.account().getState().getUserCarPaintsBuilder().getContainersBuilder(0).addPaintIds(5)
                .addPaints(PaintItemProto.newBuilder().setPaintId(5).setName("blue").setCarId(1)
                        .setDetails(PaintSettingsProto.newBuilder().setColorA(blue)));
        GameController controller = session.controller();
        TestStage stage = TestStage.create();

        // the gallery's load, as PaintListModel.loadFromServer does it
        session.onRenderThread(() -> controller.requestPaints(new GuardedTask(stage) {
            @Override
            public void execute2(Packet response) throws Exception {
                controller.applyPaintsResponse(response);
                stage.done();
            }
        }));
        stage.await();
        PaintItem paint = session.player().getSessionInfo().getPaints(PaintEventKind.PAINT_CREATED).get(0);

        // as RaceGarageScreen's onApply puts it on the current car
        session.onRenderThread(() -> controller.applyPaintTo(paint.getId(), controller.getCarManager().getActiveCar().getId()));

        assertEquals(blue, session.player().getGarage().getCar(car.getId()).getPaint().getColorA());
    }
}
