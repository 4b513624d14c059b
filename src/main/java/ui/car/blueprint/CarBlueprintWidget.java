/*
 * Shows a blueprint's icon in a selector cell, taking it from a holder (the data source) when one
 * is set and otherwise from a plain blueprint model. Both setters lead into reset2, which takes a
 * sprite name from the holder's item first, then from the model, and draws it from the upgrade
 * icons atlas. Setting a model clears the data source, so the model's icon is the one shown
 * afterwards. The help tooltip key follows the same holder-then-model order, with the blueprint's
 * color appended.
 */
package ui.car.blueprint;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;

import app.GameAssets;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;
import app.ui.selector.SelectorWidget;
import app.ui.widgets2.SafeImage;
import app.inventory.BaseItem;
import app.inventory.ItemStack2;
import app.items.blueprint.GenericBlueprint;
import app.items.holder.BlueprintHolder;

public class CarBlueprintWidget extends SelectorWidget<BlueprintHolder, GenericBlueprint> implements HelpProvider {
    private SafeImage image;

    /**
     * Only the factory methods construct instances; each one gets a 5-unit margin on its right and
     * bottom.
     */
    private CarBlueprintWidget() {

        setMarginRight(5);
        setMarginBottom(5);

    }

    public static CarBlueprintWidget createEmpty() {
      return new CarBlueprintWidget();
    }

    public static CarBlueprintWidget createForModel(GenericBlueprint item) {
        CarBlueprintWidget instance = new CarBlueprintWidget();
        instance.setFallbackSource(item);

        return instance;
    }

    public static CarBlueprintWidget createForData(BlueprintHolder source) {
        CarBlueprintWidget instance = new CarBlueprintWidget();
        instance.setDataSource(source);

        return instance;
    }

    /*
    * Fill data from model;
    * */
    private void refreshFromModel(GenericBlueprint upgrade) {
        // Dropping the holder makes reset2 fall back to the model. Because null fails the
        // instanceof test in setDataSource, no refresh runs there, so reset2 below runs once.
        setDataSource(null);
        reset2();
        return;
    }

    /**
     * Fill UI from data source
     */
    private void refreshFromData(BlueprintHolder data) {
        reset2();
    }

    public GenericBlueprint getModel() {
        return this.getItem();
    }

    public BlueprintHolder getData() {
        return this.getDataSource();
    }

    @Override
    public void setFallbackSource(GenericBlueprint source) {
        super.setFallbackSource(source);

        // Refresh UI when model is changed
        if (source instanceof GenericBlueprint) {
            this.refreshFromModel(source);
        }

    }

    @Override
    public HelpConfig getHelpConfig(Actor inTarget) {
        String blueprintStr = "blueprint_generic";

        // For example, a holder whose item's color is "blue" gives "blueprint_generic_blue"; with
        // neither a holder nor a model the plain key is kept.
        if (getDataSource() != null) {
            blueprintStr = "blueprint_generic_" + getDataSource().getItem().getColor();
        } else if (getItem() != null) {
            blueprintStr = "blueprint_generic_" + getItem().getColor();
        }


        return HelpConfig.of(this, blueprintStr, HelpType.BLUEPRINT_GENERIC).setDelay(spacing);
    }

    public void layoutImage(float width, float height) {
        // Centers the image in the widget: a 100x80 widget with a 60x40 image places it at (20,
        // 20).
        image.setSize(width, height);
        image.setPosition(
                getWidth() / 2f - image.getWidth() / 2f,
                getHeight() / 2f - image.getHeight() / 2f
        );
    }

    @Override
    public void setDataSource(BlueprintHolder source) {
        super.setDataSource(source);

        // Refresh UI
        if (source instanceof BlueprintHolder) {
            this.refreshFromData(source);
        }
    }

    @Override
    public void reset2() {
        super.reset2();

        ItemStack2 data = getData();

        BaseItem item = getModel();

        String blueprintName = null;

        // The holder takes precedence, and the name of its item is used as the sprite name.
        if (data != null) {
            GenericBlueprint garageUpgrade = (GenericBlueprint) data.getItem();
            blueprintName = garageUpgrade.getName();
        } else if(item != null) {
            blueprintName = item.getName();
        }

        // The name must match a region in the upgrade icons atlas; with no name the drawable is
        // cleared so a previous icon does not stay on screen.
        if (blueprintName != null) {
            TextureAtlas atlas = GameAssets.getInstance().getUpgradeIconsAtlas();
            image.setSprite(atlas.createSprite(blueprintName));
        } else {
            image.clearDrawable();
        }
    }

    @Override
    protected Actor createContent() {
        // reset2 and layoutImage both use this image, so they rely on createContent having run;
        // Scaling.fit keeps the icon's aspect ratio inside the image bounds.
        this.image = new SafeImage();
        this.image.setScaling(Scaling.fit);

        return this.image;
    }


}
