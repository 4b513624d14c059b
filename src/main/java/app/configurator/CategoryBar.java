/*
 * Shows a horizontal bar with one toggle button per CarCategory, in enum order, all joined in a
 * ButtonGroup. The group keeps its default limit of one checked button, but its minimum is zero,
 * so at most one category is selected and none is allowed. setListener connects each button's
 * callback so that checking reports the category and unchecking reports a deselection. hide and
 * show animate the bar away and back, and hide also clears the selection.
 */
package app.configurator;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;

public class CategoryBar extends Table {
    private ButtonGroup<CategoryButton> group;

    private CategoryListener listener;

    public CategoryBar(){
        setBackground(new ShaderDrawable(ColorPalette.paletteColor066));
        padLeft(5).padRight(5);
        defaults().space(5).height(90);

        group=new ButtonGroup<>();
        // A minimum of 0 lets the user uncheck the active category and lets uncheckAll leave
        // nothing selected.
        group.setMinCheckCount(0);

        for(CarCategory category:CarCategory.values()){
            CategoryButton button=new CategoryButton(category);
            group.add(button);
            add(button).growX();
        }
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;

        Array<CategoryButton> buttons=group.getButtons();
        for(CategoryButton btn:buttons){
            // The lambda captures the listener parameter, so the one passed in this call is used.
            // A null listener makes the callback do nothing, an unchecked button reports
            // onDeselected, and a checked button reports its category.
            btn.register(o -> {
                if(!btn.isChecked()||listener==null){
                    if(listener!=null){
                        listener.onDeselected();
                    }
                }
                else {
                    if(listener!=null){
                        listener.onCategorySelected(btn.getCategory());
                    }
                }
            });
        }
    }

    public void clearSelection(){
        group.uncheckAll();
    }

    public void hide(){
        // clearActions stops any running show or hide animation so the two cannot run against each
        // other.
        clearActions();
        // Touch is disabled first so the bar ignores taps while it fades out over 0.2 seconds. It
        // is then moved instantly to one bar height below y 0, and it stays visible at zero alpha.
        addAction(Actions.sequence(Actions.touchable(Touchable.disabled),Actions.alpha(0,0.2f,Interpolation.pow2Out),Actions.moveTo(0,-getHeight())));
        group.uncheckAll();
    }

    public void show(){
        clearActions();
        setVisible(true);

        // Touch is re-enabled right away, and the bar slides back to the origin over 0.2 seconds.
        addAction(Actions.sequence(Actions.touchable(Touchable.enabled),Actions.moveTo(0,0,0.2f,Interpolation.pow2Out)));
        // Alpha is reset directly because hide leaves it at 0 and this sequence does not fade it
        // back.
        getColor().a=1;
    }

    private static class CategoryButton extends BaseButton{
        private CarCategory category;
        public CategoryButton(CarCategory category){
            this.category=category;

            SoundButton.SoundButtonStyle buttonStyle=new SoundButton.SoundButtonStyle();
            // The background switches from the 082 color to the 057 color when pressed or checked,
            // and the ColorStateStyle below switches the label from 057 to 063 in those states, so
            // the text keeps contrasting with its background.
            buttonStyle.up=ShaderDrawable.createRoundedColor(ColorPalette.paletteColor082,3f);
            buttonStyle.checked=ShaderDrawable.createRoundedColor(ColorPalette.paletteColor057,3f);
            buttonStyle.down=ShaderDrawable.createRoundedColor(ColorPalette.paletteColor057,3f);

            setStyle(buttonStyle);

            AutoSizeLabel label=AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor057,20);
            label.setText(GameAssets.getInstance().getString(category.getLabelKey()));
            label.setAlignment(Align.center);

            setContent(label);

            applyFeature(new ColorStateStyle().setDefaultColor(ColorPalette.paletteColor057).setDownColor(ColorPalette.paletteColor063).setCheckedColor(ColorPalette.paletteColor063));
        }

        public CarCategory getCategory() {
            return category;
        }

        /**
         * An empty act means actions on this button and any act of its content are never advanced.
         */
        @Override
        public void act(float delta) {
        }
    }

    /**
     * onDeselected fires when a button ends up unchecked, and onCategorySelected fires with that
     * button's category when it ends up checked.
     */
    public interface CategoryListener{
        void onDeselected();
        void onCategorySelected(CarCategory category);
    }
}
