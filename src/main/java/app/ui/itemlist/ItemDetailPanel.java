/*
 * Abstract reward panel with a header, a large detail image, a footer label and a horizontally
 * scrolling InventoryCarousel. Picking an item in the carousel first lets the subclass update
 * through showDetail. The parent screen's car model and scene view then switch between showing a
 * car or lootbox model and showing an item image. The reward data passed to setData receives the
 * tier of each picked car, lootbox or item.
 */
package app.ui.itemlist;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.registry.SortedEntryIndex;
import i.b.c.r0.c1.j0.part.BaseItem;
import i.b.c.r0.c1.j0.part.CarItem;
import i.b.c.r0.c1.j0.part.LootboxItem;
import i.b.c.r0.c1.j0.part.OtherItem;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;
import car.Car;
import studio.velnelin.item.LootBoxReward;

public abstract class ItemDetailPanel<V extends LootBoxReward> extends Table {
    protected AutoSizeLabel header;
    protected V items;
    /**
     * Size that layout gives the detail image. onItemSelected sets it per item type, and it stays
     * until the next such selection.
     */
    private float detailHeight = 380.0F;
    private float detailWidth = 380.0F;
    protected final SafeImage detailImage;
    protected final InventoryCarousel carousel;
    protected final AutoSizeLabel footerLabel;

    protected abstract void showDetail(BaseItem item);

    public ItemDetailPanel(StudioRewardScreen parent) {
        this.top();
        this.detailImage = new SafeImage();
        // This size is replaced on every layout, which sets the bounds from detailWidth and
        // detailHeight.
        this.detailImage.setSize(560.0F, 560.0F);
        this.detailImage.setTouchable(Touchable.disabled);
        // The header spans both columns so the image and carousel columns below do not set its
        // width.
        this.add(createHeader()).padTop(30.0F).colspan(2).center().row();
        this.add(detailImage);
        this.carousel = new InventoryCarousel();
        // Every selection goes through onItemSelected with the parent screen captured here.
        carousel.setListener(category -> this.onItemSelected(parent, category));
        ScrollPane pane = new TrackedScrollPane(this.carousel);
        // The first flag allows horizontal scrolling and the second disables vertical scrolling.
        pane.setScrollingDisabled(false, true);
        // This empty cell expands to take the leftover height, which pushes the footer and
        // carousel rows to the bottom.
        this.add().expandY().row();
        this.footerLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor007, 25.0F);
        this.add(footerLabel).left().padLeft(40f).row();
        this.add(pane).left();
        this.add().expandX();
    }

    /**
     * setData must have run before a car, lootbox, other or key item is picked, because those
     * branches call setTier on items. For cars and lootboxes, the value from getCount() serves as
     * the id for the model and as the tier. For other items, the tier is the item's level.
     */
    private void onItemSelected(StudioRewardScreen parent, BaseItem category) {
        this.showDetail(category);
        CarItem carItem;
        int carId;
        Car car;
        switch (category.getType()) {
            case CAR:
                carItem = (CarItem)category;
                carId = carItem.getCount();
                car = SortedEntryIndex.findEntry(carId);
                parent.getCarModel().setDynamicShadow(car, null);
                parent.getSceneView().setItemMode(false);
                parent.showInfoPanel();
                this.items.setTier(carId);
                this.detailImage.setVisible(false);
                break;
            case LOOTBOX:
                LootboxItem partItem = (LootboxItem)category;
                carId = partItem.getCount();
                parent.getCarModel().setStaticShadow(carId, null);
                parent.getSceneView().setItemMode(false);
                parent.onCarSelected(carId);
                this.items.setTier(carId);
                this.detailImage.setVisible(false);
                break;
            case OTHER:
            case CAR_KEY:
                OtherItem otherItem = (OtherItem)category;
                app.inventory.BaseItem detailItem = otherItem.getPart();
                parent.getCarModel().removeCurrent();
                parent.getSceneView().setItemMode(true);
                parent.hideInfoPanel();
                this.items.setTier(detailItem.getLevel());
                // Blueprint images come from the upgrade atlas under the item name, and tickets
                // from the common atlas. Any other type uses the upgrade atlas with the name plus
                // _icon. Blueprints get a 480 by 380 frame and the rest 380 by 380.
                TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UpgradeIcons.pack");
                String name = detailItem.getName();
                switch (detailItem.getType()) {
                    case IT_BLUEPRINT_GENERIC:
                        this.detailImage.setTextureRegion(atlas.findRegion(name));
                        this.detailHeight = 380.0F;
                        this.detailWidth = 480.0F;
                        break;
                    case IT_TICKET:
                        this.detailImage.setTextureRegion(GameAssets.getInstance().getCommonAtlas().findRegion(name));
                        this.detailHeight = 380.0F;
                        this.detailWidth = 380.0F;
                        break;
                    default:
                        name = name + "_icon";
                        this.detailImage.setTextureRegion(atlas.findRegion(name));
                        this.detailHeight = 380.0F;
                        this.detailWidth = 380.0F;
                }

                this.detailImage.setVisible(true);
                break;
            default:
                break;
        }

    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialised. This version also assigns the header field.
     */
    protected Table createHeader() {
        Table table = new Table();
        this.header = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor007, 42.0F);
        table.add(this.header).center().row();
        return table;
    }

    public void setData(V items) {
        this.items = items;
    }

    public void hide() {
        this.detailImage.setVisible(false);
    }

    /**
     * Places the detail image by hand after the table layout, centred horizontally with its bottom
     * edge at 40% of the height. For example, a 1280-wide panel with a 480-wide image puts it at x
     * = (1280 - 480) * 0.5 = 400.
     */
    @Override
    public void layout() {
        super.layout();
        float w = this.getWidth();
        float h = this.getHeight();
        this.detailImage.setBounds((w - this.detailWidth) * 0.5F, h * 0.4F, this.detailWidth, this.detailHeight);
    }
}
