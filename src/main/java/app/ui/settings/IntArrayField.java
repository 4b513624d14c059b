/*
 * Free-text editor for integer-array attributes. The array is shown joined with commas, so {1, 2,
 * 3} appears as 1,2,3. Because matchesPattern always returns true, every keystroke copies the raw
 * text into value unchecked, and parsing waits for the row.
 */
package app.ui.settings;

import app.attributes.Attribute;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IntArrayField extends TextFieldBase<String>
{
    public IntArrayField(Attribute setting)
    {
        super(setting);

        // No pattern, let user enter

        pattern = "";

        List<Integer> values = toIntList(setting.getIntArray());

        value = StringUtils.join(",", values);

        setText(value);
    }

    private List<Integer> toIntList(int[] intArray)
    {
        List<Integer> values = new ArrayList<>();
        // A null array is treated as empty instead of failing.
        if (intArray == null) return values;
        for (int item : intArray)
        {
            values.add(item);
        }
        return values;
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
