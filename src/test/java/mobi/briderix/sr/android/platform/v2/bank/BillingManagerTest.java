package mobi.briderix.sr.android.platform.v2.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import app.messages.Common.ItemProto;
import app.shop.ShopItem;

import events.payload.Payload;
import events.payload.typed.EffectPayload;
import social.auth.SocialError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The billing flow runs against the billing stand-in, which has no store: loading the bank reports that
 * the market could not be reached, restoring purchases and buying fail silently, and nothing is bought. The
 * payloads BillingManager hands to the render thread are collected here, since no libGDX loop runs.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @Test
    public void theStoreAnswersUnpaid() {
        BillingClient.setTestStore(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Payload> posted = new ArrayList<>();
        BillingManager billing = new BillingManager(activity) {
            @Override
            protected void runOnMain(Payload payload) {
                posted.add(payload);
            }
        };

        billing.release();
        assertFalse(billing.isConnected());
        assertEquals(1, posted.size());
        assertEquals(SocialError.MARKET_CONNECTION_FAILED, ((EffectPayload) posted.get(0)).getConfig().getCode());

        billing.logout();
        assertFalse(billing.isConnected());
        assertEquals(1, posted.size());

        billing.login(ShopItem.fromProto(ItemProto.newBuilder().setItemId("gold_1").build()));
        assertFalse(billing.isConnected());
        assertEquals(1, posted.size());
    }
}
