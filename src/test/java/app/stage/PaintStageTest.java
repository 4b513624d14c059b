package app.stage;

import com.badlogic.gdx.graphics.Color;

import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import app.level.trigger.AddDecalCommand;
import app.level.trigger.PaintChassisCommand;
import app.level.trigger.PaintDisksCommand;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintHistory;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A body colour, a rim colour and a decal picked in the paint studio are painted locally, then bought through the cart and kept on the car. */
public class PaintStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aColourARimColourAndADecalAreBoughtAndKeptOnTheCar() throws Exception {
        Car car = session.chooseFirstCar(1);
        int red = Color.rgba8888(Color.RED);
        int gold = Color.rgba8888(Color.GOLD);
        int money = session.player().getStorage().getMoney();
        // the studio's edits over the car's paint (PaintStage: car.getPaint().createWrapper())
        PaintHistory history = car.getPaint().createWrapper();

        // as PaintEditor.applyColor paints the chassis
        history.applyCommand(new PaintChassisCommand(red));
        assertTrue(history.getWorking().hasChassis(red));
        // as PaintEditor paints the rims, and PaintStage.addDecalLayer adds the database's first decal (100 money)
        history.applyCommand(new PaintDisksCommand(gold));
        history.applyCommand(new AddDecalCommand(history.getPaintCount(), 1));

        // as PaintStage.saveDesign checks the cart out
        GameController controller = session.controller();
        TestStage stage = TestStage.create();
        session.onRenderThread(() -> controller.sendPaintHistory(car.getId(), history.toProto(), new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet data) throws Exception {
                controller.applyPlayer(data);
                stage.done();
            }
        }));
        stage.await();

        assertTrue(stage.getErrors().isEmpty());
        PaintSettings kept = session.player().getGarage().getCar(car.getId()).getPaint();
        assertEquals(red, kept.getColorA());
        assertEquals(gold, kept.getColorE());
        assertEquals(1, kept.getStickers().size());
        assertEquals(money - 100, session.player().getStorage().getMoney());
    }
}
