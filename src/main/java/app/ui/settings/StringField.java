/*
 * Plain text editor for string attributes: it starts with the attribute's string value and copies
 * each keystroke's text into value without any check.
 */
package app.ui.settings;

import app.attributes.Attribute;

public class StringField extends TextFieldBase<String>
{
    public StringField(Attribute setting)
    {
        super(setting);

        // No pattern, let user enter

        pattern = "";

        value = setting.getStringValue();

        setText(value);
    }

    @Override
    protected boolean matchesPattern()
    {
        return true; // Allow user input
    }

    @Override
    protected void syncValue()
    {
        value = getText();
    }
}
