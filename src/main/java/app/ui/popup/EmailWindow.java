/*
 * Collects an email address in a next/cancel dialog that cannot be dismissed by tapping outside
 * it. The next button is enabled only when the text matches the email pattern and the check box is
 * ticked. validateEmail runs on every typed key, on each click of the check box row and when the
 * window is shown, so text put in with setEmail is checked before the user acts.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.selection.CheckBox;
import app.ui.loot.VisibleClickListener;
import app.transaction.text.ChatInput;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.TextInput;
import app.ui.window.BaseWindow;
import app.ui.dialog.error.ConfirmDialog;
import app.game.core.GameUtils;

import java.util.regex.Pattern;

public class EmailWindow extends ConfirmDialog {
	private final String emailPattern = "^\\w+([.-]?\\w+)*@\\w+([.-]?\\w+)*(\\.\\w{2,5})+$";
	private final ChatInput input;
	private final AutoSizeLabel wrongEmailLabel;
	private final CheckBox checkBox;

	public EmailWindow(String title, String body) {
		super(title, BaseWindow.DialogButton.NEXT.getLabelKey(), BaseWindow.DialogButton.CANCEL.getLabelKey());

		setWindowSize(1300, 797);

		String message = GameAssets.getInstance().getString(body);
		AutoSizeLabel infoLabel = AutoSizeLabel.createWithColor(message, GameAssets.getInstance().getRubikRegularFont(), ColorPalette.EMAIL_TEXT_COLOR, 28);
		infoLabel.setWrap(true);
		infoLabel.setAlignment(Align.center);

		input = ChatInput.createChat();
		// Each keystroke runs the full validation.
		input.setListener((target, keyChar) -> onEmailTyped(target, keyChar));
		input.setHintText(GameAssets.getInstance().getString("L_EMAIL_WINDOW_INPUT_TIP_TEXT"));
		input.setHintAlignment(Align.left);

		wrongEmailLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_EMAIL_WINDOW_WRONG_EMAIL"), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.EMAIL_ERROR_COLOR, 25);
		// The error stays hidden until validation finds non-blank text that does not match.
		wrongEmailLabel.setVisible(false);

		Label warningLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_EMAIL_WINDOW_WARNING"), GameAssets.getInstance().getRubikRegularFont(), ColorPalette.EMAIL_WARNING_COLOR, 28);
		warningLabel.setAlignment(Align.center);

		checkBox = new CheckBox(CheckBox.CheckBoxStyle.createDefault());
		AutoSizeLabel checkBoxLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_EMAIL_WINDOW_CHECKBOX_TEXT"),
				GameAssets.getInstance().getRubikRegularFont(), ColorPalette.EMAIL_TEXT_COLOR, 28);

		Table checkBoxWrapper = new Table();
		checkBoxWrapper.add(checkBox).padRight(30f);
		checkBoxWrapper.add(checkBoxLabel);

		// Only the children take hits, and their clicks reach the wrapper's listener, so the box
		// and its label both toggle it.
		checkBoxWrapper.setTouchable(Touchable.childrenOnly);

		// With the box's own listeners gone, the wrapper listener is its only toggle, so one click
		// flips it once.
		checkBox.clearListeners();
		checkBoxWrapper.addListener(new VisibleClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				checkBox.toggle();
				validateEmail();
			}
		});

		Table main = new Table();
		main.add(infoLabel).growX().padBottom(30).row();
		main.add(input).growX().height(110).row();
		main.add(wrongEmailLabel).center().padTop(10).padBottom(20).row();
		main.add(warningLabel).center().padBottom(20).row();
		main.add(checkBoxWrapper).center().padBottom(20);

		setContent(main).padLeft(140).padRight(140);

		// Tapping outside does not close the dialog.
		setDismissOnTap(false);
	}

	private void onEmailTyped(TextInput target, char keyChar) {
		validateEmail();
	}

	private void validateEmail() {
		// The pattern is compiled again on each call.
		Pattern pattern = Pattern.compile(emailPattern);
		boolean match = pattern.matcher(input.getText()).matches();
		// Blank text fails the match but shows no error.
		wrongEmailLabel.setVisible(!match && !GameUtils.isBlank(input.getText()));
		// Both conditions are needed: a valid address and a ticked box.
		getRightButton().setDisabled(!match || !checkBox.isChecked());
	}

	@Override
	public void showInternal(Callback onShow) {
		super.showInternal(onShow);

		// Running after super.showInternal sets the button and error state from the text present
		// when the dialog opens.
		validateEmail();
	}

	public String getEmail() {
		return input.getText();
	}

	public void setEmail(String email) {
		input.setText(email);
	}
}
