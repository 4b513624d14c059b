package app.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.I18NBundle;

import app.GameAssets;
import app.assets.ShaderLoader;
import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import app.level.trigger.AddDecalCommand;
import app.level.trigger.PaintChassisCommand;
import app.level.trigger.PaintDisksCommand;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintHistory;
import app.paint.decal.ui.CartScreen;
import app.paint.scene.PaintWrapper;
import app.paint.scene.Sticker;
import car.paint.ui.PaintEditor;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.picker.PickerPanel;
import app.ui.widgets2.SoundButton;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.CityMap;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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

    /** A paint with a decal the database does not list (id 99) is told from one without it, as the saved paints are compared (PaintManager.addPaint). */
    @Test
    public void aPaintWithADecalTheDatabaseLacksIsComparedWithoutFailing() throws Exception {
        PaintSettings paint = new PaintSettings();
        String plain = paint.serialize();
        paint.addSticker(new Sticker(1, 99));
        assertNotEquals(plain, paint.serialize());
    }

    /** The cart's clear (CartScreen) answered no keeps the cart; answered yes clears it. */
    @Test
    public void theCartIsClearedOnYesOnly() throws Exception {
        session.chooseFirstCar(1);
        List<String> calls = new ArrayList<>();
        session.onRenderThread(() -> {
            CityMap.useGameAssets(session.game()).loadAsset("i18n/base_strings", I18NBundle.class);
            // the studio made without its constructor: what the cart and its dialog ask of it
            PaintStage studio = CityMap.allocate(PaintStage.class);
            CityMap.setUpStage(studio);
            CartScreen cart = new CartScreen(studio);
            studio.addActor(cart);
            cart.setListener(new CartScreen.CartCallback() {
                @Override
                public void onItemSelected(PaintWrapper item) {
                }

                @Override
                public void onClearConfirmed() {
                    calls.add("cleared");
                }

                @Override
                public void onAccept() {
                }
            });
            SoundButton clear = (SoundButton) field(CartScreen.class, "clearButton").get(cart);
            clear.fireEvent(1);
            ((ConfirmDialog) studio.getRoot().getChildren().peek()).getNegativeButton().fireEvent(1);
            calls.add("answered no");
            clear.fireEvent(1);
            ((ConfirmDialog) studio.getRoot().getChildren().peek()).getPositiveButton().fireEvent(1);
        });
        assertEquals(List.of("answered no", "cleared"), calls);
    }

    /** Rims picked again just after another part: the rims' part switch (PaintEditor's part carousel) stays shown. */
    @Test
    public void theRimsPartSwitchStaysShownWhenTheRimsArePickedAgainAtOnce() throws Exception {
        session.chooseFirstCar(1);
        boolean[] shown = new boolean[1];
        session.onRenderThread(() -> {
            GameAssets assets = CityMap.useGameAssets(session.game());
            assets.loadAsset("i18n/base_strings", I18NBundle.class);
            // the colour picker's and the gloss slider's shaders
            for (String shader : new String[] {"HueBarShader", "SaturationValueShader", "GlossinessBarShader"}) {
                assets.loadAssetWithParams("shaders/" + shader + ".glsl", ShaderProgram.class, new ShaderLoader.ShaderParameters(false));
            }
            PaintStage studio = CityMap.allocate(PaintStage.class);
            CityMap.setUpStage(studio);
            PaintEditor editor = new PaintEditor(studio);
            studio.addActor(editor);
            // the mode selector's buttons: FULL first, the rims (DISKS) sixth
            VerticalGroup parts = (VerticalGroup) field(PickerPanel.class, "itemList").get(field(PaintEditor.class, "modeSelector").get(editor));
            SoundButton rims = (SoundButton) parts.getChildren().get(5);
            rims.fireEvent(1);
            editor.act(1f);
            editor.act(1f);
            ((SoundButton) parts.getChildren().get(0)).fireEvent(1);
            rims.fireEvent(1);
            for (int i = 0; i < 4; i++) {
                editor.act(1f);
            }
            shown[0] = ((Actor) field(PaintEditor.class, "partCarousel").get(editor)).isVisible();
        });
        assertTrue(shown[0]);
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
