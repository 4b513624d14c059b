/*
 * Renders one market listing as a card: title, stock count, price rating bar, favorite toggle,
 * question and charts buttons, a preview area, an optional car-class badge and a disabled overlay.
 * setItem refreshes the per-listing state each time. It rebuilds the title, preview and badge only
 * when the item type or count changed. Clicks become event-bus posts carrying the listing held at
 * click time, while the favorite toggle writes to the user session. The disabled state is just the
 * overlay's visibility.
 */
package i.b.c.r0.c1.d0.h.b.card;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.stage.HubScreen;
import app.core.game.screen.ImageStateButton;
import app.core.game.screen.ImageStateButton.ImageStateStyle;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.loot.VisibleClickListener;
import ui.car.blueprint.CarBlueprintWidget;
import ui.car.tooltip.CarKeyWidget;
import app.ui.coupon.CouponView;
import app.ui.sticker.StickerView;
import ui.ticket.TicketWidget;
import app.ui.lootbox.LootBoxWidget;
import i.b.c.r0.c1.d0.g.item.ItemActionEvent;
import i.b.c.r0.c1.d0.g.item.ItemHolder;
import i.b.c.r0.c1.d0.g.item.ItemSelectEvent;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.car.tuning.CarClass;
import app.car.tuning.CarClassIcons;
import game.car.parts.TunablePart;
import app.inventory.ItemFactory;
import app.net.market.MarketListing;
import app.registry.TicketCache;
import app.registry.DerivedViewIndex;
import app.registry.LootBoxCache;
import app.registry.BlueprintCache;
import app.registry.RegionNameCache;
import app.registry.CouponCache;
import app.messages.ItemTypes.ItemType;
import app.error.GameException;

public class MarketItemCard extends Table {

    /**
     * Shared by all cards and swapped by setDisabled: the count text color while stock remains,
     * and when it has run out.
     */
    private static Color normalColor = ColorPalette.paletteColor336;
    private static Color disabledColor = Color.valueOf("E26139");
    /**
     * Null until the first setItem; click handlers read this field when they fire, so they report
     * the latest bound listing.
     */
    private MarketListing item;
    /**
     * Upgrade-icons atlas, used only for part icons in createIconActor.
     */
    private final TextureAtlas atlas;
    private SafeImage background;
    /**
     * Its visibility is the card's disabled flag (see isDisabled).
     */
    private SafeImage disabledOverlay;
    private AutoSizeLabel titleLabel;
    private AutoSizeLabel countLabel;
    private StatBarTable ratingBar;
    private ChartsButton chartsButton;
    private ImageStateButton questionButton;
    
    /**
     * Non-touchable layer holding at most one class badge.
     */
    private Table classesTable;
    /**
     * Touchable layer holding the preview; its click listener drives item selection.
     */
    private Table iconsTable;
    private ImageStateButton favoriteButton;

    public MarketItemCard() {
        // This local shadows the field: backgrounds and button art come from the common pack, part
        // icons from the field's atlas.
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        this.atlas = GameAssets.getInstance().getUpgradeIconsAtlas();
        
        // setup bg
        background = new SafeImage(atlas.createPatch("market_item_bg"));
        background.setFillParent(true);
        disabledOverlay = new SafeImage(atlas.createPatch("market_item_bg_disabled"));
        disabledOverlay.setFillParent(true);
        // Hidden until setItem finds a listing with no stock left.
        disabledOverlay.setVisible(false);
        
        // create title label
        titleLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuMediumFont(), 
                ColorPalette.paletteColor181, 28);
        titleLabel.setAlignment(Align.left);
        // create count label
        countLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuMediumFont(), 
                normalColor, 30);
        countLabel.setAlignment(Align.left);
        // create rating bar
        ratingBar = StatBarTable.createRawDefault(RewardStyle.createSizedStandard(34, 26));
        
        ImageStateStyle chartsStyle = new ImageStateStyle();
        chartsStyle.up = new NinePatchDrawable(atlas.createPatch("market_item_button_up"));
        chartsStyle.down = new NinePatchDrawable(atlas.createPatch("market_item_button_down"));
        // Only the charts button gets disabled art, matching ChartsButton, which shows its help
        // only while disabled.
        chartsStyle.disabled = new NinePatchDrawable(atlas.createPatch("market_item_button_disabled"));
        
        chartsStyle.iconUp = new TextureRegionDrawable(atlas.findRegion("item_chart_up"));
        chartsStyle.iconDown = new TextureRegionDrawable(atlas.findRegion("item_chart_down"));
        chartsStyle.iconDisabled = new TextureRegionDrawable(atlas.findRegion("item_chart_disabled"));
        
        // question button style
        ImageStateStyle qhelpStyle = new ImageStateStyle();
        qhelpStyle.up = new NinePatchDrawable(atlas.createPatch("market_item_button_up"));
        qhelpStyle.down = new NinePatchDrawable(atlas.createPatch("market_item_button_down"));
        
        qhelpStyle.iconUp = new TextureRegionDrawable(atlas.findRegion("item_question_mark_up"));
        qhelpStyle.iconDown = new TextureRegionDrawable(atlas.findRegion("item_question_mark_down"));
        
        chartsButton = ChartsButton.newInstance(chartsStyle);
        questionButton = QuestionButton.newInstance(qhelpStyle);
        
        //
        // classes
        //
        classesTable = new Table();
        // Badges never take touches, so clicks pass through to the layers below.
        classesTable.setTouchable(Touchable.disabled);
        classesTable.setFillParent(true);
        // Puts the badge 533 from the left and 110+9 = 119 from the top of the card.
        classesTable.padLeft(533);
        classesTable.padTop(110+9);
        
        //
        // preview icons area
        //
        iconsTable = new Table();
        iconsTable.setTouchable(Touchable.enabled);
        iconsTable.setFillParent(true);
        // The preview sits 330+27+0.5 = 357.5 from the left and 60+11+14 = 85 from the top;
        // refreshPreview fixes it at 210 square, anchored top-left.
        iconsTable.padLeft(330+27.f+0.5f);
        iconsTable.padTop(60+11+14.f);
        
        //
        // add favorite button
        //
        ImageStateStyle favoriteStyle = new ImageStateStyle();
        favoriteStyle.iconUp = new TextureRegionDrawable(atlas.findRegion("content_favorite_up"));
        favoriteStyle.iconDown = new TextureRegionDrawable(atlas.findRegion("content_favorite_down"));
        favoriteStyle.iconDisabled = new TextureRegionDrawable(atlas.findRegion("content_favorite_up"));
        // iconDisabled reuses the up art and iconChecked the down art, so a checked favorite looks
        // pressed.
        favoriteStyle.iconChecked = new TextureRegionDrawable(atlas.findRegion("content_favorite_down"));
        favoriteButton = ImageStateButton.create(favoriteStyle);
        favoriteButton.setSize(68, 68);
        
        Table buttonsTable = new Table();
        buttonsTable.add(questionButton).padRight(20);
        buttonsTable.add(chartsButton);
        
        //
        // setup layout
        //
        pad(30);
        padTop(22);
        
        // put background
        addActor(background);
        // setup title
        add(titleLabel).growX();
        // The title grows to fill the first row, leaving the favorite button at its right edge.
        add(favoriteButton).row();
        add(countLabel).padTop(10).growX().left().row();
        // place chart and rating
        
        add(buttonsTable).colspan(2).expand().left().row();

        // The rating bar forms the last row.
        add(ratingBar).expandX().left();
        // add icons layer to draw above
        addActor(iconsTable);
        addActor(classesTable);
        // Added last so it draws over every layer added before it.
        addActor(disabledOverlay);
        
        // These go back to the front after the overlay. Favorite, count and buttons then draw, and
        // are hit-tested, above the overlay and the full-card icons layer, so they stay readable
        // on a disabled card.
        favoriteButton.toFront();
        countLabel.toFront();
        buttonsTable.toFront();
        
        // Bound after every widget exists, because the handlers reference these fields.
        bindListeners();       
    }
    
    private void refreshTitle() {
        // Built from the current item's type and count, so it only changes when setItem finds a
        // new type or count.
        String text = ItemFactory.describe(GameAssets.getInstance(), item.getSlotStatus(), item.getSlotCount());
        titleLabel.setText(text);
    }
    
    private void bindListeners() {
        chartsButton.register(this::onChartsClicked);
        questionButton.addListener(new VisibleClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Posts even while the card is disabled.
                GameApp.getInstance().getEventBus()
                        .post(new ItemActionEvent(item))
                        .now();
            }
        });
        iconsTable.addListener(new VisibleClickListener() {
            
            private void select(MarketListing listing) {
                MarketItemCard.this.setItem(listing);
            }
           
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A disabled card posts nothing. Otherwise the event carries a callback that, when
                // invoked with a listing, rebinds this same card through setItem.
                if(isDisabled() == false) {
                    GameApp.getInstance().getEventBus()
                    .post(new ItemSelectEvent(item, listing -> select(listing)))
                    .now();
                }
            }
        });
        favoriteButton.register(this::onFavoriteToggled);
    }
    
    /**
     * Non-part types get their widget from the matching cache or index, looked up by slotCount;
     * any other type yields null, leaving the preview area empty.
     */
    private Actor createItemActor(ItemType slotStatus, int slotCount) {
        switch (slotStatus) {
            case IT_LOOTBOX: {
                LootBoxWidget lootBoxWidget = new LootBoxWidget();
                lootBoxWidget.setFallbackSource(LootBoxCache.find(slotCount));
                return lootBoxWidget;
            }
            case IT_COUPON: {
                return CouponView.newFromCoupon(CouponCache.findCoupon(slotCount));
            }
            case IT_BLUEPRINT_GENERIC: {
                return CarBlueprintWidget.createForModel(BlueprintCache.find(slotCount));
            }
            case IT_CAR_KEY: {
                return CarKeyWidget.createForModel(DerivedViewIndex.findView(slotCount));
            }
            case IT_SET_STICKER: {
                return StickerView.newWithSticker(RegionNameCache.getLevel(slotCount));
            }
            case IT_TICKET: {
                return TicketWidget.createForModel(TicketCache.find(slotCount));
            }
            default: {
                return null;
            }
        }
    }
    
    private Actor createIconActor(ItemType slotStatus, int slotCount) { 
        // Only reached for types ItemFactory.isPart accepts. The region name is the base-tier
        // part's name plus "_icon", looked up in the upgrade-icons atlas.
        String iconName = ((TunablePart) ItemFactory.create(slotStatus, slotCount)).withResetTier().getName();
        
        SafeImage safeImage = new SafeImage(atlas.findRegion(iconName + "_icon"));
        Table tableIcon = new Table();
        tableIcon.add(safeImage).expand().center();
        return tableIcon;
    }
    
    private Actor createPreview(MarketListing listing) {
        ItemType slotStatus = listing.getSlotStatus();
        int slotCount = listing.getSlotCount();
        
        if(ItemFactory.isPart(slotStatus)) {
            return createIconActor(slotStatus, slotCount);
        } else {
            return createItemActor(slotStatus, slotCount);
        }
    }
    
    private void onChartsClicked(Object b) {
        GameApp.getInstance().getEventBus()
                .post(new ItemHolder(item))
                .now();
    }
    
    private void onFavoriteToggled(Object b) {
        try
        {
            // The checked state after the toggle decides whether the listing's slot number is
            // added to or removed from the user's favorites.
            if(favoriteButton.isChecked()) {
                // add to favorites
                GameApp.getInstance().getUserSession()
                        .addFavorite(item.getSlots().getSlotNumber());
            } else {
                // remove from favorites
                GameApp.getInstance().getUserSession()
                        .removeFavorite(item.getSlots().getSlotNumber());
            }
        }
        catch (GameException e)
        {
            Stage stage = getStage();
            // A session error is shown only when the card sits on a HubScreen stage; on any other
            // stage it is dropped.
            if(stage instanceof HubScreen) {
                HubScreen hs = (HubScreen) stage;
                hs.showBattleError(e);
            }
        }
    }
    
    private void refreshClasses() {
        // Cleared first, so an earlier item's badge never survives a rebind, including to a
        // non-part item.
        classesTable.clearChildren();
        ItemType itemType = item.getSlotStatus();
        if(ItemFactory.isPart(itemType)) {
            int slotCount = item.getSlotCount();
            // Set tags are read from the part at its base tier, not the listing's tier.
            Array<CarClass> setTags = ((TunablePart) ItemFactory.create(itemType, slotCount)).withResetTier().getSetTags();
            
            addClassBadge(setTags);
        }
    }
    
    private void addClassBadge(Array<CarClass> setTags) {
        
        // Only an item with exactly one set tag gets a badge; zero or several tags leave the layer
        // empty.
        if(setTags.size != 1)
            return;
        
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        String class_name = setTags.get(0).name();
        SafeImage safeImage;
        NinePatch np = atlas.createPatch("class_bg");
        
        safeImage = new SafeImage(np);
        // The nine-patch is tinted with the color CarClassIcons gives for the class name.
        safeImage.setColor(CarClassIcons.getColor(class_name));
        safeImage.setFillParent(true);
        
        
        Label label = AutoSizeLabel.createWithColor(class_name, GameAssets.getInstance().getNeuropolFont(), Color.WHITE, 40);
        label.setAlignment(Align.center);
        Table table = new Table();
        // Insets are top 4, left 12, bottom 12, right 8 around the class name inside the 80 by 60
        // badge.
        table.pad(4, 12, 12, 8);
        table.addActor(safeImage);
        table.add(label).grow().center();
        table.setSize(80, 60);
        
        classesTable.add(table).size(80, 60).expand().top().left();
        
        
    }
    
    private void setCountText(int count) {
        // Counts are capped for display: 1500 shows as "999+" plus the localized count label, and
        // 0 shows as "0" plus the label.
        if (count > 999) {
            countLabel.setText(String.format("%d+ %s", 999, GameAssets.getInstance().getString("L_COUNT_LABEL")));
        }
        else {
            countLabel.setText(String.format("%d %s", count, GameAssets.getInstance().getString("L_COUNT_LABEL")));
        }
    }
    
    private void refreshPreview(MarketListing listing) {
        // set icon if necessary
        iconsTable.clearChildren();
        Actor actor = createPreview(listing);
        if(actor != null) {
            // The preview ignores touches, so clicks on it reach the icons layer's selection
            // listener.
            actor.setTouchable(Touchable.disabled);
            iconsTable.add(actor).size(210).expand().top().left();
        }
    }
    
    public boolean isDisabled() {
        // True exactly while the overlay is visible; a true value blocks the selection click.
        return disabledOverlay.isVisible();
    }
    
    public ImageStateButton getQuestionButton() {
        return questionButton;
    }

    /**
     * Shows or hides the disabled overlay and recolors the count label.
     * @param disabled true when no items are left
     */
    public void setDisabled(boolean disabled) {
        disabledOverlay.setVisible(disabled);
        // This changes the font color on the label's style object itself.
        countLabel.getStyle().fontColor = disabled ? disabledColor : normalColor;
    }
    
    /**
     * Items count as the same when only type and slot count match; the first call, with item null,
     * always counts as a change.
     */
    public void setItem(MarketListing listing) {
    		// check if item changed
    		boolean same = item != null && 
    				item.getSlotStatus() == listing.getSlotStatus() && 
    				item.getSlotCount() == listing.getSlotCount();
        // Assigned before the refresh calls below, which read the field.
        item = listing;
        GameApp.getInstance().getUser();

        // Re-enabled on every bind, so its not-available tooltip shows only if something disables
        // it after this.
        chartsButton.setDisabled(false);
        favoriteButton.setChecked(listing.isActive());
        setCountText(listing.getCountValue());
        ratingBar.setStats(listing.getPriceValue());
        // Zero or negative stock disables the card: the count turns disabledColor and selection
        // clicks stop.
        setDisabled(listing.getCountValue() <= 0);
        
        // For an unchanged type and count, the title, preview and badge are kept, which skips
        // rebuilding those widgets.
        if(same)
        		return;
        
        refreshTitle();
        refreshPreview(listing);
        refreshClasses();
    }
}
