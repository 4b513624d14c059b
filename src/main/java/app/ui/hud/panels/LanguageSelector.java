/*
 * Shows the current chat language as a world icon, an uppercase label and an arrow, and offers a
 * dropdown of every language from LocaleUtil. A click collapses the dropdown or opens it,
 * depending on the expanded flag. Choosing an entry maps the uppercase item text back to a
 * lowercase language code and updates the label. It then saves the choice under the CHAT_LANGUAGE
 * preference and posts a ChatLanguageChangedEvent on the app event bus. refreshSelection reads the
 * saved value back during construction, so the label and checked item match the earlier choice.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import lobby.net.messages.ChatLanguageChangedEvent;
import app.ui.button.BaseButton;
import ui.dropdown.DropDownItem;
import ui.dropdown.DropDownMenu;
import ui.dropdown.DropDownStyle;
import app.ui.factory.ButtonStyles;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.locale.LocaleUtil;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelector extends BaseButton {

	private SafeImage worldIcon;
	private AutoSizeLabel languageLabel;
	private DropDownMenu dropdown;
	
	/** Currently supported languages */
	private List<String> languages = new ArrayList<String>();

	private boolean expanded = false;
	
	private GameAssets game;
	
	private LanguageSelector(SoundButton.SoundButtonStyle style) {
		super(style);
		game = GameAssets.getInstance();
		TextureAtlas atlas = game.loadAtlas("atlas/UIElements.pack");

		this.worldIcon = new SafeImage(atlas.findRegion("icon_world"));
		SafeImage arrow = new SafeImage(atlas.findRegion("combobox_arrow"));
		this.languageLabel = AutoSizeLabel.createEmptyWithColor(game.getRubikMediumFont(), ColorPalette.paletteColor007, 24f);
		
		DropDownStyle dd = DropDownStyle.createWithIcon(438, 80);
		dd.fontSize = 29f;
		this.dropdown = new DropDownMenu(dd);
		
		Table content = new Table();
		addActor(content);
		content.setFillParent(true);
		
		Table contentLeft = new Table();
		contentLeft.pad(23);
		contentLeft.defaults().space(30f);
		contentLeft.add(worldIcon).size(40);
		contentLeft.add(languageLabel).expand().left();

		Table full = new Table();
		full.pad(7);
		full.add(contentLeft).expand().left();
		full.add(arrow).growY().width(60).left();
		content.add(full).grow();
	
		bindListeners();

		// Items must be added before refreshSelection runs, because it looks up the saved language
		// among them.
		Array<String> languages = LocaleUtil.getLanguages();
		for (int i = 0; i < languages.size; ++i) {
			this.languages.add(StringUtils.toUpperCase( languages.get(i) ));
		}
		dropdown.addItems(this.languages);
		refreshSelection();
	}
	
	private void bindListeners() {
		addListener(new ClickListener() {
			public void clicked(InputEvent e, float x, float y) {
				if (expanded) {
					collapse();
				} else {
					expandDropdown();
				}
			}
		});
		
		// The callback passes an item index, which onLanguageChosen resolves back to an item.
		dropdown.setSelectListener(index -> {
			onLanguageChosen(index);
		});
		
	}
	private void collapse() {
		if (!expanded) return;
		
		expanded = false;
		dropdown.hide();

	}
	
	private void expandDropdown() {
		if (expanded) return;
		
		// With no stage the dropdown has nowhere to be shown, so a click on a detached selector
		// does nothing.
		Stage stage = getStage();
		if (stage == null) { return; }
		dropdown.showAt(stage, this);
	}
	
	/**
	 * Item text is uppercase, so it is lower-cased before the search among LocaleUtil's codes; an
	 * item "EN" matches "en" if that code exists. The label is set from the matched code, but the
	 * preference and the event get the uppercase item text. An unknown index changes nothing, and
	 * text with no matching code changes only the item's checked state.
	 */
	private void onLanguageChosen(int index) {
		DropDownItem item = dropdown.findItemById(index);
		if (item == null) {
			return;
		}
		item.setChecked(true);
		
		final String shortName = item.getText();

		Array<String> languages = LocaleUtil.getLanguages();
		int i = languages.indexOf(StringUtils.toLowerCase(shortName), false);
		if (i == -1) {
			return;
		}
		
		String lang = languages.get(i);
		setText(lang);

		Preferences pref = GameApp.getInstance().getUserPreferences();
		pref.putString("CHAT_LANGUAGE", shortName);
		// flush writes the preference out at once, so the choice survives a restart.
		pref.flush();
		
		ChatLanguageChangedEvent evt = new ChatLanguageChangedEvent(shortName);
		GameApp.getInstance().getEventBus().post(evt).now();

	}

	
	public static LanguageSelector create() {

		TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
		
		SoundButton.SoundButtonStyle style = ButtonStyles.createUpOnlyProfileStyle();
		// The up-only profile style gets a pressed nine-patch here, so the selector shows a down
		// state.
		style.down = new NinePatchDrawable(commonAtlas.createPatch("profile_button_down"));
		
		return new LanguageSelector(style);
	}

	private void setText(String shortName) {
		languageLabel.setText(StringUtils.toUpperCase(shortName));
	}
	
	public void refreshSelection() {
		Preferences pref = GameApp.getInstance().getUserPreferences();
		// Falls back to getLanguage() when no choice has been saved yet.
		String language = pref.getString("CHAT_LANGUAGE", GameApp.getInstance().getLanguage());
		setText(language);
		
		// mark currently used as checked
		DropDownItem lang = dropdown.findItemByText(language);
		if (lang != null) lang.setChecked(true);
	}

	/**
	 * The fixed 280 by 100 size is used for layout, independent of the actor's bounds.
	 */
	@Override
	public float getWidth() {
		return 280f;
	}
	@Override
	public float getHeight() {
		return 100;
	}
	@Override
	public float getPrefHeight() {
		return getHeight();
	}
	@Override
	public float getPrefWidth() {
		return getWidth();
	}
}
