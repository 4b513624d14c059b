/*
 * Runs a popup for choosing car classes, with one toggle button per class, a wide reset-all button
 * and an apply button, each placed on a bone of a skeleton scene. setClasses builds the buttons
 * into a ButtonGroup, and the tap handler keeps the reset-all button and the class buttons
 * mutually exclusive. Apply copies the checked filters into selected, passes their names to the
 * listener and starts the closing entry, after which act hides the widget.
 */
package app.shop.carinfo.filter;

import com.esotericsoftware.spine.Bone;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import app.assets.AssetService;
import app.ColorPalette;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.factory.ButtonFactory;
import client.skeleton.SkeletonAttachments;
import app.ui.chart.ChartWidget;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SoundButton;
import app.ui.drawable.MultiDrawable;
import app.ui.drawable.PaddedDrawable;
import app.car.tuning.CarClass;
import app.car.tuning.CarClassIcons;
import app.filter.impl.ClassNameFilter;
import app.filter.impl.TargetFilter;

public class CarClassFilter extends ClearableWidgetGroup {

    /**
     * This is the "noclassselected" button, which stays null until populate has seen that name.
     * reset and the tap handlers therefore need setClasses to have run first.
     */
    private ClassButton allButton;
    private SelectionListener listener;
    /**
     * Set from hide until act sees slot 0 of the view report hidden.
     */
    private boolean closing = false;
    /**
     * Holds the filters taken from the checked buttons at the last updateSelection, so it can lag
     * behind the current checks.
     */
    private Array<TargetFilter> selected;
    private SkeletonAttachments layout;
    private ChartWidget view;

    private ButtonGroup<ClassButton> group;

    public CarClassFilter() {

        AssetService assets = GameAssets.getInstance();
        selected = new Array<>();
        layout = new SkeletonAttachments(this, (AtlasSceneLoader) assets.getAsset("carinfo/car_class_filter#carinfo/car_info"));
        view = layout.getSkeletonView();
        view.setVisible(false);
        addActor(view);
        setVisible(false);

        // ok button
        BaseButton okButton = ButtonFactory.createWhiteButton(
                AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_SHOP_CAR_INFO_APPLY"),
                        GameAssets.getInstance().getRubikSemiboldItalicFont(),
                        ColorPalette.paletteColor041,
                        28f)
        );
        okButton.setSize(320, 90);
        okButton.register(this::onApply);
        layout.attachToBone(okButton, "apply_button");

        group = new ButtonGroup<>();


    }

    private void populate(Array<String> taken, Array<String> names) {
        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

        group.clear();
        // After clear the group has no buttons, so the max becomes 0 - 1 = -1, which ButtonGroup
        // treats as no limit. With a min of 0, any number of buttons, or none, may be checked.
        group.setMaxCheckCount(group.getButtons().size - 1);
        group.setMinCheckCount(0);

        for (String name : names) {
            ClassButton b = new ClassButton(name, atlas);
            b.setSize(90, 90);
            // A class stays enabled only when its uppercase label is in taken. For example, taken
            // ["A","B"] disables the button named "c", and a null taken leaves every button
            // enabled.
            b.setDisabled(taken != null && !taken.contains(b.label, false));
            group.add(b);
            // attach button to skeleton bone
            final String boneName = "car_class_" + b.label.toLowerCase();
            if (name.equals("noclassselected")) {
                // The marker's label NOCLASSSELECTED never matches a class in taken, so it is
                // re-enabled here and widened to 250.
                b.setDisabled(false);
                allButton = b;
                b.setSize(250, 90); // resize button
                layout.attachToBone(b, "all_classes");
            } else {
                // Other names go on their own bone, so "b" gives label "B" and bone "car_class_b".
                layout.attachToBone(b, boneName);
            }
        }

    }

    private void onApply(Object sender) {
        // selected must be filled first, because getSelectedNames returns an empty list while
        // selected is empty.
        updateSelection();
        if (listener != null) listener.onChanged(getSelectedNames());
        hide();
    }

    public void disableClass(String name) {
        for (ClassButton b : group.getButtons()) {
            if (b.classId.equals(name)) {
                b.setDisabled(true);
                // Removal is by identity, which matches because selected holds the same filter
                // objects that getClassId returns.
                selected.removeValue(b.getClassId(), true);
            }
        }
    }

    public void reset() {
        selected.clear();
        group.uncheckAll();
        // Re-checking the reset-all button puts the popup back in its all-classes state.
        allButton.setChecked(true);
    }

    /**
     * Moves the "adapt_left" and "adapt_right" nodes of the skeleton view
     * to -x and x and places the skeleton at (x, y).
     */
    public void adjustLayout(float x, float y) {
        Bone leftAdaptive = view.getRenderer().findBone("adapt_left");
        leftAdaptive.setPosition(-x, leftAdaptive.getY());
        Bone rightAdaptive = view.getRenderer().findBone("adapt_right");
        rightAdaptive.setPosition(x, rightAdaptive.getY());
        layout.setTransform(x, y, 0f, 1f, 1f);
    }

    public void setClasses(final Array<String> names, final Array<String> classes) {
        populate(names, classes);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void updateSelection() {
        selected.clear();
        for (ClassButton b : group.getAllChecked())
            selected.add(b.getClassId());
    }

    @Override
    public void act(float delta) {
        if (!isVisible()) return;

        super.act(delta);
        layout.update(delta);

        if (closing) {
            // The widget hides itself only after the closing entry has left slot 0 hidden, so the
            // close can play out first.
            if (view.isPointHidden(0)) setVisible(false);
        }
    }

    public void hide() {
        closing = true;
        view.findPoint(0, "car_class_filter_closing", false);
    }

    public void show() {
        closing = false;

        setVisible(true);
        view.setVisible(true);
        view.findPoint(0, "car_class_filter_opening", false);
    }

    public Array<String> getSelectedNames() {
        Array<String> selectedNames = new Array<>();
        // An empty selected returns an empty list even if buttons are checked. Otherwise the names
        // come from the buttons checked right now, not from selected.
        if (selected.size == 0) return selectedNames;
        for (ClassButton b : group.getAllChecked())
            selectedNames.add(b.getClassId().getClassName());
        return selectedNames;
    }

    public Array<TargetFilter> getSelectedItems() {
        // If selected is empty, it is rebuilt from the current checks first. The field itself is
        // returned, so later updates change what callers hold.
        if (selected.size == 0) updateSelection();
        return selected;
    }

    public interface SelectionListener {

        void onChanged(final Array<String> selected);
    }

    private class ClassButton extends BaseButton {

        private ClassNameFilter classId;
        private String label;

        public ClassButton(final String name, final TextureAtlas atlas) {
            classId = new ClassNameFilter(name);
            label = name.toUpperCase();
            AutoSizeLabel text = AutoSizeLabel.createEmptyWithColor(
                    GameAssets.getInstance().getRubikMediumFont(),
                    ColorPalette.paletteColor002,
                    36);

            Table content = new Table();
            content.add(text);
            setContent(content).growX();

            ColorStateStyle stylizer = new ColorStateStyle()
                    .setDefaultColor(ColorPalette.paletteColor007)
                    .setDownColor(ColorPalette.paletteColor002)
                    .setDisabledColor(ColorPalette.paletteColor048)
                    .setCheckedColor(ColorPalette.paletteColor002);
            applyFeature(stylizer);

            // The marker button starts checked, which gives the all-classes state before any tap.
            if (name.equals("noclassselected")) setChecked(true);

            register((s) -> onTapped(name, s));

            Button.ButtonStyle styleCls = new SoundButton.SoundButtonStyle();

            styleCls.up = new NinePatchDrawable(atlas.createPatch("carclass_bg_up"));
            styleCls.down = new NinePatchDrawable(atlas.createPatch("carclass_bg_down"));
            styleCls.disabled = new NinePatchDrawable(atlas.createPatch("carclass_bg_disabled"));

            // The checked background differs by button: the marker gets a round patch tinted with
            // palette colour 132, class S gets its own region, and every other class gets a round
            // patch tinted by CarClassIcons for its label.
            BaseDrawable checked;
            // shenanigans with colored bgs
            if (name.equals("noclassselected")) {
                checked = new NinePatchDrawable(atlas.createPatch("round")).tint(ColorPalette.paletteColor132);
                text.setText(GameAssets.getInstance().getString("L_SHOP_CAR_INFO_RESET_FILTER"));
                text.getStyle().baseSize = 26;
            } else if (name.equals(CarClass.S.name())) {
                checked = new TextureRegionDrawable(atlas.findRegion("s_class_round_bg"));
                text.setText(label);
            } else {
                checked = new NinePatchDrawable(atlas.createPatch("round")).tint(CarClassIcons.getColor(label));
                text.setText(label);
            }

            // In the checked state the normal up background is drawn, with the coloured shape
            // inset by 4 on top of it.
            styleCls.checked = new MultiDrawable(
                    new NinePatchDrawable(atlas.createPatch("carclass_bg_up")),
                    new PaddedDrawable(checked).setPadding(4));

            setStyle(styleCls);

        }

        private void onTapped(String name, Object sender) {
            if (name.equals("noclassselected")) {
                group.uncheckAll();
                allButton.setChecked(true);
            } else {
                allButton.setChecked(false);
                // If the group has no checked button after this tap, it falls back to the
                // reset-all state.
                if (group.getAllChecked().size == 0) allButton.setChecked(true);
            }
        }

        public ClassNameFilter getClassId() {
            return classId;
        }
    }
}
