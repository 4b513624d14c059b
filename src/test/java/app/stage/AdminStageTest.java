/*
 * Drives the admin console's requests the way its panels send them, each on the render thread with
 * a TestStage awaited for the reply. The ban test keeps a second logged-in player as a console,
 * because the banned session cannot log in to lift its own ban. That console sends a raw
 * removeGameBan packet. The role test reads the UserRole and AdminPermission tables directly, with
 * no server traffic.
 */
package app.stage;

import app.game.core.GuardedTask;
import app.kart.AdminPermission;
import app.kart.UserRole;
import app.rpc.RpcCommand;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The admin console: a tester added by player id (TesterManagePanel), a player banned and unbanned (BanPanel). */
public class AdminStageTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own Session.
     */
    @Rule
    public final Session session = new Session();

    @Test
    public void aTesterIsAddedByIdAndAnUnknownIdIsReported() throws Exception {
        // The player's own id exists, so the reply code is 0; the same id plus 1000 is expected to
        // come back as 1, no such player.
        assertEquals(0, addTester(session.player().getId()));
        assertEquals(1, addTester(session.player().getId() + 1000));
    }

    /** BanPanel's ban: the player's next login is refused at checkBan; its unban lets the player in again. */
    @Test
    public void aBannedPlayerIsRefusedAtLoginUntilTheBanIsRemoved() throws Exception {
        // Kept from before the ban so the last assertion can check that the re-login after the
        // unban is the same player.
        long id = session.player().getId();
        // Opened before the ban, since the banned session's own logins are refused until the ban
        // is lifted.
        Session.Other console = session.logInOther();
        TestStage stage = TestStage.create();
        session.onRenderThread(() -> session.controller().banUser(id, new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet response) {
                owner.hideOverlay();
            }
        }));
        stage.await();
        // GuardedTask reports a failed request into the stage's error list, so an empty list means
        // the ban was accepted.
        assertTrue(stage.getErrors().isEmpty());

        String refused = null;
        // logInAgain reports a refused login by throwing AssertionError. Its message is caught so
        // the assertion below can both require it and print it on failure.
        try {
            session.logInAgain();
        } catch (AssertionError e) {
            refused = e.getMessage();
        }
        assertTrue(refused, refused != null && refused.contains("with an error"));

        // the unban, from another staff player's console (BanPanel.unbanUser)
        Packet unban = console.create(RpcCommand.removeGameBan);
        // The removeGameBan packet carries only the banned player's id, as a long.
        unban.writeLong(id);
        console.send(unban, reply -> { });
        session.logInAgain();
        assertEquals(id, session.player().getId());
    }

    /** The reply code TesterManagePanel's handler shows: 0 done, 1 no such player, 2 failed. */
    private int addTester(long userId) throws Exception {
        GameController controller = session.controller();
        TestStage stage = TestStage.create();
        // A one-element array lets the anonymous task write from its callback. It stays 0 if
        // onSuccess never runs.
        int[] code = new int[1];
        session.onRenderThread(() -> controller.addTester(userId, new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet result) {
                owner.hideOverlay();
                // The reply's only content read here is one int, the code returned to the caller.
                code[0] = result.readInt();
            }
        }));
        stage.await();
        return code[0];
    }

    /** Which console sections a role sees (AdminScreen, BanPanel) and who is staff. */
    @Test
    public void eachRoleSeesOnlyTheConsoleSectionsItsPermissionsAllow() {
        assertTrue(UserRole.ADMIN.hasPermission(AdminPermission.ADD_TESTER));
        assertTrue(UserRole.ADMIN.hasPermission(AdminPermission.SEND_CAR));
        // ADMIN's permissions stop short of GRANT_ADMIN, which DEVELOPER holds on the next line.
        assertFalse(UserRole.ADMIN.hasPermission(AdminPermission.GRANT_ADMIN));
        assertTrue(UserRole.DEVELOPER.hasPermission(AdminPermission.GRANT_ADMIN));
        assertTrue(UserRole.CHAT_MODERATOR.hasPermission(AdminPermission.DELETE_CHAT_MESSAGE));
        assertFalse(UserRole.CHAT_MODERATOR.hasPermission(AdminPermission.ADD_TESTER));
        assertFalse(UserRole.USER.hasPermission(AdminPermission.ADMIN_CONSOLE));
        assertTrue(UserRole.CHAT_MODERATOR.isStaff());
        assertFalse(UserRole.TESTER.isStaff());
        // An empty role array still counts as a match for ADMIN.
        assertTrue(UserRole.ADMIN.hasAnyRole(new UserRole[0]));
        assertFalse(UserRole.TESTER.hasAnyRole(UserRole.adminAndDeveloperRoles));
    }
}
