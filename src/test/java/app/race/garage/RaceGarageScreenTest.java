package app.race.garage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import app.GameAssets;
import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import app.messages.CarEvents.PaintEventKind;
import app.paint.scene.PaintItem;
import app.stage.PaintStage;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.paint.detail.PaintDetailScreen;
import app.ui.paint.detail.PaintMenu;
import app.ui.paint.info.PaintInfoPanel;
import app.ui.paint.info.PublishStatusPanel;
import app.ui.widgets2.AutoSizeLabel;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.CityMap;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The car's paint saved to the library (Save current paint), applied to the car again, published and deleted. */
public class RaceGarageScreenTest {

    @Rule
    public final Session session = new Session();


    @Test
    public void aSavedPaintIsAppliedPublishedAndDeleted() throws Exception {
        Car car = session.chooseFirstCar(1);
        int savedColour = car.getPaint().getColorA();
        GameController controller = session.controller();

        // as PaintStage's SaveScreen.onSave sends it
        TestStage stage = TestStage.create();
        session.onRenderThread(() -> controller.resetPaintCommand(car.getId(), new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet data) throws Exception {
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

        // its Paint management (PaintStage's onCancel shows its detail), then "Painting menu publish" and yes:
        // the status reads published
        PaintStage studio = CityMap.allocate(PaintStage.class);
        PaintDetailScreen[] detail = new PaintDetailScreen[1];
        session.onRenderThread(() -> {
            // the assets from the assets folder as the desktop start reads them; the textures go to a GL that draws nothing
            GameAssets assets = CityMap.useGameAssets(session.game());
            assets.loadAsset("i18n/base_strings", I18NBundle.class);
            // the studio made without its constructor: what the screen, its list and the dialog ask of it
            CityMap.setUpStage(studio);
            detail[0] = new PaintDetailScreen(studio, new PaintListModel(studio, session.player().getCarPaints()));
            detail[0].showPaintDetail(paint);
        });
        session.until(() -> status(detail[0]).equals(GameAssets.getInstance().getString("L_PAINT_NOT_PUBLISHED")));
        session.onRenderThread(() -> {
            tap((Actor) field(PaintMenu.class, "publishButton").get(field(PaintDetailScreen.class, "paintMenu").get(detail[0])));
            tap(((ConfirmDialog) studio.getRoot().getChildren().peek()).getPositiveButton());
        });
        session.until(() -> status(detail[0]).equals(GameAssets.getInstance().getString("L_PAINT_PUBLISHED")));

        // back in the list: RaceGarageScreen.showAnimated marks it dirty, its grid (PaintPanel.update) loads it and
        // shows its page (the grid's previews draw the car in 3D, so the page is read as PaintPanel.refresh reads it),
        // the page count read meanwhile: the page holds the published paint
        PaintListModel list = (PaintListModel) field(PaintDetailScreen.class, "host").get(detail[0]);
        PaintItem[] shown = new PaintItem[1];
        session.onRenderThread(() -> {
            list.markDirty();
            list.load(() -> shown[0] = list.getPaints().get(0));
            list.getPageCount();
        });
        session.until(() -> shown[0] != null);
        assertTrue(shown[0].isSelected());

        // and deleted from the library (PaintStage's onOpenPaint)
        controller.deletePaint(paint.getId());
        session.until(() -> session.account().getState().getUserCarPaints().getContainers(0).getPaintsCount() == 0);
        assertTrue(loadGallery().isEmpty());
    }

    /** The text of the status badge the detail's info panel shows. */
    private static String status(PaintDetailScreen detail) throws ReflectiveOperationException {
        Object info = field(PaintDetailScreen.class, "infoPanel").get(detail);
        Object status = field(PaintInfoPanel.class, "statusRow").get(info);
        Table badge = (Table) ((Cell<?>) field(PublishStatusPanel.class, "stateCell").get(status)).getActor();
        return ((AutoSizeLabel) badge.getCells().get(0).getActor()).getText().toString();
    }

    private static void tap(Actor actor) {
        for (EventListener listener : actor.getListeners()) {
            if (listener instanceof ClickListener) {
                ((ClickListener) listener).clicked(new InputEvent(), 0, 0);
            }
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The gallery's load, as PaintListModel.loadFromServer does it: the player's own paints. */
    private Array<PaintItem> loadGallery() throws Exception {
        GameController controller = session.controller();
        TestStage stage = TestStage.create();
        session.onRenderThread(() -> controller.requestPaints(new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet response) throws Exception {
                controller.applyPaintsResponse(response);
                stage.done();
            }
        }));
        stage.await();
        return session.player().getCarPaints().getPaints(PaintEventKind.PAINT_CREATED);
    }
}
