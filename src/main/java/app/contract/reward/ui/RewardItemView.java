/*
 * Draws a single reward as a selector tile. createContent builds a stack of freely placed layers
 * (icon, badge, frame, premium mark and amount label) inside a root table. refresh picks the
 * textures for those layers by reward kind, and layout places them at fixed coordinates sized for
 * the 188 by 150 cell the reward panel gives it. The constructor stores the reward data, sets the
 * root background and calls refresh, so it relies on createContent having built root and the
 * layers first. Item kinds show a BaseItem's art, while COINS, BUCKS and LAUREL take no item and
 * print count in the amount label.
 */
package app.contract.reward.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.inventory.BaseItem;
import app.inventory.ItemFactory;
import app.items.blueprint.GenericBlueprint;
import app.messages.ItemTypes.ItemType;
import app.rewards.coupon.Coupon;
import app.ui.selector.SelectorWidget;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import game.car.parts.TunablePart;

import java.util.Map;
import java.util.Random;

public class RewardItemView extends SelectorWidget {
    private final TextureAtlas atlas;
    private Table root;
    private SafeImage rewardIcon;
    private SafeImage badge;
    private SafeImage frame;
    private SafeImage premiumIcon;
    private AutoSizeLabel amountLabel;
    private final RewardKind kind;
    private final int count;
    /**
     * Null for the wallet kinds. For item kinds its concrete class must match the kind, because
     * refresh casts it to Coupon, GenericBlueprint or a part.
     */
    private final BaseItem reward;
    /**
     * Set by the reward panel from the reward's isClaimable flag. When true, refresh fills in the
     * premium icon.
     */
    private final boolean premium;
    private final TextureRegionDrawable rewardBackground;

    public RewardItemView(RewardKind kind, BaseItem reward, int count, boolean premium) {
        atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        this.kind = kind;
        this.count = count;
        this.reward = reward;
        this.premium = premium;

        this.rewardBackground = new TextureRegionDrawable(atlas.findRegion("contract_reward_bg"));
        root.setBackground(rewardBackground);
        refresh();
    }

    /**
     * Maps a coupon's reward type to its icon region name in the common atlas. A null coupon, or a
     * type not listed here, returns null.
     */
    private String couponIconName(Coupon coupon) {
        if (coupon == null) return null;
        String couponIconName = null;

        switch (coupon.getRewardType()) {
            case COINS:
                couponIconName = "coupon_coin";
                break;
            case BUCKS:
                couponIconName = "coupon_dollar";
                break;
            case UPGRADE_POINTS:
                couponIconName = "coupon_upgrade_point";
                break;
            case TOURNAMENT_POINTS:
                couponIconName = "coupon_tournament_point";
                break;
            case EXP:
                couponIconName = "coupon_exp_point";
                break;
            case FUEL:
                couponIconName = "coupon_fuel";
                break;
            case SWAP_POINTS:
                couponIconName = "coupon_crown_point";
                break;
            case MIXED:
                couponIconName = "coupon_mix";
                break;
        }
        return couponIconName;
    }

    public void refresh() {
        if (premium) {

            TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
            premiumIcon.setTextureRegion(commonAtlas.findRegion("level_info_window_premium_icon"));
            premiumIcon.setColor(ColorPalette.paletteColor137);

        }
        switch (kind) {

            case VISUALS:
            case CAR_PART:
                TunablePart part = null;

                ItemType type = null;
                // The reward item's level is used as the part id and passed to ItemFactory
                // together with its type.
                int id = reward.getLevel();
                type = reward.getType();

                // A reward that names no existing part is replaced by random type/id pairs until
                // one does
                while (!(ItemFactory.exists(type, id) && ItemFactory.isPart(type))) {
                    // Each retry draws an id from 1 to 200 and a type id from 1 to 58.
                    id = new Random().nextInt(200) + 1;
                    type = ItemFactory.typeFromId(new Random().nextInt(58) + 1);
                }

                part = (TunablePart) ItemFactory.create(type, id);

                TextureAtlas upgradeIconsAtlas = GameAssets.getInstance().getUpgradeIconsAtlas();
                // Part icons are looked up in the upgrade icons atlas by the part's name plus the
                // _icon suffix.
                rewardIcon.setSprite(upgradeIconsAtlas.createSprite(part.getName() + "_icon"));

                int setId = part.getSetId();
                // A set id of -1 means the part belongs to no set. Otherwise the badge shows the
                // set_flag region at that index.
                if (setId != -1) {

                    Sprite sprite = GameAssets.getInstance().getCommonAtlas().createSprite("set_flag", setId);
                    badge.setSprite(sprite);
                }
                setCountVisible(true);
                break;

            case COUPON:
                TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
                rewardIcon.setTextureRegion(commonAtlas.findRegion("coupon_bg"));
                frame.setTextureRegion(commonAtlas.findRegion("coupon_frame"));
                // A coupon is drawn as three layers: a shared background as the icon, the
                // type-specific symbol as the badge, and a tinted frame on top.
                badge.setSprite(commonAtlas.createSprite(couponIconName((Coupon) reward)));

                Map<Integer,Color> colors = ColorPalette.secondaryLevelColors;
                // Tiers with no entry in the secondary level colours fall back to the tier 1
                // colour.
                Color color = colors.get(((Coupon)reward).getTier());
                if (color != null) frame.setColor(color);
                else frame.setColor(colors.get(1));

                setCountVisible(true);
                break;

            case BLUEPRINT:
                upgradeIconsAtlas = GameAssets.getInstance().getUpgradeIconsAtlas();
                rewardIcon.setTextureRegion(upgradeIconsAtlas.findRegion(((GenericBlueprint) reward).getName()));
                setCountVisible(true);
                break;



            case COINS:
                TextureAtlas garageAtlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");
                rewardIcon.setTextureRegion(garageAtlas.findRegion("dailyq_money_coin"));
                // Currency tiles print the amount in the label, in a colour chosen per currency,
                // and switch the selector's own count off because the label already shows the
                // value.
                amountLabel.getStyle().fontColor = ColorPalette.paletteColor206;
                amountLabel.setText("" + count);
                setCountVisible(false);
                break;
            case BUCKS:
                garageAtlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");
                rewardIcon.setTextureRegion(garageAtlas.findRegion("dailyq_money_buks"));
                amountLabel.getStyle().fontColor = ColorPalette.paletteColor207;
                amountLabel.setText("" + count);
                setCountVisible(false);
                break;
            case LAUREL:
                garageAtlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");
                rewardIcon.setTextureRegion(garageAtlas.findRegion("dailyq_money_laurel"));
                amountLabel.getStyle().fontColor = ColorPalette.paletteColor213;

                amountLabel.setText("" + count);
                setCountVisible(false);
                break;
        }
    }

    @Override
    public void layout() {
        // Runs after the base layout so these fixed bounds override it. Coordinates are within the
        // 188 by 150 tile, with the premium mark at (151, 98) reaching 182 by 144 in the top-right
        // corner.
        super.layout();

        premiumIcon.setSize(31, 46);
        premiumIcon.setPosition(151, 98);
        switch (kind) {

            case VISUALS:
            case COUPON:
            case BLUEPRINT:
                // Framed kinds stack the icon, badge and frame in the same 110 square so the
                // layers overlay exactly.
                rewardIcon.setSize(110, 110);
                rewardIcon.setPosition(39, 20);
                badge.setSize(110, 110);
                badge.setPosition(39, 20);
                frame.setSize(110, 110);
                frame.setPosition(39, 20);
                break;

            case CAR_PART:
                rewardIcon.setSize(110, 110);
                rewardIcon.setPosition(39, 20);
                // The part's set flag is a small 44 by 30 badge. From (104, 100) it reaches 148 by
                // 130, tucking into the top-right corner of an icon that spans 39 to 149 by 20 to
                // 130.
                badge.setSize(44, 30);
                badge.setPosition(104, 100);
                break;

            case COINS:
            case BUCKS:
            case LAUREL:
                // The 66-square currency icon sits high, with its centre at x 94, and the amount
                // label goes beneath it near the bottom edge.
                rewardIcon.setSize(66, 66);
                rewardIcon.setPosition(61, 66);
                amountLabel.setPosition(95, 5);
                break;

            case LOOTBOX:
                // Lootbox layers use the largest size, a 132 square centred at (94, 91).
                rewardIcon.setSize(132, 132);
                rewardIcon.setPosition(28, 25);
                badge.setSize(132, 132);
                badge.setPosition(28, 25);
                break;
        }


    }

    @Override
    protected Actor createContent() {
        // Layers are added as free actors rather than cells, so the order of these addActor calls
        // is the draw order, with the amount label on top.
        Table content = new Table();
        rewardIcon = new SafeImage();
        rewardIcon.setAlign(Align.center);
        content.addActor(rewardIcon);
        badge = new SafeImage();
        content.addActor(badge);
        frame = new SafeImage();
        content.addActor(frame);
        premiumIcon = new SafeImage();
        content.addActor(premiumIcon);
        amountLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuCondensedFont(), ColorPalette.paletteColor206, 35f);
        amountLabel.setAlignment(Align.center);
        content.addActor(amountLabel);
        // root wraps the content so the constructor can set the tile background on it.
        root = new Table();
        root.add(content).grow();
        return root;
    }

    @Override
    public int getCount() {
        return count;
    }
}
