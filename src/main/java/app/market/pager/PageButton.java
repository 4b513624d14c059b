/*
 * A pooled, checkable button for one page of the market pager: it stores a zero-based page index
 * and displays it one-based through a "{0}" pattern. PageNavigator obtains it from a pool, sets
 * the page and registers a click handler, and reset unchecks it and clears events when it goes
 * back to the pool.
 */
package app.market.pager;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Pool;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;
import app.util.PatternFormatter;

public class PageButton extends BaseButton implements Pool.Poolable {

    private int page;
    private PatternFormatter pageFormat;
    private AutoSizeLabel label;

    public PageButton() {
        super();
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("pages_bg"));
        style.down = new NinePatchDrawable(atlas.createPatch("pages_bg_checked"));
        style.checked = new NinePatchDrawable(atlas.createPatch("pages_bg_checked"));
        setStyle(style);

        pageFormat = new PatternFormatter("{0}");
        label = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor214, 22f);
        setContent(label).expand().center();

        applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor057)
                .setDownColor(ColorPalette.paletteColor063)
                .setCheckedColor(ColorPalette.paletteColor063)
        );
    }

    public int getPage() {
        return page;
    }

    /**
     * Refreshes the label right away, so callers get the new text without a separate update call.
     */
    public PageButton setPage(int page) {
        this.page = page;
        update();
        return this;
    }

    @Override
    public void reset() {
        setChecked(false);
        // Handlers registered during a previous use are cleared, since the navigator registers a
        // fresh one on every obtain.
        clearEvents();
    }

    public void update() {
        // Page index 0 displays as "1", index 9 as "10".
        label.setText(pageFormat.formatInt(page + 1));
    }
}
