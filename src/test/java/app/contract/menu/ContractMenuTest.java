/*
 * Tests the contract flow against a live Session: the contract held for template 1 is checked,
 * refreshed, has one daily task changed and another done by a car wash, and then its reached
 * levels' rewards are claimed. Each server call follows one pattern: session.reply wraps the
 * handler for the answer, the request is sent from onRenderThread, and await is called before the
 * asserts read what the handler stored. The other tests build a Contract from a Stripe.Reference
 * to check which rewards are offered, and check three widgets on the render thread: the header's
 * speech timing, the period tabs' visibility and a part reward's icon.
 */
package app.contract.menu;

import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import app.GameAssets;
import app.assets.FontLoader;
import app.chat.counter.Wallet;
import app.contract.Contract;
import app.contract.ContractObjective;
import app.contract.panel.ContractPeriodTabs;
import app.contract.reward.ui.RewardItemView;
import app.contract.reward.ui.RewardKind;
import app.inventory.ItemFactory;
import app.error.GameException;
import app.messages.ItemTypes.ItemType;
import app.messages.Stripe;
import app.messages.WalletProto.WalletMessage;
import app.registry.CounterIndex;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import craft.panel.SpeechActor;
import game.car.parts.TunablePart;
import i.b.c.controller.GameController;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The contract signed at login is listed, refreshed, one of its tasks changed, another done at the
 * car wash, and the rewards of the levels reached taken.
 */
public class ContractMenuTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theSignedContractShowsItsTasksChangesOneAndPaysItsReward() throws Exception {
        // as ContractMenu.attachToStage lists it: an active template in range that the player holds
        Contract held = session.player().getCar(1);
        // Counter 1 must be active and the player's contract started, with two reward tasks and
        // one ready, before the flow begins.
        assertTrue(CounterIndex.findCounter(1).isActive());
        assertFalse(held.isUnstarted());
        assertEquals(2, held.getRewardObjectives().size());
        assertTrue(held.hasReadyTask(session.player()));

        // reloadContracts
        GameController controller = session.controller();
        Contract[] refreshed = new Contract[1];
        // The handler stores the parsed contract in a one-element array, because the lambda cannot
        // assign a local.
        Session.Reply reply = session.reply(packet -> refreshed[0] = controller.parseContract(packet));
        session.onRenderThread(() -> controller.refreshContract(1, reply));
        reply.await();
        assertEquals(1, refreshed[0].getTemplateId());

        // the change button of a daily task (ContractFault: its type), confirmed: changeTask
        int old = held.getRewardObjectives().get(0).getTypeId();
        ContractObjective[] changed = new ContractObjective[1];
        Session.Reply change = session.reply(packet -> changed[0] = controller.parseContractTask(packet));
        session.onRenderThread(() -> controller.changeContractTask(1, old, change));
        change.await();
        assertNotEquals(old, changed[0].getTypeId());
        assertEquals("D", changed[0].getDescriptor().getTargetId());

        // the car wash's WASH (CarWashStage): the other daily task, washing once, is done and its
        // 10 points raise the contract to level 1
        long carId = session.chooseFirstCar(1).getId();
        Session.Reply washed = session.reply(controller::applyPlayer);
        session.onRenderThread(() -> controller.washCar(carId, washed));
        washed.await();
        // The contract is read again from the player after the wash's answer has been applied.
        Contract done = session.player().getCar(1);
        assertTrue(done.getRewardObjectives().stream().anyMatch(task -> task.getDescriptor().getType().equals("CAR_WASH")
                && task.isWithinRange()));
        assertEquals(1, done.getLevel());

        // PremiumBar's claim (claimDailyBonus): the levels reached (0 and 1) pay their rewards
        int money = session.player().getStorage().getMoney();
        Session.Reply claim = session.reply(controller::applyPlayer);
        session.onRenderThread(() -> controller.claimDailyBonus(1, claim));
        claim.await();
        // Levels 0 and 1 are both reached, so their rewards add up: money + 1000 + 2000.
        assertEquals(money + 1000 + 2000, session.player().getStorage().getMoney());
        assertFalse(session.player().getCar(1).hasReadyTask(session.player()));
        assertFalse(session.player().getCar(1).hasPassedResetTime());
    }

    @Test
    public void onlyUnconsumedRewardsOfReachedLevelsAreOfferedOrFound() throws Exception {
        // Stage 2 with tasks at levels 1, 2 and 3 paying 300, 50 and 1000; only level 1 is
        // consumed.
        Contract contract = new Contract(Stripe.Reference.newBuilder().setTemplateId(7).setStage(2)
                .addTasks(task(1, 300, true))
                .addTasks(task(2, 50, false))
                .addTasks(task(3, 1000, false))
                .build());

        // level 1 is consumed and level 3 not reached: only level 2's reward is left
        Wallet preview = contract.previewRewards();
        // 300 is already consumed and level 3 lies past stage 2, so only the 50 of level 2 is
        // left.
        assertEquals(50, preview.getMoney());
        assertEquals(1, contract.findRewards(session.player(), 2).size());
        assertRefused("CONTRACT_REWARD_IS_CONSUMED", () -> contract.findRewards(session.player(), 1));
        // Level 4 has no task at all, so it is refused with a different key than a consumed level.
        assertRefused("CONTRACT_REWARD_NOT_FOUND", () -> contract.findRewards(session.player(), 4));
    }

    @Test
    public void theHeadersSpeechKeepsItsPace() throws Exception {
        // Slot 0 gets the label's text and slot 1 the expected string; both are compared after the
        // render-thread block.
        String[] shown = new String[2];
        session.onRenderThread(() -> {
            GameAssets assets = CityMap.useGameAssets(session.game());
            // Bryan's image clicked five times makes him angry; his line turns back to info after 6 s
            ContractHeader header = new ContractHeader();
            SpeechActor bryan = (SpeechActor) field(ContractHeader.class, header, "bryan");
            for (int i = 0; i < 5; i++) {
                bryan.tick();
            }
            // 4 s is short of the 6 s after which the line turns back to info, so the angry line
            // must still be shown.
            header.act(4f);
            shown[0] = ((AutoSizeLabel) field(SpeechActor.class, bryan, "speechLabel")).getText().toString();
            shown[1] = assets.getString("BRYAN_ANGRY_SPEECH_3");
        });
        assertEquals(shown[1], shown[0]);
    }

    @Test
    public void thePeriodTabsComeBackWithAContract() throws Exception {
        Contract held = session.player().getCar(1);
        boolean[] shown = new boolean[1];
        session.onRenderThread(() -> {
            CityMap.useGameAssets(session.game());
            // a contract that could not be found hides the period column; the next one shows it again
            ContractPeriodTabs tabs = new ContractPeriodTabs(null);
            // A null contract first hides the tabs; the held contract must make them visible
            // again.
            tabs.updateTabs(null);
            tabs.updateTabs(held);
            shown[0] = tabs.isVisible();
        });
        assertTrue(shown[0]);
    }

    @Test
    public void aPartRewardShowsThatPart() throws Exception {
        String[] shown = new String[2];
        session.onRenderThread(() -> {
            GameAssets assets = CityMap.useGameAssets(session.game());
            // One more font, loaded on top of the game assets, for the reward tile.
            assets.loadAssetWithParams("fonts/ubuntu-condensed.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f));
            // a level's reward of a Spring 1, as ContractRewardPanel makes its tile
            TunablePart part = ItemFactory.create(ItemType.IT_SPRING, 1);
            RewardItemView view = new RewardItemView(RewardKind.CAR_PART, part, 1, true);
            SafeImage icon = (SafeImage) field(RewardItemView.class, view, "rewardIcon");
            Sprite sprite = ((SpriteDrawable) icon.getDrawable()).getSprite();
            TextureRegion region = assets.getUpgradeIconsAtlas().findRegion(part.getName() + "_icon");
            shown[0] = sprite.getRegionX() + "," + sprite.getRegionY();
            // The icon counts as the part's own icon when its sprite sits at the same atlas
            // position as the region named after the part plus "_icon".
            shown[1] = region.getRegionX() + "," + region.getRegionY();
        });
        assertEquals(shown[1], shown[0]);
    }

    private static Object field(Class<?> owner, Object target, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Builds a task at the given level with one claimable reward of that much money, marked as
     * consumed or not.
     */
    private static Stripe.TaskProto task(int level, int money, boolean consumed) {
        return Stripe.TaskProto.newBuilder().setLevel(level).addRewards(Stripe.RewardProto.newBuilder()
                .setAmount(WalletMessage.newBuilder().setMoney(money)).setClaimable(true).setConsumed(consumed)).build();
    }

    /**
     * Exists because Runnable.run cannot throw the checked GameException.
     */
    private interface Check {
        void run() throws GameException;
    }

    private static void assertRefused(String error, Check check) {
        try {
            check.run();
            // fail throws an AssertionError, which is not a GameException, so it escapes the catch
            // below and the test fails.
            fail("not refused: " + error);
        } catch (GameException e) {
            assertEquals(error, e.getErrorKey());
        }
    }
}
