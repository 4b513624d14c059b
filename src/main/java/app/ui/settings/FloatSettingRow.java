/*
 * Setting row for float attributes: the editor is a FloatField, and the submitted attribute pairs
 * the original name with the field's value and copies the description.
 */
package app.ui.settings;

import app.attributes.Attribute;

public class FloatSettingRow extends SettingRow<Float, FloatField>
{
    public FloatSettingRow(Attribute setting)
    {
        super(setting);
    }

    @Override
    protected FloatField createWidget()
    {
        return new FloatField(setting);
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
