/*
 * Builds a one-row bar with two mutually exclusive sort toggles and a fixed-width filter button,
 * and passes their clicks to a MarketFilterListener. The constructor creates and lays out the
 * three buttons. Clicks reach no one until setListener gets a non-null listener. selectSort and
 * setFilterChecked let the owner push the current sort and filter state back into the buttons
 * without going through the listener.
 */
package app.market.vinyl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

import app.GameAssets;
import app.ColorPalette;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.button.BaseButton;
import app.ui.drawable.MultiDrawable;
import app.ui.drawable.PaddedDrawable;
import app.ui.factory.ButtonFactory;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;

public class MarketFilterBar extends Table {
        private MarketFilterListener listener;

        /**
         * Loaded when the field is initialized, which happens before the constructor body runs, so
         * the filter icon region can be looked up during construction.
         */
        private final TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        private BaseButton bestButton;
        private BaseButton noveltyButton;
        private BaseButton filterButton;

        public MarketFilterBar() {
            String bestLabelText = GameAssets.getInstance().getString("L_VINYL_MARKET_BEST");
            AutoSizeLabel bestText = AutoSizeLabel.createWithColor(bestLabelText, GameAssets.getInstance().getUbuntuCondensedFont(), ColorPalette.accentColor, 28);
            AutoSizeLabel noveltyText = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_VINYL_MARKET_NOVELTIES"), GameAssets.getInstance().getUbuntuCondensedFont(), ColorPalette.accentColor, 28);
            bestButton = ButtonFactory.createCheckButton(bestText, false);
            noveltyButton = ButtonFactory.createCheckButton(noveltyText, true);
            Image filterIcon = new Image(commonAtlas.findRegion("filter_icon"));
            filterButton = createFilterButton(filterIcon);
            // the group keeps the best and novelty buttons mutually exclusive
            new ButtonGroup<>(bestButton, noveltyButton);
            // Every cell is 90 tall with a 4-pixel right gap. The two sort toggles, novelty on the
            // left and best next to it, grow to share the free width, while the filter button
            // stays 168 wide.
            defaults().height(90).padRight(4f);
            add(noveltyButton).grow();
            add(bestButton).grow();
            add(filterButton).width(168);
        }

        /**
         * The background is the base palette color at rest and the accent color when pressed or
         * checked. ColorStateStyle colors the icon the other way round, accent at rest and the
         * main text color when pressed or checked, so it contrasts with either background. When
         * disabled, the background is the base color with the tiled stroke texture drawn over it.
         */
        private BaseButton createFilterButton(Actor filterIcon) {
            TextureAtlas uiAtlas = GameAssets.getInstance().getUiElementsAtlas();
            MultiDrawable disabledDrawable = new MultiDrawable(new Drawable[]{
                    ShaderDrawable.createRoundedColor(ColorPalette.paletteColorBase, 3f),
                    new PaddedDrawable(new TiledDrawable(uiAtlas.findRegion("button_stroke")))
            });

            SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
            style.down = ShaderDrawable.createRoundedColor(ColorPalette.accentColor, 3f);
            style.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColorBase, 3f);
            style.checked = ShaderDrawable.createRoundedColor(ColorPalette.accentColor, 3f);
            style.disabled = disabledDrawable;
            BaseButton button = BaseButton.create(style);
            button.setContent(filterIcon);
            button.applyFeature(new ColorStateStyle()
                    .setDefaultColor(ColorPalette.accentColor)
                    .setDownColor(ColorPalette.mainTextColor)
                    .setDisabledColor(ColorPalette.windowButtonDisabledFontColor)
                    .setCheckedColor(ColorPalette.mainTextColor));
            return button;
        }

        /**
         * Only the filter button's checked state changes; it then shows the accent background, and
         * the sort toggles are not touched.
         */
        public void setFilterChecked(boolean active) {
            filterButton.setChecked(active);
        }

        /**
         * Any value other than NOVELTY selects best. Because both toggles share one ButtonGroup,
         * checking one unchecks the other.
         */
        public void selectSort(SortType sort) {
            if (sort == SortType.NOVELTY) {
                noveltyButton.setChecked(true);
            } else {
                bestButton.setChecked(true);
            }
        }

        public void setListener(MarketFilterListener listener) {
            // A null listener returns before anything is registered, so earlier click handlers
            // stay in place.
            if (listener == null) return;
            this.listener = listener;
            bestButton.register((ClickEventListener) evt -> listener.onBestSelected());
            noveltyButton.register((ClickEventListener) evt -> listener.onNoveltySelected());
            filterButton.register((ClickEventListener) evt -> listener.onFilterClicked());
        }

        public enum SortType {NOVELTY, BEST}

        public interface MarketFilterListener {
            void onFilterClicked();

            void onBestSelected();

            void onNoveltySelected();
        }
    }
