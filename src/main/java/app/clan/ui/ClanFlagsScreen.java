/*
 * Lists thirteen clan upgrade flags as cards in one vertically scrolling column: money, blueprints
 * and attempts, then three tiers each of torque, friction and mass, then reputation. The
 * constructor builds each card once with its FlagType in a fixed order. showFlags later pushes the
 * matching upgrade from the clan, together with the current user's member record, into each card.
 * Cards are never rebuilt, only refilled, and the screen hides itself when there is no clan or the
 * user is not in it.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.GameApp;
import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import app.guild.Clan;
import app.guild.GuildMember;
import app.reward.flag.FlagType;
import app.stage.HubScreen;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;

public class ClanFlagsScreen extends BaseScreen {
    /**
     * Starts true and becomes false after showFlags fills the cards; this class reads it only
     * through isLoaded.
     */
    private boolean loaded = true;

    // ── Widgets ───────────────────────────────────────────────────────────
    private ClanUpgradeCard moneyFlag;
    private ClanUpgradeCard blueprintsFlag;
    private ClanUpgradeCard attemptsFlag;
    private ClanUpgradeCard torqueFlag1;
    private ClanUpgradeCard torqueFlag2;
    private ClanUpgradeCard torqueFlag3;
    private ClanUpgradeCard frictionFlag1;
    private ClanUpgradeCard frictionFlag2;
    private ClanUpgradeCard frictionFlag3;
    private ClanUpgradeCard massFlag1;
    private ClanUpgradeCard massFlag2;
    private ClanUpgradeCard massFlag3;
    private ClanUpgradeCard reputationFlag;

    private Table rootTable;
    private Table flagsTable;
    private TrackedScrollPane flagsScroll;

    // ── Конструктор ───────────────────────────────────────────────────────

    public ClanFlagsScreen(HubScreen hub) {
        super(hub, false);

        // Only the three tiered flag families get an icon from this atlas; the money, blueprints,
        // attempts and reputation cards are given none here.
        TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");

        moneyFlag = new ClanUpgradeCard(FlagType.MONEY_FLAG);
        blueprintsFlag = new ClanUpgradeCard(FlagType.BLUEPRINTS_FLAG);
        attemptsFlag = new ClanUpgradeCard(FlagType.ATTEMPTS_FLAG);
        torqueFlag1 = new ClanUpgradeCard(FlagType.TORQUE_FLAG_1);
        torqueFlag2 = new ClanUpgradeCard(FlagType.TORQUE_FLAG_2);
        torqueFlag3 = new ClanUpgradeCard(FlagType.TORQUE_FLAG_3);
        // All three torque tiers share one icon, as do the friction tiers and the mass tiers
        // below.
        torqueFlag1.setIcon(commonAtlas.findRegion("icon_torque_flag"));
        torqueFlag2.setIcon(commonAtlas.findRegion("icon_torque_flag"));
        torqueFlag3.setIcon(commonAtlas.findRegion("icon_torque_flag"));

        frictionFlag1 = new ClanUpgradeCard(FlagType.FRICTION_FLAG_1);
        frictionFlag2 = new ClanUpgradeCard(FlagType.FRICTION_FLAG_2);
        frictionFlag3 = new ClanUpgradeCard(FlagType.FRICTION_FLAG_3);
        frictionFlag1.setIcon(commonAtlas.findRegion("icon_friction_flag"));
        frictionFlag2.setIcon(commonAtlas.findRegion("icon_friction_flag"));
        frictionFlag3.setIcon(commonAtlas.findRegion("icon_friction_flag"));

        massFlag1 = new ClanUpgradeCard(FlagType.MASS_FLAG_1);
        massFlag2 = new ClanUpgradeCard(FlagType.MASS_FLAG_2);
        massFlag3 = new ClanUpgradeCard(FlagType.MASS_FLAG_3);
        massFlag1.setIcon(commonAtlas.findRegion("icon_mass_flag"));
        massFlag2.setIcon(commonAtlas.findRegion("icon_mass_flag"));
        massFlag3.setIcon(commonAtlas.findRegion("icon_mass_flag"));

        reputationFlag = new ClanUpgradeCard(FlagType.REPUTATION_FLAG);

        // The background is a plain actor of rootTable, drawn behind the scroll pane cell.
        Widget background = new SafeImage(commonAtlas.findRegion("bg"));
        background.setFillParent(true);
        rootTable = new Table();
        rootTable.setFillParent(true);
        rootTable.addActor(background);
        addActor(rootTable);

        flagsTable = new Table();
        flagsScroll = new TrackedScrollPane(flagsTable);
        // Vertical scrolling only, since the cards are stacked one per row.
        flagsScroll.setScrollingDisabled(true, false);

        // The row order here sets the on-screen order, and it matches the order of the setUpgrade
        // calls in showFlags.
        flagsTable.add(moneyFlag).growX().row();
        flagsTable.add(blueprintsFlag).growX().row();
        flagsTable.add(attemptsFlag).growX().row();
        flagsTable.add(torqueFlag1).growX().row();
        flagsTable.add(torqueFlag2).growX().row();
        flagsTable.add(torqueFlag3).growX().row();
        flagsTable.add(frictionFlag1).growX().row();
        flagsTable.add(frictionFlag2).growX().row();
        flagsTable.add(frictionFlag3).growX().row();
        flagsTable.add(massFlag1).growX().row();
        flagsTable.add(massFlag2).growX().row();
        flagsTable.add(massFlag3).growX().row();
        flagsTable.add(reputationFlag).growX().row();

        // The scroll pane takes the full width and is pinned to the top of the remaining height.
        rootTable.add(flagsScroll).growX().expandY().top();
    }

    @Override
    public void hideAnimated(Callback onHiden) {
        super.hideAnimated(onHiden);
        // When attached to a stage, hiding also asks the stage to resume its screen, and showing
        // below asks it to hide its blackness.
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

    public boolean isLoaded() { return loaded; }
    public void setLoaded(boolean b) { loaded = b; }

    public void showFlags(Clan clan) {
        // With no clan there is nothing to show, so a visible screen hides and the cards keep
        // their previous data.
        if (clan == null) {
            if (isShown()) hide();
            return;
        }
        // Each card receives the current user's member record along with its upgrade; a clan the
        // user is not in is treated like no clan.
        GuildMember member = clan.findMember(GameApp.getInstance().getUser().getId());
        if (member == null) {
            if (isShown()) hide();
            return;
        }

        moneyFlag.setUpgrade(clan.getUpgrade(FlagType.MONEY_FLAG), member);
        blueprintsFlag.setUpgrade(clan.getUpgrade(FlagType.BLUEPRINTS_FLAG), member);
        attemptsFlag.setUpgrade(clan.getUpgrade(FlagType.ATTEMPTS_FLAG), member);

        torqueFlag1.setUpgrade(clan.getUpgrade(FlagType.TORQUE_FLAG_1), member);
        torqueFlag2.setUpgrade(clan.getUpgrade(FlagType.TORQUE_FLAG_2), member);
        torqueFlag3.setUpgrade(clan.getUpgrade(FlagType.TORQUE_FLAG_3), member);

        frictionFlag1.setUpgrade(clan.getUpgrade(FlagType.FRICTION_FLAG_1), member);
        frictionFlag2.setUpgrade(clan.getUpgrade(FlagType.FRICTION_FLAG_2), member);
        frictionFlag3.setUpgrade(clan.getUpgrade(FlagType.FRICTION_FLAG_3), member);

        massFlag1.setUpgrade(clan.getUpgrade(FlagType.MASS_FLAG_1), member);
        massFlag2.setUpgrade(clan.getUpgrade(FlagType.MASS_FLAG_2), member);
        massFlag3.setUpgrade(clan.getUpgrade(FlagType.MASS_FLAG_3), member);

        reputationFlag.setUpgrade(clan.getUpgrade(FlagType.REPUTATION_FLAG), member);

        // Set only after every card has been filled; both early returns leave it unchanged.
        loaded = false;
    }
}
