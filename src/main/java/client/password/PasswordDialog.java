/*
 * Confirm dialog with one text input that acts as the PasswordView for a PasswordController. The
 * constructor registers it with the controller before it builds the title, content and listeners.
 * Waiting and errors go to the HubScreen overlay and error display. The negative button sends the
 * typed text to controller.save, and the positive one only hides the dialog.
 */
package client.password;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.error.GameException;
import app.stage.HubScreen;
import app.transaction.text.ChatInput;
import app.ui.dialog.error.ConfirmDialog;

public class PasswordDialog extends ConfirmDialog implements PasswordView {
	protected final PasswordController controller;
	protected ChatInput input;
	private final HubScreen screen;

	public PasswordDialog(HubScreen screen, PasswordController controller) {
		super("", "L_FLAT_WINDOW_OK", "L_FLAT_WINDOW_CANCEL");
		this.screen = screen;
		this.controller = controller;
		// attachView must run before anything the controller calls back into this view.
		controller.attachView(this);
		this.setTitle();
		this.setContent(this.buildContent());
		this.initListeners();
	}

	@Override
	public void clearInput() {
		this.input.clearText();
	}

	@Override
	public void showError(GameException err) {
		this.screen.showBattleError(err);
	}

	protected void initListeners() {
		this.setConfirmListener(new ConfirmListener() {
			@Override
			public void onNegative() {
				PasswordDialog.this.controller.save(PasswordDialog.this.input.getText());
			}

			@Override
			public void onPositive() {
				PasswordDialog.this.hide();
			}
		});
	}

	@Override
	public void close() {
		this.hide();
	}

	protected Actor buildContent() {
		Table content = new Table();
		// input is created here, so clearInput and the listeners depend on buildContent having run
		// in the constructor.
		this.input = ChatInput.createChat();
		content.add(this.input).growX().padLeft(10f).padRight(10f).row();
		return content;
	}

	protected void setTitle() {
		Label label = (Label)this.getTitleCell().getActor();
		label.setText("Введи пароль");
	}

	@Override
	public void hideWaiting() {
		this.screen.hideOverlay();
	}

	@Override
	public void showWaiting() {
		this.screen.showOverlay("");
	}
}
