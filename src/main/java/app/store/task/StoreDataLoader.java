package app.store.task;

import com.badlogic.gdx.Gdx;

import d.b.g_2;
import d.b.h_2;
import d.b.q.a;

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

/**
 * Base for store loaders. It wraps the bank and purchase-list requests as single-result streams
 * and leaves login, logout and error handling to subclasses.
 */
public abstract class StoreDataLoader {

    /**
     * Requests the bank for the given items and emits the parsed result, or the failure.
     */
    private void loadBank(final List ids, final SocialException failure, final h_2<ShopCatalog> emitter) throws Exception {
        GameApp.getInstance().getUserSession().requestBank(ids, new RequestPacketListener() {
            @Override
            public void execute(Packet packet) {
                // A flagged packet counts as a failure, so the parser never sees it.
                if (packet.hasFlags()) {
                    emitter.c(failure);
                    return;
                }
                final ShopCatalog ret = GameApp.getInstance().getUserSession().parseBank(packet);
                if (ret == null) {
                    emitter.c(failure);
                    return;
                }
                // Emit only while the subscriber is still attached.
                if (!emitter.isDisposed()) {
                    emitter.a(ret);
                }
            }
        });
    }

    /**
     * Requests the purchase list and emits it, or the failure when it is missing or empty.
     */
    private void loadPurchaseList(final SocialException failure, final h_2<List<String>> emitter) throws Exception {
        GameApp.getInstance().getUserSession().requestPurchaseList(new RequestPacketListener() {
            @Override
            public void execute(Packet packet) {
                if (packet.hasFlags()) {
                    emitter.c(failure);
                    return;
                }
                List<String> ret = GameApp.getInstance().getUserSession().parsePurchaseList(packet);
                // An empty list is treated like a missing one, so subscribers never receive an
                // empty purchase list.
                if (ret == null || ret.isEmpty()) {
                    emitter.c(failure);
                    return;
                }

                if (!emitter.isDisposed()) {
                    emitter.a(ret);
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

    public g_2<ShopCatalog> fetchBank(final List<ProfileSnapshot> ids) {
        // One exception is built per fetch and shared by every failure path of that request.
        final SocialException failure = new SocialException(SocialError.GET_BANK_FAILURE);
        return g_2.b(emitter -> loadBank(ids, failure, emitter)).g(a.a());
    }

    public g_2<List<String>> fetchPurchaseList() {
        final SocialException failure = new SocialException(SocialError.GET_PURCHASE_LIST_FAILURE);
        return g_2.b(emitter -> loadPurchaseList(failure, emitter)).g(a.a());
    }

    /**
     * Run this code inside the LibGDX render thread.
     */
    protected void runOnMain(final Payload payload) {
        // Posting defers the event to the next frame on the render thread, so callers on network
        // threads can use this.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getEventBus().post(payload).now();
            }
        });
    }
}
