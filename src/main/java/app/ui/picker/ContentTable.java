/*
 * Table that wraps a single ColorItem, built by buildContent to grow into the table. The ColorItem
 * is then set to the given color id, which is also kept as index.
 */
package app.ui.picker;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import ui.color.ColorItem;

public class ContentTable extends Table {
    private ColorItem content;
    private int index;

    public ContentTable(int colorId) {
        if (this.content == null) {
            this.buildContent(colorId);
        }

        this.index = colorId;
        this.content.setColor(colorId);
    }

    public void buildContent(int colorId) {
        this.content = ColorItem.createDefault(colorId);
        this.add(this.content).grow();
    }
}
