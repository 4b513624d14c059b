/*
 * Scrolling list of transaction rows for one history. A toggle limits the list to transactions
 * with a non-zero gold balance, and an admin context menu cancels a transaction. showWallet
 * rebuilds the rows. When the user has the cancel permission, clicking a row stores the row's
 * history id and transaction and opens the menu. The menu's item opens a confirmation dialog that
 * sends the cancellation through the user session.
 */
package app.ui.transactions;

import app.GameApp;
import app.chat.counter.Transaction;
import app.chat.counter.TransactionHistory;
import app.chat.counter.TransactionType;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GuardedTask;
import app.kart.AdminPermission;
import app.kart.UserRole;
import app.stage.BaseStage;
import app.ui.dialog.error.BaseErrorWindow;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.loot.VisibleClickListener;
import i.b.c.r0.popup.ContextMenu;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TextButton;
import app.ui.widgets2.TrackedScrollPane;
import app.error.GameException;
import net.ixvevel.Packet;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.List;

public class TransactionListPanel extends Table implements Disposable {

    private long walletId;
    private boolean showBucks = false;
    private final Array<TransactionRow> rows = new Array<>();
    /**
     * The user's role is read when the panel is created and checked for every row built later.
     */
    private final UserRole permissions = GameApp.getInstance().getUser().getCarState().getUserType();
    private final Table rowsTable = new Table();
    private final TrackedScrollPane scrollPane = new TrackedScrollPane(rowsTable);
    private final TextButton filterButton;
    private final ContextMenu cancelDialog;
    private Transaction selectedTransaction;

    public TransactionListPanel() {
        add(scrollPane).grow().row();
        SafeImage separator = new SafeImage(new ShaderDrawable(Color.valueOf("E9E9E9")));
        separator.setAlpha(0.1f);
        add(separator).growX().height(3);

        filterButton = TextButton.newBlueButton("All", 32);
        filterButton.register((ClickEventListener) this::onToggleBucks);
        row();
        add(filterButton);

        ContextMenu.Style style = new ContextMenu.Style();
        cancelDialog = new ContextMenu(style);
        // The menu item always opens the confirmation for the transaction stored by the most
        // recent row click.
        cancelDialog.addTextItem("Отменить транзакцию")
                .register((ClickEventListener) o -> onCancelRequested(o, 1));
    }

    private void clearRows() {
        rowsTable.clear();
        rows.clear();
    }

    private void onToggleBucks(Object o) {
        // Only the flag and the label change; the rows already shown stay until the next
        // showWallet call.
        showBucks = !showBucks;
        filterButton.setText(showBucks ? "Bucks ($)" : "All");
    }

    private void onCancelRequested(Object b, int i) {
        // The dialog text reads walletId and the selected transaction, both set by the row click
        // that opened the menu.
        ConfirmDialog dialogT = (ConfirmDialog) ConfirmDialog
                .createYesNo("TITLE")
                .setTitle("Отмена транзакции\n" +
                        "ID пользователя: " + walletId +
                        "\nID транзакции: " + getSelectedTransaction().getId() +
                        "\n тип транзакции: " + getSelectedTransaction().getType())
                .useMediumSize();

        dialogT.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                // The negative answer is the one that sends the cancellation; the positive answer
                // only closes the dialog.
                GameApp.getInstance().getUserSession().cancelTransaction(walletId, getSelectedTransaction().getId(),
                        new GuardedTask(TransactionListPanel.this.getStage()) {
                            @Override
                            public void finish(Packet errorCode) {
                                // finish handles the failed result: it closes the dialog and shows
                                // a failure message.
                                super.finish(errorCode);
                                dialogT.hide();
                                BaseErrorWindow.showMessage("Opps. Some error was happened", TransactionListPanel.this.getStage());
                            }

                            @Override
                            public void onSuccess(Packet errorCode) {
                                dialogT.hide();
                                BaseErrorWindow.showMessage("Transaction was rollbacked", TransactionListPanel.this.getStage());
                            }
                        });
            }

            @Override
            public void onPositive() {
                dialogT.hide();
            }

        });
        dialogT.showOnStage(getStage());
    }

    @Override
    public void dispose() {
        clearRows();
    }

    public Transaction getSelectedTransaction() {
        return selectedTransaction;
    }

    @Override
    public BaseStage getStage() {
        return (BaseStage) super.getStage();
    }

    public void setSelectedTransaction(Transaction selectedTransaction) {
        this.selectedTransaction = selectedTransaction;
    }

    public void showWallet(TransactionHistory history) {
        clearRows();

        if (history == null)
            return;

        // An empty history leaves the list cleared and skips the scroll reset below.
        if (history.getTransactions().size() == 0)
            return;

        List<Transaction> transactions = history.getTransactions();
        for (int i = 0; i < transactions.size(); i += 1) {
            Transaction transaction = transactions.get(i);

            if (showBucks) {
                try {
                    // In bucks mode, a zero gold balance, or a balance lookup that throws, drops
                    // the transaction from the list.
                    if (transaction.getBalance().getGold() == 0)
                        continue;
                } catch (GameException ignored) {
                    continue;
                }
            }

            long historyId = history.getId();
            // Striping uses the index in the full list, so skipped transactions can leave two
            // neighbouring rows with the same shade.
            TransactionRow row = new TransactionRow(historyId, transaction, i % 2 != 0);

            if (permissions.hasPermission(AdminPermission.TRANSACTIONS_CANCEL)) {
                row.addListener(new VisibleClickListener() {

                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // walletId is overwritten with this row's history id, so the cancel dialog
                        // and the request target that history.
                        walletId = historyId;
                        setSelectedTransaction(transaction);
                        cancelDialog.showAt(getStage(), row);
                    }
                });
            }
            // Hacking transactions are listed only for users with the additional-info permission.
            // The row is still built and may already carry the click listener.
            if (transaction.getType() == TransactionType.HACKING) {
                if (permissions.hasPermission(AdminPermission.TRANSACTIONS_SEE_ADDITION_INFO)) {
                    rows.add(row);
                    rowsTable.add(row).grow().row();
                }
            } else {
                rows.add(row);
                rowsTable.add(row).grow().row();
            }
        }

        // Scrolls back to the top and applies the position at once instead of animating to it.
        scrollPane.setScrollPercentY(0f);
        scrollPane.updateVisualScroll();
    }
}
