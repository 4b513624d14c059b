/*
 * Lays out a title bar in two rows: a fixed-height content table on top, and below it an expanding
 * cell for a title actor supplied by the caller. Subclasses can add a label to the content with a
 * background drawn behind it, or put a background behind the whole table.
 */
package app.ui.title;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Null;

import app.GameAssets;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.AutoSizeLabel;
import app.util2.Logger;

public class TitleTable extends Table
{
    protected final Table content;
    private final Cell<Actor> titleCell;

    @Null
    protected Label label;

    public TitleTable(float height)
    {
        this(height, 0);
    }

    public TitleTable(float height, float pad)
    {
        this.content = new Table();
        label = null;

        add(content).height(height).pad(pad).growX().row();
        // The bottom cell starts empty; setTitleActor fills it.
        titleCell = add().expand();
    }

    public static BackgroundFrame createBackground()
    {
        return new BackgroundFrame(new NinePatchDrawable(GameAssets.getInstance().getUiElementsAtlas().createPatch("title_bg_gradient_top_rounded")));
    }

    protected void addTitleLabel(AutoSizeLabel.AutoSizeLabelStyle lbStyle, BackgroundFrame background)
    {
        label = new AutoSizeLabel("", lbStyle);
        content.add(label);
        // Inserted at child index 0 so it draws before the label. It sits outside any cell, so the
        // table layout does not place it.
        content.addActorAt(0, background);
    }

    protected void setBackgroundActor(BackgroundFrame background)
    {
        // This only logs when child 0 is already a BackgroundFrame; the new background is still
        // inserted at index 0.
        if (getChild(0) instanceof BackgroundFrame)
            Logger.error2("TitleContent", "setBackground: maybe bg actor has present?");

        addActorAt(0, background);
    }

    public <T extends Actor> Cell<T> setTitleActor(T actor)
    {
        titleCell.setActor(actor);
        // The double cast hands back the same cell under the caller's actor type.
        return (Cell<T>) (Cell) titleCell;
    }

    public void setTitleText(String text)
    {
        // Null text is ignored. Non-null text needs addTitleLabel to have run first, because label
        // stays null until then.
        if (text != null)
            label.setText(text);
    }
}
