package app.ui.settings;

import app.attributes.Attribute2;

public class IntegerSettingRow extends SettingRow<Integer, IntegerField>
{
    public IntegerSettingRow(Attribute2 setting)
    {
        super(setting);
    }

    @Override
    protected IntegerField createWidget()
    {
        return new IntegerField(setting);
    }

    @Override
    protected Attribute2 createSetting()
    {
        // Sends the last value that passed the integer pattern, with the original description.
        Attribute2 attribute = new Attribute2(setting.getName(), widget.value);
        attribute.setDescription(setting.getDescription());
        return attribute;
    }
}
