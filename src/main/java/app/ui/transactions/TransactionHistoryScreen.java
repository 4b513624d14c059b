/*
 * Shows a paged list of transaction records under a fixed five-column header, with a pager below
 * it. Page requests and row selections from the pager go to a HistoryCallback set through
 * setHistoryListener, and results come back through setHistory, which fills both the pager and the
 * list. Users whose role has the transactions-observe permission also get an account-id input, a
 * filter toggle button and a filter panel over a dimming overlay; those fields stay null for
 * everyone else. Bus handlers show a purchase-status message and run a transaction-check dialog
 * behind a cooldown, with a Countdown ticked from act to refresh the remaining time.
 */
package app.ui.transactions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.billing.purchase.PurchaseStatus;
import app.chat.counter.TransactionFilter;
import app.chat.counter.TransactionHistory;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.CooldownType;
import app.game.core.GameUtils;
import app.kart.AdminPermission;
import app.kart.UserRole;
import app.stage.HubScreen;
import app.transaction.text.ChatBar;
import app.transaction.text.ChatInput;
import app.ui.button.BaseButton;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.dialog.error.MessageWindow;
import app.ui.loot.Countdown;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ImageTextButton;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.window.BaseWindow;
import app.util.TimerUtils;
import events.payload.typed.KeyPayload;
import lobby.net.messages.TransactionCheckEvent;

import net.engio.mbassy.listener.Handler;

public class TransactionHistoryScreen extends BaseScreen implements Disposable {

    private HistoryCallback historyListener;
    private TransactionFilterPanel filterPanel;
    private ChatBar chatField;
    private Countdown countdown;
    private BaseButton filterButton;
    private SafeImage filterOverlay;
    /**
     * Starts true so the first update() shows the stage overlay; update() clears it and each pager
     * callback sets it again, so every page request or selection shows the overlay once.
     */
    private boolean needUpdate = true;

    private final TransactionListPanel checksTable;
    private final TransactionPager paginationTable;
    /**
     * Starts as the logged-in user's id and is replaced by the number typed into the account-id
     * input; every history request uses the current value.
     */
    private long userId;
    private final UserRole userExtendedData;
    /**
     * Decided once in the constructor; the filter controls exist only when it is true.
     */
    private boolean hasTransactionsObserver;

    public TransactionHistoryScreen(HubScreen menuScreen) {
        super(menuScreen, false);
        addGarageBackground();
        Table header = buildHeader();
        contentTable.add(header).growX()
                .height(66)
                .row();

        checksTable = new TransactionListPanel();
        contentTable.add(checksTable).grow();
        contentTable.row();

        paginationTable = new TransactionPager();
        contentTable.add(paginationTable).growX().height(130);

        // Must be set before initFilterControls, which hands it to the new filter panel.
        userId = GameApp.getInstance().getUser().getId();
        userExtendedData = GameApp.getInstance().getUser().getCarState().getUserType();
        hasTransactionsObserver = userExtendedData.hasPermission(AdminPermission.TRANSACTIONS_OBSERVE);
        if (hasTransactionsObserver) {
            initFilterControls();
        }

        paginationTable.setListener(new TransactionPager.PageListener() {
            @Override
            public void onPageRequested(long loadedAt, boolean sync) {
                // A request goes out only when isInteractive accepts the listener and a filter
                // panel exists, which is only for observers; the overlay update runs either way.
                if (isInteractive(historyListener) && filterPanel != null) {
                    historyListener.requestHistory(userId, filterPanel.buildFilter(), loadedAt, sync);
                }
                needUpdate = true;
                update();
            }

            @Override
            public void onPageSelected(int pageIndex) {
                // Row selection needs no filter, so it is forwarded for any user whose listener
                // passes isInteractive.
                if (isInteractive(historyListener)) {
                    historyListener.onRowSelected(userId, pageIndex);
                }
                needUpdate = true;
                update();
            }
        });
    }

    /**
     * Raises the overlay first, then the controls, so the overlay sits under them and catches
     * clicks outside them.
     */
    private void showFilter() {
        filterOverlay.setVisible(true);
        filterOverlay.toFront();
        filterButton.toFront();
        filterPanel.toFront();
        chatField.toFront();
        filterPanel.show();
    }

    private void showPurchaseStatus(PurchaseStatus purchase) {
        // Pairs three localized labels with the purchase's order id, purchase token and product
        // id, in that order, through the tooltip format.
        MessageWindow dialog = MessageWindow.ofTitledMessageFlags("L_TRANSACTION_STATUS_TITLE",
                GameUtils.getTooltipFormat().formatArray(GameAssets.getInstance().getString("L_TRANSACTION_ID_LABEL"), purchase.getOrderId(), GameAssets.getInstance().getString("L_USER_ID"), purchase.getPurchaseToken(), GameAssets.getInstance().getString("L_TRANSACTION_STATUS_LABEL"), purchase.getProductId()).toString(), true, false);
        dialog.setConfirmListener(dialog::hide);
        dialog.showOnStage(getStage());
    }

    private void initFilterControls() {
        GameAssets assets = GameAssets.getInstance();
        TextureAtlas atlas = assets.getCommonAtlas();

        // Full-screen layer, hidden until the filter opens; a click on it closes the filter.
        filterOverlay = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor264));
        filterOverlay.setFillParent(true);
        filterOverlay.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                closeFilter();
            }
        });
        addActor(filterOverlay);
        filterOverlay.setVisible(false);

        ImageTextButton.ImageTextButtonStyle style = new ImageTextButton.ImageTextButtonStyle();
        // Up and down use the same icon, so pressing gives no visual change.
        style.up = new TextureRegionDrawable(atlas.findRegion("filter_icon"));
        style.down = new TextureRegionDrawable(atlas.findRegion("filter_icon"));
        filterButton = BaseButton.create(style);
        filterButton.setSize(75, 75);

        filterPanel = new TransactionFilterPanel(userId);

        chatField = new ChatBar("Загрузить");

        addActor(chatField);
        addActor(filterButton);
        addActor(filterPanel);

        // Acts as a toggle: a second click while the panel is visible closes it.
        filterButton.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (filterPanel.isVisible()) {
                    closeFilter();
                    return;
                }
                showFilter();
            }
        });

        chatField.setSubmitListener(this::applyAccountId);

        // When the panel hides itself, the overlay must go too, or it would keep swallowing
        // clicks.
        filterPanel.setHideListener(this::hideOverlay);
    }

    private Table buildHeader() {
        Table table = new Table();

        TextureAtlas barAtlas = GameAssets.getInstance().loadAtlas("atlas/Bank.pack");
        // The nine-patch fills the whole header behind the five column titles.
        Widget background = new SafeImage(barAtlas.createPatch("transactions_history_header_bg"));
        background.setFillParent(true);
        table.addActor(background);

        table.add(buildHeaderCell(GameAssets.getInstance().getString("L_TRANSACTIONS_OPERATIONS_DATE"))).width(483).center();
        // Only the type column expands; it takes whatever width the four fixed columns leave.
        table.add(buildHeaderCell(GameAssets.getInstance().getString("L_TRANSACTIONS_OPERATIONS_TYPE"))).expandX().center();
        table.add(buildHeaderCell(GameAssets.getInstance().getString("L_TRANSACTIONS_OPERATIONS_BEFORE"))).width(419).center();
        table.add(buildHeaderCell(GameAssets.getInstance().getString("L_TRANSACTIONS_OPERATIONS_DIFF"))).width(320).center();
        table.add(buildHeaderCell(GameAssets.getInstance().getString("L_TRANSACTIONS_OPERATIONS_AFTER"))).width(378).center();

        return table;
    }

    private Table buildHeaderCell(String title) {
        Table cellGroup = new Table();
        AutoSizeLabel label = AutoSizeLabel.createWithColor(title, GameAssets.getInstance().getRubikBoldFont(), ColorPalette.paletteColor101, 21);
        cellGroup.defaults().space(13);
        cellGroup.add(label);
        return cellGroup;
    }

    /**
     * Long.parseLong throws before userId is assigned, so input such as "12a" or an empty string
     * leaves the current id unchanged. For "1500" the id becomes 1500, the filter panel's wallet
     * id follows, and the first page is requested with timestamp -1 and sync false.
     */
    private void applyAccountId(String field) {
        if (!isInteractive(historyListener)) {
            return;
        }
        try {
            userId = Long.parseLong(field);
            filterPanel.setWalletId(userId);
            historyListener.requestHistory(userId, filterPanel.buildFilter(), -1, false);
        } catch (Exception ignored) {
            // input that is not a number is ignored
        }
    }

    private void hideOverlay() {
        filterOverlay.setVisible(false);
    }

    private void onTransactionCheckConfirmed(TransactionCheckDialog dialog, Object event) {
        // The key is read before the dialog hides. Starting the cooldown makes later check events
        // show the remaining time instead of a new dialog; the overlay shown here is hidden by
        // onPlatformPurchaseStatusEvent.
        String key = dialog.getInput();
        TimerUtils.start(CooldownType.TRANSACTION_CHECK);
        dialog.hide();
        getStage().showOverlay(null);
        GameApp.getInstance().getPlatformApi().getStoreLoader().fail(key);
    }

    @Override
    public void hideAnimated(Callback callback) {
        // Slides the list right by the full width, resets the pager to page 0 and parks the
        // observer controls at x = width, just past the right edge, keeping their top alignment.
        // Any running countdown is stopped so it does not outlive the screen.
        super.hideAnimated(callback);
        float width = getWidth();
        float height = getHeight();
        checksTable.addAction(moveToAction(width, 0));
        paginationTable.selectPage(0);
        if (hasTransactionsObserver) {
            chatField.setPosition((float) width, height - chatField.getHeight());
            filterButton.setPosition((float) width, height - filterButton.getHeight());
            filterPanel.setPosition((float) width, height - filterPanel.getHeight());
        }
        if (countdown != null) {
            countdown.stop();
            countdown = null;
        }
    }

    public void setHistory(TransactionHistory history, boolean lastPage) {
        // lastPage is passed only to the pager.
        paginationTable.showPage(history, lastPage);
        checksTable.showWallet(history);
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        float width = getWidth();
        float height = getHeight();

        // Positions are measured from the top-right corner. With width 1920, an input 400 wide and
        // the 75 px button, the input sits at x 1505 and the button at x 1405, leaving a 25 px gap
        // between them.
        if (hasTransactionsObserver) {
            chatField.setPosition(width - chatField.getWidth() - 15, height - chatField.getHeight() - 35);
            filterButton.setPosition(width - chatField.getWidth() - filterButton.getWidth() - 40, height - filterButton.getHeight() - 85);
            filterPanel.setPosition(width - filterPanel.getWidth() - 600, height - filterPanel.getHeight() - 85);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Advances the countdown by each frame's delta while one is running.
        if (countdown != null) {
            countdown.update(delta);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        checksTable.dispose();
        if (countdown != null) {
            countdown.stop();
            countdown = null;
        }
    }

    public void closeFilter() {
        filterPanel.hide();
        filterOverlay.setVisible(false);
    }

    public boolean isFilterOpen() {
        // The flag is checked first so filterPanel, null for non-observers, is never read.
        return hasTransactionsObserver && filterPanel.isVisible();
    }

    @Handler
    public void onPlatformPurchaseStatusEvent(KeyPayload event) {
        PurchaseStatus purchaseStatus = event.getKey();
        // The overlay is hidden whether or not a status came back; a message is shown only for a
        // non-null status.
        getStage().hideOverlay();
        if (purchaseStatus != null) {
            showPurchaseStatus(purchaseStatus);
        }
    }

    @Handler
    public void onTransactionCheckEvent(TransactionCheckEvent event) {
        CooldownType cooldown = CooldownType.TRANSACTION_CHECK;
        // Expired means a new check may start: the dialog asks for a key. Cancel just hides it.
        boolean expired = TimerUtils.isExpired(cooldown);
        if (expired) {
            TransactionCheckDialog dialog = new TransactionCheckDialog();
            dialog.getNegativeButton().register((ClickEventListener) ev -> dialog.hide());
            dialog.getPositiveButton().register((ClickEventListener) ev -> onTransactionCheckConfirmed(dialog, ev));
            dialog.showOnStage(getStage());
        } else {
            // cooldown still running: show the remaining time and refresh it every second
            long millis = TimerUtils.remainingTime(cooldown);
            String text = GameUtils.formatDuration(millis);
            MessageWindow tipsWindow = new MessageWindow("L_TRANSACTION_CHECK_WINDOW_LABEL", "L_TRANSACTION_COOL_DOWN_TEXT", true, text);
            // The dismiss listener stops the countdown so its callback no longer updates a closed
            // window.
            tipsWindow.setConfirmListener(() -> tipsWindow.hide());
            tipsWindow.setDismissListener(new BaseWindow.DismissListener() {
                @Override
                public void onDismiss() {
                    if (countdown != null) {
                        countdown.stop();
                        countdown = null;
                    }
                }
            });
            tipsWindow.showOnStage(getStage());
            countdown = new Countdown(1);
            countdown.setCallback(timer -> {
                long timeleft = TimerUtils.remainingTime(CooldownType.TRANSACTION_CHECK);
                // At zero the window hides itself.
                if (timeleft == 0) {
                    tipsWindow.hide();
                }
                tipsWindow.setMessage(GameUtils.formatDuration(timeleft));
            });
            countdown.start();
        }
    }

    public void update() {
        if (!needUpdate) {
            return;
        }
        needUpdate = false;
        // Shows the stage overlay with no content.
        getStage().showOverlay(null);
    }

    public void setHistoryListener(HistoryCallback historyListener) {
        // Also registered with the base screen and, for observers, with the filter panel; pager
        // events only reach it after this call.
        super.setCallbacks(historyListener);
        this.historyListener = historyListener;
        if (hasTransactionsObserver) {
            filterPanel.setCallback(historyListener);
        }
    }

    @Override
    public boolean isOverlay() {
        // Always reports the screen as an overlay.
        return true;
    }

    /**
     * Its constructor is private, so only the enclosing screen creates it. The typed key is capped
     * at 26 characters.
     */
    public static class TransactionCheckDialog extends ConfirmDialog {
        private final AutoSizeLabel promptLabel = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString("L_TRANSACTION_CHECK_WINDOW_TEXT"), BaseWindow.defaultLabelStyle());
        private ChatInput inputField;

        @Override
        public void hide() {
            super.hide();
            // Focus and the on-screen keyboard are released only if the dialog is still on a stage
            // after super.hide().
            if (getStage() != null) {
                getStage().unfocusAll();
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
        }

        public String getInput() {
            return inputField.getText();
        }

        private TransactionCheckDialog() {
            super("L_TRANSACTION_CHECK_WINDOW_LABEL", BaseWindow.DialogButton.OK.getLabelKey(), BaseWindow.DialogButton.CANCEL.getLabelKey());
            useMediumSize();
            Table table = new Table();
            promptLabel.setWrap(true);
            promptLabel.setAlignment(Align.center);
            table.add(promptLabel).padBottom(40).growX().row();
            inputField = ChatInput.createSend();
            inputField.setMaxLength(26);
            table.add(inputField).growX().row();
            setContent(table);
            getContentCell().padLeft(100).padRight(100);
        }
    }

    /**
     * requestHistory gets -1 as the timestamp from the account-id input, and the pager's load time
     * otherwise.
     */
    public static abstract class HistoryCallback extends BaseScreen.EmptyCallbacks {
        public abstract void requestHistory(long userId, TransactionFilter filter, long timestamp, boolean sync);

        public abstract void onRowSelected(long userId, int position);
    }
}
