/*
 * Draws one league card as a fixed 482x724 table. It has three bands: a tinted grade panel with
 * the league title, status and icon; a band listing the league's money rewards; and a row of
 * reward item slots. The constructor builds the empty widgets with white art. bindLeague then
 * swaps art, text and colours for a tier, shows the shine frame and check badge when that tier is
 * achieved, and rebuilds the item row from the tier's inventory. Cards are meant to be rebound
 * repeatedly, so bindLeague resets every piece of state it changes.
 */
package app.championship.ui2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import app.ColorPalette;
import app.GameAssets;
import i.b.c.r0.q1.actorfactory.ActorFactory;
import i.b.c.r0.q1.actorfactory.DefaultActorFactory;
import app.ui.menu.BackgroundFrame;
import app.ui.selector.SelectorWidget;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.drawable.MultiDrawable;
import app.champ.Champ;
import app.champ.ColorTier;
import app.garage.sync.Inventory;
import app.inventory.ItemFactory;
import app.chat.counter.Wallet;

public class LeagueGradeTable extends Table {
    private AutoSizeLabel statusLabel;
    private AutoSizeLabel titleLabel;
    private StatBarTable prizeList;
    /**
     * A single patch drawable lives inside the grade panel's MultiDrawable. bindLeague changes
     * only its patch, so gradeImage never needs replacing.
     */
    private NinePatchDrawable gradePatch = new NinePatchDrawable();
    private Image gradeImage;
    private GameAssets core;
    private ColorTier grade;
    private Inventory standings;
    private Image leagueIcon;
    private Image cupIcon;
    private HorizontalGroup itemRow;
    private BackgroundFrame shine;
    private Group checkGroup;
    /**
     * Turns each reward item spec into a SelectorWidget for the item row.
     */
    private ActorFactory itemFactory = new DefaultActorFactory();

    /**
     * The shine frame is added as a free actor before the cells and starts hidden. The rows get
     * 430 and 70 in height, so within the fixed 724 height the items row grows into roughly the
     * remaining 224.
     */
    public LeagueGradeTable() {
        core = GameAssets.getInstance();
        TextureAtlas commonAtlas = core.loadAtlas("atlas/Common.pack");
        shine = new BackgroundFrame(new NinePatchDrawable(commonAtlas.createPatch("champ_shine_bg")), 22, 22, 38, 22);
        addActor(shine);
        shine.setVisible(false);

        Table gradePanel = buildGradePanel();
        Table badgePanel = buildBadgePanel();
        Table itemsPanel = buildItemsPanel();

        defaults().growX();
        add(gradePanel).height(430).row();
        add(badgePanel).height(70).row();
        add(itemsPanel).grow().row();
    }

    private Table buildItemsPanel() {
        Table container = new Table();
        Widget background = new Image(ShaderDrawable.createRoundedRect(Color.valueOf("D2D5DC"), 20, 0, 20, 0));
        background.setFillParent(true);
        container.addActor(background);

        // Reward items are added here by bindLeague and cleared on every rebind.
        itemRow = new HorizontalGroup();
        itemRow.space(30).rowAlign(Align.center);
        container.add(itemRow).expand().center();
        return container;
    }

    private Table buildBadgePanel() {
        Table container = new Table();
        Widget background = new Image(new ShaderDrawable(Color.valueOf("3E4557")));
        background.setFillParent(true);
        container.addActor(background);

        prizeList = StatBarTable.createRaw(RewardStyle.createMediumStyle(), true);
        prizeList.setGrid(5, 1, true);

        container.add(prizeList).expand().center();
        return container;
    }

    private Table buildGradePanel() {
        Table container = new Table();

        TextureAtlas atlas = core.loadAtlas("atlas/Common.pack");
        TextureAtlas uiAtlas = core.loadAtlas("atlas/UIElements.pack");

        // Starts on the white patch so the card has a background even before the first bind.
        gradePatch.setPatch(atlas.createPatch("champ_grade_white"));
        TextureRegionDrawable gradeLines = new TextureRegionDrawable(atlas.findRegion("champ_grade_bg_lines"));

        // Draws the tier-coloured patch with the line texture layered on it, as one drawable
        // filling the grade panel.
        MultiDrawable gradeDrawable = new MultiDrawable(gradePatch, gradeLines);

        gradeImage = new Image(gradeDrawable);
        gradeImage.setFillParent(true);
        container.addActor(gradeImage);

        titleLabel = AutoSizeLabel.createEmptyWithColor(core.getRubikMediumFont(), ColorPalette.paletteColor007, 32);
        statusLabel = AutoSizeLabel.createWithColor(core.getString("L_CHAMPIONSHIP_LEAGUE_NOT_ACHIEVED"), core.getRubikMediumFont(), Color.valueOf("FFFFFF5A"), 23);

        leagueIcon = new Image();
        // The league emblem fills its container behind the cup. The cup cell keeps 30 units clear
        // at the bottom.
        leagueIcon.setFillParent(true);

        cupIcon = new Image(atlas.findRegion("icon_cup"));
        cupIcon.setScaling(Scaling.none);
        cupIcon.setAlign(Align.center);
        Table leagueContainer = new Table();
        leagueContainer.addActor(leagueIcon);
        leagueContainer.add(cupIcon).grow().pad(0,0,30,0);

        // A green rounded badge with a centred check mark. Both fill checkGroup so they stack, and
        // bindLeague toggles the whole group.
        Widget checkCircle = new Image(ShaderDrawable.createRoundedRect(Color.valueOf("37AA50"), 0, 17, 17, 0));
        checkCircle.setFillParent(true);
        Image check = new Image(uiAtlas.findRegion("icon_check"));
        check.setScaling(Scaling.none);
        check.setAlign(Align.center);
        check.setFillParent(true);
        checkGroup = new Table();
        checkGroup.addActor(checkCircle);
        checkGroup.addActor(check);

        container.pad(30);
        container.defaults().space(10);
        container.add(titleLabel).expandX().center().row();
        container.add(statusLabel).expandX().center().row();
        // The emblem area is fixed at 176x234, whatever the title and status label sizes are.
        container.add(leagueContainer).size(176, 234).expand().center().row();

        // Added as a free overlay filling the panel, so the 70-unit badge pins to the top-left
        // corner, inset by 3, without shifting the rows.
        Table checkGroupContainer = new Table();
        checkGroupContainer.setFillParent(true);
        checkGroupContainer.pad(3);
        checkGroupContainer.add(checkGroup).size(70).expand().align(Align.topLeft);
        container.addActor(checkGroupContainer);

        return container;
    }

    /**
     * The preferred and actual sizes are hard-wired to 482x724. The row and scroll pane therefore
     * always lay out cards at this size, and the table lays its own cells inside it.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getHeight() {
        return 724;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getWidth() {
        return 482;
    }

    /**
     * Example: a season base value of 2 makes tier 3 achieved, because 2 - 3 = -1, which is <= 0.
     * Tier 1 is not achieved, because 2 - 1 = 1. No tier is achieved before the season has
     * started.
     */
    public void bindLeague(ColorTier colorTier, Inventory standingsAccount, Champ currentSeason) {
        grade = colorTier;
        standings = standingsAccount;

        ColorTier seasonCarClassId = currentSeason.getBaseColor();
        boolean seasonStarted = currentSeason.isStarred();

        boolean gradeAchieved = seasonStarted && seasonCarClassId.getValue() - colorTier.getValue() <= 0;

        TextureAtlas atlas = core.loadAtlas("atlas/Common.pack");
        TextureAtlas uiAtlas = core.loadAtlas("atlas/UIElements.pack");

        // The cup is made visible again because the BLACK case hides it, and a card can later be
        // rebound to another tier.
        cupIcon.setVisible(true);
        switch (colorTier) {
            // default falls through to WHITE, so any tier not listed here gets the white art and
            // title.
            default:
            case WHITE:
                leagueIcon.setDrawable(new TextureRegionDrawable(atlas.findRegion("champ_league_white")));
                titleLabel.setText(core.getString("L_CHAMPIONSHIP_LEAGUE_WHITE"));
                gradePatch.setPatch(atlas.createPatch("champ_grade_white"));
                break;
            case GREEN:
                leagueIcon.setDrawable(new TextureRegionDrawable(atlas.findRegion("champ_league_green")));
                titleLabel.setText(core.getString("L_CHAMPIONSHIP_LEAGUE_GREEN"));
                gradePatch.setPatch(atlas.createPatch("champ_grade_green"));
                break;
            case BLUE:
                leagueIcon.setDrawable(new TextureRegionDrawable(atlas.findRegion("champ_league_blue")));
                titleLabel.setText(core.getString("L_CHAMPIONSHIP_LEAGUE_BLUE"));
                gradePatch.setPatch(atlas.createPatch("champ_grade_blue"));
                break;
            case VIOLET:
                leagueIcon.setDrawable(new TextureRegionDrawable(atlas.findRegion("champ_league_violet")));
                titleLabel.setText(core.getString("L_CHAMPIONSHIP_LEAGUE_VIOLET"));
                gradePatch.setPatch(atlas.createPatch("champ_grade_violet"));
                break;
            case YELLOW:
                leagueIcon.setDrawable(new TextureRegionDrawable(atlas.findRegion("champ_league_yellow")));
                titleLabel.setText(core.getString("L_CHAMPIONSHIP_LEAGUE_YELLOW"));
                gradePatch.setPatch(atlas.createPatch("champ_grade_yellow"));
                break;
            case ORANGE:
                leagueIcon.setDrawable(new TextureRegionDrawable(atlas.findRegion("champ_league_orange")));
                titleLabel.setText(core.getString("L_CHAMPIONSHIP_LEAGUE_ORANGE"));
                gradePatch.setPatch(atlas.createPatch("champ_grade_orange"));
                break;
            case RED:
                leagueIcon.setDrawable(new TextureRegionDrawable(atlas.findRegion("champ_league_red")));
                titleLabel.setText(core.getString("L_CHAMPIONSHIP_LEAGUE_RED"));
                gradePatch.setPatch(atlas.createPatch("champ_grade_red"));
                break;
            case BLACK:
                cupIcon.setVisible(false);
                leagueIcon.setDrawable(new TextureRegionDrawable(atlas.findRegion("champ_league_black")));
                titleLabel.setText(core.getString("L_CHAMPIONSHIP_LEAGUE_BLACK"));
                gradePatch.setPatch(atlas.createPatch("champ_grade_black"));
                break;
        }

        // The tier's money rewards fill the middle band.
        Wallet stats = standings.getMoney();
        prizeList.setStats(stats);

        checkGroup.setVisible(gradeAchieved);
        // Achieved cards get green status text. Others keep the translucent white they started
        // with, and the text key switches to match.
        Label.LabelStyle labelStyle = statusLabel.getStyle();
        labelStyle.fontColor = Color.valueOf(gradeAchieved ? "A7E07B" : "FFFFFF5A");
        statusLabel.setStyle(labelStyle);
        statusLabel.setText(gradeAchieved ? core.getString("L_CHAMPIONSHIP_LEAGUE_ACHIEVED") : core.getString("L_CHAMPIONSHIP_LEAGUE_NOT_ACHIEVED"));

        shine.setVisible(gradeAchieved);

        Array<Inventory.InventoryItem> items = standings.getItems();
        // Clearing first means rebinding replaces the item slots instead of adding to them. An
        // empty item array leaves the row empty.
        itemRow.clearChildren();
        for(int i=0; i < items.size; i++){
            Inventory.InventoryItem item = items.get(i);
            // Each inventory entry's reference is turned into an item and then a widget, with a
            // shadowed slot background.
            SelectorWidget itemSelector = itemFactory.createFromItem(ItemFactory.createFromSpec(item.getRef()));
            item.getRef();
            itemSelector.setBackground(new NinePatchDrawable(uiAtlas.createPatch("bg_inventory_item_shadowed")));
            // The count shown comes from the inventory entry, not from the created item, and is
            // forced visible.
            itemSelector.setCountOverride(item.getCount());
            itemSelector.setCountVisible(true);
            itemSelector.reset2();
            // Each slot is 150x150, while the scaling below keeps its icon at a constant size
            // inside it.
            itemSelector.setSize(150,150);
            // item icons are always drawn at a fixed 110x110
            itemSelector.setScaling(new Scaling() {
                @Override
                public Vector2 apply(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
                    return new Vector2(110, 110);

                }
            });
            itemRow.addActor(itemSelector);
        }

    }


}
