/*
 * Setting row for integer-array attributes: the field holds raw text, and only on submit does
 * MiscUtils.parseInts turn it into the attribute's value, with name and description copied from
 * the original.
 */
package app.ui.settings;

import app.attributes.Attribute;
import app.util2.MiscUtils;

public class IntArraySettingRow extends SettingRow<String, IntArrayField>
{
    public IntArraySettingRow(Attribute setting)
    {
        super(setting);
    }

    @Override
    protected IntArrayField createWidget()
    {
        return new IntArrayField(setting);
    }

    @Override
    protected Attribute createSetting()
    {
        Attribute attribute = new Attribute(setting.getName(),
            MiscUtils.parseInts(widget.value));
        attribute.setDescription(setting.getDescription());
        return attribute;
    }
}
