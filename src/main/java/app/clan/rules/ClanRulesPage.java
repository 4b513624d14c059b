/*
 * Builds a static, scrollable clan rules screen entirely in its constructor. A full-screen
 * background image sits under a full-screen scroll pane, whose root table holds one padded central
 * panel with three titled sections, each followed by a 4-pixel divider strip. The first section is
 * a grid where each of four text lines is paired with two reward bars filled from fixed wallet
 * amounts. The other two sections are numbered rule lists appended row by row through addRule,
 * which wraps each text in a RulesItem. All text comes from GameAssets string keys and all colors
 * from ColorPalette.
 */
package app.clan.rules;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.stage.HubScreen;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;

public class ClanRulesPage extends BaseScreen {
    public ClanRulesPage(HubScreen hub){
        super(hub, false);
        TextureAtlas commonAtlas= GameAssets.getInstance().getCommonAtlas();
        TextureAtlas uiAtlas=  GameAssets.getInstance().getUiElementsAtlas();


        // The background is added before the scroll pane, so scene2d draws it underneath. Because
        // it is a direct child of the screen and not part of the scrolled table, it stays fixed
        // while the content scrolls.
        SafeImage bg=new SafeImage(uiAtlas.findRegion("bg"));
        bg.setFillParent(true);
        addActor(bg);

        Table rootTable=new Table();


        // Three separate strip images are needed because a scene2d actor can belong to only one
        // parent cell, and each section needs its own divider.
        SafeImage topBlueStrip=new SafeImage(new ShaderDrawable(ColorPalette.paletteColor310));
        SafeImage strip2Line=new SafeImage(new ShaderDrawable(ColorPalette.paletteColor310));
        SafeImage strip3Line=new SafeImage(new ShaderDrawable(ColorPalette.paletteColor310));;

        // The root table is the scroll pane's content, so the page scrolls once the central panel
        // grows taller than the screen.
        TrackedScrollPane wrap=new TrackedScrollPane(rootTable);
        wrap.setFillParent(true);
        addActor(wrap);

        Table centralPanel=new Table();
        rootTable.add(centralPanel).grow().padLeft(100).padRight(100).padTop(75);

        Table topLine=new Table();

        Table topRulesLabelsHolder=new Table();
        String labelText = GameAssets.getInstance().getString("L_CLAN_TOP_RULES_AWARD_TITLE");
        AutoSizeLabel topRulesLabel= AutoSizeLabel.createWithColor(labelText, GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057,47);

        String additional = GameAssets.getInstance().getString("L_CLAN_TOP_RULES_AWARD_SUBTITLE");
        AutoSizeLabel additionalLabel= AutoSizeLabel.createWithColor(additional, GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057,25);

        topRulesLabelsHolder.add(topRulesLabel).left().row();
        topRulesLabelsHolder.add(additionalLabel).left();

        SafeImage topRulesIcon=  new SafeImage(commonAtlas.findRegion("icon_rules_reward"));
        topRulesIcon.setColor( ColorPalette.paletteColor057);

        // The icon keeps its preferred size, and the label column expands to fill the rest of the
        // row, keeping both left-aligned.
        topLine.add(topRulesIcon).left().padBottom(20).padRight(54);
        topLine.add(topRulesLabelsHolder).expandX().left().padBottom(20).row();


        centralPanel.add(topLine).left().row();
        // The divider is a full-width row 4 pixels high with 50 pixels of space below it, the same
        // pattern used for the other two strips.
        centralPanel.add(topBlueStrip).growX().height(4f).padBottom(50).row();

        AutoSizeLabel topRules1=  AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CLAN_TOP_RULES_AWARD_1"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057,26);
        AutoSizeLabel topRules2=  AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CLAN_TOP_RULES_AWARD_2"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057,26);
        AutoSizeLabel topRules3=  AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CLAN_TOP_RULES_AWARD_3"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057,26);
        AutoSizeLabel topRules4=  AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CLAN_TOP_RULES_AWARD_TAKE_PART"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057,26);


        // There are eight reward bars, two for each of the four text rows, all in the same tall
        // style and set to the same grid below.
        StatBarTable rewardBlock1=StatBarTable.createRawDefault(RewardStyle.createTallStyle());
        StatBarTable rewardBlock2=StatBarTable.createRawDefault(RewardStyle.createTallStyle());

        StatBarTable rewardBlock3=StatBarTable.createRawDefault(RewardStyle.createTallStyle());
        StatBarTable rewardBlock4=StatBarTable.createRawDefault(RewardStyle.createTallStyle());

        StatBarTable rewardBlock5=StatBarTable.createRawDefault(RewardStyle.createTallStyle());
        StatBarTable rewardBlock6=StatBarTable.createRawDefault(RewardStyle.createTallStyle());

        StatBarTable rewardBlock7=StatBarTable.createRawDefault(RewardStyle.createTallStyle());
        StatBarTable rewardBlock8=StatBarTable.createRawDefault(RewardStyle.createTallStyle());

        rewardBlock1.setGrid(5,1,true);
        rewardBlock2.setGrid(5,1,true);
        rewardBlock3.setGrid(5,1,true);
        rewardBlock4.setGrid(5,1,true);
        rewardBlock5.setGrid(5,1,true);
        rewardBlock6.setGrid(5,1,true);
        rewardBlock7.setGrid(5,1,true);
        rewardBlock8.setGrid(5,1,true);

        // The amounts alternate between the two Wallet.of arguments: odd blocks fill only the
        // first, and even blocks fill only the second. For example, row one shows 100000 beside
        // 2500, and the last row shows 5000 beside 100.
        rewardBlock1.setStats(Wallet.of(100000,0));
        rewardBlock2.setStats(Wallet.of(0,2500));
        rewardBlock3.setStats(Wallet.of(75000,0));
        rewardBlock4.setStats(Wallet.of(0,2000));
        rewardBlock5.setStats(Wallet.of(50000,0));
        rewardBlock6.setStats(Wallet.of(0,1500));
        rewardBlock7.setStats(Wallet.of(5000,0));
        rewardBlock8.setStats(Wallet.of(0,100));

        // Each row has four cells: the label (padding top 0, left 25, bottom 28, right 30), the
        // first bar, the second bar offset by 44, and an empty expanding cell. The empty cell
        // soaks up the leftover width so the three content cells stay packed to the left.
        Table topTenBlock=new Table();
        topTenBlock.add(topRules1).pad(0,25,28,30).left();
        topTenBlock.add(rewardBlock1).left().padBottom(28);
        topTenBlock.add(rewardBlock2).padLeft(44).padBottom(28).left();
        topTenBlock.add().expand().row();
        topTenBlock.add(topRules2).pad(0,25,28,30).left();
        topTenBlock.add(rewardBlock3).left().padBottom(28);
        topTenBlock.add(rewardBlock4).padLeft(44).padBottom(28).left();
        topTenBlock.add().expand().row();
        topTenBlock.add(topRules3).pad(0,25,28,30).left();
        topTenBlock.add(rewardBlock5).left().padBottom(28);
        topTenBlock.add(rewardBlock6).padLeft(44).padBottom(28).left();
        topTenBlock.add().expand().row();
        topTenBlock.add(topRules4).pad(0,25,28,30).left();
        topTenBlock.add(rewardBlock7).left().padBottom(28);
        topTenBlock.add(rewardBlock8).padLeft(44).padBottom(28).left();
        // The last row ends without row(), since the grid is finished here.
        topTenBlock.add().expand();

        centralPanel.add(topTenBlock).growX().row();

        AutoSizeLabel topRulesRegionsLabel= AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CLAN_TOP_RULES_GROUNDS"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057,47);

        SafeImage iconRegion=  new SafeImage(commonAtlas.findRegion("icon_region"));

        Table regionsTitle=new Table();
        regionsTitle.add(iconRegion).left().padRight(55);
        regionsTitle.add(topRulesRegionsLabel).left();

        // The 120-pixel top padding separates this section title from the reward grid above.
        centralPanel.add(regionsTitle).expandX().left().padBottom(32).padTop(120).row();
        centralPanel.add(strip2Line).growX().height(4f).padBottom(50).row();

        // Rule numbers are passed in explicitly, so the display order is the call order, and the
        // second list restarts at 1.
        addRule(centralPanel,1,GameAssets.getInstance().getString("L_CLAN_TOP_RULES_1"));
        addRule(centralPanel,2,GameAssets.getInstance().getString("L_CLAN_TOP_RULES_2"));
        addRule(centralPanel,3,GameAssets.getInstance().getString("L_CLAN_TOP_RULES_3"));
        addRule(centralPanel,4,GameAssets.getInstance().getString("L_CLAN_TOP_RULES_4"));

        AutoSizeLabel topRulesCommonLabel= AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CLAN_TOP_RULES_COMMON"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057,47);

        SafeImage iconTop=  new SafeImage(commonAtlas.findRegion("icon_all_top"));
        iconTop.setColor( ColorPalette.paletteColor057);

        Table regionsTop=new Table();
        regionsTop.add(iconTop).left().padRight(40);
        regionsTop.add(topRulesCommonLabel).left();

        centralPanel.add(regionsTop).expandX().left().padTop(140).padBottom(40).row();
        centralPanel.add(strip3Line).growX().height(4f).padBottom(50).row();

        addRule(centralPanel,1,GameAssets.getInstance().getString("L_CLAN_TOP_RULES_COMMON_1"));
        addRule(centralPanel,2,GameAssets.getInstance().getString("L_CLAN_TOP_RULES_COMMON_2"));
        addRule(centralPanel,3,GameAssets.getInstance().getString("L_CLAN_TOP_RULES_COMMON_3"));


        // An empty 50-pixel row adds space after the last rule at the end of the scrolled content.
        centralPanel.add().height(50).row();

    }
    /**
     * This only delegates to the base class, so the screen behaves exactly like BaseScreen here.
     */
    @Override
    public void setCallbacks(ScreenCallbacks callbacks) {
        super.setCallbacks(callbacks);
    }

    /**
     * Appends one full-width row per call with 50 pixels below it and a 25-pixel left indent. The
     * number is displayed as given and is not checked for order or duplicates.
     */
    public void addRule(Table centralPanel,int number, String additional){
        RulesItem ruleItem=new RulesItem(number,additional);
        centralPanel.add(ruleItem).padBottom(50).padLeft(25).growX().row();
    }
}
