/*
 * Full-screen clan menu: a shading layer with a right-aligned column of buttons for upgrades,
 * bank, settings, log, stats and leaving. Each button publishes a new event of its own type on the
 * app event bus. applyClanState uses the current user's rank to set which buttons are enabled and
 * whether the leave button or a leave hint ends the column. It then rebuilds the column so the
 * change shows.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TextButton;
import app.GameApp;
import app.GameAssets;
import app.ColorPalette;
import app.guild.Clan;
import app.guild.GuildMember;
import lobby.net.messages.ClanMoneyEvent;

public class ClanMenuPanel extends Table
{
    final TextureAtlas clanAtlas;
    final TextureAtlas uiAtlas;

    private boolean editable = false;
    /**
     * Read by rebuildButtons: true shows the leave button, false shows the wrapped leave hint in
     * its place.
     */
    private boolean showLeaveButton = true;

    private SafeImage hintBackground;
    private Table buttonTable;
    private TextButton upgradesButton;
    private TextButton bankButton;
    private TextButton configButton;
    private TextButton logButton;
    private TextButton statsButton;
    private TextButton leaveButton;
    private AutoSizeLabel leaveHint;

    ClanMenuPanel()
    {
        clanAtlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");
        uiAtlas = GameAssets.getInstance().getCommonAtlas();

        setFillParent(true);
        Widget shading = new SafeImage(uiAtlas.findRegion("shading"));
        shading.setFillParent(true);
        addActor(shading);

        buttonTable = new Table();

        hintBackground = new SafeImage(clanAtlas.findRegion("hint_bg"));

        hintBackground.setFillParent(true);

        add(buttonTable).expand().growY().right();

        upgradesButton = TextButton.newBlueButton(GameAssets.getInstance().getString("S_CLAN_UPGRADES"), 26);
        bankButton = TextButton.newBlueButton(GameAssets.getInstance().getString("L_CLAN_BANK"), 26);
        configButton = TextButton.newBlueButton(GameAssets.getInstance().getString("L_CLAN_CONFIG"), 26);
        logButton = TextButton.newBlueButton(GameAssets.getInstance().getString("L_CLAN_LOG"), 26);
        statsButton = TextButton.newBlueButton(GameAssets.getInstance().getString("L_CLAN_STATS"), 26);
        leaveButton = TextButton.newBlueButton(GameAssets.getInstance().getString("L_LEAVE"), 26);
        leaveHint = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_LEAVE_HINT"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.leaveHintColor, 26);
        leaveHint.setWrap(true);

        // The buttons and the hint label must exist before rebuildButtons lays them out and
        // bindClickHandlers registers listeners on them.
        rebuildButtons();
        bindClickHandlers();
    }

    private void rebuildButtons()
    {
        // Clearing removes every cell and child, so the hint background is added again on each
        // rebuild, as a fill-parent actor behind the buttons.
        buttonTable.clearChildren();

        buttonTable.addActor(hintBackground);

        // Negative vertical pads of 10 on both sides make neighbouring buttons overlap by 20
        // pixels.
        buttonTable.add(upgradesButton).padBottom(-10).row();
        buttonTable.add(bankButton).padTop(-10).padBottom(-10).row();
        buttonTable.add(configButton).padTop(-10).padBottom(-10).row();
        buttonTable.add(logButton).padTop(-10).padBottom(-10).row();
        buttonTable.add(statsButton).padTop(-10).padBottom(-10).row();
        if (showLeaveButton)
        {
            buttonTable.add(leaveButton).padTop(-10).row();
        }
        else
        {
            buttonTable.add(leaveHint).padLeft(17).padRight(17).fill().row();
        }
        // The final growing cell takes the spare height and keeps the buttons at the top of the
        // column.
        buttonTable.add().growY();
    }

    private void bindClickHandlers()
    {
        bankButton.register((ClickEventListener) event ->
                GameApp.getInstance().getEventBus().publish(new ClanMoneyEvent()));

        configButton.register((ClickEventListener) event ->
                GameApp.getInstance().getEventBus().publish(new ClanConfigEvent()));

        logButton.register((ClickEventListener) event ->
                GameApp.getInstance().getEventBus().publish(new ClanLogEvent()));

        upgradesButton.register((ClickEventListener) event ->
                GameApp.getInstance().getEventBus().publish(new ClanUpgradesEvent()));

        // The leave button publishes ClanSyncEvent.
        leaveButton.register((ClickEventListener) event ->
                GameApp.getInstance().getEventBus().publish(new ClanSyncEvent()));

        statsButton.register((ClickEventListener) event ->
                GameApp.getInstance().getEventBus().publish(new ClanStatsEvent()));
    }

    public boolean isEditable()
    {
        return editable;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public void applyClanState(Clan clan)
    {
        // Does nothing for a null clan or when the current user is not a member.
        if (clan == null)
            return;

        GuildMember user_member = clan.findMember(GameApp.getInstance().getUser().getId());
        if(user_member == null)
            return;

        // Bank, settings and log start disabled. The bank is enabled again below for every member,
        // log only for ranks that can manage, and settings only for ranks that can edit settings.
        // The stats button is left as it is.
        upgradesButton.setDisabled(false);
        bankButton.setDisabled(true);
        configButton.setDisabled(true);
        logButton.setDisabled(true);

        if(user_member.getRank().canManage)
            logButton.setDisabled(false);

        bankButton.setDisabled(false);

        if(user_member.getRank().canEditSettings)
            configButton.setDisabled(false);

        // Ranks that can recruit get the leave button; all others see the leave hint instead.
        if(user_member.getRank().canRecruit)
            showLeaveButton = true;
        else
            showLeaveButton = false;

        // A rebuild is needed because the leave button and the hint share one cell, which is
        // chosen only when the column is laid out.
        rebuildButtons();
    }
}
