/*
 * Builds a titled panel with one row per blueprint and keeps each row's owned-count label in step
 * with the user's inventory. The constructor reads BlueprintCache once, sorts a copy, builds a
 * BlueprintItemView for each entry and indexes it by blueprint level in entries. Labels show "?"
 * until refreshCounts fills them all or updateCount fills one. Both look up views by level, so
 * they only work for levels that were present when the panel was built.
 */
package blueprint;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.menu.BackgroundFrame;
import app.items.blueprint.GenericBlueprint;
import app.items.holder.BlueprintHolder;
import app.inventory.Inventory;
import app.messages.ItemTypes;
import app.registry.BlueprintCache;
import ui.car.blueprint.CarBlueprintWidget;
import app.ui.title.TitleTable;
import app.ui.widgets2.AutoSizeLabel;
import app.util.PatternFormatter;
import i.b.c.r0.q1.actorfactory.ActorFactory;
import i.b.c.r0.q1.actorfactory.DefaultActorFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Titled panel listing every blueprint from BlueprintCache in sorted order, each showing how many the
 * user owns.
 */
public class BlueprintCollection extends TitleTable {
    private final List<GenericBlueprint> blueprints;
    /**
     * Row views keyed by blueprint level. If two blueprints share a level, the later put replaces
     * the earlier key, and the first row stays in the table but can no longer be reached for count
     * updates.
     */
    private final Map<Integer, BlueprintItemView> entries;
    /**
     * Formats a plain count: owning 5 blueprints of a level gives "5".
     */
    private final PatternFormatter countFormat;
    private ActorFactory backgroundStyle;

    public BlueprintCollection() {
        super(80);
        entries = new HashMap<>();
        countFormat = new PatternFormatter("{0}");

        backgroundStyle = new DefaultActorFactory();

        initBackground();
        initTitle();

        Table t = new Table();
        setTitleActor(t).top();

        // Sorting works on this new list, so the order held by BlueprintCache is left as it was.
        blueprints = new ArrayList<>(BlueprintCache.findAll());
        Collections.sort(blueprints);


        for (GenericBlueprint item : blueprints) {
            CarBlueprintWidget model = CarBlueprintWidget.createForModel(item);
            // A new factory is made for each blueprint, so each row gets its own font style and
            // background lookup.
            BlueprintItemView btn = new BlueprintItemFactory().create(model);

            entries.put(item.getLevel(), btn);
            t.add(btn).padTop(18).size(260, 76).row();
        }

        // Sizes the panel to fit its rows once they have all been added.
        pack();
    }

    private void initBackground() {
        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
        setBackgroundActor(new BackgroundFrame(
                new NinePatchDrawable(
                atlas.createPatch("bg_gradient_bottom_right_not_rounded"))));
    }

    private void initTitle() {
        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

        AutoSizeLabel.AutoSizeLabelStyle fontStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        fontStyle.fontColor = ColorPalette.paletteColor007;
        fontStyle.baseSize = 26;
        fontStyle.font = GameAssets.getInstance().getRubikSemiboldItalicFont();

        addTitleLabel(fontStyle, new BackgroundFrame(
                new NinePatchDrawable(atlas.createPatch("title_bg_gradient_top_rounded"))));

        setTitleText(GameAssets.getInstance().getString("L_BLUEPRINT_CRAFT_TITLE"));
    }

    public void refreshCounts() {
        Collections.sort(blueprints);

        Inventory inv = GameApp.getInstance().getUser().getInventory();

        for (GenericBlueprint item : blueprints) {
            com.badlogic.gdx.utils.StringBuilder count = countFormat.formatInt(inv.countItems(ItemTypes.ItemType.IT_BLUEPRINT_GENERIC, item.getLevel()));
            // A level missing from entries returns null here, and setText then throws.
            entries.get(item.getLevel()).setText(count);
        }
    }

    public void updateCount(BlueprintHolder holder) {
        // Updates only the row for the holder's level. That level must be one of those built in
        // the constructor, or the lookup below returns null.
        final int count = GameApp.getInstance().getUser().getInventory().countItems(ItemTypes.ItemType.IT_BLUEPRINT_GENERIC, holder.getLevel());

        entries.get(holder.getLevel()).setText(countFormat.formatInt(count));
    }
}
