/*
 * Page selector for transaction history that remembers the ids of the first and last transaction
 * on the shown page. Selecting a page number forwards that number to the listener. Next and
 * previous instead ask for a page relative to those ids: next from one below the last id, previous
 * from one above the first id, in reverse. showPage refreshes the ids, the page count and the
 * paging state from a loaded page.
 */
package app.ui.transactions;

import app.chat.counter.Transaction;
import app.chat.counter.TransactionHistory;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.paging.PagingTable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import java.util.List;

public class TransactionPager extends Table {

    private final PagingTable pageView;
    private PageListener listener;
    private long firstId;
    private long lastId;

    public TransactionPager() {

        Widget background = new Image(new ShaderDrawable(Color.CLEAR));
        background.setFillParent(true);

        addActor(background);

        pageView = PagingTable.create();

        defaults().space(30f);
        add(pageView).expand().center();
        add().uniformX();
        pageView.setListener(new PagingTable.PagingListener() {
            @Override
            public void onPageSelected(int selected) {
                if (listener != null) {
                    System.out.println("Requesting page " + selected);
                    listener.onPageSelected(selected);
                }
            }

            @Override
            public void onNext(int totalPages) {
                if (listener != null) {
                    // For example, a page ending at id 120 requests offset 119 going forward, and
                    // a page starting at id 150 requests 151 in reverse.
                    long offset = getLastId() - 1;
                    listener.onPageRequested(offset, false);
                }
            }

            @Override
            public void onPrev(int totalPages) {
                if (listener != null) {
                    long offset = getFirstId() + 1;
                    listener.onPageRequested(offset, true);
                }
            }
        });
    }

    public long getFirstId() {
        return firstId;
    }

    public long getLastId() {
        return lastId;
    }

    public void selectPage(int page) {
        pageView.setCurrentPage(page);
    }

    public void setFirstId(long firstId) {
        this.firstId = firstId;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public void showPage(TransactionHistory page, boolean allowPaging) {
        if (page.size() != 0) {
            List<Transaction> transactions = page.getTransactions();
            setFirstId(transactions.get(0).getId());
            setLastId(transactions.get(transactions.size() - 1).getId());
        } else if (allowPaging) {
            setFirstId(-1);
            setLastId(0);
        }

        // The page count comes from the history's total, not from the number of transactions on
        // this page.
        pageView.setPageCount(page.getTotal());
        pageView.setPagingEnabled(allowPaging);
        pageView.update();
    }

    public interface PageListener {
        void onPageSelected(int page);

        void onPageRequested(long offset, boolean reverse);
    }
}
