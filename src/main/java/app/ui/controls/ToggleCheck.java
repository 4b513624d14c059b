/*
 * Text button that exposes its checked state and a fixed index through Selectable, so it can act
 * as an Accordion item. create assembles a style from three drawable builders: a light fill for
 * up, and a dark fill for down and checked, each over the same outer shape. The down and checked
 * states also switch to light text.
 */
package app.ui.controls;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.ShaderDrawableWrapper;
import app.ui.drawable.MultiDrawable;
import app.ui.widgets2.TextButton;

public class ToggleCheck extends TextButton implements Selectable {


    /**
     * Local flag that isSelected reads, kept beside the inherited checked state.
     */
    private boolean checked = false;


    /**
     * Set once in the constructor; unlike CheckBoxRow there is no setter.
     */
    private int index;


    private ToggleCheck(String text, TextButtonStyle style, int index) {
        super(text, style);
        this.index=index;

    }

    /**
     * Each builder makes new drawable objects on every call; checkedDrawable and downDrawable
     * build the same colours.
     */
    public static Drawable checkedDrawable() {
        ShaderDrawableWrapper bg= ShaderDrawable.createRoundedColor(Color.valueOf("C4CBD2"),20);

        BaseDrawable filled= ShaderDrawable.createRoundedColor(Color.valueOf("556C85"),17);
        filled.setPadding(3,3,3,3);
        return new MultiDrawable(bg,filled);
    }

    public static Drawable downDrawable() {
        ShaderDrawableWrapper bg= ShaderDrawable.createRoundedColor(Color.valueOf("C4CBD2"),20);

        BaseDrawable filled= ShaderDrawable.createRoundedColor(Color.valueOf("556C85"),17);
        filled.setPadding(3,3,3,3);

        return new MultiDrawable(bg,filled);
    }

    /**
     * CheckBoxRow also uses this for both its up and down backgrounds.
     */
    public static Drawable upDrawable() {
        ShaderDrawableWrapper bg= ShaderDrawable.createRoundedColor(Color.valueOf("C4CBD2"),20);

        BaseDrawable filled= ShaderDrawable.createRoundedColor(Color.valueOf("EBEBEB"),17);
        filled.setPadding(3,3,3,3);

        return new MultiDrawable(bg,filled);
    }

    public static ToggleCheck create(String text, int index){
        TextButtonStyle style=new TextButtonStyle();
        style.up=upDrawable();
        style.down=downDrawable();
        style.checked=checkedDrawable();
        style.font= GameAssets.getInstance().getRubikMediumFont();
        style.fontColor= ColorPalette.paletteColor041;
        style.downFontColor= Color.valueOf("EBEBEB");
        style.checkedFontColor= Color.valueOf("EBEBEB");
        style.fontScale=39;

        ToggleCheck button=new ToggleCheck(text,style,index);
        return button;
    }

    @Override
    public boolean isSelected() {
        return checked;
    }

    @Override
    public void setSelected(boolean checked) {
        // Updates both the inherited state and the local flag, so isSelected returns what
        // setChecked was last given.
        setChecked(checked);
        this.checked=checked;

    }

    @Override
    public int getIndex() {
        return index;
    }
}
