/*
 * Lists every member of the current clan in a scrolling table, one ClanMemberRow per member with a
 * thin line between rows. A single shared listener handles every row: a promote, demote or kick
 * first opens a yes/no dialog and then sends the request through the user session with the stored
 * clan id. A promote or demote reply updates only the clicked row, while a kick reply replaces the
 * whole clan and rebuilds every row. setClan must run before any button can send a request,
 * because the requests read clan.getId().
 */
package app.ui.clan;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GuardedTask;
import app.guild.Clan;
import app.guild.GuildMember;
import app.stage.HubScreen;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;
import app.error.GameException;
import net.ixvevel.Packet;

import java.util.List;

public class ClanMembersPanel extends Table {
	private Table rowTable;
	private Array<ClanMemberRow> memberRows;
	private TrackedScrollPane scrollBox;
	private ClanMemberRow.ClanMemberListener memberListener;
	private Clan clan;

	public ClanMembersPanel() {
		// All rows share this one listener instance. The row argument tells it which row to
		// update.
		this.memberListener = new ClanMemberRow.ClanMemberListener() {
			private void sendDemote(long playerId, ClanMemberRow row) {
				try {
					// The stage is cast to HubScreen when the request is sent, so the panel has to
					// be on a HubScreen stage at that moment.
					GameApp.getInstance().getUserSession().demoteClanMember(ClanMembersPanel.this.clan.getId(), playerId, new GuardedTask((HubScreen) ClanMembersPanel.this.getStage()) {
						@Override
						public void onSuccess(Packet packet) {
							GuildMember member = GameApp.getInstance().getUserSession().parseDemoteResponse(packet);
							// Only this row is redrawn from the reply.
							row.setMember(member);
						}
					});
				} catch (GameException e) {
					((HubScreen)ClanMembersPanel.this.getStage()).showBattleError(e);
				}
			}

			private void sendKick(long playerId) {
				try {
					GameApp.getInstance().getUserSession().kickClanMember(ClanMembersPanel.this.clan.getId(), playerId, new GuardedTask((HubScreen) ClanMembersPanel.this.getStage()) {
						@Override
						public void onSuccess(Packet packet) {
							// A kick reply carries the whole updated clan, so the panel rebuilds
							// every row instead of removing one.
							Clan clan = GameApp.getInstance().getUserSession().parseKickResponse(packet);
							ClanMembersPanel.this.setClan(clan);
						}
					});
				} catch (GameException e) {
					((HubScreen)ClanMembersPanel.this.getStage()).showBattleError(e);
				}
			}

			private void sendPromote(long playerId, ClanMemberRow row) {
				try {
					GameApp.getInstance().getUserSession().promoteClanMember(ClanMembersPanel.this.clan.getId(), playerId, new GuardedTask((HubScreen) ClanMembersPanel.this.getStage()) {
						@Override
						public void onSuccess(Packet packet) {
							GuildMember member = GameApp.getInstance().getUserSession().parsePromoteResponse(packet);
							row.setMember(member);
						}
					});
				} catch (GameException e) {
					((HubScreen)ClanMembersPanel.this.getStage()).showBattleError(e);
				}
			}

			@Override
			public void onDemote(long playerId, ClanMemberRow row) {
				// The request is sent only when the dialog's listener runs the action. Closing the
				// dialog any other way sends nothing.
				ClanMembersPanel.this.confirmAction("Demote?", () -> {
					sendDemote(playerId, row);
				}).showOnStage(ClanMembersPanel.this.getStage());
			}

			@Override
			public void onKick(long playerId, ClanMemberRow row) {
				ClanMembersPanel.this.confirmAction("Kick?", () -> {
					sendKick(playerId);
				}).showOnStage(ClanMembersPanel.this.getStage());
			}

			@Override
			public void onPromote(long playerId, ClanMemberRow row) {
				// Only the promote prompt includes the player id, for example "Promote user 42?".
				ClanMembersPanel.this.confirmAction("Promote user " + playerId + "?", () -> {
					sendPromote(playerId, row);
				}).showOnStage(ClanMembersPanel.this.getStage());
			}
		};

		this.memberRows = new Array<ClanMemberRow>();

		this.rowTable = new Table();
		this.scrollBox = new TrackedScrollPane(rowTable);
		this.add(this.scrollBox).grow();
	}

	/**
	 * Builds a small dialog whose content is a label holding the message, and returns it without
	 * showing it. Callers call showOnStage themselves.
	 */
	private ConfirmDialog confirmAction(String message, Runnable action) {
		ConfirmDialog dialog = ConfirmDialog.createYesNo("");
		dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onNegative() {
				// A null action is allowed, and then the dialog just closes.
				if (action != null) {
					action.run();
				}
				dialog.hide();
			}

			@Override
			public void onPositive() {
				dialog.hide();
			}
		});

		Table body = new Table();
		AutoSizeLabel label = AutoSizeLabel.createWithColor(message, GameAssets.getInstance().getUbuntuRegularFont(),
				ColorPalette.paletteColor002, 32f);
		body.add(label);

		dialog.setContent(body);
		dialog.useSmallSize();
		return dialog;
	}

	private void showMembers(List<GuildMember> members) {
		// Clearing first drops the previous rows, so repeated setClan calls never stack duplicate
		// rows.
		this.rowTable.clear();
		for (int i = 0; i < members.size(); ++i) {
			GuildMember member = members.get(i);
			ClanMemberRow row = new ClanMemberRow(member);
			row.setListener(this.memberListener);
			this.rowTable.add(row).growX().row();
			// Each row is followed by a 2-pixel, full-width separator in the text colour.
			SafeImage separator = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor002));
			this.rowTable.add(separator).growX().height(2f).row();
		}
		// A trailing expanding empty cell keeps the rows packed at the top when there are only a
		// few members.
		this.rowTable.add().expand();
	}

	public void setClan(Clan clan) {
		this.clan = clan;
		// The clan is stored before the rows are built, so later requests from any row use this
		// clan's id.
		this.showMembers(clan.getAllMembers());
	}
}
