/*
 * Settings row with a dropdown of the available languages. Picking an entry switches the app
 * language, reloads the core bundles and restarts through the loading screen.
 */
package app.profile.menu;

import app.GameAssets;
import app.GameApp;
import app.ui.profile.header.MessageHeader;
import ui.dropdown.DropDown;
import ui.dropdown.DropDownStyle;
import app.util.StringUtils;
import app.locale.LocaleUtil;

public class LanguageSelector extends MessageHeader {
    private DropDown languageBox;

    public LanguageSelector() {
        setMessage(GameAssets.getInstance().getString("L_PROFILE_LANGUAGE"));
        DropDownStyle dropDownStyle = DropDownStyle.createWithIcon(486, 80);
        dropDownStyle.fontSize = 25;
        languageBox = new DropDown(dropDownStyle);
        languageBox.setItems(LocaleUtil.getLanguages());
        add(languageBox).expandX().right();
        // The initial selection is made before the listener is bound, so it cannot reach
        // applyLanguage.
        languageBox.selectByText(GameApp.getInstance().getLanguage());
        bindLanguageListener();
    }

    /**
     * The language name comes from the selected item's text, lowercased, rather than from the
     * index, so "English" becomes "english". selectLanguage runs before the core bundles load, and
     * the current screen is disposed before the loading screen is shown.
     */
    private void applyLanguage(int index) {
        String languageName = StringUtils.toLowerCase(languageBox.getSelectedItem().getText());
        GameApp.getInstance().selectLanguage(languageName);
        GameApp.getInstance().loadCoreBundles();
        GameApp.getInstance().disposeScreen();
        GameApp.getInstance().showLoadingScreen();
    }

    private void bindLanguageListener() {
        languageBox.setChangeListener(this::applyLanguage);
    }
}
