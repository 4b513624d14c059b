/*
 * Screen for creating a clan: a title, a name field with hint text, cancel and create buttons
 * around a fixed price display, and a description at the bottom. Create trims the entered name. If
 * the listener is interactive, it builds a ClanNames from that name and passes it to onCreated; a
 * GameException from either step is shown through the stage. Cancel calls onBack. setListener
 * stores the listener both as the screen callbacks and for these handlers, and cancel uses it
 * directly.
 */
package app.clan.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.error.GameException;
import app.ColorPalette;
import app.GameAssets;
import app.stage.HubScreen;
import app.core.game.screen.menu.BaseScreen;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TextButton;
import app.ui.widgets2.TextInput;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.guild.ClanNames;
import app.schedule.UpgradeTable;

public class CreateClanPanel extends BaseScreen {
	private SafeImage background;
	private SafeImage hintBackground;
	private Table content;

	private AutoSizeLabel titleLabel;
	private AutoSizeLabel descriptionLabel;
	private StatBarTable priceWidget;
	private TextInput nameInput;
	private TextButton createButton;
	private TextButton cancelButton;

	/**
	 * Holds the last name that ClanNames.fromName accepted; a rejected name leaves it unchanged.
	 */
	private ClanNames createdClan;

	public CreateClanPanel(HubScreen stage) {
		super(stage, false);

		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");
		TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();

		background = new SafeImage(atlas.findRegion("bg"));
		background.setFillParent(true);
		content = new Table();
		content.setFillParent(true);
		addActor(content);
		content.addActor(background);

		titleLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CREATE_CLAN_TITLE"), GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("b1c9eb"), 48);

		// The title row, the empty row below the buttons and the bottom description all grow
		// vertically, so they share the spare height around the fixed-height input.
		content.add(titleLabel).center().growY().row();
		TextInput.TextInputStyle style = new TextInput.TextInputStyle();
		style.font = GameAssets.getInstance().getUbuntuRegularFont();
		style.fontColor = Color.BLACK;
		style.messageFontColor = Color.GRAY;
		style.background = new ShaderDrawable(Color.valueOf("aab8dd"));
		style.cursor = new TextureRegionDrawable(commonAtlas.findRegion("chat_input_cursor"));
		style.selection = new TextureRegionDrawable(commonAtlas.findRegion("chat_selection"));
		style.padding = 50;
		nameInput = new TextInput("", style);
		nameInput.setMessageText(GameAssets.getInstance().getString("L_CREATE_CLAN_TITLE_HINT"));

		content.add(nameInput).width(1400).height(95).center().row();
		Table top = new Table();
		createButton = TextButton.newColoredButton(ColorPalette.actionButtonColor, GameAssets.getInstance().getString("L_CREATE_CLAN"), 36);

		cancelButton = TextButton.newBlueButton(GameAssets.getInstance().getString("L_CANCEL"), 36);
		priceWidget = StatBarTable.createDefault(RewardStyle.createTallStyle());
		priceWidget.setGrid(1, 2, false);
		// The displayed price is UpgradeTable.resetPrice, set once here; this class does not
		// refresh it afterwards.
		priceWidget.setStats(UpgradeTable.resetPrice);
		priceWidget.setBackground(new TextureRegionDrawable(atlas.findRegion("money_bg")));
		priceWidget.pad(10);
		priceWidget.update();

		// Negative pads push the cancel button 18px past the left edge of the 1400-wide row, push
		// the create button 18px past the right edge, and pull the price 30px toward the create
		// button.
		top.add(cancelButton).padLeft(-18);
		top.add().growX();
		top.add(priceWidget).width(200).padRight(-30);
		top.add(createButton).padRight(-18);

		content.add(top).width(1400).center().padTop(15).row();
		content.add().growY().row();

		Table bottom = new Table();
		hintBackground = new SafeImage(atlas.findRegion("hint_bg"));
		hintBackground.setFillParent(true);
		descriptionLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CREATE_CLAN_DESC"), GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("b1c9eb"), 32);
		descriptionLabel.setWrap(true);

		bottom.addActor(hintBackground);
		bottom.add(descriptionLabel).padLeft(50).padRight(50).grow().center();

		content.add(bottom).grow();

		bindButtons();
	}

	private void bindButtons() {
		createButton.register(this::onCreateClicked);
		cancelButton.register(this::onCancelClicked);
	}

	/**
	 * A GameException from fromName skips onCreated; one thrown from onCreated is caught the same
	 * way, and in both cases the error goes to showBattleError.
	 */
	private void tryCreateClan(String clanName) {
		try {
			createdClan = ClanNames.fromName(clanName);
			listener.onCreated(createdClan);
		} catch (GameException ex) {
			getStage().showBattleError(ex);
		}
	}

	private void onCreateClicked(Object event) {
		String clanName = nameInput.getText().trim();

		// isInteractive gates creation only; focus and the keyboard are cleared whether or not
		// creation ran.
		if (isInteractive(listener)) {
			tryCreateClan(clanName);
		}

		if (getStage() != null) {
			getStage().unfocusAll();
			Gdx.input.setOnscreenKeyboardVisible(false);
		}
	}

	/**
	 * Calls the listener directly, so setListener must have run before this button is pressed.
	 */
	private void onCancelClicked(Object event) {
		listener.onBack();
	}

	@Override
	public void hideAnimated(Callback callback) {
		super.hideAnimated(callback);
		if (getStage() != null) {
			getStage().resumeScreen();
		}
	}

	@Override
	public void showAnimated(Callback callback) {
		super.showAnimated(callback);
		if (getStage() != null) {
			getStage().hideBlackness();
		}
	}

	/**
	 * The same object that setListener passes to setCallbacks, kept under its narrower type so
	 * onCreated can be called.
	 */
	private CreateClanListener listener;
	public interface CreateClanListener extends ScreenCallbacks {
		void onCreated(ClanNames name);
	}
	public void setListener(CreateClanListener listener) {
		setCallbacks(listener);
		this.listener = listener;
	}
}
