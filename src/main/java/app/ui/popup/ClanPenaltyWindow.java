/*
 * Builds a fixed-size dialog that explains a clan penalty, shows the sum, taken from the clan's
 * max limits, and offers pay and close buttons. The layout keeps an empty square at the left and
 * puts the wrapped text, the sum label and the sum widget in the body on the right.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.dialog.error.ConfirmDialog;
import app.guild.Clan;
import app.player.Player;

public class ClanPenaltyWindow extends ConfirmDialog {
	private ClanPenaltyWindow(String title, String btn1Title, String btn2Title, String body) {
		super(title, btn1Title, btn2Title);

		// A fixed size replaces the wide or large presets used by other dialogs.
		setWindowSize(1400, 660);
		Table bodyTable;
		Table contentTable = new Table();

		bodyTable = new Table();

		AutoSizeLabel text = AutoSizeLabel.createWithColor(body,
				GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.PENALTY_TEXT_COLOR, 30);
		text.setWrap(true);
		text.setAlignment(Align.left);

		Label sumLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CLAN_PENALTY_SUM"),
				GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.PENALTY_TEXT_COLOR, 30);
		sumLabel.setAlignment(Align.left);

		StatBarTable sumWidget = StatBarTable.createRawDefault(RewardStyle.createStandardStyle());
		sumWidget.setGrid(5, 5, true);
		// The sum is read once from the clan's max limits and is not refreshed while the window
		// stays open.
		sumWidget.setStats(GameApp.getInstance().getClan().getMaxLimits());

		// The text spans both columns, and the next row pairs the sum label with its widget.
		bodyTable.add(text).grow().padRight(20f).colspan(2).row();
		bodyTable.add(sumLabel).padBottom(30);
		bodyTable.add(sumWidget).padBottom(30).expandX().left();

		// This empty 200 by 200 cell only reserves space on the left.
		contentTable.add().size(200, 200).expandY().padLeft(70).padRight(50);
		contentTable.add(bodyTable).grow();

		setContent(contentTable);
	}

	public static ClanPenaltyWindow create(String body) {
		return new ClanPenaltyWindow("L_CLAN_PENALTY_INFO_TITLE", "L_CLAN_PENALTY_PAY_BUTTON", "L_CLAN_PENALTY_CLOSE_BUTTON", body);
	}

	/**
	 * The pay button is enabled only when the deposit covers the max limits and the current user is
	 * banned from the clan. The constructor does not call this, so the state is left as is until it
	 * is called.
	 */
	public void updatePayButton() {
		Clan clan = GameApp.getInstance().getClan();
		Player player = GameApp.getInstance().getUser();
		// Failing either check disables the button.
		getPositiveButton().setDisabled(!clan.getDeposit().canAfford(clan.getMaxLimits()) ||
				!clan.findMember(player.getId()).isBanned());
	}
}
