/*
 * Shows one clan: a header with tag, name and an edit button, then a balance strip that becomes a
 * lock notice for closed clans, then a horizontally scrolling row of member cards, with a fading
 * settings panel layered on top. setClan is the entry point for data. It stores the clan, rebuilds
 * the member rows, fills the labels and swaps the balance strip. Rows are rebuilt again on every
 * showAnimated, and the same clear-and-dispose steps run in rebuildRows, setClan(null) and
 * dispose. The row methods and the panel toggle do nothing while the screen is hidden.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameAssets;
import app.GameApp;
import app.chat.counter.Wallet;
import app.core.game.screen.menu.BaseScreen;
import app.guild.Clan;
import app.guild.GuildMember;
import app.stage.HubScreen;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TrackedScrollPane;

import lobby.net.messages.ClanContextHeaderEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClanDetailsScreen extends BaseScreen implements Disposable {

    /**
     * Null until setClan supplies a clan; while it is null, rebuildRows builds no rows.
     */
    private Clan clan = null;
    /**
     * Starts true and turns false once setClan receives a non-null clan; this class only exposes
     * it through the getter and setter.
     */
    private boolean pendingLoad = true;

    // ── Widgets ───────────────────────────────────────────────────────────
    private Table        rootTable;
    private AutoSizeLabel nameLabel;
    private AutoSizeLabel tagLabel;
    private Table        lockedTable;
    /**
     * Kept so the background can be put back after lockedTable.clear() drops it for a closed clan.
     */
    private Widget       lockedBg;

    private StatBarTable moneyLabel;

    private Table         rowsTable;
    private TrackedScrollPane rowsScroll;

    /** Список активных строк участников. */
    private List<MemberRowView> rows;

    /**
     * Added straight to the screen after rootTable, so it draws above the whole layout; it starts
     * invisible and fully transparent.
     */
    private ClanMenuPanel infoPanel;

    // ── Конструктор ───────────────────────────────────────────────────────

    public ClanDetailsScreen(HubScreen hub) {
        super(hub, false);

        // Clan.pack supplies the backgrounds and the money strip, and the common atlas supplies
        // the pencil icon.
        TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");
        TextureAtlas actualAtlas = GameAssets.getInstance().getCommonAtlas();

        rootTable = new Table();
        rootTable.setFillParent(true);
        addActor(rootTable);

        // Added as a plain actor rather than a cell, so it fills the table and is drawn behind
        // every cell added afterwards.
        Widget bg = new SafeImage(commonAtlas.findRegion("bg"));
        bg.setFillParent(true);
        rootTable.addActor(bg);

        // ── Заголовок ─────────────────────────────────────────────────────
        Table top = new Table();
        nameLabel = AutoSizeLabel.createWithColor("", GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor221, 64f);
        tagLabel  = AutoSizeLabel.createWithColor("", GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor210, 64f);
        // The same pencil region serves the up, down and disabled states, so the button looks
        // identical in each.
        Button.ButtonStyle pencilStyle = new SoundButton.SoundButtonStyle();
        pencilStyle.up       = new TextureRegionDrawable(actualAtlas.findRegion("icon_pensil"));
        pencilStyle.down     = new TextureRegionDrawable(actualAtlas.findRegion("icon_pensil"));
        pencilStyle.disabled = new TextureRegionDrawable(actualAtlas.findRegion("icon_pensil"));
        BaseButton pencilButton = BaseButton.create((SoundButton.SoundButtonStyle) pencilStyle);
        // Clicking publishes a ClanContextHeaderEvent on the app event bus; this screen does
        // nothing else on the click.
        pencilButton.register((ClickEventListener) event ->
                GameApp.getInstance().getEventBus().publish(new ClanContextHeaderEvent()));
        top.add(tagLabel).padRight(25f);
        top.add(nameLabel);
        top.add(pencilButton).padLeft(25f);
        rootTable.add(top).grow().center().row();

        // ── Баланс ────────────────────────────────────────────────────────
        lockedTable = new Table();
        Widget bg2 = new SafeImage(commonAtlas.findRegion("bg2"));
        bg2.setFillParent(true);
        lockedTable.addActor(bg2);
        lockedBg = bg2;

        RewardStyle rewSt = RewardStyle.createTallStyle();
        rewSt.setCellSize(64f);
        rewSt.height = 64f;
        moneyLabel = StatBarTable.createRawDefault(rewSt);
        moneyLabel.padLeft(50f);
        moneyLabel.padRight(50f);
        moneyLabel.setGrid(5, 1, true);
        moneyLabel.setForcePrimary(true);
        moneyLabel.setForceSecondary(true);
        // Starts with an empty wallet until setClan supplies the clan deposit.
        moneyLabel.setStats(Wallet.empty());
        moneyLabel.setBackground(new TextureRegionDrawable(commonAtlas.findRegion("money_bg")));

        // Growing empty cells on both sides keep the money bar centred; setClan rebuilds the same
        // three cells when an open clan follows a closed one.
        lockedTable.add().growX();
        lockedTable.add(moneyLabel).growY();
        lockedTable.add().growX();
        rootTable.add(lockedTable).center().growX().row();

        // Пустое пространство по центру
        rootTable.add().grow().row();

        rowsTable   = new Table();
        rowsScroll  = new TrackedScrollPane(rowsTable);
        // Horizontal scrolling only, because member cards sit side by side in one row.
        rowsScroll.setScrollingDisabled(false, true);
        rootTable.add(rowsScroll).expandX().left().row();

        rows = new ArrayList<>();

        infoPanel = new ClanMenuPanel();
        infoPanel.setVisible(false);
        infoPanel.getColor().a = 0f;
        addActor(infoPanel);
    }

    // ── Панель настроек ───────────────────────────────────────────────────

    private void hideInfoPanel() {
        // clearActions cancels a fade still running from showInfoPanel, so a quick toggle cannot
        // be overtaken by a stale fade-in; the panel fades out over 0.2 s and only then becomes
        // invisible.
        infoPanel.clearActions();
        infoPanel.addAction(Actions.sequence(Actions.alpha(0f, 0.2f), Actions.hide()));
        infoPanel.setEditable(false);
    }

    /**
     * Visibility is set before the fade so that the 0.2 s fade-in is actually drawn; editability
     * flips at once, and that flag is what toggleInfoPanel checks while the alpha is still
     * animating.
     */
    private void showInfoPanel() {
        infoPanel.clearActions();
        infoPanel.setVisible(true);
        infoPanel.addAction(Actions.alpha(1f, 0.2f));
        infoPanel.setEditable(true);
    }

    // ── Строки участников ─────────────────────────────────────────────────

    private void rebuildRows() {
        // Old rows are removed from the table and disposed before the list is emptied; empty-slot
        // panels are not kept in rows, so only clearChildren drops them.
        rowsTable.clearChildren();
        for (MemberRowView row : rows) row.dispose();
        rows.clear();

        if (clan == null) return;

        // Rows are built only when the current user is a member of the clan, because each row's
        // buttons are set from that member.
        GuildMember myMember = clan.findMember(GameApp.getInstance().getUser().getId());
        if (myMember == null) return;

        // Строка главы (указывает на лидера)
        MemberRowView leaderRow = new MemberRowView(clan.getLeader());
        leaderRow.updateButtons(myMember);
        rowsTable.add(leaderRow).growY();
        rows.add(leaderRow);

        // Остальные участники (по возрастанию ранга)
        List<GuildMember> members = clan.getMembers();
        // Sorts ascending by rank code; equal codes return 0, and Collections.sort is stable, so
        // members of the same rank keep their list order.
        Collections.sort(members, new Comparator<GuildMember>() {
            @Override
            public int compare(GuildMember a, GuildMember b) {
                if (a.getRank().code > b.getRank().code) return 1;
                if (a.getRank().code < b.getRank().code) return -1;
                return 0;
            }
        });

        for (GuildMember member : members) {
            MemberRowView row = new MemberRowView(member);
            row.updateButtons(myMember);
            rowsTable.add(row).width(370f).growY();
            rows.add(row);
        }

        // Пустые слоты до максимума
        int started = members.size();
        int max     = clan.getMaxMembers();
        for (int i = started; i < max; i++) {
            rowsTable.add(new EmptyMemberPanel()).width(370f).growY();
        }
    }

    // ── Публичное API ─────────────────────────────────────────────────────

    @Override
    public void hideAnimated(Callback onHiden) {
        // Closes the settings panel along with the screen and, when attached to a stage, calls
        // that stage's resumeScreen.
        super.hideAnimated(onHiden);
        hideInfoPanel();
        if (getStage() != null) getStage().resumeScreen();
    }

    @Override
    public void setCallbacks(ScreenCallbacks callbacks) {
        super.setCallbacks(callbacks);
    }

    @Override
    public void showAnimated(Callback onShow) {
        super.showAnimated(onShow);
        // Rows are rebuilt on every show, so they reflect the clan and the current user's
        // membership at that moment.
        if (getStage() != null) getStage().hideBlackness();
        rebuildRows();
    }

    /** Скрывает действия в строке участника с данным id. */
    public void refreshRow(long memberId) {
        if (!isShown()) return;
        // Only hides actions on rows whose id matches and leaves every other row as it is, unlike
        // highlightRow.
        for (MemberRowView row : rows) {
            if (row.getId() == memberId) row.hideActions();
        }
    }

    public boolean isPendingLoad() { return pendingLoad; }
    public void setPendingLoad(boolean b) { pendingLoad = b; }

    @Override
    public void dispose() {
        rowsTable.clearChildren();
        for (MemberRowView row : rows) row.dispose();
        rows.clear();
    }

    /** Показывает действия в строке участника, в остальных строках скрывает. */
    public void highlightRow(long memberId) {
        // Each row whose id matches shows its actions and every other row hides them, so after one
        // call only the matching rows stay open.
        if (!isShown()) return;
        for (MemberRowView row : rows) {
            if (row.getId() == memberId) row.showActions();
            else row.hideActions();
        }
    }

    public void toggleInfoPanel() {
        if (!isShown()) return;
        // The panel's editable flag serves as its open state, since both panel methods set it at
        // once while the fade is still running.
        if (infoPanel.isEditable()) hideInfoPanel();
        else showInfoPanel();
    }

    public void setClan(Clan c) {
        clan = c;
        // A null clan clears and disposes all rows and hides the screen if it is showing; the
        // labels, money bar and panel keep their last values.
        if (c == null) {
            rowsTable.clearChildren();
            for (MemberRowView row : rows) row.dispose();
            rows.clear();
            if (isShown()) hide();
            return;
        }
        // Rows are rebuilt with the new clan before the header and balance are refilled.
        pendingLoad = false;
        rebuildRows();

        nameLabel.setText(c.getNames().getName());
        // The tag is wrapped in vertical bars, so a tag ABC shows as |ABC|.
        tagLabel.setText("|" + c.getNames().getTag() + "|");
        moneyLabel.setStats(c.getDeposit());
        infoPanel.applyClanState(c);

        // A closed clan replaces the background and money bar with one wrapping lock notice; the
        // motto is appended after a colon only when it is non-null and non-empty.
        if (c.isClosed()) {
            lockedTable.clear();
            String locked = GameAssets.getInstance().getString("L_CLAN_IS_LOCKED");
            if (c.getMotto() != null && !c.getMotto().isEmpty())
                locked = locked.concat(": ").concat(c.getMotto());
            AutoSizeLabel lockedLabel = AutoSizeLabel.createWithColor(locked,
                    GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor275, 42f);
            lockedLabel.setWrap(true);
            lockedTable.add(lockedLabel).growX().padLeft(25f).padRight(25f);
            lockedTable.pack();
        } else if (moneyLabel.getParent() != lockedTable) {
            // An open clan after a closed one gets the background and the deposit bar back.
            lockedTable.clear();
            lockedTable.addActor(lockedBg);
            lockedTable.add().growX();
            lockedTable.add(moneyLabel).growY();
            lockedTable.add().growX();
            lockedTable.pack();
        }

        // Repacks the whole layout, because the labels and the balance strip may have changed
        // size.
        rootTable.pack();
    }
}
