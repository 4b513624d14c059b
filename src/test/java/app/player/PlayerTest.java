package app.player;

import app.messages.SettingsProto;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Experience carries over level boundaries and stops at the top level. */
public class PlayerTest {

    @Test
    public void experienceCarriesOverLevelsAndStopsAtTheTop() throws Exception {
        Player player = Player.fromBytes(SettingsProto.Settings.newBuilder().setId(1).setLevel(1).build().toByteArray());

        // level 1 needs 60: 100 gives level 2 with 40 towards its 70
        assertEquals(2, player.addExperience(100));
        assertEquals(40, player.getLevelProgress());
        assertEquals(0, player.addExperience(0));
        assertEquals(2, player.getLevel());

        assertEquals(Player.getMaxLevel(), player.addExperience(Integer.MAX_VALUE / 2));
        assertEquals(Player.getMaxLevel(), player.getLevel());
    }
}
