/*
 * Builds a clan bank panel with two numeric fields, one action button and a wrapped description
 * over an atlas background. Pressing the button parses both fields into non-negative amounts and
 * publishes a single ClanDepositEvent carrying both. It then clears the fields and, when the panel
 * is on a stage, drops focus and hides the on-screen keyboard. setDisabled locks the fields and
 * the button together, and getSize gives the size a parent uses to size this panel's cell.
 */
package app.clan.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TextButton;
import app.ui.widgets2.TextInput;

public class ClanBankPanel extends Table {
	private TextInput depositInput;
	private TextInput withdrawInput;
	private TextButton depositButton;
	private Vector2 size;

	public ClanBankPanel() {
		TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");

		SafeImage bg = new SafeImage(atlas.findRegion("bank_bg"));
		bg.setFillParent(true);
		addActor(bg);

		// The reported size is twice the background image's width and height at construction; for
		// example, a 900x150 image gives 1800x300.
		size = new Vector2(bg.getWidth() * 2, bg.getHeight() * 2);

		// The deposit field's style uses moneyInputColor; the block below builds a separate style
		// object for the withdraw field that differs only in using dollarInputColor.
		TextInput.TextInputStyle style = new TextInput.TextInputStyle();
		style.font = GameAssets.getInstance().getUbuntuRegularFont();
		style.fontColor = ColorPalette.moneyInputColor;
		style.background = new NinePatchDrawable(atlas.createPatch("input_bg"));
		style.cursor = new TextureRegionDrawable(commonAtlas.findRegion("chat_input_cursor"));
		style.selection = new TextureRegionDrawable(commonAtlas.findRegion("chat_selection"));
		style.padding = 50;
		depositInput = new TextInput("", style);
		depositInput.setTextFieldFilter(new TextInput.Filter.Numeric());

		style = new TextInput.TextInputStyle();
		style.font = GameAssets.getInstance().getUbuntuRegularFont();
		style.fontColor = ColorPalette.dollarInputColor;
		style.background = new NinePatchDrawable(atlas.createPatch("input_bg"));
		style.cursor = new TextureRegionDrawable(commonAtlas.findRegion("chat_input_cursor"));
		style.selection = new TextureRegionDrawable(commonAtlas.findRegion("chat_selection"));
		style.padding = 50;
		withdrawInput = new TextInput("", style);
		withdrawInput.setTextFieldFilter(new TextInput.Filter.Numeric());

		depositInput.setText("");
		withdrawInput.setText("");

		depositButton = TextButton.newColoredButton(ColorPalette.actionButtonColor, GameAssets.getInstance().getString("L_DEPOSIT_CONTINUE"), 26);

		// Header above a row of icon and field pairs: the money icon with the deposit field, then
		// the dollar icon with the withdraw field, each field 300 wide.
		Table t = new Table();
		t.add(AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CLAN_BANK_HEADER"), GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("b1c9eb"), 42)).left().padBottom(15).row();
		Table l = new Table();
		SafeImage money = new SafeImage(commonAtlas.findRegion("icon_money_active"));
		SafeImage dollar = new SafeImage(commonAtlas.findRegion("icon_dollar_active"));
		l.add(money);
		l.add(depositInput).width(300).padLeft(10);
		l.add(dollar).padLeft(100);
		l.add(withdrawInput).width(300).padLeft(10);
		t.add(l).row();

		// The field block and the button share the first row, each expanding into half of the
		// spare width; the description below spans both columns and grows.
		add(t).right().padRight(25).expandX();
		add(depositButton).left().padLeft(25).padBottom(-5).expandX().row();

		AutoSizeLabel descriptionLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CLAN_BANK_DESC"),
				GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("b1c9eb"), 32);
		descriptionLabel.setWrap(true);
		descriptionLabel.setAlignment(Align.bottomLeft);
		add(descriptionLabel).pad(50).grow().colspan(2);

		bindButtons();
	}

	private void bindButtons() {
		depositButton.register(this::onDeposit);
	}

	/**
	 * Maps field text to an int: null, empty or unparsable text, such as "12a" or a number above
	 * Integer.MAX_VALUE, gives 0; a negative value such as "-5" is clamped to 0; "250" gives 250.
	 */
	private int parseAmount(String num) {
		int result = 0;
		if (num != null && !num.isEmpty()) {
			try  {
				result = Integer.parseInt(num);
			} catch (Exception ignored) {
				// unparsable input counts as zero
			}
		}
		return result >= 0 ? result : 0;
	}

	/**
	 * Both amounts go out in one event even when one of them is 0, and the fields are cleared
	 * right after publishing.
	 */
	private void onDeposit(Object event) {
		int deposit = parseAmount(depositInput.getText().trim());
		int withdrawal = parseAmount(withdrawInput.getText().trim());
		GameApp.getInstance().getEventBus().publish(new ClanDepositEvent(deposit, withdrawal));

		depositInput.setText("");
		withdrawInput.setText("");
		// Focus and keyboard are only touched while the panel is attached to a stage.
		if (getStage() != null) {
			getStage().unfocusAll();
			Gdx.input.setOnscreenKeyboardVisible(false);
		}
	}

	public Vector2 getSize() {
		return size;
	}

	public void setDisabled(boolean disabled) {
		depositInput.setDisabled(disabled);
		withdrawInput.setDisabled(disabled);
		depositButton.setDisabled(disabled);
	}
}
