/*
 * Builds one bottom-menu garage entry as a two-row Table: an icon button with a tint style on top
 * and a localized caption below. ButtonKind pairs each entry with a caption key and an icon region
 * name. The two factories differ only in the background regions and in the default and pressed
 * colours passed to the button. Behaviour is attached through setClickAction, which registers on
 * the inner button rather than on the table.
 */
package app.shop.carinfo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.core.listeners.Listener;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton.SoundButtonStyle;

//кнопка нижнего меню гаража
public class GarageButton extends Table {
    BaseButton button;
    private AutoSizeLabel label;

    private GarageButton(TextureAtlas atlas, ButtonKind kind, SoundButtonStyle style, ColorStateStyle colorStyle) {
        // Added as a raw child before any cell, this fill-parent group takes the table's full size
        // and stays outside the cell grid.
        ClearableWidgetGroup touchable = new ClearableWidgetGroup();
        touchable.setFillParent(true);
        addActor(touchable);
        //иконка гаржа лежит в атласе по имени следить чтобы не обосраться
        button = BaseButton.create(style);
        // The icon region is looked up by the kind's iconName, so that name must match an entry in
        // the atlas passed in.
        button.setContent(new SafeImage(atlas.findRegion(kind.iconName)));
        // The colour style gives the button one tint at rest and another while pressed.
        button.applyFeature(colorStyle);
        label = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString(kind.titleKey),
                GameAssets.getInstance().getRubikBoldFont(),
                ColorPalette.paletteColor005,
                20f
        );
        label.setAlignment(Align.center);
        // expand() gives the button the spare space, padBottom(10) keeps it off the caption, and
        // row() starts the second row.
        add(button).expand().padBottom(10).row();
        // The caption sits at the bottom of its cell, under the button.
        add(label).bottom();
    }

    /**
     * Standard entries use the plain bottom-menu background and two palette colours for the rest
     * and pressed tints.
     */
    public static GarageButton createButton(TextureAtlas atlas, GarageButton.ButtonKind kind) {
        SoundButtonStyle style = new SoundButtonStyle();
        style.up = new TextureRegionDrawable(atlas.findRegion("lower_menu_button_bg_up"));
        style.down = new TextureRegionDrawable(atlas.findRegion("lower_menu_button_bg_down"));
        ColorStateStyle colorStateStyle = new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor117)
                .setDownColor(ColorPalette.paletteColor007);
        return new GarageButton(atlas, kind, style, colorStateStyle);
    }

    /**
     * Catalog entries get their own background regions and tint colours given as hex strings.
     */
    public static GarageButton createCatalogButton(TextureAtlas atlas, GarageButton.ButtonKind kind) {
        SoundButtonStyle style = new SoundButtonStyle();
        style.up = new TextureRegionDrawable(atlas.findRegion("lower_menu_button_catalog_up"));
        style.down = new TextureRegionDrawable(atlas.findRegion("lower_menu_button_catalog_down"));
        ColorStateStyle colorStateStyle = new ColorStateStyle()
                .setDefaultColor(Color.valueOf("AC6D21"))
                .setDownColor(Color.valueOf("EDB43E"));
        return new GarageButton(atlas, kind, style, colorStateStyle);
    }

    /**
     * Only touches that land on the inner button reach this listener; the caption is a sibling of
     * the button, not a child.
     */
    public void setClickAction(Listener listener) {
        button.register(listener);
    }

    public AutoSizeLabel getLabel() {
        return label;
    }

    //вот все кнопочки
    public enum ButtonKind {
        START("L_LOWER_MENU_START", "lower_menu_start_icon"),
        UPGRADES("L_LOWER_MENU_UPGRADE", "lower_menu_upgrades_icon"),
        BLUEPRINTS("L_LOWER_MENU_BLUEPRINTS", "lower_menu_blueprints_icon"),
        INVENTORY("L_LOWER_MENU_INVENTORY", "lower_menu_inventory_icon"),
        DYNO("L_LOWER_MENU_DYNO", "lower_menu_dyno_icon"),
        CARSHOP("L_LOWER_MENU_CARSHOP", "lower_menu_carshop_icon"),
        PAINT("L_LOWER_MENU_PAINT", "lower_menu_paint_icon"),
        WORKSHOP("L_LOWER_MENU_WORKSHOP", "lower_menu_workshop_icon"),
        DYE("L_LOWER_MENU_COLORING", "lower_menu_dye_icon"),
        DECALS("L_LOWER_MENU_DECAL", "lower_menu_decals_icon"),
        TINTING("L_LOWER_MENU_TINTING", "lower_menu_tinting_icon"),
        SAVED_PAINTS("L_PAINT_PANEL_PAINTS_SELECT", "lower_menu_saved_icon"),
        CLEAR_PAINT("L_LOWER_MENU_CLEAR_PAINT", "lower_menu_reset_icon");

        private String titleKey;
        private String iconName;

        ButtonKind(String titleKey, String iconName) {
            this.titleKey = titleKey;
            this.iconName = iconName;
        }
    }
}
