/*
 * Recolors the owning StateGroup per button state, using the default color for any state without
 * its own. setFontColor walks the actor tree. ColorConsumer actors take the color directly, labels
 * get it as their font color, groups pass it to every child, and any other actor is tinted.
 */
package app.ui.style;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.ui.state.StateGroup;

public class ColorStateStyle extends StateStyle
{
    private Color defaultColor;
    private Color downColor;
    private Color disabledColor;
    private Color checkedColor;

    @Override
    public void applyChecked()
    {
        applyColor(owner, checkedColor == null ? defaultColor : checkedColor);
    }

    @Override
    public void applyDisabled()
    {
        applyColor(owner, disabledColor == null ? defaultColor : disabledColor);
    }

    @Override
    public void applyDown()
    {
        applyColor(owner, downColor == null ? defaultColor : downColor);
    }

    @Override
    public void applyUp()
    {
        applyColor(owner, defaultColor);
    }

    @Override
    public void attach(StateGroup owner)
    {

    }

    public ColorStateStyle setCheckedColor(Color checkedColor)
    {
        this.checkedColor = checkedColor;
        return this;
    }

    public ColorStateStyle setDisabledColor(Color disabledColor)
    {
        this.disabledColor = disabledColor;
        return this;
    }

    public ColorStateStyle setDownColor(Color downColor)
    {
        this.downColor = downColor;
        return this;
    }

    public ColorStateStyle setDefaultColor(Color defaultColor)
    {
        this.defaultColor = defaultColor;
        return this;
    }

    /**
     * Subclasses can override this to color differently. While the owner is null, before addItem
     * sets it, nothing happens.
     */
    protected void applyColor(Actor a, Color color)
    {
        setFontColor(a, color);
    }

    public static void setFontColor(Actor a, Color color)
    {
        // A null actor or null color leaves everything unchanged. So a style without a default
        // color does nothing in states that lack their own color.
        if (a == null)
            return;

        if (color == null)
            return;

        // ColorConsumer is tested first, so a Group that implements it handles the color itself
        // instead of being recursed into. For a Table holding a Label and an Image, the label's
        // font color changes and the image is tinted.
        if (a instanceof ColorConsumer) {
            ColorConsumer cc = (ColorConsumer) a;
            cc.accept(color);
        } else if (a instanceof Label) {
            Label l = (Label) a;
            // getStyle returns the label's style object. It is changed in place and then set again
            // so the label applies the new font color.
            Label.LabelStyle style = l.getStyle();
            style.fontColor = color;
            l.setStyle(style);
        } else if (a instanceof Group) {
            Group g = (Group) a;
            for (Actor actor : g.getChildren()) {
                setFontColor(actor, color);
            }
        } else {
            a.setColor(color);
        }
    }

    public interface ColorConsumer
    {
        void accept(Color color);
    }
}
