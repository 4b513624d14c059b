/*
 * Drives a PaintHistory built from white-chassis PaintSettings through three chassis commands,
 * checking that commands on one part collapse into one and that painting the starting colour back
 * leaves no command.
 */
package app.paint.scene;

import com.badlogic.gdx.graphics.Color;

import app.level.trigger.PaintChassisCommand;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The paint studio's cart: one command a part, and none for the colour the car already has. */
public class PaintHistoryTest {

    @Test
    public void aPartPaintedAgainKeepsOneCommandAndItsOwnColourNone() throws Exception {
        int white = Color.rgba8888(Color.WHITE);
        PaintSettings paint = new PaintSettings();
        paint.setChassis(white);
        PaintHistory history = paint.createWrapper();

        history.applyCommand(new PaintChassisCommand(Color.rgba8888(Color.RED)));
        history.applyCommand(new PaintChassisCommand(Color.rgba8888(Color.BLUE)));
        // Blue replaces the red command instead of adding a second.
        assertEquals(1, history.getCommands().size());
        assertTrue(history.getWorking().hasChassis(Color.rgba8888(Color.BLUE)));

        history.applyCommand(new PaintChassisCommand(white));
        // White matches the settings' own chassis, so the command is dropped and the history
        // empties.
        assertTrue(history.isEmpty());
        assertTrue(history.getWorking().hasChassis(white));
        assertTrue(paint.hasChassis(white));
    }
}
