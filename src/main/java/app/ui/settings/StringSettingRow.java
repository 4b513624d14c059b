package app.ui.settings;

import app.attributes.Attribute2;

public class StringSettingRow extends SettingRow<String, StringField>
{
    public StringSettingRow(Attribute2 setting)
    {
        super(setting);
    }

    @Override
    protected StringField createWidget()
    {
        return new StringField(setting);
    }

    @Override
    protected Attribute2 createSetting()
    {
        // Sends the current text as typed, with the original description.
        Attribute2 attribute = new Attribute2(setting.getName(),
            widget.value);
        attribute.setDescription(setting.getDescription());
        return attribute;
    }
}
