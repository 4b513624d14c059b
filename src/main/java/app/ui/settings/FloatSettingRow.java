package app.ui.settings;

import app.attributes.Attribute2;

public class FloatSettingRow extends SettingRow<Float, FloatField>
{
    public FloatSettingRow(Attribute2 setting)
    {
        super(setting);
    }

    @Override
    protected FloatField createWidget()
    {
        return new FloatField(setting);
    }

    @Override
    protected Attribute2 createSetting()
    {
        // Sends the last value FloatField synced. The description is copied because the
        // constructor does not carry it.
        Attribute2 attribute = new Attribute2(setting.getName(),
            widget.value);
        attribute.setDescription(setting.getDescription());
        return attribute;
    }
}
