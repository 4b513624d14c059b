/*
 * Scrolling list of every cached setting, one row per attribute in SettingsCache order. Each
 * attribute's type name picks the row class, and so the editor. Rows are built once, in the
 * constructor, so settings loaded later are not shown until a new panel is made.
 */
package app.ui.settings;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;

import app.attributes.Attribute;
import app.error.GameException;
import app.registry.SettingsCache;

public class SettingsPanel extends Table
{
    private final VerticalGroup rows;

    public SettingsPanel()
    {
        defaults().space(20f).pad(20f);

        rows = new VerticalGroup().align(Align.topLeft).space(20f).fill();
        // The group itself ignores touches while its rows still receive them.
        rows.setTouchable(Touchable.childrenOnly);

        try
        {
            loadSettings();
        }
        catch (GameException e)
        {
            // An unknown setting type aborts construction with an unchecked exception wrapping the
            // GameException, so no partial panel is returned.
            throw new RuntimeException(e);
        }

        add(new ScrollPane(rows)).grow().row();
    }

    private void loadSettings() throws GameException
    {
        for (Attribute setting : SettingsCache.getSettings())
        {
            // Accepted type names are int, int[], string, enum, float and money; any other name
            // throws for the whole list.
            SettingRow row = switch (setting.getTypeName())
            {
                case "int" -> new IntegerSettingRow(setting);
                case "int[]" -> new IntArraySettingRow(setting);
                case "string" -> new StringSettingRow(setting);
                case "enum" -> new EnumSettingRow(setting);
                case "float" -> new FloatSettingRow(setting);
                case "money" -> new MoneySettingRow(setting);
                default -> throw new GameException();
            };
            rows.addActor(row);
        }
    }
}
