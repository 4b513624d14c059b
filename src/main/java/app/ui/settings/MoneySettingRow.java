/*
 * Setting row for money attributes, whose text is parsed back through ReadableMoney only when the
 * row submits.
 */
package app.ui.settings;

import app.attributes.Attribute;
import app.chat.counter.MoneyStrings;
import app.ui.dialog.error.BaseErrorWindow;

public class MoneySettingRow extends SettingRow<String, MoneyField>
{
    public MoneySettingRow(Attribute setting)
    {
        super(setting);
    }

    @Override
    protected MoneyField createWidget()
    {
        return new MoneyField(setting);
    }

    @Override
    protected Attribute createSetting()
    {
        Attribute attribute = null;

        // On a parse failure a message window shows the parser's reason and the method returns
        // null instead of an attribute.
        try
        {
            attribute = new Attribute(setting.getName(),
                MoneyStrings.ReadableMoney.parse(widget.value));
            attribute.setDescription(setting.getDescription());
        }
        catch (MoneyStrings.ReadableMoneyException e)
        {
            BaseErrorWindow.showMessage("Неверный формат денег: " + e.getMessage(), getStage());
        }

        return attribute;
    }
}
