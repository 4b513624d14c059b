/*
 * Lets a moderator add a player to the testers or remove one by UID, and remove a newcomer by a
 * second UID, as the on-screen hints describe. Each button parses its own field with
 * Long.parseLong and, if that succeeds, calls the matching user-session method. The callback is a
 * TesterResponseHandler carrying that button's success text. The handler reads a result code from
 * the reply and shows either that text or an error text. Fields keep their text after each
 * request.
 */
package admin.moderation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.transaction.text.ChatInput;
import app.stage.BaseStage;
import app.stage.HubScreen;
import app.ui.dialog.error.BaseErrorWindow;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.AutoSizeLabel.AutoSizeLabelStyle;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TextButton;
import app.game.core.GuardedTask;
import net.ixvevel.Packet;

public class TesterManagePanel extends Table {

	/**
	 * Read by both the add-tester and remove-tester buttons.
	 */
	private final ChatInput uidField;

	/**
	 * Read only by the remove-player button.
	 */
	private final ChatInput newcomerIdField;

	TesterManagePanel() {
		setBackground(new ShaderDrawable(ColorPalette.paletteColor404));
		pad(25);

		AutoSizeLabelStyle hdr = new AutoSizeLabelStyle(GameAssets.getInstance().getUbuntuRegularFont(), Color.WHITE, 28f);

		AutoSizeLabel hdopl = AutoSizeLabel.createWithStyle("Добавляет существующего игрока в тестеры или удаляет из тестеров", hdr);

		uidField = ChatInput.createChat();
		AutoSizeLabel uidl  = AutoSizeLabel.createWithStyle("ИД тестера", hdr);

		Color colbl = Color.BLACK;
		SoundButton addTester = TextButton.newColoredButton(colbl, "Добавить\nв тест", 28f);
		SoundButton removeTester = TextButton.newColoredButton(colbl, "Удалить\nиз теста", 28f);

		// The hint spans four columns above label, field and two buttons. A fifth empty cell
		// expands to push them to the left.
		Table r1 = new Table();
		r1.add(hdopl).colspan(4).center().growX().row();

		r1.add(uidl).left();
		r1.add(uidField).width(300f).left();
		r1.add(addTester).left().width(300f);
		r1.add(removeTester).left().width(300f);
		r1.add().expandX();

		add(r1).growX().row();

		Table r2 = new Table();

		AutoSizeLabel hdopl2 = AutoSizeLabel.createWithStyle("Эта кнопка удалит только игрока до 10го уровня и только на тестовом сервере", hdr);
		newcomerIdField = ChatInput.createChat();
		AutoSizeLabel uidNl  = AutoSizeLabel.createWithStyle("ИД новичка", hdr);
		SoundButton removeNewcomer = TextButton.newColoredButton(colbl, "Удалить\nигрока", 28f);

		// colspan 3 covers label, field and button. The trailing empty cell expands to keep them
		// left-aligned.
		r2.add(hdopl2).colspan(3).growX().row();
		r2.add(uidNl).left();
		r2.add(newcomerIdField).width(300f).left();
		r2.add(removeNewcomer).left().width(300f);
		r2.add().expandX();

		add(r2).padTop(50f).growX();

		addTester.register((ClickEventListener)obj -> addTester(obj));
		removeTester.register((ClickEventListener)obj -> removeTester(obj));
		removeNewcomer.register((ClickEventListener)obj -> removePlayer(obj));
	}

	private void addTester(Object obj) {
		long trgUid = 0;
		HubScreen stage = (HubScreen) getStage();
		// Empty text, non-digits or a number outside long range all make parseLong throw. Each of
		// these shows the invalid-id message and sends nothing.
		try {
			trgUid = Long.parseLong(uidField.getText());
		} catch (Exception ex) {
			BaseErrorWindow.showMessage("Неверный id", stage);
			return;
		}

		GameApp.getInstance()
				.getUserSession()
				.addTester(trgUid, new TesterResponseHandler(
						"Тестер добавлен", stage));
	}

	private void removeTester(Object obj) {
		long trgUid = 0;
		HubScreen stage = (HubScreen) getStage();
		try {
			trgUid = Long.parseLong(uidField.getText());
		} catch (Exception ex) {
			BaseErrorWindow.showMessage("Неверный id", stage);
			return;
		}

		GameApp.getInstance()
				.getUserSession()
				.removeTester(trgUid, new TesterResponseHandler(
						"Тестер удалён",stage));
	}

	private void removePlayer(Object o) {
		long trgUid = 0;
		HubScreen stage = (HubScreen) getStage();
		try {
			trgUid = Long.parseLong(newcomerIdField.getText());
		} catch (Exception ex) {
			BaseErrorWindow.showMessage("Неверный id", stage);
			return;
		}

		GameApp.getInstance()
				.getUserSession()
				.removePlayer(trgUid, new TesterResponseHandler(
						"Игрок удалён",stage));
	}

	/**
	 * Turns a reply into one message window. It reads a single int code and maps it through the
	 * switch, falling back to the unknown-type text for any other value. Example: code 1 shows the
	 * player-not-found text, while code 0 shows the text given to the constructor.
	 */
	private static class TesterResponseHandler extends GuardedTask {

		private String message;

		public TesterResponseHandler(String message, BaseStage stage) {
			super(stage);
			this.message = message;
		}

		@Override
		public void onSuccess(Packet result) {
			owner.hideOverlay();
			// result code: 0 - success, 1 - player not found, 2 - action failed
			int op = result.readInt();
			String mess = "Неизвестный тип ответа";
			switch (op) {
				case 1: mess = "Игрок не найден"; break;
				case 2: mess = "Не удалось выполнить действие"; break;
				case 0: mess = message; break;
			}
			BaseErrorWindow.showMessage(mess, owner);
		}

	}
}
