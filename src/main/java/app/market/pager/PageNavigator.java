/*
 * Renders a pager: a previous area, a row of page buttons with dot markers for collapsed ranges,
 * and a next area. Callers set min, max and current page, then call update, which clamps the
 * current page, returns old buttons to a pool and rebuilds the row. Clicks never rebuild the row;
 * they only report a page to the PageListener, the arrows after moving and clamping currentPage.
 */
package app.market.pager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ReflectionPool;

import java.util.Iterator;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

public class PageNavigator extends Table implements Disposable {

    /**
     * firstPage is the offset from each end before the collapse test applies, visiblePages is how
     * many neighbours on each side of the current page stay as buttons, and pageStep is the loop
     * increment.
     */
    private final int firstPage = 1;
    private final int pageStep = 1;
    private final int visiblePages = 2;

    public interface PageListener {
        void onPageChanged(int newPage);
    }

    private PageListener listener;

    private int currentPage;
    private int minPage, maxPage;

    private ButtonGroup<PageButton> buttonGroup;
    private Array<PageButton> pageButtons;
    /**
     * Recycles PageButtons between rebuilds; pageButtons lists the ones currently taken out and
     * shown.
     */
    private ReflectionPool<PageButton> buttonPool;

    private SafeImage leftDots, rightDots;
    private BaseButton nextArea;
    private BaseButton prevArea;
    private Table pageRow;

    public PageNavigator() {
        super();
        currentPage = 0;
        minPage = 0;
        maxPage = 0;
        buttonGroup = new ButtonGroup<>();
        pageButtons = new Array<>();
        buttonPool = new ReflectionPool<>(PageButton.class);


        GameAssets ui = GameAssets.getInstance();
        TextureAtlas pages = ui.loadAtlas("atlas/Common.pack");

        final TextureAtlas bank = ui.getBankAtlas();
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new ShaderDrawable(Color.CLEAR);
        style.down = ShaderDrawable.createRoundedColor(Color.valueOf("315D8E"), 4.f);

        // dots indicate there are pages left
        leftDots = new SafeImage(pages.findRegion("icon_dots"));
        rightDots = new SafeImage(pages.findRegion("icon_dots"));

        nextArea = BaseButton.create(style);
        prevArea = BaseButton.create(style);
        prevArea.setVisible(false);
        nextArea.setVisible(false);

        AutoSizeLabel nextLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_VINYL_MARKET_NEXT"),
                GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor214, 22f);

        AutoSizeLabel prevLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_VINYL_MARKET_PREV"),
                GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor214, 22f);

        // arrow icons
        SafeImage nextArrow = new SafeImage(bank.findRegion("bank_arrow_right"));
        nextArrow.setColor(ColorPalette.paletteColor214);
        SafeImage prevArrow = new SafeImage(bank.findRegion("bank_arrow_left"));
        prevArrow.setColor(ColorPalette.paletteColor214);

        Table prev = new Table();
        prev.add(prevArrow).size(23f, 44f).padRight(30f).padLeft(30f);
        prev.add(prevLabel).expandX().left().padRight(30f);
        prevArea.setContent(prev).grow().pad(20f, 30f, 20f, 30f);

        Table next = new Table();
        next.add(nextLabel).expandX().right().padLeft(30f);
        next.add(nextArrow).size(23f, 44f).padLeft(30f).padRight(30f);
        nextArea.setContent(next).grow().pad(20f, 30f, 20f, 30f);

        // page buttons
        pageRow = new Table();
        addActor(pageRow);
        pageRow.defaults().space(60f);

        add(prevArea).size(331f, 90f).expandY().center();
        add(pageRow).height(90f).growX();
        add(nextArea).size(331f, 90f).expandY().center();
        bindArrows();
    }

    private void bindArrows() {
        nextArea.register(event -> onNextClicked(event));
        prevArea.register(event -> onPrevClicked(event));
    }

    private PageButton obtainPageButton() {
        PageButton button = buttonPool.obtain();
        // A new handler is registered on every obtain; PageButton.reset clears events when the
        // button is freed back to the pool.
        button.register(event -> onPageButtonClicked(button, event));
        return button;
    }

    private void onNextClicked(Object o) {
        // Steps forward and clamps, so at maxPage the listener is told the same page again; the
        // row itself is not rebuilt here.
        currentPage = MathUtils.clamp(currentPage + 1, minPage, maxPage);
        if (listener != null) listener.onPageChanged(currentPage);
    }

    private void onPrevClicked(Object o) {
        currentPage = MathUtils.clamp(currentPage - 1, minPage, maxPage);
        if (listener != null) listener.onPageChanged(currentPage);
    }

    private void onPageButtonClicked(PageButton button, Object o) {
        // Reports the clicked page without changing currentPage; setting it and calling update is
        // left to the caller.
        if (listener != null) listener.onPageChanged(button.getPage());
    }

    @Override
    public void dispose() {
        // Clears only buttons sitting in the pool; those still shown go back to it on the next
        // update.
        buttonPool.clear();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public int getMinPage() {
        return minPage;
    }

    /**
     * Setters only store values; nothing on screen changes until update runs.
     */
    public PageNavigator setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        return this;
    }

    public PageNavigator setListener(PageListener listener) {
        this.listener = listener;
        return this;
    }

    public PageNavigator setMaxPage(int maxPage) {
        this.maxPage = maxPage;
        return this;
    }

    public void update() {
        // Clamped first so the loop and the arrow visibility below work with an in-range page even
        // if the setters left it outside.
        currentPage = MathUtils.clamp(currentPage, minPage, maxPage);
        // free actors and remove button
        final Iterator<PageButton> buttonIter = pageButtons.iterator();
        while (buttonIter.hasNext()) {
            PageButton removedButton = buttonIter.next();
            buttonGroup.remove(removedButton);
            removedButton.remove();
            buttonPool.free(removedButton);
        }
        // This also detaches the dot images, which the null-parent checks below rely on to add
        // each one at most once per rebuild.
        pageRow.clearChildren();
        pageButtons.clear();

        final int minPage = getMinPage();
        final int maxPage = getMaxPage();
        final int curPage = getCurrentPage();

        // first and last pages are always shown, pages far from the current one collapse into dots
        Array<Boolean> pages = new Array<>();
        for (int i = minPage; i <= maxPage; i += pageStep) {
            // Example with min 0, max 9, current 5: page 0 is a button, 1 adds the left dots, 2 is
            // skipped because the dots already have a parent, 3 to 7 are buttons, 8 adds the right
            // dots and 9 is a button, showing 1 … 4 5 6 7 8 … 10.
            if (i >= minPage + firstPage && i < curPage - visiblePages) {
                if (leftDots.getParent() == null) pageRow.add(leftDots);
            } else if (i <= maxPage - firstPage && i > curPage + visiblePages) {
                if (rightDots.getParent() == null) pageRow.add(rightDots);
            } else {
                PageButton button = obtainPageButton();
                button.setPage(i);
                boolean isChecked = i == curPage;
                button.setChecked(isChecked);
                pageRow.add(button);
                pageButtons.add(button);
                buttonGroup.add(button);
            }
        }

        // Arrows appear only when a step in their direction exists; previous is hidden on minPage,
        // next on maxPage.
        prevArea.setVisible(curPage > minPage);
        nextArea.setVisible(curPage < maxPage);
    }

    public PageNavigator setMinPage(int minPage) {
        this.minPage = minPage;
        return this;
    }
}
