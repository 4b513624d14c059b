/*
 * A full-screen overlay that lists every cached blueprint, in sorted order, as one horizontal
 * chain of widgets joined by arrow images. The chain sits below a header with an icon and a
 * localized title and a divider. The whole layout is built in the constructor, so the row shows
 * BlueprintCache as it was when the screen was made. The screen starts invisible with alpha 0, and
 * show and hide fade alpha over 0.2 s.
 */
package ui.blueprint;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.stage.HubScreen;
import ui.car.blueprint.CarBlueprintWidget;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.items.blueprint.GenericBlueprint;
import app.registry.BlueprintCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpgradeScreen extends BaseScreen {

    private final Table mainTable;
    private final SafeImage divider;
    private AutoSizeLabel titleBar;
    private SafeImage blueprintIcon;
    private SafeImage background;

    public UpgradeScreen(HubScreen hubScreen) {
        super(hubScreen);
        TextureAtlas uiElementsAtlas = GameAssets.getInstance().getUiElementsAtlas();

        mainTable = new Table();
        titleBar = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_UPGRADES_WINDOW_TITLE"),
                GameAssets.getInstance().getUbuntuMediumFont(),
                ColorPalette.paletteColor057, 47f);

        blueprintIcon = new SafeImage(uiElementsAtlas.findRegion("inventory_blueprints"));
        background = new SafeImage(uiElementsAtlas.findRegion("bg"));
        background.setFillParent(true);

        // A solid-colour drawable; its 4 px height matches the cell below, which also fixes its
        // width at 1720.
        divider = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor267));
        divider.setHeight(4);

        Table headerTable = new Table();
        headerTable.add(blueprintIcon).size(84f, 84f).padRight(57f);
        headerTable.add(titleBar).left();

        mainTable.add(headerTable).top().left().row();
        // The divider spans two columns and adds 28 above and 84 below, which sets the vertical
        // gap between the header and the blueprint row.
        mainTable.add(divider).top().width(1720f).height(4).colspan(2).padTop(28f).padBottom(84f).row();
        // The negative left pad shifts the row 20 units left, and expandY lets this last row take
        // the leftover height so the content above stays at the top.
        mainTable.add(buildBlueprintRow(uiElementsAtlas)).left().top().padLeft(-20f).expandY();
        mainTable.setFillParent(true);
        mainTable.padTop(74f);

        addActor(background);
        addActor(mainTable);
        // The screen starts transparent and hidden. showAnimated, unlike the market screen's
        // version, does not reset alpha, so it relies on this start value or on a completed
        // fade-out.
        getColor().a = 0;

        setFillParent(true);
        setVisible(false);
    }

    @Override
    public void hideAnimated(Callback callback) {
        // Cancels a fade-in that is still running so the two alpha actions do not overlap.
        clearActions();
        super.hideAnimated(callback);
        addAction(Actions.alpha(0, 0.2f));
    }

    @Override
    public void setScreenCallbacks(ScreenCallbacks callbacks) {
        super.setScreenCallbacks(callbacks);
    }

    @Override
    public void showAnimated(Callback callback) {
        clearActions();
        super.showAnimated(callback);
        addAction(Actions.alpha(1, 0.2f));
    }

    public Table buildBlueprintRow(TextureAtlas uiElementsAtlas) {
        Table row = new Table();
        // Sorting a new list leaves the collection returned by the cache untouched, and
        // Collections.sort orders the blueprints by their natural ordering.
        List<GenericBlueprint> blueprintList = new ArrayList<>(BlueprintCache.findAll());
        Collections.sort(blueprintList);

        for (int i = 0; i < blueprintList.size(); i++) {
            GenericBlueprint blueprint = blueprintList.get(i);
            row.add(CarBlueprintWidget.createForModel(blueprint)).left().size(160f, 160f).left();

            // arrow between consecutive blueprints, none after the last one
            if (blueprintList.size() != i + 1) {
                // With three blueprints the row is widget, arrow, widget, arrow, widget: five
                // cells in total.
                row.add(new SafeImage(uiElementsAtlas.findRegion("uni_arrow"))).size(24f, 32f).padLeft(22f).padRight(22f).left();
            }
        }

        return row;
    }

    @Override
    public boolean isOverlay() {
        // Reported as an overlay, unlike the market screen, which returns false.
        return true;
    }
}
