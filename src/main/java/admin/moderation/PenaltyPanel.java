/*
 * Reads a target UID and up to five signed amounts from text fields, packs the amounts into a
 * Wallet and sends it as a penalty through the user session. The UID is required and must be a
 * positive long; any amount field left empty counts as 0. Parsing stops at the first bad field,
 * shows a message naming it and clears all six inputs, so nothing is sent. Fields are also cleared
 * before the request and again in its callbacks.
 */
package admin.moderation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import net.ixvevel.Packet;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.stage.BaseStage;
import app.transaction.text.ChatInput;
import app.ui.dialog.error.BaseErrorWindow;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.AutoSizeLabel.AutoSizeLabelStyle;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TextButton;
import app.game.core.GuardedTask;

/**
 * Панель выдачи "штрафных" очков
 *
 */
public class PenaltyPanel extends Table {

	/**
	 * Target user; the five fields below hold the wallet amounts, each read as an int.
	 */
	private ChatInput uidField;
	private ChatInput moneyField;
	/**
	 * Labelled "Баксы" on screen, but its value is copied into the wallet's gold setting.
	 */
	private ChatInput goldField;

	private ChatInput tournamentPointsField;
	private ChatInput topPointsField;
	private ChatInput laurelPointsField;

	
	PenaltyPanel() {
		setBackground(new ShaderDrawable(ColorPalette.paletteColor404));
		pad(25);
		
		uidField = ChatInput.createChat();
		moneyField = ChatInput.createChat();
		goldField = ChatInput.createChat();
		tournamentPointsField = ChatInput.createChat();
		topPointsField = ChatInput.createChat();
		laurelPointsField = ChatInput.createChat();

		AutoSizeLabelStyle hdr = new AutoSizeLabelStyle(GameAssets.getInstance().getUbuntuRegularFont(), Color.WHITE, 28f);
		AutoSizeLabel uidLabel  = AutoSizeLabel.createWithStyle("UID", hdr);
		AutoSizeLabel moneyLabel  = AutoSizeLabel.createWithStyle("Монеты", hdr);
		AutoSizeLabel buxLabel = AutoSizeLabel.createWithStyle("Баксы", hdr);
		AutoSizeLabel tournamentLabel  = AutoSizeLabel.createWithStyle("Турнирные", hdr);
		AutoSizeLabel topPointsLabel = AutoSizeLabel.createWithStyle("Короны", hdr);
		AutoSizeLabel laurelPointsLabel = AutoSizeLabel.createWithStyle("Престиж", hdr);

		SoundButton sendPenalty = TextButton.newColoredButton(Color.BLACK, "Send penalty", 28f);
		// Two columns of three label/field rows. uniformX gives both columns equal width, and
		// after row() the send button sits centered on its own row.
		Table left = new Table();
		Table right = new Table();

		left.add(uidLabel).pad(10f).left();
		left.add(uidField).pad(2f).width(300f).row();
		left.add(moneyLabel).pad(10f).left();
		left.add(moneyField).pad(2f).width(300f).row();
		left.add(buxLabel).pad(10f).left();
		left.add(goldField).pad(2f).width(300f);

		right.add(tournamentLabel).pad(10f).left();
		right.add(tournamentPointsField).pad(2f).width(300f).row();
		right.add(topPointsLabel).pad(10f).left();
		right.add(topPointsField).pad(2f).width(300f).row();
		right.add(laurelPointsLabel).pad(10f).left();
		right.add(laurelPointsField).pad(2f).width(300f);

		add(left)
				.uniformX()
				.grow();

		add(right)
				.uniformX()
				.grow();

		row();

		add(sendPenalty)
				.pad(10f)
				.width(300f)
				.expand()
				.center();
		
		sendPenalty.register((ClickEventListener)obj -> onSendClicked(obj));
		pack();
	}
	
	private void clearFields() {
		uidField.setText("");
		moneyField.setText("");
		goldField.setText("");
		tournamentPointsField.setText("");
		topPointsField.setText("");
		laurelPointsField.setText("");
		// The stage is null while the panel is detached, so focus and the keyboard are only
		// touched while it is shown.
		if (getStage() != null) {
			getStage().unfocusAll();
			Gdx.input.setOnscreenKeyboardVisible(false);
		}
	}
	
	private void onSendClicked(Object obj) {
		sendPenalty();
	}
	
	private void sendPenalty() {
		// An empty UID does nothing and shows no message.
		if (uidField.getText() == null || uidField.getText().isEmpty()) {
			return;
		}
		
		long uid = 0;
		try {
			uid = Long.parseLong(uidField.getText());
		} catch (Exception e) {
			BaseErrorWindow.showMessage("Invalid uid", getStage());
			clearFields();
			return;
		}
		
		// Example: "0" or "-3" parse fine but stop here. "12a" already failed in parseLong above
		// and showed "Invalid uid".
		if (uid <= 0)
		{
			BaseErrorWindow.showMessage("Uid <= 0", getStage());
			clearFields();
			return;
		}
		
		// Amounts may be zero or negative, since only the UID is range-checked. A value beyond int
		// range, such as 3000000000, makes parseInt throw and is reported as invalid.
		int money = 0;
		if (!moneyField.getText().isEmpty()) {
			try {
				money = Integer.parseInt(moneyField.getText());
			} catch (Exception e) {
				BaseErrorWindow.showMessage("Invalid money", getStage());
				clearFields();
				return;
			}
		}
		
		int gold = 0;
		if (!goldField.getText().isEmpty()) {
			try {
				gold = Integer.parseInt(goldField.getText());
			} catch (Exception e) {
				BaseErrorWindow.showMessage("Invalid gold", getStage());
				clearFields();
				return;
			}
		}
		
		int tournPoints = 0;
		if (!tournamentPointsField.getText().isEmpty()) {
			try {
				tournPoints = Integer.parseInt(tournamentPointsField.getText());
			} catch (Exception e) {
				BaseErrorWindow.showMessage("Invalid tourn points", getStage());
				clearFields();
				return;
			}
		}
		
		int topPoints = 0;
		if (!topPointsField.getText().isEmpty()) {
			try {
				topPoints = Integer.parseInt(topPointsField.getText());
			} catch (Exception e) {
				BaseErrorWindow.showMessage("Invalid top points", getStage());
				clearFields();
				return;
			}
		}
		// laurels
		int laurelPoints = 0;
		if (!laurelPointsField.getText().isEmpty()) {
			try {
				laurelPoints = Integer.parseInt(laurelPointsField.getText());
			} catch (Exception e) {
				BaseErrorWindow.showMessage("Invalid laurel points", getStage());
				clearFields();
				return;
			}
		}
		
		// build wallet and send it
		Wallet.Builder b = Wallet.builder();
		b.setMoney(money);
		b.setGold(gold);
		// Upgrade points have no input field and are always sent as 0.
		b.setUpgradePoints(0);
		b.setTournamentPoints(tournPoints);
		b.setTopPoints(topPoints);
		b.setLaurelPoints(laurelPoints);

		final Wallet penalty = b.build();
		
		// Clearing here leaves the inputs empty while the request is pending. The values travel
		// only in uid and penalty.
		clearFields();
		
		GameApp.getInstance()
				.getUserSession()
				.sendPenalty(uid, penalty, new GuardedTask(getStage()) {
			@Override
			public void onSuccess(Packet reply) {
				BaseErrorWindow.showMessage("Penalty sended", PenaltyPanel.this.getStage());
				clearFields();
			}
			@Override
			public void finish(Packet reply) {
				super.finish(reply);
				BaseErrorWindow.showMessage("Send Penalty ERROR", PenaltyPanel.this.getStage());
				clearFields();
			}
		});
	}
	
	@Override
	public BaseStage getStage() {
		return (BaseStage)super.getStage();
	}
}
