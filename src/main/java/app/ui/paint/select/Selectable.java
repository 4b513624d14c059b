package app.ui.paint.select;

/**
 * Contract for checkable items that a SelectionGroup registers and checks or unchecks.
 */
public interface Selectable {

    void setGroup(SelectionGroup group);

    boolean isChecked();

    void setChecked2(boolean checked, boolean fire);

}
