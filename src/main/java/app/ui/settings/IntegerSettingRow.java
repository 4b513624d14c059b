/*
 * Setting row for integer attributes: the submitted attribute pairs the original name with the
 * last Integer the field accepted and copies the description.
 */
package app.ui.settings;

import app.attributes.Attribute;

public class IntegerSettingRow extends SettingRow<Integer, IntegerField>
{
    public IntegerSettingRow(Attribute setting)
    {
        super(setting);
    }

    @Override
    protected IntegerField createWidget()
    {
        return new IntegerField(setting);
    }

    @Override
    protected Attribute createSetting()
    {
        Attribute attribute = new Attribute(setting.getName(), widget.value);
        attribute.setDescription(setting.getDescription());
        return attribute;
    }
}
