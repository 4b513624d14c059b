/*
 * Scrolls a vertical list of title and subtitle blocks, with a separate slider beside the scroll
 * pane in place of the pane's own scrollbar. Dragging the slider scrolls the pane, and scrolling
 * the pane moves the slider. Each layout pass refreshes the slider from the content height and the
 * pane's current scroll position.
 */
package ui.paging;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.slider.ValueSlider;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.TrackedScrollPane;

public class PagedScrollPanel extends PageBase {
    protected VerticalGroup content;
    protected ValueSlider scrollBar;
    protected TrackedScrollPane scrollPane;

    public PagedScrollPanel() {
        this.content = new VerticalGroup();
        content.pad(60, 70, 60, 70);
        content.grow().space(80);

        this.scrollBar = ValueSlider.createTransparentSlider();
        this.scrollPane = new TrackedScrollPane(content);

        Table table = new Table();
        table.setFillParent(true);
        addActor(table);
        table.defaults().space(10);
        table.pad(0, 12, 0, 12);
        table.add(scrollPane).grow();
        // A fixed 12-wide column that stretches vertically, inset 12 from the top and bottom.
        table.add(scrollBar).pad(12, 0, 12, 0).width(12).growY();

        bindScrollEvents();
    }

    private void bindScrollEvents() {
        scrollBar.setListener(value -> syncScrollPane(value));
        scrollPane.setListener((percentX, percentY) -> syncScrollBar(percentX, percentY));
    }

    /**
     * updateVisualScroll makes the pane show the new position at once instead of easing toward it.
     */
    private void syncScrollPane(float value) {
        this.scrollPane.setScrollPercentY(value);
        this.scrollPane.updateVisualScroll();
    }

    /**
     * Only the vertical percent is used; the horizontal one is ignored.
     */
    private void syncScrollBar(float percentX, float value) {
        scrollBar.setValue(value);
    }

    public void addEntry(String title, String subtitle) {
        TitleBlock block = new TitleBlock(title, subtitle);
        content.addActor(block);
        invalidate();
    }

    public VerticalGroup getContent() {
        return content;
    }

    /**
     * The slider is validated first so its own size is current. It then receives the content's
     * preferred height against the pane's visible height, and its value is reset from the pane, so
     * it matches after entries are added or the panel is resized.
     */
    @Override
    public void layout() {
        super.layout();
        scrollBar.validate();
        scrollBar.setProgress(content.getPrefHeight(), scrollPane.getHeight());
        scrollBar.setValue(scrollPane.getScrollPercentY());
    }

    /**
     * Either string may be null, in which case its label is left out. The title and subtitle each
     * take their own row, and the subtitle wraps within the width it grows into.
     */
    private class TitleBlock extends Table {
        private GameAssets skin;
        private AutoSizeLabel titleLabel;
        private AutoSizeLabel subtitleLabel;

        public TitleBlock(String title, String subtitle) {
            skin = GameAssets.getInstance();
            defaults().space(26);

            if (title != null) {
                titleLabel = AutoSizeLabel.createWithColor(title, skin.getRubikMediumFont(), ColorPalette.paletteColor108, 35);
                add(titleLabel).growX().row();
                titleLabel.setAlignment(Align.left);
            }

            if (subtitle != null) {
                subtitleLabel = AutoSizeLabel.createWithColor(subtitle, skin.getRubikRegularFont(), ColorPalette.paletteColor041, 27);
                subtitleLabel.setWrap(true);
                subtitleLabel.setAlignment(Align.left);
                add(subtitleLabel).grow().row();
            }
        }
    }
}
