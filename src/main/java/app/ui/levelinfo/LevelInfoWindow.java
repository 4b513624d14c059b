/*
 * Window describing the current player's level: a header with the level number, an experience bar,
 * three columns for reset medals, premium status and the season's championship rank, and a bottom
 * reset section. All values are read from the user and its car state details while the constructor
 * runs, and nothing in this class refreshes them afterwards. The single button is kept only when
 * the player is at the maximum level; otherwise it is hidden and the section explains the reset
 * instead.
 */
package app.ui.levelinfo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.champ.Champ;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.player.Player;
import ui.champion.LeagueIcons;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.window.SingleButtonWindow;
import app.util.StringUtils;

public class LevelInfoWindow extends SingleButtonWindow {

    protected LevelInfoWindow(String button) {
        // A null title is passed because the custom header table is installed as the title actor
        // at the end of the constructor.
        super(null, button);
        setWindowSize(1028, 650);
        getTitleCell().height(96);
        hideDivider();

        TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
        TextureAtlas garageAtlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");

        Player player = GameApp.getInstance().getUser();
        // Season rank data comes from the car state details and provides the base colour and index
        // for the rank icon.
        Champ champ = player.getCarState().getDetails();

        Color color1 = Color.valueOf("FFD027");
        Color color2 = ColorPalette.paletteColor195;

        AutoSizeLabel levelLabel = AutoSizeLabel.createWithColor(String.valueOf(player.getLevel()),
                GameAssets.getInstance().getUbuntuMediumFont(), Color.valueOf("1B2D5F"), 60);

        Label levelTitle = AutoSizeLabel.createWithColor(StringUtils.translateUpper(GameAssets.getInstance(), "L_HEADER_LEVEL"),
                GameAssets.getInstance().getUbuntuMediumFont(), Color.valueOf("1B2D5F"), 28);
        levelTitle.setAlignment(Align.bottomLeft);

        Label medalTitle = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_LEVEL_INFO_WINDOW_MEDALS"),
                GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor193, 24);

        // The medal column shows the reset count prefixed with x, so a count of 3 reads x3.
        Label x10Label = AutoSizeLabel.createWithColor("x" + player.getResetCount(),
                GameAssets.getInstance().getUbuntuMediumFont(), color2, 40);

        Label premiumActive = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_LEVEL_INFO_WINDOW_PREMIUM_ACTIVE"),
                GameAssets.getInstance().getUbuntuMediumFont(), color1, 24);

        Label rankLabel =  AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("CHAMPIONSHIP_RANK_IN_SEASON"),
                GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor193, 24);

        Label resetDescription = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_LEVEL_INFO_WINDOW_RESET_DESCRIPTION"),
                GameAssets.getInstance().getUbuntuRegularFont(), Color.WHITE, 22);
        resetDescription.setWrap(true);

        Label resetLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_LEVEL_INFO_WINDOW_RESET"),
                GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor193, 22);
        resetLabel.setAlignment(Align.center);

        Actor medalIcon = new SafeImage(commonAtlas.findRegion("level_info_window_medal_icon"));
        medalIcon.setColor(ColorPalette.paletteColor193);

        Actor premiumIcon = new SafeImage(commonAtlas.findRegion("level_info_window_premium_icon"));
        premiumIcon.setColor(color1);

        SafeImage rankIcon = LeagueIcons.createRankActor(champ.getBaseColor(), champ.getCurrentIndex());
        
        SafeImage title = new SafeImage(commonAtlas.createPatch("level_info_window_header_bg"));
        title.setFillParent(true);
        title.setColor(ColorPalette.paletteColor193);
        LevelInfoWidget widget = new LevelInfoWidget();
        // Progress and required experience feed the bar, which fills by their ratio.
        widget.setExp(player.getLevelProgress(), player.getRequiredExp());

        Table titleTable = new Table();
        Table content = new Table();

        Table medalTable = new Table();
        Table premiumTable = new Table();
        Table rankTable = new Table();
        Table resetTable = new Table();

        // The header background is added as a free actor filling the table, so it sits behind the
        // level number and title cells.
        titleTable.addActor(title);
        titleTable.add(levelLabel).padLeft(60).padRight(20);
        titleTable.add(levelTitle).padBottom(20).grow();

        medalTable.add(medalTitle).padBottom(20).colspan(2).row();
        medalTable.add(medalIcon).size(98 ,75).right().padRight(20);
        medalTable.add(x10Label).left();

        premiumTable.add(premiumActive).padBottom(20).row();
        premiumTable.add(premiumIcon).size(62, 95);

        rankTable.add(rankLabel).padBottom(20).row();
        rankTable.add(rankIcon).size(85, 95);

        float resetTablePadTop;
        // At the maximum level only the centred reset label shows and the button stays; below it
        // the button is hidden and a framed medal with a wrapped description takes its place, with
        // more top padding.
        if(player.getLevel() == Player.getMaxLevel()) {
            resetTable.add(resetLabel).growX();
            resetTablePadTop = 25f;
        } else {
            hideButton();
            Table resetContent = new Table();
            Actor resetMedal = new SafeImage(commonAtlas.findRegion("level_info_window_medal_icon"));
            resetMedal.setColor(Color.valueOf("1973AA"));

            SafeImage framePatch = new SafeImage(garageAtlas.createPatch("level_info_window_frame"));
            framePatch.setColor(Color.valueOf("1973AA"));
            framePatch.setFillParent(true);
            resetContent.add(resetMedal).size(80, 61).expand();
            // The frame patch fills resetContent as an overlay drawn after the centred medal,
            // outlining the 130 by 96 cell.
            resetContent.addActor(framePatch);

            resetTable.add(resetContent).size(130, 96).padLeft(60).padRight(45);
            resetTable.add(resetDescription).padRight(60).growX();
            resetTablePadTop = 40f;
        }

        Color dividerColor = Color.valueOf("276588");
        // The middle row has five cells, three columns separated by two vertical dividers, so
        // every full-width row uses colspan(5).
        content.add(widget).size(900, 54).padTop(27).padBottom(50).colspan(5);
        content.row();
        content.add(medalTable).top().growX();
        content.add(new SafeImage(new ShaderDrawable(dividerColor))).size(4, 138);
        content.add(premiumTable).growX();
        content.add(new SafeImage(new ShaderDrawable(dividerColor))).size(4, 138);
        content.add(rankTable).growX();
        content.row();
        // This horizontal divider is 908 wide, slightly wider than the 900-pixel bar above.
        content.add(new SafeImage(new ShaderDrawable(dividerColor))).size(908, 4).padTop(70).colspan(5);

        content.row();
        content.add(resetTable).padTop(resetTablePadTop).growX().colspan(5);

        // The custom header replaces the default title, and the assembled table becomes the window
        // body.
        setTitleActor(titleTable);
        setContent(content);
    }

    public static LevelInfoWindow create() {
        return new LevelInfoWindow("L_LEVEL_INFO_WINDOW_RESET_BUTTON");
    }

}
