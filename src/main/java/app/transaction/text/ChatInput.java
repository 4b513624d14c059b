/*
 * Stacks a background, a text field and a half-transparent hint label in one group, and shows the
 * hint only while the field's text is blank. Each typed character first refreshes the hint through
 * reset2 and is then passed to an optional CharTypedListener. setText and clearText refresh the
 * hint too, so programmatic changes keep it in step. The static factories choose between the chat
 * and send style pairs from ChatStyles.
 */
package app.transaction.text;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import app.screen.GameStage;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TextInput;
import app.game.core.GameUtils;

/**
 * Text field with a hint that disappears on type
 */
public class ChatInput extends ClearableWidgetGroup {

	private TextInput input;
	private AutoSizeLabel hint;
	/**
	 * Null until setListener is called; dispatchChar skips the callback while it is null.
	 */
	private CharTypedListener listener;

	public static ChatInput createChat() {
		return new ChatInput(ChatStyles.inputStyle(), ChatStyles.hintStyle());
	}

	public static ChatInput createChatAligned(int align) {
		ChatInput input = new ChatInput(ChatStyles.inputStyle(), ChatStyles.hintStyle());
		// The static factory can set the private field's alignment directly, because it is
		// declared in the same class.
		input.input.setAlignment(align);
		return input;
	}

	
	protected ChatInput(ChatInputStyle style, AutoSizeLabel.AutoSizeLabelStyle hStyle) {
		Widget back = new SafeImage(style.background);
		back.setFillParent(true);

		input = new TextInput("", style);

		hint = AutoSizeLabel.createEmpty(hStyle);
		hint.setAlignment(Align.center);
		hint.getColor().a = 0.5f;
		hint.setFillParent(true);
		// The hint is added after the input, so it sits on top; turning off its touch lets clicks
		// reach the field below.
		hint.setTouchable(Touchable.disabled);

		// Adding order sets the drawing order: background first, then the field, then the hint on
		// top.
		addActor(back);
		addActor(wrapFill(input));
		addActor(wrapFill(hint));
		bindListener();
	}

	private void bindListener() {
		input.setTextListener((in, ch) -> {
			dispatchChar(in, ch);
		});
	}

	private Table wrapFill(Actor actor) {
		Table table = new Table();
		table.setFillParent(true);
		// The field and the hint both get the same 40 padding on each side, so the hint text lines
		// up with where typed text appears.
		table.add(actor).grow().padLeft(40f).padRight(40f);
		return table;
	}
	
	public static class ChatInputStyle extends TextInput.TextInputStyle {
		public Drawable background;
	}

	private void dispatchChar(TextInput in, char ch) {
		// The hint's visibility is updated from the field's current text before the listener is
		// told.
		reset2();
		if (listener != null)
			listener.onCharTyped(in, ch);
	}

	public interface CharTypedListener {
		public void onCharTyped(TextInput in, char ch);
	}

	public static ChatInput createSend() {
		return new ChatInput(ChatStyles.sendInputStyle(), ChatStyles.sendHintStyle());
	}

	public void setMaxLength(int max) {
		input.setMaxLength(max);
	}

	public void attachFocus(GameStage stage) {
		// A null stage is ignored and leaves focus unchanged.
		if (stage == null)
			return;
		stage.setKeyboardFocus(input);
		stage.setFocus(input);
	}

	public void setListener(CharTypedListener listener) {
		this.listener = listener;
	}

	public void setHintAlignment(int topleft) {
		hint.setAlignment(topleft);
	}

	public void setHintText(String string) {
		hint.setText(string);
	}

	@Override
	public void reset2() {
		// The hint is visible exactly when GameUtils.isBlank reports the field's text as blank.
		hint.setVisible(GameUtils.isBlank(input.getText()));
	}

	public String getText() {
		return input.getText();
	}

	public void clearText() {
		input.setText("");
		reset2();
	}

	@Override
	public float getPrefHeight() {
		return 95f;
	}

	@Override
	public float getPrefWidth() {
		// A preferred width of zero leaves the width to the parent or cell.
		return 0f;
	}

	public void setText(String oldText) {
		// Null is treated as empty text; for non-null text the cursor moves to the end, so "hi"
		// leaves it at 2.
		if (oldText == null)
			input.setText("");
		else {
			input.setText(oldText);
			input.setCursorPosition(oldText.length());
		}
		reset2();
	}
}
