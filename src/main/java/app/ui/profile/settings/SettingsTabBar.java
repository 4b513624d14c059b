/*
 * Shows one button per settings tab over a title background, each captioned with a localized
 * string. A click and an external call to selectTab take the same path: the chosen button is
 * checked, the rest are unchecked, and a TabChangeEvent is posted on the app event bus at once.
 * That event is how other code learns which tab was chosen.
 */
package app.ui.profile.settings;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.ObjectMap;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.title.TitleTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;

public class SettingsTabBar extends Table {

    private final ObjectMap<SettingsTab, String> labels = new ObjectMap<>(SettingsTab.values().length);
    private final ObjectMap<SettingsTab, SoundButton> tabButtons = new ObjectMap<>(SettingsTab.values().length);

    public SettingsTabBar() {
        addActorAt(0, TitleTable.createBackground());

        // Must run before the buttons are built, because createTabButton reads each tab's caption
        // key from this map.
        initLabels();
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        // Up and down share one flat color, so only the checked state, drawn with the top-rounded
        // patch, marks the selected tab.
        style.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor001, 0f);
        style.down = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor001, 0f);
        style.checked = new NinePatchDrawable(GameAssets.getInstance().getUiElementsAtlas().createPatch("top_rounded_light_bg"));
        for (SettingsTab tab : SettingsTab.values()) {
            SoundButton button = createTabButton(tab, style);
            // Buttons share the width equally at a fixed height of 80 and are added in enum order.
            add(button).top().height(80f).growX();
            tabButtons.put(tab, button);
        }
    }

    private void uncheckAll() {
        for (SoundButton button : tabButtons.values()) {
            button.setChecked(false);
        }
    }

    private void initLabels() {
        labels.clear();
        labels.put(SettingsTab.GRAPHICS, "L_PROFILE_MENU_TAB_GRAPHICS");
        labels.put(SettingsTab.AUDIO, "L_PROFILE_MENU_TAB_AUDIO");
        labels.put(SettingsTab.GAME, "L_PROFILE_MENU_TAB_GAME");
        labels.put(SettingsTab.OTHER, "L_PROFILE_MENU_TAB_OTHER");
    }

    /**
     * The click event itself is ignored; routing through selectTab makes a click behave exactly
     * like programmatic selection.
     */
    private void onButtonClicked(SettingsTab tab, Object event) {
        selectTab(tab);
    }

    private void postEvent(TabChangeEvent event) {
        GameApp.getInstance().getEventBus().post(event).now();
    }

    private void highlightTab(SettingsTab tab) {
        // Unchecking every button first clears whichever tab was checked before.
        uncheckAll();
        tabButtons.get(tab).setChecked(true);
    }

    private SoundButton createTabButton(SettingsTab tab, SoundButton.SoundButtonStyle style) {
        AutoSizeLabel label = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString(labels.get(tab)),
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor009,
                23f
        );
        BaseButton button = BaseButton.create(style);
        button.setContent(new ScaledWidget(label)).padLeft(5f).padRight(5f).grow();
        // The caption color follows the button state: one palette color when checked, another
        // otherwise.
        button.applyFeature(new ColorStateStyle()
                .setCheckedColor(ColorPalette.paletteColor092)
                .setDefaultColor(ColorPalette.paletteColor414));
        button.register(event -> onButtonClicked(tab, event));
        return button;
    }

    public void selectTab(SettingsTab tab) {
        highlightTab(tab);
        postEvent(new TabChangeEvent(tab));
    }

}
