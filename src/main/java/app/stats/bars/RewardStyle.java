/*
 * Holds the look of a reward bar: one CellStyle per reward kind, a shared font, the panel height,
 * paddings and spacing, and one background PanelStyle. Static factories build ready presets. Most
 * go through createBase, which sets the font, calls setCellSize, sets the height, loads icons from
 * the common atlas and assigns per-cell tints. A few presets then overwrite single fields. The
 * constructor must run first because it creates the nested cell and panel objects that every
 * factory writes into.
 */
package app.stats.bars;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.menu.ButtonId;

public class RewardStyle {

    ///Default style parameters
    /** Shape of the reward background */
    public ShapeType shape;

    /**  Font used for rendering*/
    public DistanceFieldFont font;

    /** Width of the reward cell
     * Note: it is changing by setter method {@link RewardStyle#setCellSize(float) setCellSize} */
    private float width;

    /**Height of the reward panel*/
    public float height;

    /**Color of the font shadow*/
    public Color shadowColor;

    /**Styles of the reward cells*/
    public CellStyle moneyCell;
    public CellStyle goldCell;
    public CellStyle tournamentCell;
    public CellStyle topPointsCell;
    public CellStyle upgradePointsCell;
    public CellStyle fuelCell;
    public CellStyle expCell;
    public CellStyle laurelCell;

    /** Padding of the cells
     * Note: all cell paddings are the same!
     * */
    public float cellPadding;

    /** Spacing between cells
     * Note: all cell spacings are the same!
     * */
    public float cellSpacing;


    /**Style of the reward background panel*/
    public PanelStyle panel;

    /**
     * Starts with the DEFAULT shape, padding and spacing of 20, zero width, and empty cell and
     * panel styles. The font and shadowColor stay null and height stays zero until a factory sets
     * them, so a bare instance has no icons or tints.
     */
    public RewardStyle(){
        shape = ShapeType.DEFAULT;
        cellPadding = 20;
        cellSpacing = 20;
        width = 0;
        moneyCell = new RewardStyle.CellStyle();
        goldCell = new RewardStyle.CellStyle();
        tournamentCell = new RewardStyle.CellStyle();
        topPointsCell = new RewardStyle.CellStyle();
        upgradePointsCell = new RewardStyle.CellStyle();
        fuelCell = new RewardStyle.CellStyle();
        expCell = new RewardStyle.CellStyle();
        laurelCell = new RewardStyle.CellStyle();
        panel = new RewardStyle.PanelStyle();
    }

    /**
     * Same font as createMediumStyle but with height 27 instead of 26. The gold tint set by
     * createBase is overwritten afterwards.
     */
    public static RewardStyle createSmallStyle() {
        RewardStyle cellStyle = createBase(GameAssets.getInstance().getRubikMediumFont(), 40, 27);
        cellStyle.goldCell.tint = ColorPalette.paletteColor007;
        return cellStyle;
    }

    /**
     * The cell size comes from the second argument and the panel height from the first. All eight
     * cells then share one palette tint, and padding and spacing keep the constructor's 20.
     */
    public static RewardStyle createTintedDefault(float width, float height) {
        RewardStyle t = new RewardStyle();
        t.font = GameAssets.getInstance().getRubikMediumFont();
        t.setCellSize(height);
        t.height = width;
        applyDefaultIcons(t);
        t.moneyCell.tint = ColorPalette.paletteColor041;
        t.goldCell.tint = ColorPalette.paletteColor041;
        t.tournamentCell.tint = ColorPalette.paletteColor041;
        t.topPointsCell.tint = ColorPalette.paletteColor041;
        t.upgradePointsCell.tint = ColorPalette.paletteColor041;
        t.fuelCell.tint = ColorPalette.paletteColor041;
        t.expCell.tint = ColorPalette.paletteColor041;
        t.laurelCell.tint = ColorPalette.paletteColor041;
        t.shadowColor = new Color(0xc4370cff);
        return t;
    }

    /**
     * Every cell gets the caller's tint. The height argument becomes the panel height and the
     * width argument goes to setCellSize, so every cell gets that size.
     */
    public static RewardStyle createWithColor(Color color, float height, float width) {
        RewardStyle t = new RewardStyle();
        t.font = GameAssets.getInstance().getRubikMediumFont();
        t.height = height;
        t.setCellSize(width);
        applyDefaultIcons(t);
        t.moneyCell.tint = color;
        t.goldCell.tint = color;
        t.tournamentCell.tint = color;
        t.topPointsCell.tint = color;
        t.upgradePointsCell.tint = color;
        t.fuelCell.tint = color;
        t.expCell.tint = color;
        t.laurelCell.tint = color;
        t.shadowColor = new Color(0xc4370cff);
        return t;
    }

    /**
     * Shared builder behind most presets. It stores the font, gives every cell cellSize through
     * setCellSize, sets the panel height, loads the applyIcons regions and gives each reward kind
     * its own palette tint plus a fixed shadow color. Presets that call it and then change tints
     * or frames overwrite only the fields they touch.
     */
    private static RewardStyle createBase(DistanceFieldFont font, float cellSize, float height) {
        RewardStyle cellStyle = new RewardStyle();
        cellStyle.font = font;
        cellStyle.setCellSize(cellSize);
        cellStyle.height = height;
        applyDefaultIcons(cellStyle);
        cellStyle.moneyCell.tint = ColorPalette.paletteColor191;
        cellStyle.goldCell.tint = ColorPalette.paletteColor189;
        cellStyle.tournamentCell.tint = ColorPalette.paletteColor185;
        cellStyle.topPointsCell.tint = ColorPalette.paletteColor183;
        cellStyle.upgradePointsCell.tint = ColorPalette.paletteColor187;
        cellStyle.fuelCell.tint = ColorPalette.paletteColor211;
        cellStyle.expCell.tint = ColorPalette.paletteColor212;
        cellStyle.laurelCell.tint = ColorPalette.paletteColor213;
        cellStyle.shadowColor = new Color(0xc4370cff);
        return cellStyle;
    }

    /**
     * Built by hand instead of through createBase, with cell size 40 and height 29. Money and gold
     * share one tint, tournament uses a different palette entry than createBase, and cellPadding
     * is raised to 40.
     */
    public static RewardStyle createBigStyle() {
        RewardStyle t = new RewardStyle();
        t.font = GameAssets.getInstance().getRubikMediumFont();
        t.setCellSize(40);
        t.height = 29;
        applyDefaultIcons(t);
        t.moneyCell.tint = ColorPalette.paletteColor108;
        t.goldCell.tint = ColorPalette.paletteColor108;
        t.tournamentCell.tint = ColorPalette.paletteColor184;
        t.topPointsCell.tint = ColorPalette.paletteColor183;
        t.upgradePointsCell.tint = ColorPalette.paletteColor187;
        t.fuelCell.tint = ColorPalette.paletteColor211;
        t.expCell.tint = ColorPalette.paletteColor212;
        t.laurelCell.tint = ColorPalette.paletteColor213;
        t.shadowColor = new Color(0xc4370cff);
        t.cellPadding = 40;
        return t;
    }

    /**
     * Calls createBase with the bold font. The first argument is the cell size and the second the
     * panel height, so (40, 26) gives 40-unit cells on a 26-high panel.
     */
    public static RewardStyle createFontStyle(float primaryVal, float secondaryVal) {
        return createBase(GameAssets.getInstance().getRubikBoldFont(), primaryVal, secondaryVal);
    }

    /**
     * Only money and gold take the given tint; the other six cells keep the tints from createBase.
     */
    public static RewardStyle createTinted(float primaryVal, float secondaryVal, Color tint) {
        RewardStyle t = createBase(GameAssets.getInstance().getRubikMediumFont(), primaryVal, secondaryVal);
        t.moneyCell.tint = tint;
        t.goldCell.tint = tint;
        return t;
    }

    public static RewardStyle createMediumStyle() {
        return createBase(GameAssets.getInstance().getRubikMediumFont(), 40, 26);
    }

    public static RewardStyle createFilledStyle(float primaryVal, float secondaryVal) {
        return createBase(GameAssets.getInstance().getRubikMediumFont(), primaryVal, secondaryVal);
    }

    public static RewardStyle createPlainStyle(float primaryVal, float secondaryVal) {
        return createBase(GameAssets.getInstance().getRubikMediumFont(), primaryVal, secondaryVal);
    }

    /**
     * Adds the same rounded frame and paddings to all eight cells on top of the base preset.
     */
    public static RewardStyle createOutlinedStyle(float primaryVal, float secondaryVal) {
        RewardStyle t = createBase(GameAssets.getInstance().getRubikMediumFont(), primaryVal, secondaryVal);
        RewardStyle.applyDefaultFrame(t.moneyCell);
        RewardStyle.applyDefaultFrame(t.goldCell);
        RewardStyle.applyDefaultFrame(t.topPointsCell);
        RewardStyle.applyDefaultFrame(t.tournamentCell);
        RewardStyle.applyDefaultFrame(t.fuelCell);
        RewardStyle.applyDefaultFrame(t.expCell);
        RewardStyle.applyDefaultFrame(t.laurelCell);
        RewardStyle.applyDefaultFrame(t.upgradePointsCell);
        return t;
    }

    /**
     * Cell size 36 with a panel height of 48, taller than the cells.
     */
    public static RewardStyle createTallStyle() {
        return createBase(GameAssets.getInstance().getSairaExtraCondensedRegularFont(), 36, 48);
    }

    /**
     * Uses the same font and sizes as createStandardStyle, then gives all eight cells one palette
     * tint.
     */
    public static RewardStyle createDarkStyle() {
        RewardStyle t = createBase(GameAssets.getInstance().getUbuntuRegularFont(), 36, 32);
        Color darkFont = ColorPalette.paletteColor078;
        t.moneyCell.tint = darkFont;
        t.goldCell.tint = darkFont;
        t.tournamentCell.tint = darkFont;
        t.laurelCell.tint = darkFont;
        t.expCell.tint = darkFont;
        t.fuelCell.tint = darkFont;
        t.topPointsCell.tint = darkFont;
        t.upgradePointsCell.tint = darkFont;
        return t;
    }

    /**
     * Standalone preset for the task reward panel. It uses the square shape and its own icon
     * regions instead of applyIcons. Reward metadata (type, label key, reward key and path names)
     * is set only on the money and exp cells; the other cells keep a null rewardType and an empty
     * label. shadowColor is never set here, so it stays null.
     */
    public static RewardStyle createRewardStyle() {
        RewardStyle style = new RewardStyle();
        style.shape = ShapeType.SQUARE;
        style.font = GameAssets.getInstance().getRubikMediumFont();
        style.height = 22.0F;

        Color fontColor = ColorPalette.paletteColor007;
        style.moneyCell.tint = fontColor;
        style.goldCell.tint = fontColor;
        style.tournamentCell.tint = fontColor;
        style.topPointsCell.tint = fontColor;
        style.upgradePointsCell.tint = fontColor;
        style.fuelCell.tint = fontColor;
        style.expCell.tint = fontColor;
        style.laurelCell.tint = fontColor;

        TextureAtlas ac = GameAssets.getInstance().getCommonAtlas();
        style.moneyCell.icon = new TextureRegionDrawable(ac.findRegion("icon_money_active_70px"));
        style.goldCell.icon = new TextureRegionDrawable(ac.findRegion("icon_gold_active_80px"));
        style.tournamentCell.icon = new TextureRegionDrawable(ac.findRegion("icon_tournament_currency"));
        style.topPointsCell.icon = new TextureRegionDrawable(ac.findRegion("icon_top_points_active"));
        style.upgradePointsCell.icon = new TextureRegionDrawable(ac.findRegion("icon_upgrade_points_active"));
        style.fuelCell.icon = new TextureRegionDrawable(ac.findRegion("icon_fuel_currency"));
        style.expCell.icon = new TextureRegionDrawable(ac.findRegion("icon_exp_point_green"));
        style.laurelCell.icon = new TextureRegionDrawable(ac.findRegion("icon_laurel_active"));
        style.moneyCell.rewardType = ButtonId.USER_BANK;
        style.moneyCell.label = "game_task/coins_reward#game_task/tasks";
        style.moneyCell.rewardKey = "coins";
        style.moneyCell.rewardRoot = "root";
        style.moneyCell.rewardEndPath = "end_path";
        style.expCell.rewardType = ButtonId.USER_LEVEL;
        style.expCell.label = "game_task/exp_reward#game_task/tasks";
        style.expCell.rewardKey = "exp";
        style.expCell.rewardRoot = "root";
        style.expCell.rewardEndPath = "end_path";
        // setCellSize overwrites every cell size, so the exp override to 100 must come after it.
        // Swapping the two lines would leave exp at 70.
        style.setCellSize(70);
        style.expCell.size = 100;
        style.cellPadding = 20;
        // The fixed panel height of 126 is what RewardWidget uses as both its width and height.
        // The nine-patch background comes from the common atlas.
        PanelStyle panelStyle = style.panel;
        panelStyle.height = 126;
        panelStyle.background = new NinePatchDrawable(ac.createPatch("bg_reward_game_task"));
        return style;
    }

    /**
     * Calls createBase with the condensed font; createLargeDefault calls it with cell size 58 and
     * height 50.
     */
    public static RewardStyle createWideStyle(float primaryVal, float secondaryVal) {
        return createBase(GameAssets.getInstance().getUbuntuCondensedFont(), primaryVal, secondaryVal);
    }

    public static RewardStyle createStandardStyle() {
        return createBase(GameAssets.getInstance().getUbuntuRegularFont(), 36, 32);
    }

    public static RewardStyle createSizedStandard(float primaryVal, float secondaryVal) {
        return createBase(GameAssets.getInstance().getUbuntuRegularFont(), primaryVal, secondaryVal);
    }

    public static RewardStyle createLargeDefault() {
        return createWideStyle(58, 50);
    }
    /**
     * Assigns one region of the given atlas to each of the eight cells. Every createBase preset
     * and createBigStyle get their icons here, while createRewardStyle looks up its own regions.
     */
    private static void applyIcons(TextureAtlas dac, RewardStyle t) {
        t.moneyCell.icon = new TextureRegionDrawable(dac.findRegion("icon_money_active_40px"));
        t.goldCell.icon = new TextureRegionDrawable(dac.findRegion("icon_dollar_active_40px"));
        t.tournamentCell.icon = new TextureRegionDrawable(dac.findRegion("icon_tournament_currency_40px"));
        t.topPointsCell.icon = new TextureRegionDrawable(dac.findRegion("icon_top_points_active"));
        t.upgradePointsCell.icon = new TextureRegionDrawable(dac.findRegion("icon_upgrade_points_active"));
        t.fuelCell.icon = new TextureRegionDrawable(dac.findRegion("energy_icon"));
        t.expCell.icon = new TextureRegionDrawable(dac.findRegion("icon_big_exp"));
        t.laurelCell.icon = new TextureRegionDrawable(dac.findRegion("icon_laurel_active"));
    }

    /**
     * Always reads from the common atlas held by GameAssets.
     */
    private static void applyDefaultIcons(RewardStyle t) {
        TextureAtlas dac = GameAssets.getInstance().getCommonAtlas();
        applyIcons(dac, t);
    }

    /**
     * Reuses the task reward preset and only clears the panel background, so sizes, icons and
     * reward metadata stay the same.
     */
    public static RewardStyle createNoBackground() {
        RewardStyle t = createRewardStyle();
        t.panel.background = null;
        return t;
    }

    /**
     * Gives a cell a rounded colored frame, 4-unit top and bottom padding and 12-unit left and
     * right padding. Only createOutlinedStyle calls it.
     */
    private static void applyDefaultFrame(RewardStyle.CellStyle cellStyle) {
        cellStyle.frame = ShaderDrawable.createRoundedColor(Color.valueOf("434755"), 25);
        cellStyle.topPadding = 4;
        cellStyle.leftPadding = 12;
        cellStyle.rightPadding = 12;
        cellStyle.bottomPadding = 4;
    }

    /**
     * Keeps the private width and all eight cell sizes equal. Any per-cell size change must come
     * after this call or it is lost.
     */
    public void setCellSize(float cellSize) {
        width = cellSize;
        moneyCell.size = cellSize;
        goldCell.size = cellSize;
        topPointsCell.size = cellSize;
        tournamentCell.size = cellSize;
        upgradePointsCell.size = cellSize;
        fuelCell.size = cellSize;
        expCell.size = cellSize;
        laurelCell.size = cellSize;
    }

    /**
     * Settings for one reward kind. RewardWidget reads the icon, tint and size; the reward
     * metadata is filled only by createRewardStyle.
     */
    public static class CellStyle {
        public Drawable icon;
        public Color tint;
        public Drawable frame;
        /**
         * Stays zero until setCellSize runs, in which case the icon cell is added to RewardWidget
         * at size 0.
         */
        public float size = 0;
        public float topPadding,
                leftPadding,
                rightPadding,
                bottomPadding;
        /**
         * Defaults to an empty string rather than null. The reward key and path fields default to
         * null unless createRewardStyle fills them.
         */
        public String label = "";
        public String rewardKey, rewardRoot, rewardEndPath;
        public ButtonId rewardType;

        public CellStyle(){

        }
    }

    /**
     * Background settings for the whole panel. Height stays 0 and background stays null unless
     * createRewardStyle sets them, directly or through createNoBackground.
     */
    public static class PanelStyle {
        public Drawable background;
        public float height = 0;
        /**
         * RewardWidget applies this tint to its background image; white leaves the drawable's
         * colors unchanged.
         */
        public Color tint = Color.WHITE;

        public PanelStyle(){

        }
    }

    /**
     * Only createRewardStyle picks SQUARE; every other preset keeps DEFAULT from the constructor.
     */
    public enum ShapeType {
        DEFAULT, SQUARE;
    }
}
