/*
 * Tests claiming the daily bonus through a Session rule. The first test claims today on the render
 * thread through the game controller. It then checks that progress moved to the next day and that
 * exactly one level-1 loot box arrived. The second test loads progress snapshots into the player's
 * PlayerProgress and checks which of them canAdvance refuses.
 */
package app.dailybonus.ui;

import app.currency.PlayerProgress;
import app.messages.Footer.Progress;
import app.messages.ItemTypes.ItemType;
import app.player.RaceTimers;
import i.b.c.controller.GameController;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The daily bonus calendar; today's day is claimed. */
public class DailyBonusPageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void claimingTodayChecksTheDayAndGivesItsReward() throws Exception {
        // the page's claimable snapshot, and claimToday's day: the one after the progress
        assertTrue(session.player().getDailyProgress().canAdvance());
        // The expected day is read before the claim because the claim replaces the progress. For
        // example, progress 0 gives day 1.
        int day = session.player().getDailyProgress().getProgress() + 1;

        // as DailyBonusPage.claimDay calls it (day 1 of the calendar: loot box 1, not a special day)
        GameController controller = session.controller();
        // The reply handler asserts that the packet reads as no error result (null). Any other
        // result fails the test inside the handler.
        Session.Reply reply = session.reply(packet -> assertNull(controller.readDailyBonusResult(packet)));
        // The claim is sent from the render thread, and await blocks the test thread until the
        // reply has been handled.
        session.onRenderThread(() -> controller.claimDailyBonus(reply));
        reply.await();

        assertEquals(day, session.player().getDailyProgress().getProgress());
        assertEquals(1, session.player().getInventory().countItems(ItemType.IT_LOOTBOX, 1));
    }

    @Test
    public void noDayCanBeClaimedOutsideTheMonthsAfterTheLastDayOrWithTheUsesSpent() throws Exception {
        session.onRenderThread(() -> {
            PlayerProgress daily = session.player().getDailyProgress();

            // Level 13 is outside the accepted months, so it refuses even at progress 0.
            daily.readFrom(Progress.newBuilder().setLevel(13).setProgress(0).build());
            assertFalse(daily.canAdvance());
            // Progress 7 on level 12 is past the month's last day, so it refuses as well.
            daily.readFrom(Progress.newBuilder().setLevel(12).setProgress(7).build());
            assertFalse(daily.canAdvance());

            // Level 12 with progress 0 is claimable, which shows that only the timer change below
            // turns the answer to false.
            daily.readFrom(Progress.newBuilder().setLevel(12).setProgress(0).build());
            assertTrue(daily.canAdvance());
            // Extending the EXCHANGE timer by 3 spends the uses, so the same claimable progress
            // now refuses.
            session.player().getExchangeLimits().extendTimer(3, RaceTimers.TimerType.EXCHANGE);
            assertFalse(daily.canAdvance());
        });
    }
}
