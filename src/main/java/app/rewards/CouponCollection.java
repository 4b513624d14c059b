/*
 * A stack of Coupon items identified by an ItemKey2; all behavior comes from ItemStack2.
 */
package app.rewards;

import app.inventory.ItemKey2;
import app.inventory.ItemStack2;
import app.rewards.coupon.Coupon;

public class CouponCollection extends ItemStack2<Coupon>
{
    public CouponCollection(ItemKey2 key){
        super(key);
    }
}
