/*
 * Turns a player's items into value: consume and consumeAll remove stacks from the player's
 * inventory, pass the Wallet they are worth to player.pay, and return that Wallet. Both methods
 * synchronize on this consumer.
 */
package app.inventory;

import app.chat.counter.Wallet;
import app.error.GameException;
import app.player.Player;
import com.badlogic.gdx.utils.Array;

public class ItemConsumer {

    private final Player player;

    public ItemConsumer(Player player) {
        this.player = player;
    }

    public synchronized Wallet consume(ItemKey2 key, int count) throws GameException {
        //Проверяем наличие нужного количества предметов
        int lvl = key.getVariant();
        // The key's variant is used as the level for the availability check.
        if (!player.getInventory().hasEnough(lvl, key.getType(), count)) {
            throw new GameException("NOT_ENOUGH_ITEMS"); //Нет данного итема или недостаточно
        }
        ItemStack is = player.getInventory().getByKey(key);
        // Value is the item's unit value times count; for example a unit value of 10 and a count
        // of 3 gives 30.
        Wallet value = is.getValue().multiply(count);
        player.pay(value);
        player.getInventory().removeItem(is.getKey(), count);
        return value;
    }

    public synchronized Wallet consumeAll(Array<ItemKey2> itemKeys) throws GameException {
        Wallet sum = Wallet.empty();
        ItemStack2 itemStack;
        for (ItemKey2 ik : itemKeys) {
            itemStack = player.getInventory().getByKey(ik);
            sum.add(itemStack.getTotalValue());
            player.getInventory().removeItem(itemStack.getKey(), itemStack.getCount());
        }
        // pay is called once with the sum after all stacks are removed.
        player.pay(sum);
        return sum;
    }
}
