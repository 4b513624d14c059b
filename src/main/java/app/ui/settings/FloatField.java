package app.ui.settings;

import app.attributes.Attribute;

public class FloatField extends TextFieldBase<Float>
{
    public FloatField(Attribute setting)
    {
        super(setting);
        // An optional minus, digits, and an optional fraction after a dot.
        pattern = "^-?\\d+(\\.\\d*)?$";
        value = setting.getFloatValue();
        setText(String.valueOf(value));
    }

    @Override
    protected void syncValue()
    {
        value = Float.valueOf(getText());
    }
}
