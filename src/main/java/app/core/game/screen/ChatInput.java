/*
 * A chat entry bar pairs a text input with a yellow send button and plays a sound for each typed
 * character. The send button is enabled only when the trimmed text is not empty and sending is
 * allowed; reset2 recomputes this after every text change. Pressing Enter or clicking the button
 * runs submit, which sends the trimmed text to the submit listener and clears the input.
 * Subclasses can restyle the layout through the exposed cells and container.
 */
package app.core.game.screen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.audio2.ManagedSound;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TextInput;

public abstract class ChatInput extends ClearableWidgetGroup {
    /**
     * Receives the trimmed message; when it is null, submit still clears the input.
     */
    protected SubmitListener submitListener;
    protected ManagedSound typeSound = null;
    protected TextInput input;
    protected BaseButton sendButton;
    private Cell inputCell;
    protected Table container;
    private Cell containerCell;
    private Cell sendCell;
    /**
     * External switch for sending, combined with the text check in canSend.
     */
    protected boolean sendEnabled;

    protected ChatInput() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        DistanceFieldFont font = GameAssets.getInstance().getRubikRegularFont();

        try {
            // If loading the sound fails, the trace is printed and typeSound stays null, so typing
            // is silent rather than failing.
            this.typeSound = GameApp.getInstance().getSound("sounds/symbol_typed.mp3");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        TextInput.TextInputStyle style = new TextInput.TextInputStyle();
        style.font = font;
        style.fontColor = ColorPalette.paletteColor220;
        style.fontSize = 56f;
        style.cursor = new TextureRegionDrawable(atlas.findRegion("chat_input_cursor"));
        style.selection = new TextureRegionDrawable(atlas.findRegion("chat_selection"));

        this.input = new TextInput("", style);

        NinePatchDrawable buttonBackground = new NinePatchDrawable(atlas.createPatch("chat_input_bg"));
        SafeImage sendIcon = new SafeImage(atlas.findRegion("icon_send_message"));

        this.sendButton = ButtonFactory.createYellowButton(sendIcon);
        // Starts disabled because the input starts empty.
        this.sendButton.setDisabled(true);

        Table inputContainer = new Table();

        // An empty leading cell before the text field, exposed through getInputCell so callers can
        // fill it. Its negative left padding pulls it over the background's left edge.
        this.inputCell = inputContainer.add().growY().padLeft(-45f).padRight(40f).padBottom(7f);
        inputContainer.add(this.input).grow();
        inputContainer.setBackground(buttonBackground);

        this.container = new Table();
        this.container.setFillParent(true);
        this.addActor(this.container);

        this.containerCell = this.container.add(inputContainer);
        this.sendCell = this.container.add(this.sendButton);
        this.sendEnabled = true;

        this.setupListeners();
    }

    private void onTyped(TextInput source, char key) {
        if (this.typeSound != null) {
            this.typeSound.play();
        }
    }

    private void onSend(Object src) {
        this.submit();
    }

    public Cell getContainerCell() {
        return this.containerCell;
    }

    /**
     * Blank or whitespace-only text does nothing. For "  hi ", the listener receives "hi". The
     * input is cleared before the listener runs, so the listener can set new text without it being
     * wiped.
     */
    protected void submit() {
        String text = this.input.getText().trim();

        if (!text.isEmpty()) {
            this.setText(null);
            this.sendButton.setDisabled(true);

            if (this.submitListener != null) {
                this.submitListener.onSubmit(text);
            }
        }
    }

    /**
     * Reapplies the button state right away, because no text change happens to trigger it.
     */
    public void setInputEnabled(boolean enabled) {
        this.sendEnabled = enabled;
        this.reset2();
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void reset2() {
        this.sendButton.setDisabled(!this.canSend());
    }

    protected void setupListeners() {
        this.input.setTextListener(this::onTyped);
        this.input.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Enter is always consumed, even when the button is disabled, while other keys are
                // passed on by returning false. Checking the button's state reuses the same rule
                // that canSend enforces for clicks.
                if (keycode == Input.Keys.ENTER) {
                    if (!ChatInput.this.sendButton.isDisabled()) {
                        ChatInput.this.submit();
                    }

                    return true;
                }

                return false;
            }
        });
        // Every edit re-evaluates canSend, so the button tracks whether the text is blank.
        this.input.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                ChatInput.this.reset2();
            }
        });
        this.sendButton.register((ClickEventListener) this::onSend);
    }

    protected boolean canSend() {
        return !this.input.getText().trim().isEmpty() && this.sendEnabled;
    }

    public BaseButton getSendButton() {
        return this.sendButton;
    }

    /**
     * Null clears the input. Other text moves the cursor to its end so typing continues after it.
     */
    public void setText(String text) {
        if (text == null) {
            this.input.setText("");
        } else {
            this.input.setText(text);
            this.input.setCursorPosition(text.length());
        }

        this.reset2();
    }

    public Cell getInputCell() {
        return this.inputCell;
    }

    public Cell getSendCell() {
        return this.sendCell;
    }

    public TextInput getInput() {
        return this.input;
    }

    public interface SubmitListener {
        void onSubmit(String text);
    }
}
