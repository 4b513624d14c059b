package app.ui.settings;

import app.attributes.Attribute2;

public class EnumSettingRow extends SettingRow<String, EnumWidget>
{
    public EnumSettingRow(Attribute2 setting)
    {
        super(setting);
    }

    @Override
    protected EnumWidget createWidget()
    {
        return new EnumWidget(setting);
    }

    /**
     * Keeps the original name and value string, takes the selected label as the new value, and
     * copies the description across.
     */
    @Override
    protected Attribute2 createSetting()
    {
        Attribute2 attribute = new Attribute2(setting.getName(),
            setting.getValueString(), widget.getValue());
        attribute.setDescription(setting.getDescription());
        return attribute;
    }
}
