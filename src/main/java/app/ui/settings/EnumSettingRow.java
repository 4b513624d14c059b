/*
 * Setting row for enum attributes: it edits with a drop-down of the allowed values and submits a
 * new attribute built from the original's name and value string, the selected text and the
 * original description.
 */
package app.ui.settings;

import app.attributes.Attribute;

public class EnumSettingRow extends SettingRow<String, EnumWidget>
{
    public EnumSettingRow(Attribute setting)
    {
        super(setting);
    }

    @Override
    protected EnumWidget createWidget()
    {
        return new EnumWidget(setting);
    }

    @Override
    protected Attribute createSetting()
    {
        Attribute attribute = new Attribute(setting.getName(),
            setting.getValueString(), widget.getValue());
        attribute.setDescription(setting.getDescription());
        return attribute;
    }
}
