/*
 * Shows clan contribution stats as a fixed header above a scrolling list with one numbered row per
 * contribution. setStats stores the list and rebuilds the rows. The constructor runs the same
 * rebuild with no data, so the screen starts with a centred empty-state message. The header and
 * each row use matching column widths (100, a flexible name column, a filler, 200 and 300), so the
 * header labels line up with the row values.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.guild.Contribution;
import app.guild.ContributionList;
import app.stage.HubScreen;
import app.ui.factory.LabelFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;

public class ClanStatsScreen extends BaseScreen {

    /**
     * A string key, resolved through GameAssets each time the empty state is drawn.
     */
    private final String emptyText = "L_CLAN_NO_STATS_AVAIBLABLE";
    private ContributionList stats = null;

    private final TextureAtlas atlas;
    private final Image background;
    private final Table rootTable;
    private final Table statsTable;
    private final TrackedScrollPane statsScroll;

    /**
     * Reports itself as a full screen rather than an overlay.
     */
    @Override
    public boolean isOverlay() { return false; }

    // ── Конструктор ───────────────────────────────────────────────────────

    public ClanStatsScreen(HubScreen hub) {
        super(hub, false);

        atlas      = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");
        // A solid palette colour drawn through ShaderDrawable, added straight to the screen before
        // rootTable so that it sits underneath.
        background = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor398));
        background.setFillParent(true);

        rootTable = new Table();
        rootTable.setFillParent(true);
        addActor(background);
        addActor(rootTable);

        statsTable = new Table();
        statsTable.defaults().padTop(10f).padBottom(10f);
        statsScroll = new TrackedScrollPane(statsTable);

        Table headerWrap = new Table();
        headerWrap.defaults().padTop(20f).padBottom(10f);
        // The header sits outside the scroll pane, so it stays in place while the rows scroll.
        headerWrap.add(new StatsHeader()).growX();
        rootTable.add(headerWrap).growX().row();
        rootTable.add(statsScroll).grow();

        rebuildRows();
    }

    @Override
    public void hideAnimated(Callback onHiden) {
        super.hideAnimated(onHiden);
        if (getStage() != null) getStage().resumeScreen();
    }

    @Override
    public void setCallbacks(ScreenCallbacks callbacks) {
        super.setCallbacks(callbacks);
    }

    @Override
    public void showAnimated(Callback onShow) {
        super.showAnimated(onShow);
        if (getStage() != null) getStage().hideBlackness();
    }

    private void rebuildRows() {
        statsTable.clearChildren();

        ContributionList data = stats;
        // Null and empty lists both get the empty state: blank growing cells above and below
        // centre the wrapped message, and a trailing expanding cell takes the rest of the space.
        if (data == null || data.size() <= 0) {
            Table emptyWrap = new Table();
            AutoSizeLabel empty = LabelFactory.createLabel(GameAssets.getInstance().getString(emptyText));
            empty.setWrap(true);
            emptyWrap.add().grow().row();
            emptyWrap.add(empty).expand().row();
            emptyWrap.add().grow();
            statsTable.add(emptyWrap).grow();
            statsTable.row();
            statsTable.add().expand();
            return;
        }

        int count     = data.size();
        int dataIndex = 1;
        // row() runs after every row except the last. With a count of 3 and three sorted entries,
        // rows 1 and 2 are followed by row() inside the loop, and the call after the loop ends row
        // 3 before the filler cell.
        for (Contribution c : data.getSortedContributions()) {
            statsTable.add(new StatRow(c, dataIndex++)).growX();
            if (dataIndex <= count) statsTable.row();
        }
        statsTable.row();
        // The expanding empty cell pushes the rows to the top of the scroll area.
        statsTable.add().expand();
    }

    public void setStats(ContributionList c) {
        stats = c;
        rebuildRows();
    }

    // ═════════════════════════════════════════════════════════════════════
    // 💡 Внутренние классы строк таблицы
    // ═════════════════════════════════════════════════════════════════════

    class StatRow extends Table {

        /**
         * Row colours; each row's background fills it with bgColor.
         */
        private final Color bgColor        = Color.valueOf("232b36");
        private final Color highlightColor = Color.valueOf("F6F4B4");
        private final Color darkColor      = Color.valueOf("111828");

        private Contribution stat;

        private final Image       rowBackground;
        private final AutoSizeLabel indexLabel;
        private final AutoSizeLabel nameLabel;
        private final AutoSizeLabel repLabel;
        private final AutoSizeLabel lastSeenLabel;

        public StatRow(Contribution stat, int index) {
            this.stat = stat;

            rowBackground  = new Image(new ShaderDrawable(bgColor));
            rowBackground.setFillParent(true);

            indexLabel = LabelFactory.createTitleLabel(""+index);

            nameLabel = LabelFactory.createLabel(stat.getLabel());

            // The level is shown in the highlight colour, which is set on the label's style after
            // creation.
            repLabel = LabelFactory.createTitleLabel(""+stat.getLevel());
            repLabel.getStyle().fontColor = highlightColor;

            // The last-seen time is converted to local time; a result of 0 shows n/a instead of a
            // formatted date.
            long lastSeenTime = GameApp.getInstance().getClientServerTime().toLocalTime(stat.getLastTime());
            if (lastSeenTime!=0)
                lastSeenLabel = LabelFactory.createTitleLabel(GameUtils.formatDateLong(lastSeenTime));
            else
                lastSeenLabel = LabelFactory.createLabel("n/a");

            addActor(rowBackground);
            add(indexLabel).width(100f).center().padRight(20f);
            add(nameLabel).expandX().left().padRight(20f);
            // A growing blank cell between the name and the level keeps the right-hand columns
            // pinned to the right edge.
            add().grow();
            add(repLabel).width(200f).center().padRight(20f);
            add(lastSeenLabel).width(300f).center().padRight(50f);
        }

        /**
         * Height is fixed at 80 whatever the content, and preferred height follows it, so every
         * row lays out at the same height.
         */
        @Override public float getHeight()     { return 80f; }
        @Override public float getPrefHeight() { return getHeight(); }
    }

    class StatsHeader extends Table {
        private final Color bgColor        = Color.valueOf("232b36");
        private final Color highlightColor = Color.valueOf("F6F4B4");
        private final Color darkColor      = Color.valueOf("111828");

        private final Image         headerBackground;
        private final AutoSizeLabel indexLabel;
        private final AutoSizeLabel nicknameLabel;
        private final AutoSizeLabel repLabel;
        private final AutoSizeLabel lastSeenLabel;

        public StatsHeader() {
            // Uses the same background colour and column layout as StatRow, with localized column
            // titles in place of values.
            headerBackground  = new Image(new ShaderDrawable(bgColor));
            headerBackground.setFillParent(true);

            indexLabel = LabelFactory.createLabel(GameAssets.getInstance().getString("L_CLAN_STATS_MENU_HEADER_COL_INDEX"));
            nicknameLabel = LabelFactory.createLabel(GameAssets.getInstance().getString("L_CLAN_STATS_MENU_HEADER_COL_NICKNAME"));
            repLabel = LabelFactory.createLabel(GameAssets.getInstance().getString("L_CLAN_STATS_MENU_HEADER_COL_REP"));
            repLabel.getStyle().fontColor = highlightColor;
            lastSeenLabel = LabelFactory.createLabel(GameAssets.getInstance().getString("L_CLAN_STATS_MENU_HEADER_COL_LAST_SEEN"));

            addActor(headerBackground);
            add(indexLabel).width(100f).center().padRight(20f);
            add(nicknameLabel).expandX().left().padRight(20f);
            add().grow();
            add(repLabel).width(200f).center().padRight(20f);
            add(lastSeenLabel).width(300f).center().padRight(50f);
        }

        /**
         * Fixed at 80 to match the row height.
         */
        @Override public float getHeight()     { return 80f; }
        @Override public float getPrefHeight() { return getHeight(); }
    }
}
