package app.stage;

import app.chat.counter.Wallet;
import app.player.Player;
import app.shop.ExchangeItem;
import app.shop.ShopCatalog;
import i.b.c.controller.GameController;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C2: refill energy at the fuel button; C3: claim the level reset at the top level; C4: exchange at the bank. */
public class HubScreenTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void buyingEnergyAddsAHundredAndTakesTheStagePrice() throws Exception {
        Player player = session.player();
        int energy = player.getMeter().getEnergy();
        int gold = player.getStorage().getGold();
        int price = player.getExchangeLimits().getCurrentVehicle().getGold();

        // as HubScreen.onFuelEvent: the check, then the purchase
        assertTrue(player.canAfford(player.getExchangeLimits().getCurrentVehicle()));
        session.controller().applyEnergyPurchase();

        assertEquals(energy + 100, session.player().getMeter().getEnergy());
        assertEquals(gold - price, session.player().getStorage().getGold());
        assertEquals(1, session.player().getExchangeLimits().getVehicleIndex());
    }

    @Test
    public void claimingTheLevelResetAtTheTopLevelStartsAgainFromTheResetLevel() throws Exception {
        GameController controller = session.controller();
        // the player has reached the top level on the server
        session.account().getState().setLevel(Player.getMaxLevel());
        session.updatePlayer();
        assertEquals(Player.getMaxLevel(), session.player().getLevel());

        // as HubScreen.onLevelUpConfirmed
        controller.claimLevelUp();

        assertEquals(Player.getResetLevel(), session.player().getLevel());
        assertEquals(1, session.player().getResetCount());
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
}
