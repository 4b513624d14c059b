/*
 * Screen showing the clan bank panel above a divider and a vertically scrolling list of member
 * rows on an atlas background. updateClan drives its content. A null clan hides the screen if it
 * is shown. Otherwise the current user's rank decides whether the bank is usable, and the member
 * list is rebuilt. Showing and hiding also ask the hub stage to lift its blackness or resume its
 * screen.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.stage.HubScreen;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.guild.Clan;
import app.guild.GuildMember;
import app.guild.GuildSummary;

public class ClanMainPanel extends BaseScreen {
	private Table content;
	private Table memberList;

	ClanBankPanel bankPanel;
	private TrackedScrollPane scrollPane;
	private boolean enabled = true;

	public ClanMainPanel(HubScreen stage) {
		super(stage, false);
		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");

		SafeImage background = new SafeImage(atlas.findRegion("bg"));
		background.setFillParent(true);
		content = new Table();
		content.setFillParent(true);
		content.addActor(background);
		addActor(content);

		// The cell takes its width and height from the bank panel's getSize, which is double its
		// background image.
		content.add(bankPanel = new ClanBankPanel()).width(bankPanel.getSize().x).height(bankPanel.getSize().y).padTop(25).row();

		memberList = new Table();

		scrollPane = new TrackedScrollPane(memberList);
		// Horizontal scrolling is off and vertical scrolling is on, so only the list's height
		// scrolls.
		scrollPane.setScrollingDisabled(true, false);

		content.add(new SafeImage(new ShaderDrawable(ColorPalette.secondaryTextColor))).growX().height(2).padTop(25).row();
		content.add(scrollPane).growX().expandY().top().row();
	}

	@Override
	public void hideAnimated(Callback callback) {
		super.hideAnimated(callback);
		if (getStage() != null) {
			getStage().resumeScreen();
		}
	}

	@Override
	public void setCallbacks(ScreenCallbacks listener) {
		super.setCallbacks(listener);
	}

	@Override
	public void showAnimated(Callback callback) {
		super.showAnimated(callback);
		if (getStage() != null) {
			getStage().hideBlackness();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void updateClan(Clan clan) {
		if (clan == null) {
			if (isShown()) {
				hide();
			}
		} else {
			// Looks up the signed-in user among the clan's members by user id.
			GuildMember self = clan.findMember(GameApp.getInstance().getUser().getId());
			if (self == null) {
				bankPanel.setDisabled(true);
				// When the user is not found, the bank is locked and the early return leaves the
				// member list as it was last built.
				return;
			} else {
				bankPanel.setDisabled(!self.getRank().canUseBank);
			}
			memberList.clearChildren();

			// Positions start at 1, so the first record from getMemberRecords(null) is shown as
			// row 1, the second as row 2, and so on.
			int i = 1;
			for (GuildSummary member : clan.getMemberRecords(null)) {
				memberList.add(new ClanMemberRow(i, member)).growX().padBottom(5).row();
				i++;
			}
		}
	}
}
