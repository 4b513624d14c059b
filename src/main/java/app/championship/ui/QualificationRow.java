/*
 * Builds one fixed-height leaderboard row for a tournament entry, laid out left to right as a lap
 * badge, a qualification icon, a car tooltip, the car model name, power, score and position, with
 * thin divider columns between the last four groups. The constructor reads shared assets and the
 * current user from the app singletons and sets the disqualified flag by comparing the entry's id
 * with the user's id. That flag and the highlight argument pick the background tints and text
 * colours. The list that creates these rows reads isDisqualified() afterwards to find the user's
 * own entry.
 */
package app.championship.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.core.GameUtils;
import app.core.game.screen.ImageStateButton;
import app.core.game.screen.ItemTooltip;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.kart.AdminPermission;
import app.player.Player;
import app.qualification.Qualification;
import app.scheduler.TournamentEntry;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;

public class QualificationRow extends Table {

    /**
     * Color.valueOf reads RRGGBBAA, so the trailing 1E alpha keeps these dividers mostly
     * transparent over the row background.
     */
    private static final Color dividerColor = Color.valueOf("7C90A71E");
    private static final Color disqualifyColor = Color.valueOf("FF7259");
    private static final Color disqualifyLightColor = Color.valueOf("FF9C8A");
    private static final Color highlightColor = ColorPalette.paletteColor041;
    /**
     * Model name colour for every row whose entry is not the current user's.
     */
    private final boolean disqualified;

    /**
     * A null entry throws IllegalArgumentException before any asset is touched. For the user's own
     * entry the highlight argument has no effect on the background or the lap badge, because the
     * disqualified branch is tested first.
     */
    public QualificationRow(TournamentEntry top, boolean highlight) {
        if (top == null)
            throw new IllegalArgumentException("top item cannot be null !");

        TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
        TextureAtlas qualAtlas = GameAssets.getInstance().loadAtlas("atlas/Qualification.pack");
        DistanceFieldFont medFont = GameAssets.getInstance().getRubikMediumFont();
        Player user = GameApp.getInstance().getUser();

        // True exactly when the entry's id equals the current user's id, so here the flag marks
        // the row as the user's own entry.
        disqualified = top.getId() == user.getId();

        user.getCarState().getUserType().hasPermission(AdminPermission.TOP_DISQUALIFY);

        final Widget background;

        // The user's own entry gets the green tint. Other highlighted rows get the more
        // transparent grey (alpha 7F against CC), and the rest get the denser grey, all with
        // radius 55.
        if (disqualified) {
            background = new SafeImage(ShaderDrawable.createRoundedColor(Color.valueOf("86D08E66"), 55f));
        } else {
            if (!highlight) {
                background = new SafeImage(ShaderDrawable.createRoundedColor(Color.valueOf("EBEBEBCC"), 55f));
            } else {
                background = new SafeImage(ShaderDrawable.createRoundedColor(Color.valueOf("EBEBEB7F"), 55f));

            }
        }

        // The image fills the whole row and is added as a plain actor rather than a cell, so it
        // sits behind the content and does not take up a column.
        background.setFillParent(true);

        addActor(background);

        // The radii 20, 20, 0, 0 round only two corners of the lap badge, and its fill follows the
        // same priority as the background: own entry, then highlight, then default.
        Table lap = new Table();
        if (disqualified) {
            lap.setBackground(ShaderDrawable.createRoundedRect(ColorPalette.paletteColor021, 20, 20, 0, 0));
        } else {
            if (highlight) {
                lap.setBackground(ShaderDrawable.createRoundedRect(ColorPalette.paletteColor045, 20, 20, 0, 0));
            } else {
                lap.setBackground(ShaderDrawable.createRoundedRect(ColorPalette.paletteColor046, 20, 20, 0, 0));
            }
        }

        // The lap count goes through formatAbbreviated before display, in the semibold italic font
        // at size 34.
        Label lapLabel = AutoSizeLabel.createWithColor(
                GameUtils.formatAbbreviated(top.getLaps()),
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor007,
                34.0f);

        lapLabel.setAlignment(Align.center);

        lap.add(lapLabel);


        Qualification category = top.getCarInfo().getQualification();

        // The region name is the qualification's icon name with "_small" appended. libGDX
        // findRegion returns null when the atlas has no such name.
        SafeImage icon = new SafeImage(qualAtlas.findRegion(category.getIconName() + "_small"));

        // The tooltip text always uses the disqualify red. Only the alt colour is replaced, and
        // only for the user's own row.
        ItemTooltip.Style ttipStyle = ItemTooltip.Style.createDefault();
        ttipStyle.fontColor = disqualifyColor;

        if (disqualified) {
            ttipStyle.altColor = ColorPalette.paletteColor022;
        }

        // The second argument is whether the current user's type holds SEE_ADDITIONAL_TOP_INFO.
        // The tooltip is then filled with the entry's car info.
        ItemTooltip tooltip = ItemTooltip.create(ttipStyle, GameApp.getInstance().getUser().getCarState().getUserType().hasPermission(AdminPermission.SEE_ADDITIONAL_TOP_INFO));
        tooltip.setItem(top.getCarInfo());

        // The tooltip is wrapped in a left-aligned ScaledWidget, and it is that wrapper that
        // receives the growing cell below.
        ScalingContainer scaleTip = new ScaledWidget(tooltip);
        scaleTip.setAlign(Align.left);

        Label modelLabel = AutoSizeLabel.createWithColor(
                GameApp.getInstance().getCarName(top.getCar().getModel().getLevel()),
                medFont,
                disqualified ? ColorPalette.paletteColor022 : highlightColor,
                30.0f);

        modelLabel.setAlignment(Align.center);

        Table power = new Table();

        // Power is rounded to the nearest whole number before display, so 412.6 shows as "413".
        AutoSizeLabel powerValue = AutoSizeLabel.createWithColor(
                String.valueOf(Math.round(top.getCar().getPower())),
                medFont, disqualified ? ColorPalette.paletteColor022 : ColorPalette.paletteColor108, 32);

        AutoSizeLabel powerUnit = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_PROPERTY_UNIT_HP_CAPS"),
                GameAssets.getInstance().getRubikBoldFont(), disqualified ? ColorPalette.paletteColor022 : ColorPalette.paletteColor041, 22);

        power.add(powerValue);
        // The unit sits 17 units right of the value and is bottom-aligned with 3 units of bottom
        // padding, so the smaller unit text lines up with the lower edge of the value.
        power.add(powerUnit).padLeft(17).bottom().padBottom(3);

        Table time = new Table();

        // The score is shown through formatFourDigits, and its unit text comes from the
        // L_TOP_MENU_TOP_TIME_UNITS string.
        AutoSizeLabel timeValue = AutoSizeLabel.createWithColor(
                GameUtils.formatFourDigits(top.getScore()),
                medFont,
                disqualified ? ColorPalette.paletteColor022 : ColorPalette.paletteColor108, 32);


        AutoSizeLabel timeUnit = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_TOP_MENU_TOP_TIME_UNITS"),
                GameAssets.getInstance().getRubikBoldFont(),
                disqualified ? ColorPalette.paletteColor022 : ColorPalette.paletteColor041, 22);

        time.add(timeValue);
        time.add(timeUnit).padLeft(17).bottom().padBottom(3);

        Label positionLabel = AutoSizeLabel.createWithColor(
                String.valueOf(top.getPosition()),
                medFont,
                disqualified ? ColorPalette.paletteColor022 : ColorPalette.paletteColor108,
                32.0f);

        positionLabel.setAlignment(Align.center);

        ImageStateButton.ImageStateStyle disqStyle = new ImageStateButton.ImageStateStyle();

        disqStyle.up = ShaderDrawable.createRoundedColor(disqualifyColor, 4);

        disqStyle.down = ShaderDrawable.createRoundedColor(disqualifyLightColor, 4);
        disqStyle.imageUp = new TextureRegionDrawable(commonAtlas.findRegion("report_reason_icon"));
        disqStyle.imageDown = new TextureRegionDrawable(commonAtlas.findRegion("report_reason_icon"));

        // Every column except the tooltip has a fixed width: badge 80, icon 82x90, model 500,
        // power 320, time 320, position 180, and 4 per divider. The tooltip cell grows, so it
        // absorbs any change in the row's width.
        add(lap).width(80).growY();
        add(icon).size(82, 90).padLeft(30);
        add(scaleTip).grow().padLeft(17);
        add(new SafeImage(new ShaderDrawable(dividerColor))).padLeft(40).width(4).growY();
        add(modelLabel).width(500);
        add(new SafeImage(new ShaderDrawable(dividerColor))).width(4).growY();
        add(power).width(320);
        add(new SafeImage(new ShaderDrawable(dividerColor))).width(4).growY();
        add(time).width(320);
        add(new SafeImage(new ShaderDrawable(dividerColor))).width(4).growY();
        add(positionLabel).width(180).center();
    }

    public boolean isDisqualified() {
        return disqualified;
    }

    /**
     * The preferred height defers to getHeight, which is fixed at 110. List layouts therefore size
     * every row at 110, whatever bounds were set on it.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getHeight() {
        return 110;
    }
}
