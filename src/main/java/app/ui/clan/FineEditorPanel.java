/*
 * Form for a clan fine. Two labelled text inputs sit side by side, and buildFine turns their
 * contents into a Wallet, with money from the first field and gold from the second. Pressing the
 * send button notifies the listener first and only then empties both fields, so a listener that
 * calls buildFine synchronously sees the amounts that were typed.
 */
package app.ui.clan;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.transaction.text.ChatInput;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.TextButton;

public class FineEditorPanel extends Table {
	private FineEditorListener listener;

	private AutoSizeLabel titleLabel;

	private ChatInput coinsField;
	private ChatInput baksField;
	private ChatInput turretsField;
	private ChatInput boltsField;
	private ChatInput crownsField;

	private Table coinsBlock;
	private Table baksBlock;
	private Table turretsBlock;
	private Table boltsBlock;
	private Table crownsBlock;

	private TextButton sendButton;

	public FineEditorPanel() {
		this.titleLabel = AutoSizeLabel.createWithColor("Штрафы",
				GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor002, 32f);

		this.coinsField = ChatInput.createChat();
		this.baksField = ChatInput.createChat();
		this.turretsField = ChatInput.createChat();
		this.boltsField = ChatInput.createChat();
		this.crownsField = ChatInput.createChat();

		this.coinsBlock = this.buildBlock("Монеты", this.coinsField);
		this.baksBlock = this.buildBlock("Баксы", this.baksField);
		this.turretsBlock = this.buildBlock("Турнирки", this.turretsField);
		this.boltsBlock = this.buildBlock("Гайки", this.boltsField);
		this.crownsBlock = this.buildBlock("Коронки", this.crownsField);

		TextureAtlas atlas;
		TextButton.TextButtonStyle bStyle;

		atlas = GameAssets.getInstance().getCommonAtlas();

		bStyle = new TextButton.TextButtonStyle();
		bStyle.up = new TextureRegionDrawable(atlas.findRegion("button_adjustment"));
		bStyle.down = new TextureRegionDrawable(atlas.findRegion("button_adjustment_down"));
		bStyle.disabled = new TextureRegionDrawable(atlas.findRegion("button_adjustment"));
		bStyle.font = GameAssets.getInstance().getUbuntuRegularFont();
		bStyle.fontColor = Color.valueOf("EDEDED");
		bStyle.fontScale = 28f;

		this.sendButton = TextButton.newWithStyle("Отправить штраф", bStyle);

		Table main = new Table();
		// The default pad of 10 applies to every block cell added to main.
		main.defaults().pad(10f);
		main.add(this.coinsBlock).width(500f);
		main.add(this.baksBlock).width(500f);

		Table bar = new Table();
		bar.add(sendButton).expandX().right().pad(10f);

		this.add(this.titleLabel).expandX().height(100f).row();
		this.add(main).grow().row();
		this.add(bar).growX();

		bindButton();
	}

	private void bindButton() {
		this.sendButton.register((ClickEventListener) this::onSend);
	}

	/**
	 * Stacks a left-aligned label above its input field, and the field grows to fill the block.
	 */
	private Table buildBlock(String labelText, ChatInput field) {
		AutoSizeLabel label = AutoSizeLabel.createWithColor(labelText,
				GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor002, 26f);
		Table box = new Table();
		box.add(label).expand().left().row();
		box.add(field).grow();
		return box;
	}

	/**
	 * Empty or non-integer text counts as 0: "" gives 0, "12x" gives 0 and a value outside int
	 * range gives 0, while "250" gives 250 and "-5" passes through as -5.
	 */
	private int parseAmount(ChatInput field) {
		if (field.getText().length() == 0) {
			return 0;
		}
		int amount;
		try {
			amount = Integer.parseInt(field.getText());
		} catch (Exception e) {
			amount = 0;
		}
		return amount;
	}

	private void onSend(Object event) {
		// The listener runs before the fields are cleared. With the order reversed, buildFine
		// would read zeros.
		if (this.listener != null) {
			this.listener.onSubmit();
		}
		this.coinsField.setText("");
		this.baksField.setText("");
	}

	public Wallet buildFine() {
		Wallet.Builder builder = Wallet.builder();

		int coins;
		int baks;

		coins = this.parseAmount(this.coinsField);
		baks = this.parseAmount(this.baksField);

		// Coins map to the wallet's money and baks map to its gold.
		builder.setMoney(coins).setGold(baks);
		return builder.build();
	}

	public void setListener(FineEditorListener value) {
		this.listener = value;
	}

	/**
	 * Tells the owner that the send button was pressed. The owner reads the amounts through
	 * buildFine.
	 */
	public interface FineEditorListener {
		public void onSubmit();
	}
}
