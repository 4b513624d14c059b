/*
 * Shows one tab button per ItemGroup value and, after a click or a select call, leaves only that
 * group's button checked while publishing the group on the event bus for other code to filter by.
 */
package app.ui.mail.filter;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;

import app.GameApp;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.selection.InventoryModel.ItemGroup;
import app.ui.widgets.TabHeader;

public class FilterMenu extends TabHeader {
    private final ObjectMap<ItemGroup, BaseButton> buttons = new ObjectMap<>(ItemGroup.values().length);

    public FilterMenu() {
        final TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

        for (final ItemGroup group : ItemGroup.values()) {
            final String icon = group.iconName;
            final BaseButton button = createButton("", new TextureRegionDrawable(atlas.findRegion(icon)),
                    () -> onItemClicked(group));
            // Each button is 180 wide with 8 to its right; the final expanding empty cell pushes
            // them to the left.
            this.add(button).width(180f).padRight(8f).growY().fill();
            this.buttons.put(group, button);
        }

        this.add().expandX();
    }
    
    private void uncheckAll() {
        for (final BaseButton button : this.buttons.values()) {
            button.setChecked(false);
        }
    }

    private void onItemClicked(final ItemGroup group) {
        this.select(group);
    }
    
    /**
     * The constructor gives every enum value a button, so get never misses for a non-null group;
     * unchecking all first leaves only this one checked, and the group is published even if it was
     * already selected.
     */
    public void select(final ItemGroup group) {
        this.uncheckAll();
        this.buttons.get(group).setChecked(true);
        GameApp.getInstance().getEventBus().publish(group);
    }

}
