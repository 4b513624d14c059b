/*
 * Draws one part card in the swap shop at a fixed 560 by 352 size, with a background, an icon,
 * type and name labels, and an info button holding the part's property panel. Engines also get a
 * horsepower tag. Three indicators (an installed badge, an inventory count and a price table) are
 * built hidden and are shown by the setters that SwapShopGrid calls. hasInventory and isInstalled
 * then let the screen choose between its install button and its buy row. A translucent overlay is
 * attached while the card is pressed.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.core.game.screen.PropertyPanel;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.messages.ItemTypes;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TouchUpListener;
import app.ui.widgets2.TouchDownListener;
import car.Engine;
import craft.panel.InfoButton;
import game.car.parts.TunablePart;

public class SwapShopItemWidget<T extends TunablePart<T>> extends BaseButton {

    private final TunablePart<T> item;
    private final InfoButton carPreview;
    private Table installedBadge;
    private AutoSizeLabel inventoryLabel;
    private StatBarTable priceTable;
    /**
     * Not part of the card's children until a touch down adds it.
     */
    private final SafeImage overlay;
    /**
     * Read by SwapShopScreen to choose its bottom-right control; changed only through setInstalled
     * and setInventoryCount.
     */
    private boolean installed = false;
    private boolean hasInventory = false;

    public SwapShopItemWidget(TunablePart<T> item) {
        super(new SoundButton.SoundButtonStyle());
        this.item = item;
        final TextureAtlas iconsAtlas = GameAssets.getInstance().loadAtlas("atlas/UpgradeIcons.pack");
        final TextureAtlas garageAtlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");

        SafeImage bg = new SafeImage(garageAtlas.findRegion("swap_shop_item_bg"));
        bg.setFillParent(true);
        addActor(bg);

        // The icon region is looked up by the part name plus an "_icon" suffix in the upgrade
        // icons atlas.
        SafeImage icon = new SafeImage(iconsAtlas.findRegion(item.getName() + "_icon"));
        icon.setOrigin(Align.center);
        icon.setScale(1.2F);
        // Positions use the fixed getWidth and getHeight overrides, so they are valid before any
        // layout. The icon sits 50 px in from the right edge, vertically centred and then lowered
        // 10 px, and it scales about its centre.
        icon.setPosition(getWidth() - icon.getWidth() - 50F, getHeight() / 2 - icon.getHeight() / 2 - 10F);
        addActor(icon);

        AutoSizeLabel upType = AutoSizeLabel.createWithColor(
                GameUtils.getUpgradeTypeName(item.getType()),
                GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor033, 22F);

        AutoSizeLabel name = AutoSizeLabel.createWithColor(
                item.translate(GameAssets.getInstance()),
                GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor189, 30F);
        name.setWrap(true);

        carPreview = new InfoButton();
        carPreview.setSize(80F, 80F);
        // With the 560 by 352 card and an 80 px button, this gives (466, 258): 14 px in from the
        // top-right corner.
        carPreview.setPosition(getWidth() - carPreview.getWidth() - 14F,
                getHeight() - carPreview.getHeight() - 14F);
        addActor(carPreview);

        PropertyPanel detailedProperty = PropertyPanel.create();
        detailedProperty.setCurrent(item);
        carPreview.setItemDetails(detailedProperty);

        overlay = new SafeImage(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor014, 20F));
        overlay.setFillParent(true);

        Table content = new Table();
        content.defaults().width(290F).padBottom(10F).expand().left();
        content.add(upType).row();
        content.add(name).row();
        // The Engine cast relies on IT_ENGINE parts being Engine instances. The tag is placed
        // absolutely at (30, 98) rather than in the content table.
        if (item.getType() == ItemTypes.ItemType.IT_ENGINE) {
            AutoSizeLabel power = AutoSizeLabel.createWithColor(
                    GameAssets.getInstance().getString("L_CAR_TOOLTIP_UNIT_HP", ((Engine) item).getHorsepower()),
                    GameAssets.getInstance().getRubikMediumFont(),
                    ColorPalette.paletteColor007, 28F);
            // The style is reassigned after its background changes so the label applies it, then
            // the label is packed to fit the text.
            power.getStyle().background = new NinePatchDrawable(garageAtlas.createPatch("round_bg_r32"));
            power.setStyle(power.getStyle());
            power.pack();
            power.setPosition(30F, 98F);
            addActor(power);
        }
        setContent(content).padTop(30F).padLeft(30F).expand().left().top();

        // Press feedback: the overlay is attached on touch down and detached on touch up.
        register((TouchDownListener) this::showOverlay);
        register((TouchUpListener) this::hideOverlay);

        installedBadge = createInstalledBadge();
        inventoryLabel = createInventoryLabel();
        priceTable = createPriceTable();
        // All three indicators start hidden, and only the setters below show them.
        installedBadge.setVisible(false);
        inventoryLabel.setVisible(false);
        priceTable.setVisible(false);
        addActor(installedBadge);
        addActor(inventoryLabel);
        addActor(priceTable);
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    /**
     * Width and height always return the fixed card size whatever setSize was given. The preferred
     * size follows them, so the grid lays each card out at 560 by 352.
     */
    @Override
    public float getHeight() {
        return 352F;
    }

    @Override
    public float getWidth() {
        return 560F;
    }

    private AutoSizeLabel createInventoryLabel() {
        AutoSizeLabel label = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_SWAP_SHOP_ITEM_INVENTORY", 0),
                GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor007, 26F);
        // Centred using the width of the initial zero-count text: a 200 px label lands at x = 280
        // - 100 = 180, 15 px above the bottom.
        label.setPosition(getWidth() / 2F - label.getWidth() / 2F, 15F);
        return label;
    }

    private Table createInstalledBadge() {
        final TextureAtlas garageAtlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");
        final TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
        Table badge = new Table();
        SafeImage badgeBg = new SafeImage(new NinePatchDrawable(garageAtlas.createPatch("swap_shop_installed_bg")));
        badgeBg.setColor(ColorPalette.paletteColor021);
        badgeBg.setFillParent(true);
        badge.addActor(badgeBg);

        Table content = new Table();
        SafeImage status = new SafeImage(commonAtlas.findRegion("check_icon"));
        content.add(status).padRight(16F);
        AutoSizeLabel label = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_SWAP_SHOP_ITEM_INSTALLED"),
                GameAssets.getInstance().getRubikMediumFont(),
                Color.WHITE, 26F);
        content.add(label);
        badge.add(content).expand();
        // 554 is the card width less 3 px on each side, so at (3, 3) the badge covers the card's
        // bottom band with a 3 px inset.
        badge.setSize(554F, 68F);
        badge.setPosition(3F, 3F);
        return badge;
    }

    private StatBarTable createPriceTable() {
        // Lists the part's values and is centred 12 px above the bottom, in the same band as the
        // inventory label.
        StatBarTable button = StatBarTable.createRaw(RewardStyle.createPlainStyle(44, 32), true);
        button.setStats(item.getValues());
        button.setPosition(getWidth() / 2F - button.getWidth() / 2F, 12F);
        return button;
    }

    private void showOverlay(Object event) {
        // addActor appends the overlay as the last child, so it draws over the rest of the card.
        addActor(overlay);
    }

    private void hideOverlay(Object event) {
        removeActor(overlay);
    }

    public TunablePart<T> getItem() {
        return item;
    }

    public boolean hasInventory() {
        return hasInventory;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setComparedItem(TunablePart upgrade) {
        // SwapShopGrid passes null here for the fitted card in its in-place refresh.
        carPreview.setDescription(upgrade);
    }

    /*
        инвентарь
     */

    public SwapShopItemWidget setInventoryCount(int count) {
        // Zero or negative counts mean no inventory and hide the label, though the text is still
        // updated.
        hasInventory = count > 0;
        inventoryLabel.setText(GameAssets.getInstance().getString("L_SWAP_SHOP_ITEM_INVENTORY", count));
        inventoryLabel.setVisible(count > 0);
        return this;
    }

    /*
        установлен?
     */

    public SwapShopItemWidget setInstalled(boolean installed) {
        this.installed = installed;
        installedBadge.setVisible(installed);
        return this;
    }

    public SwapShopItemWidget setSwapEnabled(boolean enabled) {
        if (item == null) return this;
        // Only toggles the price table; no flag is kept, so this state cannot be read back.
        priceTable.setVisible(enabled);
        return this;
    }

}
