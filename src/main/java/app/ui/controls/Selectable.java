/*
 * Contract that Accordion uses to read and set an item's selection and index.
 */
package app.ui.controls;

public interface Selectable {

    boolean isSelected();

    void setSelected(boolean selected);

    int getIndex();
}
