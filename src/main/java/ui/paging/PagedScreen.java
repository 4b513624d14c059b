/*
 * Shows one page at a time inside a fixed-size window, with a paging bar in the footer. Moving the
 * bar calls showPage through its listener, and adding a page resets the bar's range and returns to
 * the first page.
 */
package ui.paging;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;

import app.ui.window.BaseWindow;

public class PagedScreen extends BaseWindow {
    private Array<PageBase> pages;
    private PagingBar pagingBar;
    private WidgetGroup pageContainer;

    public PagedScreen(String title) {
        super(title);
        this.windowWidth = 1820;
        this.windowHeight = 980;
        this.pages = new Array<>();
        this.pagingBar = new PagingBar();

        // With no pages yet, the maximum page is -1 until addPage sets it again.
        pagingBar.setMinPage(0).setMaxPage(pages.size - 1);
        this.pageContainer = new WidgetGroup();
        this.getContentCell().setActor(pageContainer).grow();
        this.getFooterCell().setActor(pagingBar).expandX().center();
        initListeners();
    }

    private void initListeners() {
        pagingBar.setListener(this::showPage);
    }

    public void addPage(PageBase page) {
        pages.add(page);
        pagingBar.setMinPage(0).setMaxPage(pages.size - 1);
        // Jumps back to the first page after each addition, not to the page just added.
        showPage(0);
        invalidate();
    }

    /**
     * Needs at least one page: the clamp upper bound is pages.size - 1. The bar is updated without
     * notifying, because notifying would call its listener, which is this method.
     */
    public void showPage(int number) {
        pageContainer.clearChildren();
        pagingBar.setPageAndNotify(number, false);
        PageBase page = pages.get(MathUtils.clamp(number, 0, pages.size - 1));
        page.setFillParent(true);
        pageContainer.addActor(page);
    }
}
