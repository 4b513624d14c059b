package app.contract.menu;

import app.chat.counter.Wallet;
import app.contract.Contract;
import app.error.GameException;
import app.messages.Stripe;
import app.messages.WalletProto.WalletMessage;
import i.b.c.controller.GameController;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** C12: contracts; the reward of a reached level is claimed. */
public class ContractMenuTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void claimingAReachedLevelPaysItsRewardAndConsumesIt() throws Exception {
        int money = session.player().getStorage().getMoney();

        // as ContractMenu collects a task's reward (contract 1, level 1) and applies the reply
        GameController controller = session.controller();
        Session.Reply reply = session.reply(controller::applyPlayer);
        session.onRenderThread(() -> controller.claimTaskReward(1, 1, reply));
        reply.await();

        Contract contract = session.player().getCar(1);
        assertTrue(contract.getTasks().get(0).isConsumed());
        assertFalse(contract.getTasks().get(1).isConsumed());
        assertEquals(money + 300, session.player().getStorage().getMoney());
    }

    @Test
    public void onlyUnconsumedRewardsOfReachedLevelsAreOfferedOrFound() throws Exception {
        Contract contract = new Contract(Stripe.Reference.newBuilder().setTemplateId(7).setStage(2)
                .addTasks(task(1, 300, true))
                .addTasks(task(2, 50, false))
                .addTasks(task(3, 1000, false))
                .build());

        // level 1 is consumed and level 3 not reached: only level 2's reward is left
        Wallet preview = contract.previewRewards();
        assertEquals(50, preview.getMoney());
        assertEquals(1, contract.findRewards(session.player(), 2).size());
        assertRefused("CONTRACT_REWARD_IS_CONSUMED", () -> contract.findRewards(session.player(), 1));
        assertRefused("CONTRACT_REWARD_NOT_FOUND", () -> contract.findRewards(session.player(), 4));
    }

    private static Stripe.TaskProto task(int level, int money, boolean consumed) {
        return Stripe.TaskProto.newBuilder().setLevel(level).addRewards(Stripe.RewardProto.newBuilder()
                .setAmount(WalletMessage.newBuilder().setMoney(money)).setClaimable(true).setConsumed(consumed)).build();
    }

    private interface Check {
        void run() throws GameException;
    }

    private static void assertRefused(String error, Check check) {
        try {
            check.run();
            fail("not refused: " + error);
        } catch (GameException e) {
            assertEquals(error, e.getErrorKey());
        }
    }
}
