/*
 * Button row that shows a checkbox image beside a text label and reports its selection through
 * Selectable, so an Accordion can hold it. create gives it a style whose up and down backgrounds
 * both come from ToggleCheck.upDrawable, then sets the index. The checked flag decides which of
 * two atlas images is shown, and act refreshes the image each frame.
 */
package app.ui.controls;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;

public class CheckBoxRow extends BaseButton implements Selectable {


    private int index;


    /**
     * Local selection flag; the shown image follows this flag, not the inherited checked state.
     */
    private boolean checked = false;


    private AutoSizeLabel label;


    private Drawable checkedDrawable;


    private Drawable uncheckedDrawable;


    private Image image;


    private CheckBoxRow(String text, SoundButton.SoundButtonStyle style) {
        super(style);
        GameAssets assets=GameAssets.getInstance();
        TextureAtlas common= assets.loadAtlas("atlas/Common.pack");
        label= AutoSizeLabel.createWithColor(text, assets.getRubikMediumFont(),
                ColorPalette.paletteColor041,27f);


        checkedDrawable=new TextureRegionDrawable(common.findRegion("checkbox_checked"));
        uncheckedDrawable=new TextureRegionDrawable(common.findRegion("checkbox_unchecked"));
        image=new Image(uncheckedDrawable);
        pad(15).padRight(30);
        defaults().space(30);
        add(image).size(70);
        add(label).expand().center();
        pack();

    }

    public static CheckBoxRow create(String text, int index){
        SoundButton.SoundButtonStyle style=new SoundButton.SoundButtonStyle();
        style.up=ToggleCheck.upDrawable();
        // Up and down share the same look, so pressing does not change the background.
        style.down=ToggleCheck.upDrawable();
        CheckBoxRow row=new CheckBoxRow(text,style);
        row.setIndex(index);
        return row;
    }

    @Override
    public boolean isSelected() {
        return checked;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setSelected(boolean checked) {
        // Updates both the inherited state, through setChecked, and the local flag that isSelected
        // and act read.
        setChecked(checked);
        this.checked = checked;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The image is swapped here every frame rather than in setSelected, so it catches up on
        // the next act after any change.
        image.setDrawable(checked ? checkedDrawable : uncheckedDrawable);


    }


}
