package app.stage;

import app.GameApp;
import app.chat.counter.TransactionHistory;
import app.chat.counter.Wallet;
import app.error.GameException;
import app.messages.QualificationProtos;
import app.player.Player;
import app.player.PlayerActions;
import app.player.PlayerState;
import app.qualification.Qualification;
import app.shop.ExchangeItem;
import app.shop.ShopCatalog;
import i.b.c.controller.GameController;
import testkit.Session;

import com.badlogic.gdx.utils.Queue;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Refill energy at the fuel button; a level finished is pushed to the hub's level-up window, claim the
 * level reset at the top level, take the next qualification tier; exchange at the
 * bank until the gold runs out, and the bank's HISTORY.
 */
public class HubScreenTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void buyingEnergyGivesWhatTheGamesRuleGivesForTheStagePrice() throws Exception {
        Player player = session.player();
        // the game's rule, as the client's PlayerActions has it, applied to the player as the client reads it
        Player expected = Player.fromBytes(session.account().toBytes());
        new PlayerActions(expected).refuelCar();

        // as HubScreen.onFuelEvent: the check, then the purchase
        assertTrue(player.canAfford(player.getExchangeLimits().getCurrentVehicle()));
        session.controller().applyEnergyPurchase();

        assertEquals(expected.getMeter().getEnergy(), session.player().getMeter().getEnergy());
        assertEquals(expected.getStorage().getGold(), session.player().getStorage().getGold());
        assertEquals(expected.getExchangeLimits().getVehicleIndex(), session.player().getExchangeLimits().getVehicleIndex());
    }

    @Test
    public void experienceThatFinishesALevelIsPushedAndQueuedForTheLevelUpWindow() throws Exception {
        // the hub as the garage holds it: its level-up queue, subscribed to the game's events
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        HubScreen hub = (HubScreen) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, HubScreen.class);
        Field queue = HubScreen.class.getDeclaredField("pendingLevelUps");
        queue.setAccessible(true);
        queue.set(hub, new Queue<>());
        GameApp.getInstance().getEventBus().subscribe(hub);

        // a race's experience by the game's level rule (RaceService): a new player's level 1 is finished with 60
        long money = session.player().getWallet().getMoney();
        session.servers().getGameService().addExperience(session.account(), 60);

        session.until(hub::hasPendingLevelUp);
        assertEquals(2, session.player().getLevel());
        // the level's award (the window's rewards) is the player's
        assertEquals(money + new PlayerState(2).getSettings().getMoney(), session.player().getWallet().getMoney());
        GameApp.getInstance().getEventBus().unsubscribe(hub);
    }

    @Test
    public void claimingTheLevelResetAtTheTopLevelStartsAgainFromTheResetLevel() throws Exception {
        GameController controller = session.controller();
        // the player has reached the top level on the server
        session.account().getState().setLevel(Player.getMaxLevel());
        session.updatePlayer();
        assertEquals(Player.getMaxLevel(), session.player().getLevel());
        Player expected = Player.fromBytes(session.account().toBytes());
        new PlayerActions(expected).levelUpPlayer();

        // as HubScreen.onLevelUpConfirmed
        controller.claimLevelUp();

        assertEquals(expected.getLevel(), session.player().getLevel());
        assertEquals(expected.getResetCount(), session.player().getResetCount());
    }

    @Test
    public void aPlayerWhoMeetsTheNextTiersConditionsTakesItWithItsReward() throws Exception {
        GameController controller = session.controller();
        // QUALIFICATION_1's conditions: level 10, a car of 500 hp/t (the catalog's second), the tier before it
        session.account().getState().setLevel(10).setQualification(QualificationProtos.Qualification.QUALIFICATION_0);
        session.account().addCar(2);
        session.updatePlayer();
        // the garage's level widget opens QualificationScreen, whose button is enabled for the next tier
        Qualification next = session.player().getQualificationLevel().next();
        assertTrue(controller.isUnlocked(next));
        int money = session.player().getWallet().getMoney();

        // the button, as GarageStage's QualificationScreen.Listener2.onClose
        controller.changeQualification(next);

        assertEquals(Qualification.QUALIFICATION_1, session.player().getQualificationLevel());
        assertEquals(money + Qualification.QUALIFICATION_1.buildReward().getMoney(), session.player().getWallet().getMoney());
    }

    @Test
    public void anExchangeCardOfTheBankTradesItsPriceForItsGoods() throws Exception {
        GameController controller = session.controller();
        // the bank as StoreDataLoader.loadBank loads it
        ShopCatalog[] bank = new ShopCatalog[1];
        Session.Reply loaded = session.reply(reply -> bank[0] = controller.parseBank(reply));
        session.onRenderThread(() -> controller.requestBank(new ArrayList<>(), loaded));
        loaded.await();
        ExchangeItem card = bank[0].getExchangeItems().get(0);
        Wallet before = session.player().getStorage().copy();

        // HubScreen's bank listener onCardSelected
        Session.Reply bought = session.reply(controller::applyPlayer);
        session.onRenderThread(() -> controller.purchaseBank(card, bought));
        bought.await();

        assertEquals(before.getMoney() + card.getTargetState().getMoney(), session.player().getStorage().getMoney());
        assertEquals(before.getGold() - card.getSourceState().getGold(), session.player().getStorage().getGold());
    }

    @Test
    public void exchangesUntilTheGoldRunsOutAreListedInTheBanksHistory() throws Exception {
        GameController controller = session.controller();
        ShopCatalog[] bank = new ShopCatalog[1];
        Session.Reply loaded = session.reply(reply -> bank[0] = controller.parseBank(reply));
        session.onRenderThread(() -> controller.requestBank(new ArrayList<>(), loaded));
        loaded.await();
        ExchangeItem card = bank[0].getExchangeItems().get(0);
        int exchanges = session.player().getStorage().getGold() / card.getSourceState().getGold();

        // HubScreen's bank listener onCardSelected, until the gold is spent: the next one is refused
        String[] refused = new String[1];
        for (int i = 0; i <= exchanges; i++) {
            Session.Reply bought = session.reply(packet -> {
                try {
                    controller.applyPlayer(packet);
                } catch (GameException e) {
                    refused[0] = e.getErrorKey();
                }
            });
            session.onRenderThread(() -> controller.purchaseBank(card, bought));
            bought.await();
        }
        assertEquals("NOT_ENOUGHT_MONEY", refused[0]);

        // HISTORY (HistoryClickedEvent, the bank's BankHistoryMessage): its first page lists them
        TransactionHistory[] history = new TransactionHistory[1];
        Session.Reply page = session.reply(reply -> history[0] = controller.loadHistory(reply));
        session.onRenderThread(() -> controller.requestTransactions(session.player().getId(), 50, 0, page));
        page.await();
        assertEquals(exchanges, history[0].getTransactions().size());
        // the pager's page count (TransactionPager.showPage): the three fill one page of 50
        assertEquals(1, history[0].getTotal());
    }
}
