/*
 * Setting row for string attributes: the submitted attribute pairs the original name with the
 * field's raw text and copies the description.
 */
package app.ui.settings;

import app.attributes.Attribute;

public class StringSettingRow extends SettingRow<String, StringField>
{
    public StringSettingRow(Attribute setting)
    {
        super(setting);
    }

    @Override
    protected StringField createWidget()
    {
        return new StringField(setting);
    }

    @Override
    protected Attribute createSetting()
    {
        Attribute attribute = new Attribute(setting.getName(),
            widget.value);
        attribute.setDescription(setting.getDescription());
        return attribute;
    }
}
