package app.ui.settings;

import app.attributes.Attribute2;
import app.util2.MiscUtils;

public class IntArraySettingRow extends SettingRow<String, IntArrayField>
{
    public IntArraySettingRow(Attribute2 setting)
    {
        super(setting);
    }

    @Override
    protected IntArrayField createWidget()
    {
        return new IntArrayField(setting);
    }

    @Override
    protected Attribute2 createSetting()
    {
        // The raw text is parsed into ints only at send time. Until then it stays the typed
        // string.
        Attribute2 attribute = new Attribute2(setting.getName(),
            MiscUtils.parseInts(widget.value));
        attribute.setDescription(setting.getDescription());
        return attribute;
    }
}
