/*
 * Selector cell that draws one coupon as a background, a reward-type icon and a frame tinted by
 * tier, with a CouponPanel as its help tooltip. The coupon comes from a CouponCollection data
 * source or from a single fallback coupon. Each of these setters rebuilds the panel and calls
 * reset2. reset2 reads the current item through getItem, pushes it into the panel, picks the icon
 * sprite and tints the frame. createContent builds the layered images that reset2 later updates.
 */
package app.ui.coupon;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.GameAssets;
import app.ColorPalette;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.rewards.CouponCollection;
import app.rewards.coupon.Coupon;
import app.ui.selector.SelectorWidget;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;

import java.util.Map;

public class CouponView extends SelectorWidget<CouponCollection, Coupon> implements HelpProvider {

    /**
     * Public and mutable. It is copied into each instance's padding field at construction, so a
     * change affects only views created afterwards.
     */
    public static int CELL_PADDING = 40;
    private static Color backgroundColor = Color.valueOf("FEFEFE");
    private SafeImage frame;
    private CouponPanel panel;
    private SafeImage couponIcon;
    private int padding = CELL_PADDING;

    private CouponView() {
    }

    /**
     * Maps the reward type to an atlas region name. A missing item or an unlisted type gives null.
     */
    private String couponIconName() {
        if(getItem() == null) return null;
        switch (getItem().getRewardType()) {
            case COINS:        return "coupon_coin";
            case BUCKS:        return "coupon_dollar";
            case UPGRADE_POINTS:  return "coupon_upgrade_point";
            case TOURNAMENT_POINTS:    return "coupon_tournament_point";
            case EXP:          return "coupon_exp_point";
            case FUEL:         return "coupon_fuel";
            case SWAP_POINTS:  return "coupon_crown_point";
            case MIXED:        return "coupon_mix";
            default:           return null;
        }
    }

    public static CouponView newEmpty() {
        CouponView itemView = new CouponView();
        // With no source, reset2 stops after the superclass reset, so the plain-colour placeholder
        // from createContent stays in place.
        itemView.reset2();
        return itemView;
    }

    public static CouponView newFromItem(CouponCollection item) {
        CouponView itemView = new CouponView();
        itemView.setDataSource(item);
        itemView.reset2();
        return itemView;
    }

    public static CouponView newFromCoupon(Coupon coupon) {
        CouponView itemView = new CouponView();
        itemView.setFallbackSource(coupon);
        itemView.reset2();
        return itemView;
    }

    private void setPanelCoupon(Coupon coupon) {
        panel = new CouponPanel(coupon);
        reset2();
    }

    private void setPanelItem(CouponCollection collection) {
        // Builds the panel from getItem, so it must run after super.setDataSource has stored the
        // collection.
        panel = new CouponPanel(getItem());
        reset2();
    }

    @Override
    public void setFallbackSource(Coupon coupon) {
        super.setFallbackSource(coupon);
        setPanelCoupon(coupon);
    }

    @Override
    public void setDataSource(CouponCollection item) {
        super.setDataSource(item);
        setPanelItem(item);
    }

    @Override
    public HelpConfig getHelpConfig(Actor actor) {
        HelpConfig config = HelpConfig.create(this, panel, "", HelpType.COUPON);
        // spacing is an inherited field, used here as the help delay.
        config.setDelay(spacing);
        return config;
    }

    /**
     * Uses couponIcon and frame, so createContent must have run first. With no item it stops
     * after the superclass reset and keeps the previous sprite and tint.
     */
    @Override
    public void reset2() {
        super.reset2();
        if(getItem() == null) return;
        if(panel != null) {
            panel.setCoupon(getItem());
            panel.refresh();
        }
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        couponIcon.setSprite(atlas.createSprite(couponIconName()));
        Map<Integer, Color> colors = ColorPalette.secondaryLevelColors;
        // The tier is the palette key. Tiers missing from the map fall back to tier 1's color; for
        // example, a tier of 7 with no entry gives colors.get(1).
        Color color = colors.get(getItem().getTier());
        if (color != null) {
            frame.setColor(color);
        } else frame.setColor(colors.get(1));
    }

    /**
     * Children draw in add order: base image, then couponIcon, then frame on top.
     */
    @Override
    protected Actor createContent() {
        Group content2 = new ClearableWidgetGroup();
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        Widget image = new SafeImage(atlas.findRegion("coupon_bg"));
        image.setFillParent(true);
        content2.addActor(image);
        couponIcon = new SafeImage(new ShaderDrawable(backgroundColor));
        couponIcon.setFillParent(true);
        content2.addActor(couponIcon);
        frame = new SafeImage(atlas.findRegion("coupon_frame"));
        frame.setFillParent(true);
        content2.addActor(frame);
        Table table = new Table();
        table.pad(padding);
        // The outer padding is CELL_PADDING by default, and another 20 is added around the layered
        // group.
        table.add(content2).grow().pad(20);
        return table;
    }
}
