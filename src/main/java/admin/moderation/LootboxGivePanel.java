/*
 * Collects a user ID and a lootbox ID, checks both, asks for confirmation and then sends the
 * lootbox through the user session. A click runs validateInput, which stores the parsed IDs in the
 * userId and lootboxId fields only when both pass. showConfirmDialog reads those fields later from
 * its callback, so they carry state between the check and the send. Every error path clears both
 * inputs and hides the onscreen keyboard.
 */
package admin.moderation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.stage.BaseStage;
import app.transaction.text.ChatInput;
import app.ui.dialog.error.BaseErrorWindow;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.AutoSizeLabel.AutoSizeLabelStyle;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TextButton;
import app.game.core.GuardedTask;
import net.ixvevel.Packet;

public class LootboxGivePanel extends Table {
	/**
	 * Holds the last validated IDs. Each check resets them to 0, and they get parsed values only
	 * once both inputs give positive numbers.
	 */
	private long userId;
	private int lootboxId;
	
	private ChatInput userIdField;
	private ChatInput lootboxIdField;
	
	LootboxGivePanel() {
		setBackground(new ShaderDrawable(ColorPalette.paletteColor404));
		pad(25);
		
		userIdField = ChatInput.createChat();
		lootboxIdField = ChatInput.createChat();
		
		AutoSizeLabelStyle hdr = new AutoSizeLabelStyle(GameAssets.getInstance().getUbuntuRegularFont(), Color.WHITE, 28f);
		AutoSizeLabel uidLabel  = AutoSizeLabel.createWithStyle("UID", hdr);
		AutoSizeLabel lootboxLabel = AutoSizeLabel.createWithStyle("LootboxID", hdr);
		SoundButton confirmButton = TextButton.newColoredButton(Color.BLACK, "Отправить лутбокс", 28f);
		
		// Labels and inputs share one row: UID label, UID field, lootbox label, lootbox field,
		// with each field fixed at 400 wide.
		Table left = new Table();
		left.add(uidLabel).pad(10f).left();
		left.add(userIdField).pad(2f).width(400f);
		left.add(lootboxLabel).pad(10f).left();
		left.add(lootboxIdField).pad(2f).width(400f).row();
		add(left).expand();
		add(confirmButton).pad(10f).width(400f).center();
		
		confirmButton.register((ClickEventListener)obj -> onConfirm(obj));
		pack();
	}
	
	private void clearFields() {
		userIdField.setText("");
		lootboxIdField.setText("");
		// The stage is null while the panel is not attached, so focus and the keyboard are only
		// touched while it is shown.
		if (getStage() != null) {
			getStage().unfocusAll();
			Gdx.input.setOnscreenKeyboardVisible(false);
		}
	}
	
	/**
	 * Fields are cleared before the request leaves. The IDs reach the session only through the uid
	 * and lid arguments.
	 */
	private void sendLootbox(long uid, int lid) {
		clearFields();
		GameApp.getInstance().getUserSession().giveLootbox(uid, lid, new GuardedTask(getStage()) {

			@Override
			public void onSuccess(Packet reply) {
				clearFields();
				BaseErrorWindow.showMessage("Отправлено", LootboxGivePanel.this.getStage());
			}
			
			@Override
			public void finish(Packet reply) {
				super.finish(reply);
				clearFields();
				BaseErrorWindow.showMessage("Произошла ошибка при отправке!", LootboxGivePanel.this.getStage());
			}
		});
	}
	
	private void onConfirm(Object obj) {
		validateInput();
	}
	
	/**
	 * An empty field returns silently with no message. Example: UID "42" and lootbox "abc" parse
	 * the UID into a local only, then parseInt fails, the lootbox error shows, both fields clear
	 * and userId stays 0.
	 */
	private void validateInput() {
		userId = 0;
		if (userIdField.getText() == null || userIdField.getText().isEmpty()) {
			return;
		}
		long _userId = 0;
		try {
			_userId = Long.parseLong(userIdField.getText());
		} catch (Exception ignored) {
			BaseErrorWindow.showMessage("Неправильный ID пользователя!", getStage());
			clearFields();
			return;
		}
		// Zero and negative numbers parse without error, so they need this separate check. For
		// example, "-5" stops here with the "less than 1" message.
		if (_userId <= 0L) {
			BaseErrorWindow.showMessage("ID пользователя меньше 1!", getStage());
			clearFields();
			return;
		}
		
		lootboxId = 0;
		if (lootboxIdField.getText() == null || lootboxIdField.getText().isEmpty()) {
			return;
		}
		int _lootboxId = 0;
		try {
			_lootboxId = Integer.parseInt(lootboxIdField.getText());
		} catch (Exception ignored) {
			BaseErrorWindow.showMessage("Неправильный ID лутбокса!", getStage());
			clearFields();
			return;
		}
		if (_lootboxId <= 0) {
			BaseErrorWindow.showMessage("ID лутбокса меньше 1!", getStage());
			clearFields();
			return;
		}
		
		userId = _userId;
		lootboxId = _lootboxId;
		
		showConfirmDialog();
	}
	
	private void showConfirmDialog() {
		final ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo(null).setTitle("Отправить лутбокс?").useSmallSize().hideTitle();
		dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onNegative() {
				sendLootbox(userId, lootboxId);
				dialog.hide();
			}
			@Override
			public void onPositive() {
				dialog.hide();
			}
		});
		
		dialog.showOnStage(getStage());
	}
	
	@Override
	public BaseStage getStage() {
		return (BaseStage)super.getStage();
	}
}
