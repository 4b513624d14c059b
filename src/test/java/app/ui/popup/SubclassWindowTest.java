package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import app.GameApp;
import app.screen.GameStage;
import app.stage.BaseStage;
import app.stage.HubScreen;
import lobby.net.messages.CarHptInfoClickedEvent;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;

/** The top bar's car card opens the current car's tuning class cards over the garage. */
public class SubclassWindowTest {

    @Rule
    public final Session session = new Session();


    @Test
    public void theCarCardsTapOpensTheSubclassWindowOnTheHub() throws Exception {
        session.chooseFirstCar(1);
        HubScreen hub = CityMap.allocate(HubScreen.class);
        session.onRenderThread(() -> {
            // the assets from the assets folder as the desktop start reads them; the textures go to a GL that draws nothing
            CityMap.useGameAssets(session.game());
            // the garage's hub made without its constructor: what the window asks of its stage
            field(BaseStage.class, "subscribers").set(hub, new Array<>());
            Group root = new Group();
            field(Actor.class, "stage").set(root, hub);
            field(Stage.class, "root").set(hub, root);
            field(Stage.class, "viewport").set(hub, new ScreenViewport());
            field(GameStage.class, "background").set(hub, new Image());
            GameApp.getInstance().getEventBus().subscribe(hub);

            // what the top bar's car card posts (MainMenu)
            GameApp.getInstance().getEventBus().post(new CarHptInfoClickedEvent()).now();
            GameApp.getInstance().getEventBus().unsubscribe(hub);
        });
        assertTrue(hub.getRoot().getChildren().peek() instanceof SubclassWindow);
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
