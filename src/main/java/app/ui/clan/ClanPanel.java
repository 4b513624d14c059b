/*
 * Looks up a clan by the user id of one of its members and shows the result. The left column holds
 * the search field and the clan/fines switch, and the right column's content cell swaps between
 * the member list and the fine editor. A successful lookup stores the clan and passes it to the
 * header label, the members panel and the fines switch. Sending a fine reads the editor's amounts,
 * shows an overlay while the request runs, and reports success in a message window.
 */
package app.ui.clan;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.core.GuardedTask;
import app.guild.Clan;
import app.stage.BaseStage;
import app.stage.HubScreen;
import app.transaction.text.ChatBar;
import app.ui.dialog.error.BaseErrorWindow;
import app.ui.widgets2.AutoSizeLabel;
import app.error.GameException;
import net.ixvevel.Packet;

public class ClanPanel extends Table {
	private AutoSizeLabel clanLabel;
	private ChatBar searchField;
	private ClanFinesPanel finesPanel;
	private ClanMembersPanel membersPanel;
	private FineEditorPanel fineEditor;
	/**
	 * Holds either membersPanel or fineEditor. Both are built once and reused on every switch.
	 */
	private Cell contentCell;
	private Clan clan;

	public ClanPanel() {
		clanLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(),
				ColorPalette.paletteColor002,30f);

		searchField = new ChatBar("Найти по id юзера");

		finesPanel = new ClanFinesPanel();
		// Fines stay disabled until setClan has loaded a clan.
		finesPanel.setFinesEnabled(false);

		membersPanel = new ClanMembersPanel();
		fineEditor = new FineEditorPanel();

		Table searchSide = new Table();
		searchSide.add(searchField).row();
		searchSide.add(finesPanel).grow();

		Table clanSide = new Table();
		clanSide.add(clanLabel).height(70f).expandX().left().row();
		contentCell = clanSide.add(membersPanel).grow();

		this.add(searchSide).top();
		this.add(clanSide).grow();

		bindActions();
	}

	private void bindActions() {
		searchField.setSubmitListener(this::loadClan);
		finesPanel.setListener(new ClanFinesPanel.ClanFinesListener() {
			@Override
			public void onFines() {
				// The same editor instance is put back each time, so the values typed into it stay
				// across switches.
				contentCell.setActor(fineEditor);
			}

			@Override
			public void onClan() {
				contentCell.setActor(membersPanel);
			}
		});

		// A submit from the editor calls sendFine, which reads the amounts through buildFine
		// before FineEditorPanel clears its fields.
		fineEditor.setListener(this::sendFine);
	}

	/**
	 * Errors are shown only when the panel sits on a HubScreen and are dropped otherwise. A
	 * GameException goes to the battle-error display and anything else goes to reportError.
	 */
	private void showError(Exception e) {
		Stage stage = this.getStage();
		if (stage instanceof HubScreen) {
			HubScreen screen = (HubScreen)stage;
			if (e instanceof GameException) {
				screen.showBattleError((GameException)e);
			} else {
				screen.reportError(e);
			}
		}
	}

	private void loadClan(String input) {
		try {
			// Non-numeric input such as "abc" throws NumberFormatException here, and showError
			// reports it.
			long userId = Long.parseLong(input);
			GameApp.getInstance().getUserSession().findClanByUserId(userId, new GuardedTask((BaseStage) this.getStage()) {
				@Override
				public void onSuccess(Packet packet) {
					// Parsing the reply happens later, when the reply arrives, outside the outer
					// try, so it needs its own catch.
					try {
						Clan clan = GameApp.getInstance().getUserSession().parseClan(packet);
						setClan(clan);
					} catch (Exception e) {
						showError(e);
					}
				}
			});
		} catch (Exception e) {
			showError(e);
		}
	}

	private void sendFine() {
		// With no clan loaded, the fine request is ignored.
		if (this.clan == null) {
			return;
		}
		try {
			((HubScreen)this.getStage()).showOverlay(null);
			// The overlay shown before sending is hidden again on success and when sending throws
			// a GameException.
			GameApp.getInstance().getUserSession().fineClan(clan.getId(), this.fineEditor.buildFine(), new GuardedTask((HubScreen) this.getStage()) {

				@Override
				public void onSuccess(Packet packet) {
					((HubScreen)ClanPanel.this.getStage()).hideOverlay();
					BaseErrorWindow.showMessage("Штраф начислен", (HubScreen)ClanPanel.this.getStage());
				}
			});
		} catch (GameException e) {
			((HubScreen)this.getStage()).hideOverlay();
			((HubScreen)this.getStage()).showBattleError(e);
		}
	}

	public void setClan(Clan clan) {
		this.clan = clan;
		clanLabel.setText("Clan: id=" + clan.getId() + "; name=" + clan.getNames().getName());
		membersPanel.setClan(clan);
		finesPanel.setFinesEnabled(clan != null);
	}
}
