/*
 * Connects the Play Billing client to the game's store: it queries in-app product details,
 * launches purchase flows, restores purchases that were never consumed, verifies each purchase
 * with the game server and then consumes it. Results go out as payloads through runOnMain. Each
 * public entry point works the same way: it disposes any running chain, stores a pending Single
 * with its success and error handlers, and then either subscribes at once or starts a connection
 * so that onBillingSetupFinished subscribes later. The skuDetailsById cache is shared state: a
 * purchase is processed only when its product is cached, and the cache is cleared on disconnect
 * and on reset.
 */
package mobi.briderix.sr.android.platform.v2.bank;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.GameApp;
import app.GameAssets;
import app.billing.purchase.PurchaseStatus;
import app.billing.purchase.InappPurchase;
import app.net.client.RequestPacketListener;
import app.shop.CarProfile;
import app.shop.ProfileSnapshot;
import app.shop.ShopCatalog;
import app.shop.ShopItem;
import app.store.task.StoreDataLoader;
import app.util2.Logger;
import app.wallet.Analytics;
import events.payload.Payload;
import events.payload.typed.DualPayload;
import events.payload.typed.EffectPayload;
import events.payload.typed.KeyPayload;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mobi.briderix.sr.android.AndroidApplication;
import mobi.briderix.sr.android.error.SignatureVerifier;

import app.error.GameException;
import net.ixvevel.Packet;

import org.code_prime.dr3d.android.R;

import social.auth.SocialError;
import social.auth.SocialException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is its own connection listener and its own purchase-update listener, so the client
 * built in startConnection reports setup results and purchase results back here.
 */
public class BillingManager extends StoreDataLoader implements BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * This verifier state is passed into every SignatureVerifier.verify call in isPurchaseValid.
     */
    SignatureVerifier.VerifierState verifier = new SignatureVerifier.VerifierState();

    private final static String TAG = "x";

    private final Activity activity;
    /**
     * Read from a string resource in the constructor and used only for the purchase signature
     * check.
     */
    String publicKey;
    /**
     * Keyed by getSku(); cacheSkuDetails clears it before filling it, so it holds only the results
     * of the latest product query.
     */
    private final Map<String, SkuDetails> skuDetailsById = new HashMap<>();
    private Disposable purchaseSubscription;
    /**
     * The pending chain and its two handlers are set together by each entry point and cleared
     * together by resetHandlers; subscribePending does nothing unless all three are set.
     */
    private Single pendingSingle = null;
    private Consumer successHandler = null;
    private Consumer errorHandler = null;

    /**
     * These handlers are kept as fields so that onBillingSetupFinished can compare successHandler
     * to emptyConsumer by identity.
     */
    private final Consumer<ShopCatalog> resultHandler = catalog -> onPurchaseSuccess(catalog);
    private final Consumer<Throwable> errorConsumer = error -> onPurchaseError(error);
    private final Consumer<Object> emptyConsumer = ignored -> {};

    /**
     * Set by login and cleared at the end of every onPurchasesUpdated; it is read only on the "ru"
     * failure path there.
     */
    private ShopItem pendingProduct = null;
    private BillingClient billingClient;
    //////////////////////////////////////
    // Constructors
    //////////////////////////////////////
    public BillingManager(Activity activity) {
        this.activity = activity;
        this.publicKey = activity.getString(R.string.base64_encoded_public_key);
        // The client stays null until startConnection, and isConnected treats null as not
        // connected.
        billingClient = null;
    }

    //////////////////////////////////////
    // Helpers & State Management
    //////////////////////////////////////

    private void disposeSubscription() {
        if (purchaseSubscription != null && !purchaseSubscription.isDisposed()) {
            purchaseSubscription.dispose();
        }
        // Handlers are reset even when nothing was subscribed, so a pending chain from an earlier
        // call never survives into the next entry point.
        resetHandlers();
    }
    private void resetHandlers() {
        pendingSingle = null;
        successHandler = null;
        errorHandler = null;
    }

    private void subscribePending() {
        // Called directly when the client is ready, or from onBillingSetupFinished after a
        // deferred connection; the resets on dispose and after terminate leave nothing pending
        // once the chain ends.
        if (pendingSingle != null && successHandler != null && errorHandler != null) {
            purchaseSubscription = pendingSingle
                    .doOnDispose(this::resetHandlers)
                    .doAfterTerminate(this::resetHandlers)
                    .subscribe(successHandler, errorHandler);
        }
    }

    private boolean isRussianStore() {
        // Only an exact language code of "ru" selects the DualPayload branch in
        // onPurchasesUpdated.
        return GameApp.getInstance().getLanguage().equals("ru");
    }

    //////////////////////////////////////
    // Reactive Flows Builders
    //////////////////////////////////////

    private Single<List<ProfileSnapshot>> querySkuDetails(List<String> products) {
        // The failure exception is built in advance and handed to onSkuDetailsResponse, which
        // emits it for a non-OK result or a null list.
        SocialException exception = new SocialException(SocialError.GET_STORE_PRODUCT_LIST_FAILURE);
        return Single.<List<ProfileSnapshot>>create(emitter -> fetchSkuDetails(products, exception, emitter))
                .subscribeOn(Schedulers.io());
    }
    private Single<List<Purchase>> queryNotConsumedPurchases() {
        return Single.<List<Purchase>>create(this::getNotConsumedPurchases)
                .subscribeOn(Schedulers.io());
    }

    /**
     * When restoringProcedure is true, processPurchases sends no per-purchase error payloads.
     */
    private Single<Integer> handlePurchases(List<Purchase> purchases, boolean restoringProcedure) {
        return Single.<Integer>create(emitter -> processPurchases(purchases, restoringProcedure, emitter))
                .subscribeOn(Schedulers.io());
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Subscription Factories | Reactive Workers
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void fetchSkuDetails(List<String> products, SocialException exception, SingleEmitter<List<ProfileSnapshot>> emitter) throws Exception {
        Logger.debug2(TAG, "Executing getGPSkusSingle");
        // Every worker that touches the client checks readiness first and fails with
        // BILLING_CLIENT_IS_NULL, since the client may have been dropped by a disconnect.
        if (!isConnected()) {
            emitter.onError(new SocialException(SocialError.BILLING_CLIENT_IS_NULL));
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(products)
                .setType("inapp")
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> onSkuDetailsResponse(emitter, exception, billingResult, skuDetailsList));

    }

    private void getNotConsumedPurchases(SingleEmitter<List<Purchase>> emitter) throws Exception {
        Logger.debug2(TAG, "Executing getNotConsumedPurchasesSingle");
        if (!isConnected()) {
            emitter.onError(new SocialException(SocialError.BILLING_CLIENT_IS_NULL));
            return;
        }
        billingClient.queryPurchasesAsync("inapp", (billingResult, list) -> {
            // An empty owned list counts as a failure too, so a restore with nothing to restore
            // ends in REQUEST_NON_CONSUMED_PURCHASES_FAILURE.
            boolean hasOwnedPurchases = billingResult.getResponseCode() == 0 && !list.isEmpty();
            if (!hasOwnedPurchases) {
                emitter.onError(new SocialException(SocialError.REQUEST_NON_CONSUMED_PURCHASES_FAILURE));
                return;
            }
            Logger.debug2(TAG, "Query Purchases Result is OK && Purchases List is not empty");
            if (!emitter.isDisposed()) {
                emitter.onSuccess(list);
            }
        });
    }

    private void processPurchases(List<Purchase> purchases, boolean restoringProcedure, SingleEmitter<Integer> emitter) throws Exception {
        Logger.debug2(TAG, "Executing handlePurchasesSingle");
        // Each valid purchase starts its own verify-then-consume chain with its own subscription;
        // the emitter reports 0 straight after the loop, without waiting for those chains to
        // finish.
        for (Purchase purchase : purchases) {
            if( isPurchaseValid(purchase, restoringProcedure)) {
                // During restore, errors go to emptyConsumer and are dropped; otherwise
                // errorConsumer posts them.
                verifyPurchaseFlow(purchase).observeOn(Schedulers.io())
                        .flatMapCompletable(this::acknowledgePurchase)
                        .subscribe(() -> Logger.debug2(TAG, "verifyPurchaseSingle done - acknowledged and consumed !!! "),
                                restoringProcedure ? emptyConsumer : errorConsumer);
            }
        }
        if (!emitter.isDisposed()) {
            emitter.onSuccess(0);
        }
    }

    private Single<List<ProfileSnapshot>> queryAllSkuDetails() {
        // fetchPurchaseList supplies the product ids, and querySkuDetails then refills the cache
        // from them.
        return fetchPurchaseList()
                .observeOn(Schedulers.io())
                .flatMap(this::querySkuDetails);
    }

    /**
     * The snapshots are ignored; this step only makes sure the cache is filled before
     * isPurchaseValid checks that each product is cached.
     */
    private Single<List<Purchase>> queryPurchasesAfterSkus(List<ProfileSnapshot> unused) {
        return queryNotConsumedPurchases();
    }

    private Single<Integer> handleRestoredPurchases(List<Purchase> purchases) {
        // Both restore paths pass true, so neither one posts per-purchase error payloads.
        return handlePurchases(purchases, true);
    }

    private Single<Integer> handleStoredPurchases(List<Purchase> purchases) {
        return handlePurchases(purchases, true);
    }

    /**
     * The Single succeeds once the flow is launched; the purchase result itself arrives later in
     * onPurchasesUpdated.
     */
    private Single<Integer> openBillingFlow(ShopItem product) {
        return Single.<Integer>create(emitter -> openBillingActivity(product, emitter))
                .subscribeOn(Schedulers.io());
    }

    private Single<CarProfile> verifyPurchaseFlow(Purchase purchase) {
        InappPurchase.Builder builder = InappPurchase.newBuilder();
        // Only the first SKU is sent; isPurchaseValid has already rejected an empty SKU list on
        // the processPurchases path.
        builder.setProductId( purchase.getSkus().get(0));
        builder.setOrderId(purchase.getOrderId());
        builder.setPackageName(purchase.getPackageName());
        builder.setPurchaseState(purchase.getPurchaseState());
        builder.setPurchaseTime(purchase.getPurchaseTime());
        builder.setPurchaseToken(purchase.getPurchaseToken());
        // The developer payload is always the fixed value "google".
        builder.setDeveloperPayload( "google" );
        return Single.<CarProfile>create(emitter -> verifyPurchase(builder, purchase, emitter))
                .subscribeOn(Schedulers.io());
    }

    private Completable acknowledgePurchase(CarProfile response) {
        SocialException exception = new SocialException(SocialError.PURCHASE_ACKNOWLEDGMENT_FAILURE);
        // This consumes the purchase, using the profile returned by verifyPurchase.
        return Completable.create(emitter -> acknowledgePurchaseSingle(response, exception, emitter))
                .subscribeOn(Schedulers.io());
    }

    //////////////////////////////////////
    // Reactive Steps Implementation

    private void onPurchaseSuccess(ShopCatalog catalog) throws Exception {
        // The catalog from the bank load is posted as an EffectPayload on the main thread.
        runOnMain(new EffectPayload(BillingManager.this, catalog));
    }

    private void onPurchaseError(Throwable throwable) throws Exception  {
        // The throwable is passed on as a SocialException payload.
        runOnMain(new EffectPayload(BillingManager.this, (SocialException) throwable));
    }

    private void onSkuDetailsResponse(SingleEmitter<List<ProfileSnapshot>> emitter, SocialException exception, BillingResult billingResult, List skuDetailsList) {
        // A response code of 0 means OK in Play Billing; any other code, or a null list, fails the
        // query.
        boolean hasError = billingResult.getResponseCode() != 0 || skuDetailsList == null;
        if (hasError) {
            emitter.onError(exception);
            return;
        }
        Logger.debug2(TAG, "After Google Api: " + skuDetailsList.toString());
        if (!emitter.isDisposed()) {
            // cacheSkuDetails also replaces the cache, so the cache matches the list emitted here.
            emitter.onSuccess(cacheSkuDetails(skuDetailsList));
        }
    }

    /**
     * This receives the 0 from processPurchases and posts PURCHASE_PAID.
     */
    private void onPurchasePaid(Integer ignored) throws Exception {
        runOnMain(new EffectPayload(BillingManager.this, new SocialException(SocialError.PURCHASE_PAID)));
    }

    private void notifyPurchaseFailure(SocialException exception, Object data) throws Exception {
        // The catalog is the main content of the payload, and the error is attached through
        // setConfig.
        EffectPayload payload = new EffectPayload(BillingManager.this, (ShopCatalog) data);
        payload.setConfig(exception);
        runOnMain(payload);
    }

    private void openBillingActivity(ShopItem product, SingleEmitter<Integer> emitter) throws Exception{
        Logger.debug2(TAG, "Executing openBillingActivitySingle");
        // The product must already be cached, because launching needs its SkuDetails; a cache miss
        // fails with no response code.
        if (skuDetailsById.containsKey(product.getItemId())) {
            if (!isConnected()) {
                emitter.onError(new SocialException(SocialError.BILLING_CLIENT_IS_NULL));
                return;
            }
            SkuDetails skuDetails = skuDetailsById.get(product.getItemId());
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            // Launch the billing flow
            BillingResult responseCode = billingClient.launchBillingFlow(activity, flowParams);
            if (responseCode.getResponseCode() != 0) {
                // The UI string is a format pattern that takes the numeric response code.
                String error = String.format(GameAssets.getInstance().getUiString("L_ERROR_WINDOW_API_ERROR_CODE"), responseCode.getResponseCode());
                emitter.onError(new SocialException(SocialError.START_BILLING_FLOW_FAILURE, error));
                return;
            }
            // Success here only means the billing screen opened.
            if (!emitter.isDisposed()) {
                emitter.onSuccess(0);
            }
        } else {
            emitter.onError(new SocialException(SocialError.START_BILLING_FLOW_FAILURE));
        }
    }

    private void fetchTransactionCheck(InappPurchase.Builder builder, CompletableEmitter emitter) throws Exception {
        Logger.debug2(TAG, "Executing checkTransactionStatus");
        // Fire-and-forget server check: a response with flags posts a bare KeyPayload, and a
        // parsed status is posted with the KeyPayload before the emitter completes.
        Analytics.onTransactionCheck();
        GameApp.getInstance().getUserSession().checkTransaction(builder.build(), new RequestPacketListener() {
            @Override
            public void execute(Packet response) {
                if (response.hasFlags()) {
                    runOnMain(new KeyPayload(this));
                }
                try {
                    PurchaseStatus status = PurchaseStatus.parse(response.readBytes());
                    if (!emitter.isDisposed()) {
                        runOnMain(new KeyPayload(this, status, new Object[0]));
                        emitter.onComplete();
                    }
                } catch (Exception e) {
                    // A parse failure posts a bare KeyPayload, the same as the flags case.
                    runOnMain(new KeyPayload(this));
                }
            }
        });
    }

    private void verifyPurchase(InappPurchase.Builder builder, Purchase purchase, SingleEmitter<CarProfile> emitter) throws Exception {
        Logger.debug2(TAG, "Executing verifyPurchaseSingle");
        GameApp.getInstance().getUserSession().verifyPurchase(builder.build(), new RequestPacketListener() {
            @Override
            public void execute(Packet response) {
                // Three server outcomes lead to three errors: flags give
                // PURCHASE_VERIFICATION_FAILURE, a null profile gives CONSUME_FAILURE, and a
                // GameException gives GAME_ERROR with its message.
                if(response.hasFlags()) {
                    emitter.onError(new SocialException(SocialError.PURCHASE_VERIFICATION_FAILURE));
                    return;
                }
                try {
                    CarProfile profile = GameApp.getInstance().getUserSession().parseCarProfile(response);
                    if (profile == null) {
                        emitter.onError(new SocialException(SocialError.CONSUME_FAILURE));
                        return;
                    }
                    if (!emitter.isDisposed()) {
                        // Analytics are logged only for cached products. The fourth value is getPriceAmountMicros()
                        // divided by one million, so 1990000 gives 1.99.
                        SkuDetails productDetails = skuDetailsById.get(purchase.getSkus().get(0));
                        if (productDetails != null) {
                            Analytics.logEvent(
                                    productDetails.getTitle(),
                                    productDetails.getSku(),
                                    1, productDetails.getPriceAmountMicros() / 1000000d, productDetails.getPriceCurrencyCode(), purchase.getOrderId());
                        }
                        emitter.onSuccess(profile);
                    }
                } catch (GameException e) {
                    emitter.onError(new SocialException(SocialError.GAME_ERROR, e.getMessage()));
                }
            }
        });
    }

    private void acknowledgePurchaseSingle(CarProfile carProfile, SocialException exception, CompletableEmitter emitter) throws Exception {
        Logger.debug2(TAG, "Executing acknowledgePurchaseSingle");
        // The consume token comes from the verified profile's getName(), so this step can only run
        // after verifyPurchase succeeds, which the flatMapCompletable in processPurchases ensures.
        if (!isConnected()) {
            emitter.onError(new SocialException(SocialError.BILLING_CLIENT_IS_NULL));
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(carProfile.getName())
                .build();
        billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
            // Any non-OK consume result emits the prepared PURCHASE_ACKNOWLEDGMENT_FAILURE.
            if (billingResult.getResponseCode() != 0) {
                emitter.onError(exception);
                return;
            }
            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        });
    }

    //////////////////////////////////////
    // Mapping helpers
    private List<ProfileSnapshot> cacheSkuDetails(List<SkuDetails> skuDetails) {
        List<ProfileSnapshot> result = new ArrayList<>();
        // The map is cleared and refilled in one pass. For example, two details in give two
        // snapshots and two keys; a repeated SKU gives two snapshots but one key, and the later
        // detail wins.
        skuDetailsById.clear();
        for (SkuDetails skuDetail : skuDetails) {
            skuDetailsById.put(skuDetail.getSku(), skuDetail);
            ProfileSnapshot prepared = new ProfileSnapshot();
            // The snapshot title is the product id, not the store's display title.
            prepared.setTitle(skuDetail.getSku());
            prepared.setDescription(skuDetail.getDescription());
            result.add(prepared);
        }
        return result;
    }

    //////////////////////////////////////
    // Communication helpers
    private boolean isPurchaseValid(Purchase purchase, boolean forAcknowledgement) {
        // Checks run in a fixed order and each failure returns false: null, state not PURCHASED,
        // already acknowledged, empty SKUs, product not cached, and a failed signature check.
        // forAcknowledgement only turns off the error payloads.
        if (purchase == null) {
            if (!forAcknowledgement) {
                runOnMain(new EffectPayload(BillingManager.this, new SocialException(SocialError.PURCHASE_IS_NULL)));
            }
            return false;
        }
        Logger.debug2(TAG, "Purchase in not null");
        boolean isPurchased = purchase.getPurchaseState() == 1;
        if (!isPurchased) {
            if (!forAcknowledgement) {
                // In Play Billing, state 2 is PENDING, which gets its own message; any other state
                // that is not PURCHASED is reported as invalid.
                if (purchase.getPurchaseState() == 2) {
                    runOnMain(new EffectPayload(BillingManager.this, new SocialException(SocialError.THERE_IS_PENDING_PURCHASE)));
                } else {
                    runOnMain(new EffectPayload(BillingManager.this, new SocialException(SocialError.INVALID_PURCHASE_STATE)));
                }
            }
            return false;
        }
        Logger.debug2(TAG, "Purchase status purchased");
        boolean isConsumed = purchase.isAcknowledged();
        // An acknowledged purchase is reported as ALREADY_CONSUMED and skipped.
        if (isConsumed) {
            if (!forAcknowledgement) {
                runOnMain(new EffectPayload(BillingManager.this, new SocialException(SocialError.ALREADY_CONSUMED)));
            }
            return false;
        }
        Logger.debug2(TAG, "Purchase not yet consumed");
        if(purchase.getSkus().isEmpty()){
            if (!forAcknowledgement) {
                runOnMain(new EffectPayload(BillingManager.this, new SocialException(SocialError.PURCHASE_IS_NULL)));
            }
            return false;
        }
        String productId = purchase.getSkus().get(0);
        Logger.debug2(TAG, "Product to consume - " + productId);
        boolean isInProducts = skuDetailsById.containsKey(productId);
        if (!isInProducts) {
            if (!forAcknowledgement) {
                runOnMain(new EffectPayload(BillingManager.this, new SocialException(SocialError.PURCHASE_IS_NULL)));
            }
            return false;
        }
        Logger.debug2(TAG, "Product is available");
        // The signature is checked over the purchase's original JSON with the key from the
        // resource.
        if (!SignatureVerifier.verify(verifier, publicKey, purchase.getOriginalJson(), purchase.getSignature())) {
            if (!forAcknowledgement) {
                runOnMain(new EffectPayload(BillingManager.this, new SocialException(SocialError.SIGNATURE_VERIFICATION_FAILURE)));
            }
            return false;
        }
        Logger.debug2(TAG, "Purchase securityVerified");
        return true;
    }

    private void startConnection() {
        // Each connection attempt builds a new client; enablePendingPurchases lets pending
        // purchases reach the state 2 branch in isPurchaseValid.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        Logger.debug2(TAG, "Billing Client: Start connection");
        // The outcome arrives in onBillingSetupFinished, which subscribes any pending chain.
        billingClient.startConnection(this);
    }

    public boolean isConnected() {
        return billingClient != null && billingClient.isReady();
    }

    //////////////////////////////////////
    // PurchasesUpdatedListener contract

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The chain started by login is disposed, since the purchase outcome arrives here instead.
        disposeSubscription();

        // An OK result with purchases is processed with errors shown; a completed chain posts
        // PURCHASE_PAID, and errors of the overall Single are dropped.
        if (billingResult.getResponseCode() == 0 && purchases != null && !purchases.isEmpty()) {
            purchaseSubscription = handlePurchases(purchases, false)
                    .observeOn(Schedulers.io())
                    .subscribe(this::onPurchasePaid, emptyConsumer);
        } else {
            Payload payload;
            // Code 1 is USER_CANCELED in Play Billing and gets a message without a code.
            if (billingResult.getResponseCode() == 1) {
                payload = new EffectPayload(BillingManager.this, new SocialException(SocialError.PURCHASE_USER_CANCELED));
            } else if (isRussianStore()) {
                String error = String.format(GameAssets.getInstance()
                        .getUiString("L_ERROR_WINDOW_API_ERROR_CODE"), billingResult.getResponseCode());
                // For "ru", the payload also carries the product the user tried to buy.
                payload = new DualPayload(BillingManager.this, pendingProduct,
                        new SocialException(SocialError.PURCHASE_FLOW_FAILURE, error));
            } else {
                String error = String.format(GameAssets.getInstance().getUiString("L_ERROR_WINDOW_API_ERROR_CODE"), billingResult.getResponseCode());
                payload = new EffectPayload(BillingManager.this, new SocialException(SocialError.PURCHASE_FLOW_FAILURE, error));
            }
            runOnMain(payload);
        }
        // Cleared for every outcome, so a later "ru" failure never reports an older product.
        pendingProduct = null;
    }

    //////////////////////////////////////
    // BillingClientStateListener contract
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        Logger.debug2(TAG, "Billing Client Setup Finished: ResponseCode = " + responseCode);
        if (responseCode != 0) {
            // A failure is shown only when a real success handler is pending; login and logout use
            // emptyConsumer, so only release and handleError chains report
            // MARKET_CONNECTION_FAILED.
            boolean isEmptyHandler = successHandler == null || successHandler == emptyConsumer;
            if (!isEmptyHandler) {
                runOnMain(new EffectPayload(this, new SocialException(SocialError.MARKET_CONNECTION_FAILED)));
            }
            // The client is torn down, but the pending handlers stay set until the next entry
            // point disposes them.
            onBillingServiceDisconnected();
            return;
        }
        subscribePending();
    }

    ////////////////
    // Connection loss and StoreDataLoader contract
    ////////////////
    @Override
    public void onBillingServiceDisconnected() {
        Logger.debug2(TAG, "Billing service disconnected.");
        // Clearing the cache makes the next release or logout query the product details again.
        skuDetailsById.clear();
        if (isConnected()) {
            // endConnection is called only on a ready client, and the reference is dropped either
            // way.
            billingClient.endConnection();
        }
        billingClient = null;
        Analytics.onBillingDisconnected();
    }

    @Override
    public void login(ShopItem product) {
        disposeSubscription();
        // Success is ignored because the purchase outcome comes through onPurchasesUpdated;
        // errorConsumer shows launch failures.
        pendingProduct = product;
        pendingSingle = openBillingFlow(product).observeOn(Schedulers.io());
        successHandler = emptyConsumer;
        errorHandler = errorConsumer;
        // If the client is not ready, a new connection starts and subscribing waits for
        // onBillingSetupFinished.
        if (!isConnected()) {
            startConnection();
            return;
        }
        subscribePending();
    }

    @Override
    public void logout() {
        disposeSubscription();
        // With an empty cache, product details are fetched first, because isPurchaseValid rejects
        // purchases whose products are not cached.
        if (skuDetailsById.isEmpty()) {
            pendingSingle = queryAllSkuDetails()
                    .flatMap(this::queryPurchasesAfterSkus)
                    .flatMap(this::handleRestoredPurchases)
                    .observeOn(Schedulers.io());
        } else {
            pendingSingle = queryNotConsumedPurchases()
                    .flatMap(this::handleStoredPurchases)
                    .observeOn(Schedulers.io());
        }
        // Both handlers are emptyConsumer, so a restore, its failures and a failed connection all
        // stay silent.
        errorHandler = successHandler = emptyConsumer;
        if (!isConnected()) {
            startConnection();
            return;
        }
        subscribePending();
    }

    @Override
    public void fail(String orderId) {
        // Only the order id comes from the caller; every other field is a fixed value.
        InappPurchase.Builder builder = InappPurchase.newBuilder();
        builder.setOrderId( orderId );
        builder.setProductId("");
        builder.setPurchaseState(0);
        builder.setPurchaseTime(0L);
        builder.setPurchaseToken("");
        builder.setDeveloperPayload( "google" );
        builder.setPackageName( "com.example.game.android" );
        // The check runs with no handlers and nothing keeps its subscription, so
        // disposeSubscription does not stop it.
        Completable.create(emitter -> fetchTransactionCheck(builder, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public void reset() {
        // The same teardown as a disconnect, except that the running chain is disposed first and
        // no analytics event is logged.
        disposeSubscription();
        skuDetailsById.clear();
        if (isConnected()) {
            billingClient.endConnection();
        }
        billingClient = null;
    }

    @Override
    public void release() {
        disposeSubscription();
        if (skuDetailsById.isEmpty()) {
            // With an empty cache, the product query runs before the bank load; otherwise the
            // snapshots are rebuilt from cached details.
            pendingSingle = queryAllSkuDetails()
                    .flatMap(this::fetchBank)
                    .observeOn(Schedulers.io());
        } else {
            // The values are copied into a new list first, because cacheSkuDetails clears the map
            // before it iterates.
            pendingSingle = fetchBank(cacheSkuDetails(new ArrayList<>(skuDetailsById.values())))
                    .observeOn(Schedulers.io());
        }
        // resultHandler posts the loaded catalog.
        successHandler = resultHandler;
        errorHandler = errorConsumer;
        if (!isConnected()) {
            startConnection();
            return;
        }
        subscribePending();
    }

    @Override
    public void handleError(SocialException error) {
        disposeSubscription();
        // The bank is loaded from an empty snapshot list and subscribed at once, with no
        // connection check, since it does not use the billing client.
        pendingSingle = fetchBank(new ArrayList<>())
                .observeOn(Schedulers.io());
        // The catalog goes out with the given error attached through notifyPurchaseFailure.
        successHandler = catalog -> notifyPurchaseFailure(error, catalog);
        errorHandler = errorConsumer;
        subscribePending();
    }

    @Override
    public void handleMessage(String text) {
        Application application = AndroidApplication.getInstance();
        // The text is passed as the payment link for WebShopActivity.
        Intent intent = new Intent(application, WebShopActivity.class);
        intent.putExtra("payment_link",text);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        application.startActivity(intent);
    }
}
