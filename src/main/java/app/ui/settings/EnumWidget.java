/*
 * Drop-down listing an enum attribute's allowed values with its current value preselected;
 * getValue returns the text of whichever item is selected.
 */
package app.ui.settings;

import app.attributes.Attribute;
import ui.dropdown.DropDown;
import ui.dropdown.DropDownStyle;

public class EnumWidget extends DropDown
{
    private final Attribute setting;

    public EnumWidget(Attribute setting)
    {
        super(DropDownStyle.createWithIcon(800f, 96f));
        this.setting = setting;
        this.setItems(setting.getEnumValue().getValues());
        this.selectByText(setting.getEnumValue().getCurrentValue());
    }

    public String getValue()
    {
        return getSelectedItem().getText();
    }

}
