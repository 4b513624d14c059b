/*
 * Clan management screen for the current user. It shows a title with the clan id, name and tag
 * fields with an update button, a scrollable member list, and delete and leave actions. setClan
 * fills all of this from a Clan only when the user is a member of it; otherwise it hides the panel
 * and leaves the fields and member list as they were. The viewer's rank decides which action
 * buttons are enabled and which members get a kick button. The buttons do no work locally: each
 * publishes an event on the app's event bus, and none does anything until a clan has been set.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.RemoteImage;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.guild.Clan;
import app.guild.GuildMember;
import app.guild.Rank;
import app.stage.HubScreen;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TextButton;
import app.ui.widgets2.TextInput;
import app.ui.widgets2.TrackedScrollPane;

import java.util.ArrayList;
import java.util.List;

public class ClanDetailPanel extends BaseScreen implements Disposable {
    private Clan clan;
    private SafeImage backgroundImage;
    private Table contentTable;
    private AutoSizeLabel subtitleLabel;
    private TextInput nameField;
    private TextInput tagField;
    private TextButton updateButton;
    private Table membersTable;
    private SafeImage membersBackground;
    private TrackedScrollPane membersScroll;
    private List<RemoteImage> memberRows;
    private TextButton deleteButton;
    private TextButton leaveButton;
    private boolean editable = true;

    /**
     * Builds the widget tree once. All clan-specific content is filled in later by setClan.
     */
    public ClanDetailPanel(HubScreen hub) {
        super(hub, false);
        TextureAtlas panels = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

        backgroundImage = new SafeImage(panels.findRegion("bg"));
        backgroundImage.setFillParent(true);

        contentTable = new Table();
        contentTable.setFillParent(true);
        this.addActor(contentTable);

        // The background is added as a free actor of contentTable rather than a cell, so with
        // fill-parent it sits behind the cell layout.
        contentTable.addActor(backgroundImage);

        AutoSizeLabel title = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CONFIG_CLAN_TITLE"), GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("b1c9eb"), 36.0F);
        // Placeholder text until setClan writes the clan id here.
        subtitleLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("#"), GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("b1c9eb"), 16.0F);

        Table titleTable = new Table();
        titleTable.add(title).center().row();
        titleTable.add(subtitleLabel).center();
        contentTable.add(titleTable).padTop(15).padBottom(15).center().row();

        // The name and tag styles differ only in font colour: black for the name, a palette colour
        // for the tag.
        TextInput.TextInputStyle input = new TextInput.TextInputStyle();
        input.font = GameAssets.getInstance().getUbuntuRegularFont();
        input.fontColor = Color.BLACK;
        input.background = new ShaderDrawable(Color.valueOf("aab8dd"));
        input.cursor = new TextureRegionDrawable(atlas.findRegion("chat_input_cursor"));
        input.selection = new TextureRegionDrawable(atlas.findRegion("chat_selection"));
        input.fontSize = 46;




        nameField = new TextInput("", input);
        // The name is limited to 30 characters; the tag below is limited to 5.
        nameField.setMaxLength(30);
        nameField.setMessageText(GameAssets.getInstance().getString("L_CREATE_CLAN_TITLE_HINT"));

        TextInput.TextInputStyle labelInput = new TextInput.TextInputStyle();
        labelInput.font = GameAssets.getInstance().getUbuntuRegularFont();
        labelInput.fontColor = ColorPalette.paletteColor210;
        labelInput.background = new ShaderDrawable(Color.valueOf("aab8dd"));
        labelInput.cursor = new TextureRegionDrawable(atlas.findRegion("chat_input_cursor"));
        labelInput.selection = new TextureRegionDrawable(atlas.findRegion("chat_selection"));
        labelInput.fontSize = 46;




        tagField = new TextInput("", labelInput);
        tagField.setMaxLength(5);
        tagField.setMessageText(GameAssets.getInstance().getString("L_CREATE_CLAN_LABEL_HINT"));

        AutoSizeLabel tagHint = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CREATE_CLAN_LABEL_HINT"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor244, 22.0F);
        AutoSizeLabel nameHint = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CREATE_CLAN_TITLE_HINT"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor244, 22.0F);

        updateButton = TextButton.newBlueButton(GameAssets.getInstance().getString("L_UPDATE_CLAN_INFO"), 26);

        Table inputTable = new Table();
        inputTable.add(tagHint).left();
        inputTable.add(nameHint).padLeft(25).left();
        inputTable.add().row();
        inputTable.add(tagField).fillX().height(95);
        inputTable.add(nameField).padLeft(25).growX().height(95);
        // The negative top and bottom padding lets the 140 px button reach 25 px past each edge of
        // the 95 px field row without making the row taller. The empty third header cell above
        // keeps the button's column.
        inputTable.add(updateButton).height(140).padTop(-25).padBottom(-25);

        contentTable.add(inputTable).padLeft(50).padRight(25).growX().center().row();




        membersTable = new Table();
        membersTable.padLeft(50).padRight(50);
        membersBackground = new SafeImage(panels.findRegion("hint_bg"));
        membersBackground.setFillParent(true);
        // The background is a free actor filling membersTable. setClan has to add it back after
        // each clear.
        membersTable.addActor(membersBackground);

        memberRows = new ArrayList<>();

        membersScroll = new TrackedScrollPane(membersTable);
        // Scrolls vertically only; the list width follows the panel.
        membersScroll.setScrollingDisabled(true, false);

        // 2 px separator lines frame the member list, which expands to take whatever height is
        // left over.
        contentTable.add(new SafeImage(new ShaderDrawable(ColorPalette.paletteColor244))).growX().height(2).padTop(25).row();
        contentTable.add(membersScroll).growX().top().expandY().row();
        contentTable.add(new SafeImage(new ShaderDrawable(ColorPalette.paletteColor244))).growX().height(2).row();

        Table actionsTable = new Table();
        deleteButton = TextButton.newColoredButton(ColorPalette.paletteColor275, GameAssets.getInstance().getString("L_DELETE_CLAN"), 26);
        AutoSizeLabel actionsHint = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_DELETE_CLAN_HINT"), GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("b1c9eb"), 32.0F);
        actionsHint.setWrap(true);

        actionsTable.add(actionsHint).grow();
        actionsTable.add(deleteButton);

        contentTable.add(actionsTable).padLeft(50).padRight(25).growX().row();


        leaveButton = TextButton.newBlueButton(GameAssets.getInstance().getString("L_LEAVE_CLAN"), 26);
        // Added after actionsTable was already placed, so it becomes a third cell in the same row,
        // after the hint and the delete button.
        actionsTable.add(leaveButton);

        bindButtons();
    }

    private void bindButtons() {
        deleteButton.register(o -> {
            onDeleteClicked(o);
        });
        leaveButton.register(o -> {
            onLeaveClicked(o);
        });
        updateButton.register(o -> {
            onUpdateClicked(o);
        });

    }

    private void onDeleteClicked(Object o) {
        if (clan != null) {
            // Publishes an event carrying the current clan's id.
            GameApp.getInstance().getEventBus().publish(new PlayerIdBox(clan.getId()));
        }
    }

    private void onLeaveClicked(Object o) {
        if (clan != null) {
            GameApp.getInstance().getEventBus().publish(new ClanSyncEvent());
        }
    }

    private void onUpdateClicked(Object o) {
        if (clan != null) {
            // Name and tag are sent exactly as typed; the only limits applied are the fields'
            // maximum lengths.
            GameApp.getInstance().getEventBus().publish(new StringPair(nameField.getText(), tagField.getText()));
        }
    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);
        // The stage may be null if the panel is not attached, so both show and hide guard before
        // changing the blackness overlay.
        if (this.getStage() != null) {
            this.getStage().showBlackness();
        }
    }

    @Override
    public void setScreenCallbacks(BaseScreen.ScreenCallbacks callback) {
        super.setScreenCallbacks(callback);
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        if (this.getStage() != null) {
            this.getStage().hideBlackness();
        }
    }

    public boolean isEditable() {
        return editable;
    }

    @Override
    public void dispose() {
        // Releases the avatar images kept for the current member rows.
        for (RemoteImage img : memberRows) {
            img.dispose();
        }
    }

    public void setEditable(boolean editable) {
        // Only stored here; setClan sets it back to false whenever it fills the panel completely.
        this.editable = editable;
    }

    public void setClan(Clan clan) {
        // The clan and subtitle are updated even when the membership check below fails. For id 42
        // the subtitle reads "(<L_ID text> #42)".
        this.clan = clan;
        String subtitle = String.format("(%s #%s)", GameAssets.getInstance().getString("L_ID"), "" + clan.getId());
        subtitleLabel.setText(subtitle);

        // Looked up by the logged-in user's id; a null result means the user is not a member.
        GuildMember member = clan.findMember(GameApp.getInstance().getUser().getId());

        if (member == null) {
            // Current user is not a member of this clan
            if (isShown()) {
                hide();
            }
            return;
        }
        nameField.setText(clan.getNames().getName());
        tagField.setText(clan.getNames().getTag());


        // clear removes every child, including the background, so the background is added back
        // before the rows.
        membersTable.clear();
        membersTable.addActor(membersBackground);

        // Old avatars are disposed before the list is rebuilt, so repeated calls do not hold on to
        // images from an earlier fill.
        for (RemoteImage row : memberRows) {
            row.dispose();
        }
        memberRows.clear();

        for (GuildMember guildMember : clan.getMembers()) {
            // The id is captured per iteration, so each kick button publishes its own member's id.
            long guildMemberId = guildMember.getId();
            RemoteImage image = new RemoteImage();
            image.setAvatar(guildMember.getProfile());

            AutoSizeLabel name = AutoSizeLabel.createWithColor(guildMember.getProfile().getNickname(), GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("b1c9eb"), 32.0F);
            AutoSizeLabel rank = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString(guildMember.getRank().toString()), GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("b1c9eb"), 26.0F);

            SoundButton kickFromClan = TextButton.newFlatButton(GameAssets.getInstance().getString("L_DELETE_MEMBER"), 26);
            kickFromClan.register(o -> {
                GameApp.getInstance().getEventBus().publish(new ClanIdBox(guildMemberId));
            });


            Table actions = new Table();
            actions.add(name).left().row();
            actions.add(rank).left();


            // Each member row has four cells: a 100 by 100 avatar, name above rank, a 2 px line
            // that takes the spare width, and the kick button or an empty cell.
            membersTable.add(image).pad(2).width(100).height(100);
            membersTable.add(actions).padLeft(15).padRight(15).left();
            membersTable.add(new SafeImage(new ShaderDrawable(new Color(943740927))))
                    .height(2).center().growX();

            // The kick button appears only when the viewer's rank has canUpgrade, the row is not
            // the viewer, and the viewer's rank priority is strictly higher than the member's.
            // With priorities 3 and 2 the button shows; with equal priorities it does not.
            if (member.getRank().canUpgrade && member.getId() != guildMemberId
                    && Rank.priority(member.getRank()) > Rank.priority(guildMember.getRank())) {
                membersTable.add(kickFromClan).height(90).row();
            } else {
                // The empty cell keeps four columns in every row, so later rows stay aligned.
                membersTable.add().row();
            }

            memberRows.add(image);
        }

        // Packing gives the member table its real height, so the scroll pane knows how far to
        // scroll.
        membersTable.pack();

        // The leave button follows canRecruit, the delete button needs both canInvite and
        // hasNoMembers, and the update button follows canPromote.
        if (member.getRank().canRecruit) {
            leaveButton.setDisabled(false);
        } else {
            leaveButton.setDisabled(true);
        }

        if (member.getRank().canInvite && clan.hasNoMembers()) {
            deleteButton.setDisabled(false);
        } else {
            deleteButton.setDisabled(true);
        }

        if (member.getRank().canPromote) {
            updateButton.setDisabled(false);
        } else {
            updateButton.setDisabled(true);
        }

        editable = false;
    }

}
