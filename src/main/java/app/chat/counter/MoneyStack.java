/*
 * An abstract inventory stack holding an amount of a single currency. The amount itself is stored
 * by a subclass. Stacks are built through a replaceable static supplier, and create or createEmpty
 * then fill in the currency and item key. addCount clamps the result to the currency's minimum and
 * maximum. split either hands out the stack itself or carves off a new stack. Equality looks at
 * the concrete class, currency and amount only.
 */
package app.chat.counter;

import app.chat.counter.Wallet.Currency;
import app.function.ResultSupplier;
import app.inventory.ItemKey2;
import app.inventory.ItemStack;
import app.messages.ItemTypes.ItemType;

import java.util.Objects;

public abstract class MoneyStack implements ItemStack<MoneyUnit> {
    /**
     * Both create and createEmpty obtain their instance from this supplier, so replacing it
     * changes the concrete class of every stack created afterwards.
     */
    public static ResultSupplier<? extends MoneyStack> factory = () -> {
        return new CounterValue();
    };

    private Currency moneyType;
    private ItemKey2 key;

    protected MoneyStack() {
        super();
    }

    public static MoneyStack create(Currency type, int amount) {
        // Zero is accepted; only a negative amount throws.
        if (amount >= 0) {
            MoneyStack result = factory.get();

            result.moneyType = type;
            // The key combines the money item type, the currency id and -1 as an instance id,
            // matching getId's constant -1.
            result.key = new ItemKey2(ItemType.IT_MONEY, type.getId(), -1L);
            result.setAmount(amount);

            return result;
        } else {
            throw new IllegalArgumentException("Параметры должны быть положительными");
        }
    }

    /**
     * Unlike create, this takes no amount and always starts at 0.
     */
    public static MoneyStack createEmpty(Currency type) {
        MoneyStack result = factory.get();

        result.moneyType = type;
        result.key = new ItemKey2(ItemType.IT_MONEY, type.getId(), -1L);
        result.setAmount(0);

        return result;
    }

    /**
     * The sum is clamped to the currency's range, e.g. an amount of 90 plus 25 with a maximum of
     * 100 stores 100, and a result below the minimum stores the minimum.
     */
    protected void addClamped(int v) {
        int newAmount = getAmount() + v;

        if (newAmount < moneyType.getMin()) {
            newAmount = moneyType.getMin();
        }

        if (newAmount > moneyType.getMax()) {
            newAmount = moneyType.getMax();
        }

        setAmount(newAmount);
    }

    public abstract int getAmount();

    public abstract void setAmount(int amount);

    @Override
    public int getLevel() {
        return moneyType.getId();
    }

    @Override
    public void setCount(int count) {
        setAmount(count);
    }

    /**
     * The key is not compared, and neither is the class of the money type beyond identity;
     * hashCode hashes the same two values, so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        MoneyStack that = (MoneyStack) o;
        return moneyType == that.getMoneyType() && getAmount() == that.getAmount();
    }

    @Override
    public MoneyUnit getItem() {
        return new MoneyUnit(moneyType.getId());
    }

    @Override
    public int getCount() {
        return getAmount();
    }

    @Override
    public ItemKey2 getKey() {
        return key;
    }

    @Override
    public long getId() {
        return -1;
    }

    @Override
    public ItemType getType() {
        return ItemType.IT_MONEY;
    }

    /**
     * Each currency is kept as a single stack whose amount changes, rather than merging separate
     * stacks.
     */
    @Override
    public boolean isStackable() {
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getMoneyType(), getAmount());
    }

    @Override
    public void addCount(int amount) {
        addClamped(amount);
    }

    public Currency getMoneyType() {
        return moneyType;
    }

    /**
     * For example, an amount of 10 split for 3 leaves 7 here and returns a new stack of 3. A
     * request of 10 or more returns this very stack, unchanged. A request of 0 or less returns
     * null.
     */
    @Override
    public MoneyStack split(int wantCount) {
        if (wantCount >= getAmount()) {
            // the whole stack is asked for: hand out this stack itself
            return this;
        } else if (wantCount > 0) {
            // Subtracting before create keeps the total unchanged, though the clamping in
            // addClamped still applies to the remainder.
            addClamped(-wantCount);

            return MoneyStack.create(moneyType, wantCount);
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return this.moneyType + "=" + getAmount();
    }
}
