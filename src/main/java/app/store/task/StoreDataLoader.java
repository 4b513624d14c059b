/*
 * Turns the session's callback-style bank and purchase-list requests into RxJava Singles, and
 * leaves login, logout, error and message handling to subclasses. Each fetch method builds its
 * failure exception up front and defers the request into Single.create on the io scheduler. As a
 * result, every subscription sends a new request and shares that exception instance. A reply with
 * flags set or unusable content fails the Single, and success is emitted only while the subscriber
 * has not disposed. runOnMain hands a payload to the event bus on the libGDX render thread.
 */
package app.store.task;

import com.badlogic.gdx.Gdx;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

import app.GameApp;
import events.payload.Payload;
import social.auth.SocialError;
import social.auth.SocialException;
import net.ixvevel.Packet;
import app.net.client.RequestPacketListener;
import app.shop.ProfileSnapshot;
import app.shop.ShopCatalog;
import app.shop.ShopItem;

import java.util.List;

public abstract class StoreDataLoader {

    /**
     * Requests the bank for the given items and emits the parsed result, or the failure.
     */
    private void loadBank(final List ids, final SocialException failure, final SingleEmitter<ShopCatalog> emitter) throws Exception {
        GameApp.getInstance().getUserSession().requestBank(ids, new RequestPacketListener() {
            @Override
            public void execute(Packet packet) {
                // A flagged packet counts as a failed request, and parsing is not attempted.
                if (packet.hasFlags()) {
                    emitter.onError(failure);
                    return;
                }
                final ShopCatalog ret = GameApp.getInstance().getUserSession().parseBank(packet);
                if (ret == null) {
                    emitter.onError(failure);
                    return;
                }
                // Checked so a subscriber that has already disposed gets no value.
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(ret);
                }
            }
        });
    }

    /**
     * Requests the purchase list and emits it, or the failure when it is missing or empty.
     */
    private void loadPurchaseList(final SocialException failure, final SingleEmitter<List<String>> emitter) throws Exception {
        GameApp.getInstance().getUserSession().requestPurchaseList(new RequestPacketListener() {
            @Override
            public void execute(Packet packet) {
                if (packet.hasFlags()) {
                    emitter.onError(failure);
                    return;
                }
                List<String> ret = GameApp.getInstance().getUserSession().parsePurchases(packet);
                if (ret == null || ret.isEmpty()) {
                    emitter.onError(failure);
                    return;
                }

                if (!emitter.isDisposed()) {
                    emitter.onSuccess(ret);
                }
            }
        });
    }

    public abstract void login(ShopItem item);

    public abstract void logout();

    public abstract void fail(String reason);

    public abstract void reset();

    public abstract void release();

    public abstract void handleError(SocialException e);

    public abstract void handleMessage(String message);

    public Single<ShopCatalog> fetchBank(final List<ProfileSnapshot> ids) {
        final SocialException failure = new SocialException(SocialError.GET_BANK_FAILURE);
        // create runs loadBank once per subscriber, so nothing is sent until subscription;
        // subscribeOn moves that send onto the io scheduler.
        return Single.<ShopCatalog>create(emitter -> loadBank(ids, failure, emitter)).subscribeOn(Schedulers.io());
    }

    public Single<List<String>> fetchPurchaseList() {
        final SocialException failure = new SocialException(SocialError.GET_PURCHASE_LIST_FAILURE);
        // Same pattern as fetchBank, with its own failure error.
        return Single.<List<String>>create(emitter -> loadPurchaseList(failure, emitter)).subscribeOn(Schedulers.io());
    }

    /**
     * Run this code inside the LibGDX render thread.
     */
    protected void runOnMain(final Payload payload) {
        // postRunnable queues the post for the render thread, so callers on io threads can use
        // this.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getEventBus().post(payload).now();
            }
        });
    }
}
