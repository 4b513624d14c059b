/*
 * Free-text editor for money attributes: it starts with the amount formatted by ReadableMoney and
 * copies raw text into value unchecked, leaving parsing to MoneySettingRow.
 */
package app.ui.settings;

import app.attributes.Attribute;
import app.chat.counter.MoneyStrings;

public class MoneyField extends TextFieldBase<String>
{
    public MoneyField(Attribute setting)
    {
        super(setting);

        // No pattern, let user enter
        pattern = "";

        value = MoneyStrings.ReadableMoney.format(setting.getMoneyValue());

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
