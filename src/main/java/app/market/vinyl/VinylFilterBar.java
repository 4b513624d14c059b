/*
 * Builds a one-row bar with two mutually exclusive toggles, sell and lots, plus a fixed-width
 * filter button, and passes their clicks to a FilterListener. The constructor builds and lays out
 * the buttons. Clicks reach nothing until setListener gets a non-null listener. setFilterChecked
 * lets the owner mirror the filter state on the button.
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

public class VinylFilterBar extends Table {
        private FilterListener listener;
        private BaseButton sellButton;
        private BaseButton lotsButton;
        private BaseButton filterButton;

        public VinylFilterBar() {

            String sellLabelText = GameAssets.getInstance().getString("L_VINYL_MANAGEMENT_SELL");
            AutoSizeLabel sellText = AutoSizeLabel.createWithColor(sellLabelText, GameAssets.getInstance().getUbuntuCondensedFont(),ColorPalette.accentColor, 28);
            AutoSizeLabel lotsText = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_VINYL_MANAGEMENT_LOTS"), GameAssets.getInstance().getUbuntuCondensedFont(),ColorPalette.accentColor, 28);
            // The atlas is loaded here only to look up the filter icon region.
            TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
            sellButton = ButtonFactory.createCheckButton(sellText, true);
            lotsButton = ButtonFactory.createCheckButton(lotsText, false);
            Image filterIcon = new Image(commonAtlas.findRegion("filter_icon"));
            filterButton = createFilterButton(filterIcon);


            // the group keeps the sell and lots buttons mutually exclusive
            new ButtonGroup<>(sellButton, lotsButton);

            // All cells are 90 tall with a 4-pixel right gap. Sell, on the left, and lots split
            // the free width, and the filter button keeps a fixed width of 168.
            defaults().height(90).padRight(4f);
            add(sellButton).grow();
            add(lotsButton).grow();
            add(filterButton).width(168);

        }

        /**
         * Builds the rounded filter button: base palette color at rest, accent when pressed or
         * checked, and the base color with a tiled stroke overlay when disabled. The content is
         * colored per state to contrast with the background, accent at rest and the main text
         * color when pressed or checked.
         */
        private BaseButton createFilterButton(Actor content) {
            TextureAtlas uiAtlas = GameAssets.getInstance().getUiElementsAtlas();
            MultiDrawable disabledBackground = new MultiDrawable(new Drawable[]{
                    ShaderDrawable.createRoundedColor(ColorPalette.paletteColorBase, 3f),
                    new PaddedDrawable(new TiledDrawable(uiAtlas.findRegion("button_stroke")))
            });
            SoundButton.SoundButtonStyle backgroundStyle = new SoundButton.SoundButtonStyle();
            backgroundStyle.down = ShaderDrawable.createRoundedColor(ColorPalette.accentColor, 3f);
            backgroundStyle.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColorBase, 3f);
            backgroundStyle.checked = ShaderDrawable.createRoundedColor(ColorPalette.accentColor, 3f);
            backgroundStyle.disabled = disabledBackground;
            BaseButton button = BaseButton.create(backgroundStyle);
            button.setContent(content);
            button.applyFeature(new ColorStateStyle()
                    .setDefaultColor(ColorPalette.accentColor)
                    .setDownColor(ColorPalette.mainTextColor)
                    .setDisabledColor(ColorPalette.windowButtonDisabledFontColor)
                    .setCheckedColor(ColorPalette.mainTextColor));
            return button;
        }

        /**
         * Sets only the filter button's checked state, which switches it to the accent background.
         */
        public void setFilterChecked(boolean active) {
            filterButton.setChecked(active);
        }

        public void setListener(FilterListener listener) {
            // A null listener is ignored, so any handlers registered earlier stay in place.
            if (listener == null) {
                return;
            }
            this.listener = listener;
            // Each handler calls the listener captured at registration time, not the field.
            sellButton.register((ClickEventListener) evt -> listener.onSellSelected());
            lotsButton.register((ClickEventListener) evt -> listener.onLotsSelected());
            filterButton.register((ClickEventListener) evt -> listener.onFilterClicked());
        }

        public interface FilterListener {
            void onSellSelected();

            void onFilterClicked();

            void onLotsSelected();
        }
    }
