/*
 * Provides a sliding panel with a fixed height of 253. A title header sits above it, and behind it
 * is a layered background. Subclasses put their content into bodyTable. show() places the panel
 * one full height below its origin, makes it visible and slides it up to (0, 0) over 0.2 s. hide()
 * slides it back down and then hides it. Both first clear pending actions, so a show() that
 * follows a hide() quickly is not undone by the old sequence's final hide step.
 */
package app.ui.upgrade.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.drawable.MultiDrawable;
import app.ui.drawable.PaddedDrawable;
import app.ui.widgets2.drawable.ShaderDrawable;

public abstract class BasePanel extends ClearableWidgetGroup {

    private AutoSizeLabel title;
    private Table header = new Table();
    protected Table bodyTable;

    public BasePanel() {
        header.setHeight(80);
        header.setWidth(800);
        // The header sits at y = 253, the panel's top edge, so it is drawn above the body rather
        // than over it.
        header.setPosition(20, getHeight());
        header.add(createTitleBar()).expand().left();
        addActor(header);

        // The flat color layer is drawn first. The gradient goes over it with 3 of top padding, so
        // the flat color shows as a thin strip along the top edge.
        Widget body = new SafeImage(
                new MultiDrawable(new ShaderDrawable(Color.valueOf("92A2B2")),
                        new PaddedDrawable(
                                ShaderDrawable.createGradient(ColorPalette.PANEL_GRADIENT_FROM, ColorPalette.PANEL_GRADIENT_TO, 0f))
                                .setPaddingTop(3))
        );
        body.setFillParent(true);
        addActor(body);

        bodyTable = new Table();
        bodyTable.setFillParent(true);
        // Added last, so subclass content draws over the background.
        addActor(bodyTable);
    }

    @Override
    public void act(float delta) {
        // While hidden, actions and children are not updated. After hide() finishes its slide,
        // nothing in the panel advances until show() makes it visible again.
        if (!isVisible()) {
            return;
        }
        super.act(delta);
    }

    @Override
    public float getHeight() {
        return 253;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    public void hide() {
        // Sent to the back so a panel that is shown at the same moment draws over this one as it
        // slides out.
        toBack();

        clearActions();
        addAction(Actions.sequence(
                Actions.moveTo(0, -getHeight(), 0.2f, Interpolation.smooth),
                Actions.hide()
        ));
    }

    protected Table createTitleBar() {
        Table t = new Table();
        // setTitle depends on this assignment, which happens when the constructor calls
        // createTitleBar.
        title = AutoSizeLabel.createEmptyWithColor(
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.WHITE,
                30f
        );
        title.setAlignment(Align.center);
        t.setBackground(ShaderDrawable.createGradientRect(
                ColorPalette.TITLE_GRADIENT_FROM,
                ColorPalette.TITLE_GRADIENT_TO,
                0f, 10f, 0f, 10f)
        );
        t.add(title).growX().minWidth(280f).height(80f)
                .padLeft(40f).padRight(40f);
        return t;
    }

    protected void setTitle(String title) {
        this.title.setText(title);
    }

    public void show() {
        toFront();

        clearActions();
        setPosition(0, -getHeight());
        setVisible(true);
        addAction(Actions.moveTo(0, 0, 0.2f, Interpolation.smooth));
    }
}
