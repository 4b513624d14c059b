/*
 * Loot box reward whose count is the key of the car to show.
 */
package studio.velnelin.item;

public class CarReward extends LootBoxReward {
    public CarReward(int count) {
        super(count);
    }
}
