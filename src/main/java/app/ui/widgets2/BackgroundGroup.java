/*
 * Stacks a drawable image behind a Table, both filling the group. The preferred size is the larger
 * of the two children's preferred sizes, never below minWidth and minHeight.
 */
package app.ui.widgets2;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class BackgroundGroup extends ClearableWidgetGroup {

    private final SafeImage backgroundImage;
    private final Table contentTable;
    private float minWidth;
    private float minHeight;

    public BackgroundGroup() {
        backgroundImage = new SafeImage();
        backgroundImage.setFillParent(true);
        backgroundImage.setUsePrefSize(true);
        addActor(backgroundImage);
        contentTable = new Table();
        contentTable.setFillParent(true);
        addActor(contentTable);
        minWidth = 0f;
        minHeight = 0f;

    }

    @Override
    public float getPrefHeight() {
        // An image 120 high behind content 80 high reports a height of 120.
        float value = Math.max(backgroundImage.getPrefHeight(), contentTable.getPrefHeight());
        value = Math.max(minHeight, value);
        return value;
    }

    @Override
    public float getPrefWidth() {
        float value = Math.max(backgroundImage.getPrefWidth(), contentTable.getPrefWidth());
        return Math.max(minWidth, value);
    }

    public void setDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
    }

}
