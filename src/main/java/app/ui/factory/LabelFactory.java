/*
 * Builds AutoSizeLabels through a chain of overloads, each of which fills one default and
 * delegates: base size 32f, then the Ubuntu medium font, then white. The chain ends in
 * createStyledLabel, which creates the label and sets top alignment. createTitleLabel joins the
 * chain with the Rubik font at 56f.
 */
package app.ui.factory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

/**
 * Converts label parameters into resulted label actor provided for further onscreen placing
 */
public class LabelFactory {
    public static AutoSizeLabel createLabel(String contents) {
        return createSizedLabel(contents, 32f);
    }

    public static AutoSizeLabel createSizedLabel(String contents, float baseSize) {
        return createLabelWithFont(contents, GameAssets.getInstance().getUbuntuMediumFont(), baseSize);
    }

    public static AutoSizeLabel createLabelWithFont(String contents, BitmapFont font, float baseSize) {
        return createStyledLabel(contents, font, Color.WHITE, baseSize);
    }

    public static AutoSizeLabel createStyledLabel(
            String contents,
            BitmapFont font,
            Color defaultColor,
            float baseSize) {
        AutoSizeLabel label =
                AutoSizeLabel.createWithColor(contents, font, defaultColor, baseSize);
        // Every factory method here funnels through this line, so all labels built here are
        // top-aligned.
        label.setAlignment(Align.top);
        return label;
    }

    public static AutoSizeLabel createTitleLabel(String contents) {
        return createLabelWithFont(contents, GameAssets.getInstance().getRubikSemiboldItalicFont(), 56f);
    }
}
