/*
 * Integer editor whose pattern allows an optional minus sign and digits, so -42 passes while 4a or
 * empty text revert to the last value.
 */
package app.ui.settings;

import app.attributes.Attribute;

public class IntegerField extends TextFieldBase<Integer>
{
    public IntegerField(Attribute setting)
    {
        super(setting);
        pattern = "^-?\\d+$";
        value = setting.getIntValue();
        setText(String.valueOf(value));
    }

    @Override
    protected void syncValue()
    {
        value = Integer.valueOf(getText());
    }
}
