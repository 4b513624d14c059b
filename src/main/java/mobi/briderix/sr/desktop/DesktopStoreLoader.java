package mobi.briderix.sr.desktop;

import com.badlogic.gdx.Gdx;

import app.GameApp;
import app.billing.purchase.InappPurchase;
import app.billing.purchase.PurchaseStatus;
import app.net.client.RequestPacketListener;
import app.shop.ShopItem;
import app.store.task.StoreDataLoader;
import app.wallet.Analytics;
import events.payload.typed.EffectPayload;
import events.payload.typed.KeyPayload;
import net.ixvevel.Packet;
import social.auth.SocialError;
import social.auth.SocialException;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * The desktop has no store app: the bank opens as it does on Android when the market can't be
 * reached (the server's catalog with the error on top), and buying fails as a billing flow that
 * can't start does there (the error over the bank), so nothing is paid and there is no store
 * purchase to restore. The web payment link opens in the browser.
 */
public class DesktopStoreLoader extends StoreDataLoader {

    private Disposable bankSubscription;

    private void disposeSubscription() {
        if (bankSubscription != null && !bankSubscription.isDisposed()) {
            bankSubscription.dispose();
        }
        bankSubscription = null;
    }

    private void failNoMarket() {
        runOnMain(new EffectPayload(this, new SocialException(SocialError.MARKET_CONNECTION_FAILED)));
    }

    @Override
    public void login(ShopItem item) {
        disposeSubscription();
        runOnMain(new EffectPayload(this, new SocialException(SocialError.START_BILLING_FLOW_FAILURE)));
    }

    @Override
    public void logout() {
        // no store, so no unconsumed store purchase to restore
        disposeSubscription();
    }

    /**
     * Asks the server for the state of the order, as the Android loader does.
     */
    @Override
    public void fail(String orderId) {
        InappPurchase purchase = InappPurchase.newBuilder()
                .setOrderId(orderId)
                .setProductId("")
                .setPurchaseState(0)
                .setPurchaseTime(0L)
                .setPurchaseToken("")
                .setDeveloperPayload("desktop")
                .setPackageName("")
                .build();
        Analytics.onTransactionCheck();
        GameApp.getInstance().getUserSession().checkTransaction(purchase, new RequestPacketListener() {
            @Override
            public void execute(Packet response) {
                if (response.hasFlags()) {
                    runOnMain(new KeyPayload(this));
                    return;
                }
                try {
                    runOnMain(new KeyPayload(this, PurchaseStatus.parse(response.readBytes())));
                } catch (Exception e) {
                    runOnMain(new KeyPayload(this));
                }
            }
        });
    }

    @Override
    public void reset() {
        disposeSubscription();
    }

    @Override
    public void release() {
        disposeSubscription();
        failNoMarket();
    }

    /**
     * Opens the bank with the server's catalog alone and the error on top, as the Android loader
     * does.
     */
    @Override
    public void handleError(SocialException error) {
        disposeSubscription();
        bankSubscription = fetchBank(new ArrayList<>())
                .observeOn(Schedulers.io())
                .subscribe(catalog -> {
                    EffectPayload payload = new EffectPayload(this, catalog);
                    payload.setConfig(error);
                    runOnMain(payload);
                }, e -> runOnMain(new EffectPayload(this, (SocialException) e)));
    }

    @Override
    public void handleMessage(String paymentLink) {
        Gdx.net.openURI(paymentLink);
    }
}
