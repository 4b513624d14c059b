/*
 * Builds a tab strip on a title background. Every tab is a sound button sharing one style: a flat
 * rounded color when up or pressed, and a light patch with rounded top corners when checked.
 * Subclasses call createButton with a string key, an optional icon and a task; a click runs the
 * task, and a color-state feature switches the label between its checked and default colors.
 */
package app.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Null;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.title.TitleTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SoundButton;
import app.util.Task;

public class TabHeader extends Table {

    /**
     * Shared by every button this header creates, so changing it changes all tabs.
     */
    private final SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();

    public TabHeader() {
        Actor background = TitleTable.createBackground();
        // Put at index 0 so it draws behind the cells added later.
        addActorAt(0, background);

        Color bgColor = ColorPalette.paletteColor001;
        buttonStyle.up = ShaderDrawable.createRoundedColor(bgColor, 0);
        buttonStyle.down = ShaderDrawable.createRoundedColor(bgColor, 0);
        buttonStyle.checked = new NinePatchDrawable(GameAssets.getInstance().getUiElementsAtlas().createPatch("top_rounded_light_bg"));
    }

    /**
     * The icon is skipped when the drawable is null and the label when the text is empty; with
     * neither, the cell is an empty table.
     */
    private Actor buildCell(String text, @Null Drawable drawable) {
        Table table = new Table();
        if (drawable != null) {
            SafeImage icon = new SafeImage(drawable);
            table.add(icon).padLeft(5).padRight(5);
        }
        if (!text.isEmpty()) {
            Label label = createLabel(text);
            table.add(new ScaledWidget(label));
        }
        return table;
    }

    private Label createLabel(String labelKey) {
        // The argument is a string key looked up in the game assets, not the text shown.
        return AutoSizeLabel.createWithColor(GameAssets.getInstance().getString(labelKey), GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor009, 23);
    }

    protected BaseButton createButton(String labelKey, @Null Drawable drawable, Task task) {
        BaseButton button = BaseButton.create(buttonStyle);
        button.setContent(buildCell(labelKey, drawable)).padLeft(5).padRight(5).grow();

        ColorStateStyle labelColorStyle = new ColorStateStyle()
                .setCheckedColor(ColorPalette.paletteColor092)
                .setDefaultColor(ColorPalette.paletteColor414);
        button.applyFeature(labelColorStyle);

        button.register((ClickEventListener) event -> task.run());

        return button;
    }

}
