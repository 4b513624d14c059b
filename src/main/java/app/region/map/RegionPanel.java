/*
 * Builds the floating card for one region: flag, name, owner line, an update-top button, a clan
 * ranking table, and a bottom slot. That slot shows either the current-region label or a select
 * button. The buttons publish events carrying the region id. RegionMapGrid drives everything else
 * by calling setRegionData, updateClanList, setCurrentMode and clearSelection, and each of these
 * repacks the card. Position is recomputed every frame in act from two points: targetPos, the
 * region's place on the map, and anchorPos, the view centre, so the card drifts outward from the
 * centre.
 */
package app.region.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.clan.member.MemberRoster;
import app.clan.member.MemberState;
import app.clan.ui.GetRegionTopEvent;
import app.clan.ui.SelectRegionEvent;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.guild.ClanNames;
import app.kart.AdminPermission;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TextButton;
import app.util.PatternFormatter;

import java.util.List;

public class RegionPanel extends Table {

    /**
     * The default clan line reads "|tag| name", and clanPointsFormat puts the clan id in front for
     * users with the observe permission.
     */
    private PatternFormatter ownerLabelFormat = new PatternFormatter("|{0}| {1}");
    private PatternFormatter clanPointsFormat = new PatternFormatter("{0} : |{1}| {2}");
    private PatternFormatter pointsFormat = new PatternFormatter("{0}");

    private int regionId;
    private SafeImage flagWidget;
    private AutoSizeLabel ownerLabel;
    private BaseButton upButton;
    private BaseButton selectButton;
    /**
     * A single label panel serves both current-region texts, because setCurrentMode swaps
     * currentRegionLabel's text rather than building a new panel.
     */
    private Table currentRegionPanel;
    private AutoSizeLabel currentRegionLabel;
    private Table clanListTable;
    /**
     * Empty slot at the bottom of topContainer. setCurrentMode puts currentRegionPanel or
     * selectButton in it, and clearSelection empties it.
     */
    private Cell<TextButton> contentCell;

    /**
     * anchorPos is written by setFocusPosition and holds the view centre. targetPos is written by
     * setAnchorPosition and holds the region's point on the map.
     */
    private Vector2 anchorPos = new Vector2();
    private Vector2 targetPos = new Vector2();
    private MemberState regionData;

    RegionPanel(int regionId) {
        this.regionId = regionId;
        TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
        TextureAtlas mapAtlas = GameAssets.getInstance().loadAtlas("atlas/Map.pack");

        Widget background = new SafeImage(commonAtlas.createPatch("map_region_widget_bg"));
        background.setFillParent(true);

        // The flag frame is chosen by atlas index, so region id 3 takes the set_flag region with
        // index 3.
        flagWidget = new SafeImage(commonAtlas.findRegion("set_flag", regionId));

        // The name key is built by appending the id, e.g. L_REGION_NAME_3 for region 3.
        Label regionNameLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getName("L_REGION_NAME_"+regionId),
                GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("b1c9eb"), 26);
        regionNameLabel.setAlignment(Align.center);

        // Starts as the free-region text, and updateOwner switches it once region data arrives.
        ownerLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_REGION_FREE"),
                GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor222, 26);
        ownerLabel.setAlignment(Align.left);

        AutoSizeLabel updateTopLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_UPDATE_REGION_TOP"),
                GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("b1c9eb"), 24);
        SoundButton.SoundButtonStyle updateButtonStyle = new SoundButton.SoundButtonStyle();
        updateButtonStyle.up = new NinePatchDrawable(mapAtlas.createPatch("update_top_up"));
        updateButtonStyle.down = new NinePatchDrawable(mapAtlas.createPatch("update_top_down"));
        upButton = BaseButton.create(updateButtonStyle);
        Table buttonTable = new Table();
        Actor buttonImage = new SafeImage(commonAtlas.findRegion("icon_top_active"));
        buttonImage.setColor(ColorPalette.paletteColor057);
        buttonTable.add(buttonImage);
        buttonTable.add(updateTopLabel);
        upButton.setContent(buttonTable);
        upButton.invalidate();

        selectButton = ButtonFactory.createTabButton(AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_SELECT_REGION"),
                GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057, 33));

        Table upButtonTable = new Table();
        upButtonTable.add(regionNameLabel).padBottom(13).row();
        upButtonTable.add(ownerLabel);
        Table topTable = new Table();
        // The background is a free actor filling the table, so it sits behind the cells without
        // taking one.
        topTable.addActor(background);
        topTable.add(flagWidget).padTop(17).padBottom(22).size(116, 80).row();
        topTable.add(upButtonTable).center().padBottom(40).row();

        currentRegionPanel = new Table();
        currentRegionLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CURRENT_REGION"),
                GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor063, 25);
        Widget labelBack = new SafeImage(new NinePatchDrawable(commonAtlas.createPatch("map_widget_label_bg")));
        labelBack.setFillParent(true);
        currentRegionPanel.addActor(labelBack);
        currentRegionPanel.add(new ScaledWidget(currentRegionLabel)).padLeft(10).padRight(10);

        clanListTable = new Table();

        Table topContainer = new Table();
        topContainer.add(topTable).growX().row();
        topContainer.add(upButton).height(90).grow().row();
        topContainer.add(clanListTable).growX().row();

        // Left empty at construction, so nothing shows at the bottom until a mode is set.
        contentCell = topContainer.add().growX();

        row();
        add(topContainer).grow().padBottom(10).row();

        pack();
        bindButtons();
    }

    private void bindButtons() {
        // Both buttons publish only this panel's region id. Select sends a SelectRegionEvent and
        // update-top sends a GetRegionTopEvent.
        selectButton.register(event -> {
            publishSelectEvent(event);
        });
        upButton.register(event -> {
            publishInfoEvent(event);
        });
    }

    private void publishSelectEvent(Object event){
        GameApp.getInstance().getEventBus().publish(new SelectRegionEvent(getRegionId()));
    }

    private void publishInfoEvent(Object event){
        GameApp.getInstance().getEventBus().publish(new GetRegionTopEvent(getRegionId()));
    }

    /**
     * A null clan means nobody holds the region. The colour is set on the label's style, then pack
     * resizes the card for the new text.
     */
    private void updateOwner(ClanNames clanNames) {
        if (clanNames == null) {
            ownerLabel.setText(GameAssets.getInstance().getString("L_REGION_FREE"));
            ownerLabel.getStyle().fontColor = ColorPalette.paletteColor222;
        } else {
            ownerLabel.setText(GameAssets.getInstance().getString("L_REGION_OWNER", clanNames.getName()));
            ownerLabel.getStyle().fontColor = ColorPalette.paletteColor137;
        }
        pack();
    }

    public void setCurrentMode(boolean isCurrent) {
        // Without a clan, the slot stays as it was and only pack runs.
        if (GameApp.getInstance().getClan() != null) {
            if (isCurrent) {
                currentRegionLabel.setText(GameAssets.getInstance().getString("L_CURRENT_REGION"));
                // pad(0) clears padding the cell may keep from the select button's padTop(26).
                // width(0) gives the label panel no width of its own, so growX and the other rows
                // set the column width.
                contentCell.setActor(currentRegionPanel).pad(0).height(54).width(0);
            } else {
                // Whether this region may be chosen is asked of the clan, using the id from the
                // user's car state.
                boolean canSelect = GameApp.getInstance().getClan().canSelectRegion(GameApp.getInstance().getUser().getCarState().getId());
                if (canSelect) {
                    // size replaces the 54 height and 0 width that label mode may have left on the
                    // cell.
                    contentCell.setActor(selectButton).pad(0).size(410, 90).padTop(26);
                } else {
                    // When the region can't be selected, the label panel is reused with the change
                    // text in place of the button.
                    currentRegionLabel.setText(GameAssets.getInstance().getString("L_CURRENT_REGION_CHANGE"));
                    contentCell.setActor(currentRegionPanel).pad(0).height(54).width(0);
                }
            }
        }
        pack();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Skipped while hidden, so a hidden panel keeps its last position.
        if (isVisible()) {
            // anchorPos is the centre of the view (setFocusPosition), so xr and yr are the
            // target's distance from it as a fraction of the parent size. The panel is pushed
            // away from the centre by that fraction of its own size. Example: parent 5000 wide,
            // centre x 0, target x 4000, width 575: xr 0.8, x = 4000 + 460 − 287.5 = 4172.5. While
            // the panel is visible the parent must be set and have non-zero size.
            float xr = (targetPos.x - anchorPos.x) / getParent().getWidth();
            float yr = (targetPos.y - anchorPos.y) / getParent().getHeight();
            setPosition(targetPos.x + xr * getWidth() - getWidth() / 2F, targetPos.y + yr * getHeight() - getHeight() / 2F);
        }
    }

    public int getRegionId() {
        return regionId;
    }

    public void clearSelection() {
        // Height 0 collapses the slot. Without it, the 54 or 90 from the last mode would still
        // reserve space.
        contentCell.clearActor();
        contentCell.pad(0).height(0);
        pack();
    }

    @Override
    public float getMinWidth() {
        // A fixed 575 makes pack give every card the same width whatever its text, and act's
        // offsets use this width.
        return 575;
    }

    @Override
    public float getPrefWidth() {
        return 575;
    }

    public Vector2 getPosition() {
        // Returns a new vector on each call: the lower-left corner the card has when centred on
        // targetPos, without the outward offset that act adds.
        return new Vector2(targetPos.x - getWidth()*0.5f, targetPos.y - getHeight()*0.5f);
    }

    public void setAnchorPosition(float x, float y) {
        targetPos.set(x, y);
    }

    /**
     * The centre of the view the panel moves away from (RegionMapGrid.panTo).
     */
    public void setFocusPosition(float x, float y) {
        anchorPos.set(x, y);
    }

    public void setRegionData(MemberState regionData) {
        // regionData must not be null, because its clan is read at once. A null clan shows the
        // region as free.
        this.regionData = regionData;
        updateOwner(regionData.getClan());
        pack();
    }

    public void updateClanList(List<MemberRoster> clans) {
        // Clearing first makes each call replace the list rather than append to it.
        clanListTable.clear();
        if (clans != null && !clans.isEmpty()) {
            // A non-empty list gets padding, a solid background and a two-column header row of
            // clan name and points.
            clanListTable.pad(20, 34, 20, 34);
            Widget background = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor317));
            background.setFillParent(true);
            clanListTable.addActor(background);
            AutoSizeLabel clanLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_REGION_TOP_CLAN_MANE"),
                    GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057, 27);
            AutoSizeLabel pointsLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_REGION_TOP_CLAN_POINTS"),
                    GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057, 27);
            clanListTable.add(clanLabel).growX().left().padBottom(17);
            clanListTable.add(pointsLabel).growX().left().padBottom(17).row();
            for (MemberRoster roster : clans) {
                // Users whose type has CLAN_OBSERVE see "id : |tag| name" in place of the default
                // "|tag| name".
                com.badlogic.gdx.utils.StringBuilder sb = ownerLabelFormat.formatTwoObjects(roster.getClan().getTag(), roster.getClan().getName());
                if (GameApp.getInstance().getUser().getCarState().getUserType().hasPermission(AdminPermission.CLAN_OBSERVE)) {
                    sb = clanPointsFormat.formatThreeObjects(roster.getClan().getId(),
                            roster.getClan().getTag(),
                            roster.getClan().getName());
                }
                Label clanNameLabel = AutoSizeLabel.createWithColor(sb,
                        GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor318, 24);
                Label pointsLbl = AutoSizeLabel.createWithColor(pointsFormat.formatInt(roster.getPoints()),
                        GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor318, 24);
                clanNameLabel.setAlignment(Align.left);
                pointsLbl.setAlignment(Align.left);
                // uniformX gives every name cell the same width, so the points column lines up
                // down the list.
                clanListTable.add(clanNameLabel).left().uniformX().padRight(15);
                clanListTable.add(pointsLbl).growX().right().row();
            }
            pack();
        } else {
            // A null or empty list leaves the table with no rows and no padding.
            pack();
            clanListTable.pad(0);
        }
    }
}
