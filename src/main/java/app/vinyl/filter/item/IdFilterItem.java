/*
 * Filter button holding a fixed id; getIdIfChecked reports it only while checked, and -1
 * otherwise.
 */
package app.vinyl.filter.item;

import app.ui.button.BaseButton;

public abstract class IdFilterItem extends BaseButton {
    private long id;

    public IdFilterItem(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public long getIdIfChecked () {
        return (isChecked()) ? id : -1L;
    }
}
