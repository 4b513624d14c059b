/*
 * Caches coupons in a static map keyed by level. loadCoupons fills it from a MessageM, and
 * saveCoupons writes the coupons back sorted by that key.
 */
package app.registry;

import app.messages.CarProtos;
import app.messages.MessageTypes.MessageM;
import app.rewards.coupon.Coupon;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CouponCache {

    /**
     * Null until loadCoupons first runs, so findCoupon and allCoupons need an earlier load.
     */
    private static HashMap<Integer, Coupon> couponsById;

    public static Coupon findCoupon(int id) {
        return couponsById.get(id);
    }

    public static Collection<Coupon> allCoupons() {
        return couponsById.values();
    }

    public static synchronized void loadCoupons(MessageM msg) {
        couponsById = new HashMap<>();
        for (CarProtos.CouponProto proto : msg.getItemList()) {
            Coupon entry = new Coupon(-1);
            entry.readFrom(proto);
            // The key is read after readFrom, so the -1 passed to the constructor does not decide
            // it; when two coupons share a level, the last one is kept.
            couponsById.put(entry.getLevel(), entry);
        }
    }

    public static MessageM saveCoupons() {
        MessageM.Builder builder = MessageM.newBuilder();

        Map<Integer, Coupon> sorted = new TreeMap<>(couponsById);
        for (Coupon entry : sorted.values()) {
            builder.addItem(entry.toCouponProto());
        }

        return builder.build();
    }
}
