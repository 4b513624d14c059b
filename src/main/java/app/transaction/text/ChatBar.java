/*
 * Builds a labelled chat bar: a white caption above a text field with a styled send button, and
 * passes submitted text on to an optional listener. The one- and two-argument constructors fill in
 * a width of 450 and the static font size of 46, then defer to the three-argument constructor.
 * That constructor lays out the caption and field, sends the field's submissions through
 * dispatchSubmit, and packs the table.
 */
package app.transaction.text;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TextInput;

public class ChatBar extends Table {

	/**
	 * Default font size for the shorter constructors; in the three-argument constructor the
	 * parameter of the same name shadows it.
	 */
	private static float fontSize = 46f;
	/**
	 * Stays null until setSubmitListener is called, and is read anew on each submit, so a listener
	 * set or replaced after construction still takes effect.
	 */
	private app.core.game.screen.ChatInput.SubmitListener submitListener;

	public ChatBar(String string) {
		this(string, 450f);
	}

	/**
	 * Forwards submitted text to the listener, if one is set
	 * 
	 * @param text
	 */
	private void dispatchSubmit(String text) {
		// While no listener is set, submitted text is dropped silently.
		if (submitListener != null)
			submitListener.onSubmit(text);
	}

	public void setSubmitListener(app.core.game.screen.ChatInput.SubmitListener listener) {
		this.submitListener = listener;
	}

	public ChatBar(String string, float width) {
		this(string, width, fontSize);
	}

	public ChatBar(String string, float width, float fontSize) {
		// Uses the constructor's fontSize parameter, not the static field, so callers can override
		// the size.
		app.core.game.screen.ChatInput input = new SendInputField(fontSize);
		add(AutoSizeLabel.createWithStyle(string, new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getUbuntuRegularFont(), Color.WHITE, 28f))).pad(5f).left().row();
		// The width is only the preferred width; growX lets the cell stretch wider when the table
		// has more room.
		add(input).height(95f).width(width).growX();
		// The lambda goes through dispatchSubmit rather than capturing a listener, so it always
		// uses the current value of the submitListener field.
		input.setSubmitListener((text) -> {
			dispatchSubmit(text);
		});
		// Sizes the table to its preferred size, so it can be placed without a later layout pass.
		pack();
	}

	/**
	 * Input field with a styled send button
	 */
	private static class SendInputField extends app.core.game.screen.ChatInput {

		private SendInputField(float fontSize) {

			TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
			DistanceFieldFont font = GameAssets.getInstance().getUbuntuRegularFont();
			TextInput.TextInputStyle style = new TextInput.TextInputStyle();
			style.font = font;
			style.fontColor = Color.BLACK;
			style.cursor = new TextureRegionDrawable(atlas.findRegion("chat_input_cursor"));
			style.selection = new TextureRegionDrawable(atlas.findRegion("chat_selection"));
			style.fontSize = fontSize;

			getInput().setStyle(style);

			Button.ButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();
			buttonStyle.up = new TextureRegionDrawable(atlas.findRegion("chat_button_send_up"));
			buttonStyle.down = new TextureRegionDrawable(atlas.findRegion("chat_button_send_down"));
			buttonStyle.disabled = new TextureRegionDrawable(atlas.findRegion("chat_button_send_disabled"));

			getSendButton().setStyle(buttonStyle);
			// The button starts disabled and shows the chat_button_send_disabled drawable.
			getSendButton().setDisabled(true);

			// resize the input cell and align the send button
			getContainerCell().grow().padLeft(15f).padRight(0f);
			// Together with the container cell padding, this puts 15 on the outer edges and leaves
			// no gap between the field and the button.
			getSendCell().padLeft(0f).padRight(15f);
		}
	}
}
