/*
 * Builds a 1300 by 770 bank item view for a premium offer, looking up the offer's tally from the
 * shop item's stock. The layout is a 130-high header with the title, points and a duration box,
 * then a 3-high divider, then the content from createContent, which is the peculiarities block.
 * The tally is stored before any part is built because both the header and the peculiarities panel
 * read it.
 */
package app.bank.premium.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import bank.item.view.AbstractBankItem;
import app.progression.Tally;
import app.registry.SkillCache;
import app.shop.BankItemData;
import app.shop.ShopItem;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ShaderDrawableWrapper;
import app.ui.widgets2.drawable.ShaderDrawable;

public class BankPremiumScreen extends AbstractBankItem {
    /**
     * Set only when the skill lookup succeeds; stays null otherwise.
     */
    Tally bank;

    public BankPremiumScreen(BankItemData itemData) {
        super(1300,  770, itemData);
        Tally tally = SkillCache.getSkill(((ShopItem) itemData).getStock());
        // With no tally nothing is added, leaving only what the base class sets up.
        if (tally == null) {
            return;
        }
        this.bank = tally;
        Table box = this.buildHeader();
        this.add(box).height(130.f).growX().pad(3.f, 3.f, 0.f, 3.f).row();
        // Divider: a flat-colored strip with no corner rounding, stretched across the width.
        Image dash = new Image(ShaderDrawable.createRoundedColor(Color.valueOf("404554"), 0.f));
        this.add(dash).height(3.f).growX().padLeft(3.f).padRight(3.f).row();
        this.add(this.createContent()).grow().pad(0.f, 3.f, 3.f, 3.f);
    }
    
    private Table buildPeculiarities() {
        GameAssets assets = GameAssets.getInstance();
        TextureAtlas atlas = assets.getBankAtlas();
        Table result = new Table();
        result.pad(36.f, 36.f, 30.f, 32.f);
        Image bg = new Image(atlas.findRegion("bg_premium_slot"));
        // The background fills the whole table and is added as a plain actor, so it sits behind
        // the cells without taking one.
        bg.setFillParent(true);
        result.addActor(bg);
        Image marker = new Image(atlas.findRegion("icon_info_premium_bank_slot"));
        Color fontColor = ColorPalette.paletteColor007;
        marker.setColor(fontColor);
        // Row one holds the info icon, tinted with the font color, then the title label; the
        // peculiarities panel below spans both columns.
        result.add(marker).spaceRight(20.f).size(46.f, 46.f).left();
        String titlePeculiarities = assets.getString("L_BANK_PREMIUM_PECULIARITIES");
        AutoSizeLabel peculiaritiesLabel = AutoSizeLabel.createWithColor(titlePeculiarities, assets.getRubikBoldFont(), fontColor, 24.f);
        result.add(peculiaritiesLabel).growX().left().row();
        PeculiaritiesPanel peculiarities = new PeculiaritiesPanel(((ShopItem) this.item).getDisplayName(), this.bank);
        result.add(peculiarities).grow().colspan(2);
        return result;
    }

    private Table buildHeader() {
        GameAssets assets = GameAssets.getInstance();
        Table box = new Table();
        ShaderDrawableWrapper textDash = ShaderDrawable.createRoundedRect(Color.valueOf("333742"), 0.f, 16.f, 0.f, 16.f);
        Image descriptionDash = new Image(textDash);
        descriptionDash.setFillParent(true);
        box.addActor(descriptionDash);
        // The title is the localized caption, a space, then the tally's points.
        String unlockText = assets.getString("L_BANK_PREMIUM_TITLE") + " " + this.bank.getPoints();
        Label unlockLabel = AutoSizeLabel.createWithColor(unlockText, assets.getRubikSemiboldItalicFont(), ColorPalette.paletteColor007, 40.f);
        box.add(unlockLabel).growX().padLeft(36.f).left();
        PremiumDurationBox duration = new PremiumDurationBox(this.bank);
        box.add(duration).padRight(36.f);
        return box;
    }

    @Override
    public Actor createContent() {
        return buildPeculiarities();
    }

    @Override
    public ShopItem getItem() {
        return (ShopItem)this.item;
    }

    @Override
    public void refresh() {
    }
}
