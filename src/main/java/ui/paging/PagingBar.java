/*
 * Shows a one-based "current/total" page label between previous and next arrow buttons, over a
 * bordered background. Both buttons step through setPage, which clamps the page to the min/max
 * range, refreshes the label and tells the listener. setPageAndNotify with notify false lets an
 * owner move the bar without a callback. The label stays empty until a page is first set.
 */
package ui.paging;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.game.core.GameUtils;
import app.ui.button.BaseButton;
import app.ui.drawable.MultiDrawable;
import app.ui.loot.RepeatTouchListener;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.util.PatternFormatter;

public class PagingBar extends Table {
    private PagingBar.PageChangeListener listener;
    private int minPage;
    private int maxPage;
    private int currentPage;
    private PatternFormatter pageFormat;
    private GameAssets skin;
    private BaseButton previousButton;
    private BaseButton nextButton;
    private AutoSizeLabel pageLabel;
    private SafeImage background;

    public PagingBar() {
        this.minPage = 0;
        // A large default maximum so paging is effectively unbounded until setMaxPage is called.
        this.maxPage = 1000000;
        this.currentPage = 0;
        // Filled with the one-based current page and the one-based maximum, so page 0 of a maximum
        // of 4 reads "1/5".
        this.pageFormat = new PatternFormatter("{0}/{1}");
        this.skin = GameAssets.getInstance();

        TextureAtlas atlas = skin.loadAtlas("atlas/UIElements.pack");
        SafeImage leftArrowImage = new SafeImage(atlas.findRegion("arrow_paging_left_down"));
        SafeImage rightArrowImage = new SafeImage(atlas.findRegion("arrow_paging_right_down"));

        previousButton = createArrowButton(leftArrowImage, 0, 5);
        nextButton = createArrowButton(rightArrowImage, 5, 0);

        this.pageLabel = AutoSizeLabel.createEmptyWithColor(skin.getRubikMediumFont(), ColorPalette.paletteColor041, 40);
        pageLabel.setAlignment(Align.center);

        ShaderDrawable borderDrawable = new ShaderDrawable(Color.valueOf("B0C0CF"));
        BaseDrawable whiteDrawable = new ShaderDrawable(Color.valueOf("F3F5F8"));
        // Insets the white fill 3 on the top and bottom, leaving the border colour showing above
        // and below it.
        whiteDrawable.setPadding(3, 0, 3, 0);
        background = new SafeImage(new MultiDrawable(borderDrawable, whiteDrawable));

        Table table = new Table();
        // Added as a free child rather than a cell, so the table's layout ignores it; layout sizes
        // it by hand. Being added first, it is drawn behind the buttons and label.
        table.addActor(background);
        table.add(previousButton);
        table.add(pageLabel).width(308);
        table.add(nextButton);
        add(table).expand().center();

        bindButtons();
    }

    private void bindButtons() {
        // Each onRepeat callback moves one page; clamping in setPageAndNotify keeps held buttons
        // at the first or last page.
        previousButton.addListener(new RepeatTouchListener(previousButton) {
            @Override
            public void onRepeat(float deltaTime) {
                setPage(currentPage - 1);
            }
        });

        nextButton.addListener(new RepeatTouchListener(nextButton) {
            @Override
            public void onRepeat(float deltaTime) {
                setPage(currentPage + 1);
            }
        });
    }

    private BaseButton createArrowButton(Actor image, float padLeft, float padRight) {
        TextureAtlas atlas = skin.loadAtlas("atlas/UIElements.pack");
        SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();

        buttonStyle.up = new NinePatchDrawable(atlas.createPatch("white_action_button_small_up"));
        buttonStyle.down = new NinePatchDrawable(atlas.createPatch("white_action_button_small_down"));
        // The disabled state reuses the up patch; only the ColorStateStyle tint below tells it
        // apart.
        buttonStyle.disabled = new NinePatchDrawable(atlas.createPatch("white_action_button_small_up"));

        BaseButton button = BaseButton.create(buttonStyle);
        // The padding nudges the arrow away from the label side: left arrows get right padding,
        // right arrows get left padding.
        button.setContent(image).expand().center().padLeft(padLeft).padRight(padRight);

        button.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor041)
                .setDownColor(ColorPalette.paletteColor007)
                .setDisabledColor(ColorPalette.paletteColor101));

        return button;
    }

    public PagingBar setListener(PagingBar.PageChangeListener listener) {
        this.listener = listener;
        return this;
    }

    public PagingBar setMaxPage(int value) {
        this.maxPage = value;
        return this;
    }

    public PagingBar setMinPage(int value) {
        this.minPage = value;
        return this;
    }

    public void setPage(int page) {
        setPageAndNotify(page, true);
    }

    /**
     * Clamping uses the current min and max, so an owner should set the range before choosing a
     * page.
     */
    public void setPageAndNotify(int page, boolean notify) {
        this.currentPage = MathUtils.clamp(page, minPage, maxPage);
        pageLabel.setText(pageFormat.formatTwoObjects(GameUtils.formatGrouped(currentPage + 1), GameUtils.formatGrouped(maxPage+1)));

        if (notify && listener != null) {
            listener.onPageChanged(currentPage);
        }
    }

    @Override
    public void layout() {
        super.layout();

        // Stretch the background behind the buttons and the label
        Actor parent = background.getParent();
        float width = parent.getWidth();
        // The 308 matches the label width, and the background ends up (width + 308) / 2 wide and
        // centred. With an inner table 508 wide, the margin is 50 and the background spans x = 50
        // to 458: the whole label plus half of each 100-wide button.
        float margin = (width - 308) / 4f;
        background.setSize(parent.getWidth() - margin * 2, parent.getHeight());
        background.setPosition((parent.getWidth() - background.getWidth()) * 0.5f, (parent.getHeight() - background.getHeight()) * 0.5f);
    }

    /**
     * Receives the clamped, zero-based page number.
     */
    public interface PageChangeListener {
        public void onPageChanged(int number);
    }
}
