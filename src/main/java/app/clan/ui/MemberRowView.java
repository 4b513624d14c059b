/*
 * Card for one clan member, showing the avatar, name, localized rank, and either rank stars or a
 * lock countdown. It also holds a hidden overlay with promote, demote and delete buttons that
 * fades in over the card. Clicks never change state here. Each click publishes an event carrying
 * the member id on the app event bus. updateButtons decides which actions the viewing member may
 * take. act refreshes the countdown once a second and rebuilds the info block when the lock state
 * flips.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.RemoteImage;
import app.guild.GuildMember;
import app.guild.Rank;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TextButton;

public class MemberRowView extends Table implements Disposable {

    /**
     * The id is copied at construction, and getId and every published event use it.
     */
    private long memberId;
    private GuildMember member;
    private RemoteImage avatar;

    private Table lockedPanel;
    private AutoSizeLabel nameLabel;
    private AutoSizeLabel nameLabelLarge;
    private AutoSizeLabel rankLabel;
    private AutoSizeLabel timerLabel;


    private TextureAtlas atlas;

    private Table infoTable;
    private TextButton settingsButton;
    private Table actionsPanel;
    private TextButton deleteButton;
    private TextButton promoteButton;
    private TextButton demoteButton;
    private TextButton mechanicsButton;
    private TextButton painterButton;
    private TextButton closeButton;
    /**
     * Holds the lock state seen most recently, so that act can tell when member.isTimeRemaining()
     * changes.
     */
    private boolean locked;
    /**
     * Adds up frame deltas between countdown refreshes.
     */
    private float timerElapsed = 0;

    public MemberRowView(GuildMember member) {
        super();
        this.memberId = member.getId();
        this.member = member;
        avatar = new RemoteImage();
        avatar.setAvatar(member.getProfile());
        nameLabel = AutoSizeLabel.createWithColor(
            member.getProfile().getName()
            , GameAssets.getInstance().getUbuntuRegularFont()
            , Color.valueOf("b1c9eb")
            , 32);
        // nameLabel sits in the info block and nameLabelLarge heads the actions overlay. They are
        // two labels because one actor can have only one parent.
        nameLabel.setWrap(true);
        nameLabelLarge = AutoSizeLabel.createWithColor(
            member.getProfile().getName()
            , GameAssets.getInstance().getUbuntuRegularFont()
            , Color.valueOf("b1c9eb")
            , 32);
        nameLabelLarge.setWrap(true);
        rankLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString(member.getRank().toString())
            , GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("b1c9eb"), 32);

        atlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");

        Widget bgCell = new SafeImage(atlas.createPatch("member_bg"));
        bgCell.setFillParent(true);
        this.padLeft(16).padRight(16).padTop(9).padBottom(23);
        this.addActor(bgCell);

        Table avatarTable = new Table();
        SafeImage avatarBg = new SafeImage(atlas.findRegion("avatar_bg"));
        avatarBg.setFillParent(true);
        avatarTable.addActor(avatarBg);

        avatarTable.add(avatar).pad(25).width(225).height(225).grow();

        // The avatar gets a 225-pixel square inside 25 pixels of padding on its frame, and the
        // whole frame is padded by 30.
        this.add(avatarTable).pad(30).row();

        lockedPanel = new Table();

        // The countdown label starts empty and updateTimer fills it in. It is placed only when the
        // member is locked.
        timerLabel = AutoSizeLabel.createEmptyWithColor(
            GameAssets.getInstance().getUbuntuRegularFont(),
            ColorPalette.paletteColor275
            , 26);
        timerLabel.setAlignment(Align.left);

        AutoSizeLabel desc = AutoSizeLabel.createWithColor(
            member.getProfile().getName()
            , GameAssets.getInstance().getUbuntuRegularFont()
            , Color.valueOf("b1c9eb"), 24);
        desc.setText(GameAssets.getInstance().getString("L_LOCK_MEMBER_TIMER_DESC"));
        desc.setWrap(true);
        desc.setAlignment(Align.left);

        lockedPanel.add(timerLabel).growX().padTop(10).row();
        lockedPanel.add(desc).grow().padTop(10);

        settingsButton = TextButton.newBlueButton(GameAssets.getInstance().getString("L_SETTINGS"), 26);

        // This must run before infoTable is added below, because rebuildInfo is what creates
        // infoTable on first use.
        rebuildInfo();

        this.add(infoTable).pad(2).padBottom(15).grow().row();

        // The settings button is added to the card only for an unlocked member. If the lock ends
        // later, act adds it.
        addSettingsButton();

        actionsPanel = new Table();
        actionsPanel.padLeft(16).padRight(16).padTop(9).padBottom(23);
        actionsPanel.setFillParent(true);
        // The overlay starts fully transparent and hidden. showActions and hideActions animate the
        // alpha and visibility.
        actionsPanel.getColor().a = 0;
        Widget actionsBg = new SafeImage(atlas.createPatch("member_bg"));
        actionsBg.setFillParent(true);
        actionsPanel.addActor(actionsBg);
        deleteButton = TextButton.newColoredButton(ColorPalette.paletteColor275, GameAssets.getInstance().getString("L_DELETE_MEMBER"), 26);
        promoteButton = TextButton.newBlueButton(GameAssets.getInstance().getString("L_UPDATE_MEMBER_UP"), 26);
        demoteButton = TextButton.newBlueButton(GameAssets.getInstance().getString("L_UPDATE_MEMBER_DOWN"), 26);
        mechanicsButton = TextButton.newBlueButton(GameAssets.getInstance().getString("L_SET_MECHANICS"), 26);
        painterButton = TextButton.newBlueButton(GameAssets.getInstance().getString("L_SET_PAINTER"), 26);
        closeButton = TextButton.newColoredButton(ColorPalette.paletteColor275, GameAssets.getInstance().getString("L_CLOSE"), 26);
        actionsPanel.add(nameLabelLarge).padLeft(15).padRight(15).padTop(10).growX().row();
        // Negative top and bottom padding makes the 130-high buttons overlap, so the column of
        // buttons stays compact.
        actionsPanel.add(promoteButton).height(130).width(350).padTop(-15).padBottom(-15).row();
        actionsPanel.add(demoteButton).height(130).width(350).padTop(-15).padBottom(-15).row();
        actionsPanel.add(deleteButton).height(130).width(350).padTop(-15).padBottom(-15).row();
        // An empty cell that grows vertically pushes the close button to the bottom of the
        // overlay.
        actionsPanel.add().growY().row();
        actionsPanel.add(closeButton).height(130).width(350).padTop(-14).padBottom(-10).row();
        this.addActor(actionsPanel);
        actionsPanel.setVisible(false);
        // The starting value is recorded after the card is built, so the first act call sees no
        // change and does not rebuild.
        locked = member.isTimeRemaining();
        bindButtons();
    }

    /**
     * Turns remaining milliseconds into HH:MM:SS. For example, 3,725,000 ms gives 3725 s, which is
     * 5 seconds, 62 minutes (shown as 2) and 1 hour, so the text is "01:02:05". Hours are taken
     * modulo 24, so whole days are not shown. A time of zero or less switches the label to another
     * palette colour.
     */
    private void updateTimer(AutoSizeLabel timerLabel, long time) {
        if (time <= 0) {
            timerLabel.getStyle().fontColor = ColorPalette.paletteColor222;
        }

        long temp = time / 1000;
        int seconds = (int) temp % 60;
        temp /= 60;
        int minutes = (int) temp % 60;
        temp /= 60;
        int hours = (int) temp % 24;
        timerLabel.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
    }

    /**
     * Each button forwards its click to a handler that publishes an event. The card keeps no state
     * of its own about the click.
     */
    private void bindButtons() {
        deleteButton.register((ClickEventListener) event -> onDelete(event));

        promoteButton.register((ClickEventListener) event -> onPromote(event));

        demoteButton.register((ClickEventListener) event -> onDemote(event));

        settingsButton.register((ClickEventListener) event -> onSettings(event));

        closeButton.register((ClickEventListener) event -> onClose(event));
    }

    private void addSettingsButton() {
        if (!member.isTimeRemaining()) {
            this.add(settingsButton).height(130).width(350).padLeft(-10).padRight(-10).padBottom(-10).center();
        }
    }

    /**
     * Star count by rank: MEMBER 1, OFFICER 2, GENERAL 3, LEADER 4. Any other rank gives an empty
     * table. Each star is sized to its atlas region's pixel size.
     */
    private Table buildRankStars(Rank rank) {
        TextureAtlas guildAtlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");
        int amount;
        switch (rank) {
            case MEMBER:
                amount = 1;
                break;
            case OFFICER:
                amount = 2;
                break;
            case GENERAL:
                amount = 3;
                break;
            case LEADER:
                amount = 4;
                break;
            default:
                amount = 0;
        }
        Table result = new Table();
        TextureRegion star = guildAtlas.findRegion("member_star");
        for (int i = 0; i < amount; i++) {
            result.add(new SafeImage(star)).width(star.getRegionWidth()).height(star.getRegionHeight());
        }
        return result;
    }

    private void onDelete(Object o) {
        GameApp.getInstance().getEventBus().publish(new ClanIdBox(getId()));
    }

    private void onPromote(Object o) {
        // Promote asks for Rank.previous of the current rank and demote asks for Rank.next.
        // updateButtons checks the same two targets, so the enabled buttons match the requests
        // they send.
        GameApp.getInstance().getEventBus().publish(new MemberRankChange(getId(), Rank.previous(member.getRank())));

    }

    private void onDemote(Object o) {
        GameApp.getInstance().getEventBus().publish(new MemberRankChange(getId(), Rank.next(member.getRank())));

    }

    private void onSettings(Object o) {
        GameApp.getInstance().getEventBus().publish(new ClanId(getId()));
    }

    private void onClose(Object o) {
        GameApp.getInstance().getEventBus().publish(new HideMemberConfigEvent(getId()));
    }

    /**
     * Safe to call again. The table is created once and only cleared after that, so the cell that
     * already holds it in the card stays valid. clear also removes the background, which is why it
     * is added again each time.
     */
    private void rebuildInfo() {
        if (infoTable == null) {
            infoTable = new Table();
        }
        infoTable.clear();
        Widget infoBg = new SafeImage(atlas.findRegion("member_info_bg"));
        infoBg.setFillParent(true);
        infoTable.addActor(infoBg);
        Table nameTable = new Table();
        // A member on cooldown gets a small alarm icon in front of the name.
        if (member.isOnCooldown()) {
            nameTable.add(new SafeImage(GameAssets.getInstance().getCommonAtlas().findRegion("alarm_small_icon"))).padLeft(13).padRight(13).fill().left();
        }
        nameTable.add(nameLabel).left().growX().row();
        infoTable.add(nameTable).padLeft(13).padRight(15).padTop(15).left().growX().row();
        infoTable.add(rankLabel).padLeft(13).padRight(15).left().row();
        // A locked member shows the countdown panel, and the timer text is filled in at once so it
        // is correct before the first tick. Otherwise the rank stars and a growing spacer fill the
        // block.
        if (member.isTimeRemaining()) {
            infoTable.add(lockedPanel).padLeft(13).padRight(15).left().grow().row();
            updateTimer(timerLabel, member.getRemainingTime());
        } else {
            infoTable.add(buildRankStars(member.getRank())).padLeft(13).height(35).left().row();
            infoTable.add().grow();
        }

        settingsButton.setVisible(!member.isTimeRemaining());

    }

    /**
     * Any running fade is cancelled first, so a quick show after a hide does not finish by hiding
     * the overlay.
     */
    public void showActions() {
        actionsPanel.clearActions();
        actionsPanel.setVisible(true);
        settingsButton.setVisible(false);
        actionsPanel.addAction(Actions.alpha(1, 0.2f));
    }

    /**
     * Every action starts disabled and settings starts hidden, so each call works out the state
     * from scratch. A leader, a missing viewer, or the viewer's own card keeps everything off.
     * Delete needs the viewer's rank to allow upgrade and editing settings and to have a smaller
     * code than the member's rank. Promote and demote each follow canAssign for their target rank.
     * Settings is shown whenever at least one action is enabled.
     */
    public void updateButtons(GuildMember logged) {
        settingsButton.setDisabled(true);
        settingsButton.setVisible(false);
        deleteButton.setDisabled(true);
        promoteButton.setDisabled(true);
        demoteButton.setDisabled(true);
        mechanicsButton.setDisabled(true);
        painterButton.setDisabled(true);
        if (member.getRank() == Rank.LEADER || logged == null || logged.getId() == member.getId()) {
            settingsButton.setVisible(false);
            return;
        }
        if (logged.getRank().canUpgrade && logged.getRank().canEditSettings && logged.getRank().code < member.getRank()
                                                                                       .code) {
            deleteButton.setDisabled(false);
            settingsButton.setDisabled(false);
            settingsButton.setVisible(true);
        }
        Rank prevRank = Rank.previous(member.getRank());
        Rank nextRank = Rank.next(member.getRank());
        if (logged.getRank().canAssign(member.getRank(), nextRank)) {
            demoteButton.setDisabled(false);
            settingsButton.setDisabled(false);
            settingsButton.setVisible(true);
        }
        if (logged.getRank().canAssign(member.getRank(), prevRank)) {
            promoteButton.setDisabled(false);
            settingsButton.setDisabled(false);
            settingsButton.setVisible(true);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The countdown refreshes once at least one second has built up. The counter is then reset
        // to zero, not reduced by one.
        if (member != null) {
            if (member.isTimeRemaining()) {
                timerElapsed += delta;
                if (timerElapsed >= 1f) {
                    updateTimer(timerLabel, member.getRemainingTime());
                    timerElapsed = 0;
                }
            }
        }

        // When the lock starts or ends, the info block is rebuilt and the settings button is added
        // again if the member is now unlocked.
        if (locked != member.isTimeRemaining()) {
            locked = member.isTimeRemaining();
            rebuildInfo();
            addSettingsButton();
        }

    }

    @Override
    public void dispose() {
        actionsPanel.clearActions();
        avatar.dispose();
    }

    public long getId() {
        return memberId;
    }

    /**
     * Settings becomes visible again without a new permission check. The hide step runs only after
     * the 0.2-second fade.
     */
    public void hideActions() {
        actionsPanel.clearActions();
        settingsButton.setVisible(true);
        actionsPanel.addAction(Actions.sequence(Actions.alpha(0, 0.2f), Actions.hide()));
    }
}
