/*
 * A button-based panel that wraps a single fill-parent table, which callers fill through
 * getRootTable. The default style has no backgrounds and white Ubuntu text, and the panel reports
 * the inner table's width and height as its own.
 */
package app.core.game.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.widgets2.TextButton;

public class DefaultStyledPanel extends BaseButton {
    private Table rootTable;

    /**
     * Package-private; outside this package instances come from createDefault.
     */
    DefaultStyledPanel(TextButton.TextButtonStyle style) {
        super(style);

        rootTable = new Table();
        rootTable.setFillParent(true);

        add(rootTable);
    }

    public static DefaultStyledPanel createDefault() {
        final DistanceFieldFont font = GameAssets.getInstance().getUbuntuRegularFont();

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        // With no up, down or disabled drawables the panel draws no background of its own.
        style.up = null;
        style.down = null;
        style.disabled = null;
        style.font = font;
        style.fontColor = Color.WHITE;
        style.disabledFontColor = Color.GRAY;
        style.fontScale = 18.f;
        
        return new DefaultStyledPanel(style);
    }

    public Table getRootTable() {
        return rootTable;
    }

    /**
     * Returns the root table's height rather than the button's own bounds, and getWidth does the
     * same for the width.
     */
    @Override
    public float getHeight() {
        return rootTable.getHeight();
    }


    @Override
    public float getWidth() {
        return rootTable.getWidth();
    }
}
