/*
 * Lays out a pager row: a previous arrow, a middle table of numbered page buttons, and a next
 * arrow. update() rebuilds the middle row from pageCount and currentPage. It returns the old
 * buttons to a pool and takes new ones from it, folding distant pages into one ellipsis image on
 * each side. Clicks on arrows or numbers change currentPage, notify the optional PagingListener,
 * and then call update. setPageCount and setPagingEnabled store state only, so callers must call
 * update afterwards to refresh what is shown.
 */
package app.ui.paging;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ReflectionPool;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TextButton;
import app.util.PatternFormatter;

public class PagingTable extends Table implements Disposable {

    private PagingListener listener;
    private int            pageCount;
    private int            currentPage;
    /**
     * Example with pageCount 10 and current 5: i=0 gets a button, i=1 and 2 fold left, i=3 to 7
     * get buttons, i=8 folds right and i=9 gets a button. The row shows 1 … 4 5 6 7 8 … 10.
     */
    private final int      minVisible   = 1;
    private final int      edgeCount    = 1;
    private final int      windowRadius = 2;
    private PagingConfig   style;

    /**
     * Both ellipses use style.background. Each appears at most once per rebuild, because
     * clearChildren detaches them and the parent check skips further indices.
     */
    private SafeImage   leftEllipsis;
    private SafeImage   rightEllipsis;
    private BaseButton  prevButton;
    private BaseButton  nextButton;
    private boolean     arrowsEnabled;
    private boolean     numbersEnabled;
    private Table       pageRow;
    private Cell        prevCell;
    private Cell        pageRowCell;
    private Cell        nextCell;
    /**
     * Freeing a PageButton calls reset, which unchecks it and calls clearEvents before it is
     * reused.
     */
    private ReflectionPool<PageButton> buttonPool;
    private Array<PageButton>  buttons;
    /**
     * Holds only the buttons of the current build; update removes each old button from it before
     * freeing that button.
     */
    private ButtonGroup<PageButton> group;

    public PagingTable(PagingConfig style) {
        super();

        this.style = style;

        leftEllipsis = new SafeImage(style.background);
        rightEllipsis = new SafeImage(style.background);

        prevButton = BaseButton.create(style.prevArrowStyle);
        nextButton = BaseButton.create(style.nextArrowStyle);

        arrowsEnabled = style.showArrows;
        numbersEnabled = style.showNumbers;

        pageRow = new Table();
        pageRow.defaults().space(20);

        defaults().space(20);

        prevCell = add(prevButton);
        // The page row takes the spare width between the two arrows and stays centred in it.
        pageRowCell = add(pageRow).expand().center();
        nextCell = add(nextButton);

        buttonPool = new ReflectionPool<PageButton>(PageButton.class);
        buttons = new Array<>();
        group = new ButtonGroup<>();

        bindListeners();
    }

    private void bindListeners() {
        prevButton.register((ClickEventListener) o -> onPrevClicked(o));
        nextButton.register((ClickEventListener) o -> onNextClicked(o));
    }

    /**
     * The click handler captures this button, so onPageClicked reads that button's own index.
     */
    private PageButton createPageButton(int number, boolean checked) {
        PageButton btn = buttonPool.obtain();
        btn.setStyleAndInit(style.style);
        btn.setPageIndex(number)
           .setChecked(checked);
        btn.register((ClickEventListener) o -> onPageClicked(btn, o));
        return btn;
    }

    /**
     * Numbers, arrows and enabled all default to false here. Callers turn them on through
     * setPagingEnabled or by editing the returned config.
     */
    public static PagingConfig createDefaultStyle() {
        PagingConfig s = new PagingConfig();
        GameAssets assets = GameAssets.getInstance();

        TextureAtlas commonAtlas = assets.loadAtlas("atlas/Common.pack");
        TextureAtlas elementsAtlas = assets.loadAtlas("atlas/UIElements.pack");

        s.background = new TextureRegionDrawable(commonAtlas.findRegion("icon_dots"));

        s.nextArrowStyle = new SoundButton.SoundButtonStyle();
        s.nextArrowStyle.up = new TextureRegionDrawable(elementsAtlas.findRegion("arrow_paging_right_up"));
        s.nextArrowStyle.down = new TextureRegionDrawable(elementsAtlas.findRegion("arrow_paging_right_down"));

        s.prevArrowStyle = new SoundButton.SoundButtonStyle();
        s.prevArrowStyle.up = new TextureRegionDrawable(elementsAtlas.findRegion("arrow_paging_left_up"));
        s.prevArrowStyle.down = new TextureRegionDrawable(elementsAtlas.findRegion("arrow_paging_left_down"));

        s.style = new TextButton.TextButtonStyle();
        s.style.up = new TextureRegionDrawable(elementsAtlas.findRegion("button_paging_up"));
        s.style.down = new TextureRegionDrawable(elementsAtlas.findRegion("button_paging_down"));
        s.style.disabled = new TextureRegionDrawable(elementsAtlas.findRegion("button_paging_disabled"));
        s.style.checked = new TextureRegionDrawable(elementsAtlas.findRegion("button_paging_checked"));

        s.style.font = assets.getRubikSemiboldItalicFont();
        s.style.fontScale = 32;

        s.style.fontColor = ColorPalette.paletteColor009;
        s.style.downFontColor = ColorPalette.paletteColor041;
        s.style.disabledFontColor = ColorPalette.paletteColor009;
        s.style.checkedFontColor = ColorPalette.paletteColor041;

        s.showNumbers = false;
        s.showArrows = false;

        return s;
    }

    /**
     * The page is clamped before the listener sees it. On page 0 the clamp keeps 0, and onPrev is
     * still called with 0.
     */
    private void onPrevClicked(Object o) {
        setCurrentPage(currentPage - 1);
        if (listener != null) {
            listener.onPrev(currentPage);
        }
        update();
    }

    private void onNextClicked(Object o) {
        setCurrentPage(currentPage + 1);
        if (listener != null) {
            listener.onNext(currentPage);
        }
        update();
    }

    /**
     * The index is stored unclamped; update clamps it on the next line.
     */
    private void onPageClicked(PageButton btn, Object o) {
        currentPage = btn.getPageIndex();
        if (listener != null) {
            listener.onPageSelected(btn.getPageIndex());
        }
        update();
    }

    /**
     * pageCount is still 0 here, so the clamp range is 0 to -1 and MathUtils.clamp yields -1.
     * update then builds no buttons.
     */
    public static PagingTable create() {
        PagingConfig cfg = createDefaultStyle();
        PagingTable table = new PagingTable(cfg);
        table.setCurrentPage(0);
        table.update();
        return table;
    }

    /**
     * Stores the count only. currentPage is not clamped and the row is not rebuilt until update or
     * setCurrentPage runs.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Returns early when the state is unchanged. It also switches the number and arrow flags, and
     * disabling resets to page 0.
     */
    public void setPagingEnabled(boolean enabled) {
        if(this.style.enabled == enabled) {
            return;
        }
        this.style.enabled = enabled;
        this.style.showNumbers = enabled;
        this.style.showArrows = enabled;
        if(!enabled) {
            setCurrentPage(0);
        }
    }

    @Override
    public void dispose() {
        // Clears only the buttons waiting in the pool. Buttons currently in the row are left as
        // they are.
        buttonPool.clear();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isArrowsEnabled() {
        return style.showArrows;
    }

    public boolean areArrowsShown() {
        return style.showArrows;
    }

    /**
     * Call setPageCount first, because the range depends on it. Example: count 5 and a request for
     * 7 gives 4.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = MathUtils.clamp(currentPage, 0, pageCount - 1);
    }

    /**
     * Order matters: clamp, then free the old buttons after detaching them from the group and the
     * row. clearChildren then detaches the ellipses so the parent checks below can add them again.
     */
    public void update() {
        currentPage = MathUtils.clamp(currentPage, 0, pageCount - 1);
        for(PageButton btn : buttons) {
            group.remove(btn);
            btn.remove();
            buttonPool.free(btn);
        }
        pageRow.clearChildren();
        buttons.clear();

        int lastPage = pageCount - 1;
        int current = getCurrentPage();

        // Page buttons are built only while style.enabled is false. Otherwise the row stays empty
        // and only the arrows' visibility is updated.
        if(!style.enabled) {
            for(int i = 0; i <= lastPage; i++) {
                // pages far from the current one collapse into a single ellipsis on each side
                if (i >= minVisible && i < current - windowRadius) {
                    if (leftEllipsis.getParent() == null) {
                        pageRow.add(leftEllipsis);
                    }
                } else if (i <= lastPage - edgeCount && i > current + windowRadius) {
                    if (rightEllipsis.getParent() == null) {
                        pageRow.add(rightEllipsis);
                    }
                } else {
                    // The button matching the current page starts out checked.
                    PageButton btn = createPageButton(i, (i == currentPage ? true : false));
                    pageRow.add(btn);
                    buttons.add(btn);
                    group.add(btn);
                }
            }
        }

        // Example: pageCount 3 and current 2 shows prev and hides next, as long as arrows are
        // shown.
        prevButton.setVisible(areArrowsShown() && (current > 0));
        nextButton.setVisible(isArrowsEnabled() && (current >= lastPage ? false : true));
    }

    public PagingTable setListener(PagingListener listener) {
        this.listener = listener;
        return this;
    }

    public static class PagingConfig {
        public Drawable     background;
        public TextButton.TextButtonStyle  style;
        public SoundButton.SoundButtonStyle nextArrowStyle;
        public SoundButton.SoundButtonStyle prevArrowStyle;
        public boolean showNumbers = true;
        public boolean showArrows = true;
        public boolean enabled = false;
    }

    public interface PagingListener {
        void onPageSelected(int page);
        void onNext(int currentPage);
        void onPrev(int currentPage);
    }

    /**
     * Pooled button that shows its zero-based page index as a one-based number.
     */
    public static class PageButton extends BaseButton implements Pool.Poolable {
        private AutoSizeLabel label;
        private PatternFormatter formatter;
        private int pageIndex;
        private boolean initialized = false;

        public int getPageIndex() {
            return pageIndex;
        }

        /**
         * The style is applied on every reuse, but the label, formatter and colour feature are
         * built once per instance. A recycled button therefore never gets a second content widget.
         */
        public void setStyleAndInit(TextButton.TextButtonStyle style) {
            setStyle(style);
            if(initialized) {
                return;
            }
            formatter = new PatternFormatter("{0}");
            label = AutoSizeLabel.createEmptyWithColor(style.font, style.fontColor, style.fontScale);
            setContent(new ScaledWidget(label)).expand().center();
            applyFeature(new ColorStateStyle()
                    .setDefaultColor(style.fontColor)
                    .setDownColor(style.downFontColor)
                    .setCheckedColor(style.checkedFontColor)
            );
            initialized = true;
        }

        public PageButton setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            update();
            return this;
        }

        @Override
        public void reset() {
            setChecked(false);
            clearEvents();
        }

        /**
         * The label exists only after setStyleAndInit, so that must run before setPageIndex. Index
         * 0 displays as "1".
         */
        public void update() {
            label.setText(formatter.formatInt(pageIndex + 1));
        }
    }

}
