/*
 * Base of the typed setting editors. After each keystroke, onKeyTyped checks the whole text
 * against the subclass's regex; on a match syncValue converts the text into value, otherwise the
 * text is reset to the last accepted value. Subclasses set pattern and value in their constructors
 * and may override matchesPattern to accept everything. Width is fixed at 800.
 */
package app.ui.settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.attributes.Attribute;
import app.transaction.text.ChatInput;
import app.transaction.text.ChatStyles;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.TextInput;

public abstract class TextFieldBase<T> extends ChatInput
{
    protected T value;
    protected String pattern;
    protected Attribute setting;

    protected TextFieldBase(Attribute setting)
    {
        this(setting, ChatStyles.inputStyle(), ChatStyles.hintStyle());
    }

    //~ Abstract methods ............................................................................

    /**
     * Synchronize the value with the text field
     */
    protected abstract void syncValue();

    //~ Construction ................................................................................

    protected TextFieldBase(Attribute setting, ChatInputStyle textFieldStyle,
                            AutoSizeLabel.AutoSizeLabelStyle hintStyle)
    {
        super(textFieldStyle, hintStyle);
        this.setting = setting;

        // The listener runs after each typed character, so value always reflects the last text
        // that passed the check.
        setListener((source, typedChar) -> onKeyTyped(source, typedChar));
    }

    //~ Logic .......................................................................................

    private void onKeyTyped(TextInput source, char typedChar)
    {
        // Example with the integer pattern: typing 12 then x gives 12x, which fails, so the text
        // snaps back to 12 and value stays 12.
        if (matchesPattern())
        {
            syncValue();
        }
        else
        {
            setText(String.valueOf(value));
        }
    }

    protected boolean matchesPattern()
    {
        // The regex is compiled on each call, so a subclass may change pattern at any time;
        // matches() requires the whole text to fit.
        Pattern integerPattern = Pattern.compile(pattern);

        Matcher matcher = integerPattern.matcher(getText());

        return matcher.matches();
    }


    @Override
    public float getWidth()
    {
        // Both width and preferred width return 800, so the table cell cannot resize the field
        // whatever its content.
        return 800f;
    }

    @Override
    public float getPrefWidth()
    {
        return getWidth();
    }
}
