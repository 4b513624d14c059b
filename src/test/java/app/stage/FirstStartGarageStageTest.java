package app.stage;

import app.core.game.screen.menu.FirstStartScreen;
import app.game.logic.car.Car;
import app.screen.GameStage;
import app.screen2.DealerGarageScreen;
import app.screen2.FirstStartGarageScreen;
import app.screen2.RaceLoadScreen;
import app.ui.window.ActionButton;
import game.main.app.controller.tutorial.TutorialInfo;
import game.main.app.controller.tutorial.TutorialInfoEvent;
import game.race2.RaceType;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The first ride. A new player (no car) logs in to FirstStartGarageScreen, as LoginStage opens it; its stage
 * (FirstStartGarageStage, made without its constructor: no GL) takes the tutorial's "GoFirstRide" step:
 * the server gives the first car, then the four-lap first race loads with it and leads to the dealer.
 */
public class FirstStartGarageStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aNewPlayersFirstScreenStartsTheFirstRaceWithTheFirstRideCar() throws Exception {
        assertTrue(session.player().getGarage().isEmpty());
        FirstStartGarageStage stage = CityMap.allocate(WithoutOverlay.class);
        FirstStartScreen view = CityMap.allocate(FirstStartScreen.class);
        field(FirstStartScreen.class, "startButton").set(view, CityMap.allocate(ActionButton.class));
        field(FirstStartGarageStage.class, "tutorialView").set(stage, view);
        TutorialInfo step = new TutorialInfo();
        step.x = "GoFirstRide";

        RaceLoadScreen race = (RaceLoadScreen) CityMap.post(session, stage, new TutorialInfoEvent(step),
                () -> field(GameStage.class, "screen").set(stage, new FirstStartGarageScreen(session.game())),
                () -> session.switchedTo() instanceof RaceLoadScreen);
        assertEquals(RaceType.FIRST_RACE, field(RaceLoadScreen.class, "raceType").get(race));
        Car car = (Car) field(RaceLoadScreen.class, "car").get(race);
        assertEquals(1, session.player().getGarage().getCars().size());
        assertSame(session.player().getGarage().getCar(car.getId()), car);
        assertTrue(field(RaceLoadScreen.class, "loader").get(race) instanceof DealerGarageScreen.DealerGarageLoader);
    }

    /** The stage without its loading overlay, which there is no GL here to draw. */
    public static class WithoutOverlay extends FirstStartGarageStage {
        public WithoutOverlay() {
            super(null, null);
        }

        @Override
        public void showOverlay(String text) {
        }

        @Override
        public void hideOverlay() {
        }

        @Override
        public boolean showError(Exception ex, boolean fatal) {
            throw new AssertionError(ex);
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
