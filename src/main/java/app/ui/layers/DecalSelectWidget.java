/*
 * Builds the list entry for one sticker layer: a fixed 282x134 button with a cross button and the
 * sticker's icon, plus a frame shown only while checked. A click selects the entry, either by
 * calling the listener directly or through a selection group that checks it and then notifies the
 * listener. The cross button asks the listener to remove the sticker. Equality rests only on the
 * sticker's group id, so collections and groups treat widgets for the same group as one. Call
 * update after changing the sticker's flip from outside.
 */
package app.ui.layers;

import java.util.Objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.paint.scene.Sticker;
import app.ui.button.BaseButton;
import app.ui.loot.VisibleClickListener;
import app.ui.paint.select.Selectable;
import app.ui.paint.select.SelectionGroup;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SoundButton;

public class DecalSelectWidget extends BaseButton implements Selectable {

    private Sticker decal;
    private Table table;
    private SafeImage frameImage;
    private SafeImage iconImage;
    private Sprite iconSprite;
    private BaseButton crossButton;
    private SelectionListener listener;
    private boolean checked;
    private SelectionGroup toggleGroup;


    private void addListeners() {
        table.addListener(new VisibleClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // setChecked(true) calls onSelect when a group is set, so it is only called here
                // when there is no group.
                if (DecalSelectWidget.this.listener != null && DecalSelectWidget.this.toggleGroup == null) {
                    DecalSelectWidget.this.listener.onSelect(DecalSelectWidget.this.decal);
                }
                DecalSelectWidget.this.setChecked(true);
            }
        });
        // The cross only notifies onRemove; the widget removes neither itself nor the sticker.
        crossButton.register((ClickEventListener) o -> {
            onCrossClicked(o);
        });
    }

    /**
     * Builds the remove button from nine-patch backgrounds and a cross icon, using one palette
     * colour for both the default and pressed states.
     */
    private BaseButton createCrossButton() {
        final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("layer_cross_up_bg"));
        style.down = new NinePatchDrawable(atlas.createPatch("layer_cross_down_bg"));
        BaseButton button = BaseButton.create(style);
        SafeImage image = new SafeImage(atlas.findRegion("cross_icon"));
        button.setContent(image).expand();
        ColorStateStyle colorStyle = new ColorStateStyle();
        Color color = ColorPalette.paletteColor002;
        button.applyFeature(colorStyle.setDefaultColor(color).setDownColor(color));
        return button;
    }

    private void onCrossClicked(Object object) {
        if (listener != null) {
            listener.onRemove(decal);
        }
    }

    /**
     * Gives the button a selected background for the checked state and an unselected one for the
     * up state.
     */
    public static DecalSelectWidget create(Sticker decal) {
        final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.checked = new NinePatchDrawable(atlas.createPatch("layer_select_bg"));
        style.up = new NinePatchDrawable(atlas.createPatch("layer_unselect_bg"));
        return new DecalSelectWidget(decal, style);
    }

    public DecalSelectWidget(Sticker decal, SoundButton.SoundButtonStyle style) {
        super(style);
        final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
        final TextureAtlas decalAtlas = GameAssets.getInstance().loadAtlas("atlas/DecalIcons.pack");
        this.decal = decal;
        crossButton = createCrossButton();
        // The icon is looked up in the decal icon atlas by material code, the same code the layer
        // renderer uses to find the full texture.
        iconSprite = new Sprite(decalAtlas.createSprite(decal.getMaterial().getCode()));
        iconImage = new SafeImage(iconSprite);
        setTint(decal.getVisibleAlpha());
        frameImage = new SafeImage(atlas.createPatch("layer_select_frame"));
        // Disabled so the frame, drawn past the entry's edges, does not catch touches meant for
        // the content under it.
        frameImage.setTouchable(Touchable.disabled);

        table = new Table();
        ScaledWidget w = new ScaledWidget(iconImage);
        // The cross column is 70 wide and fills the height; the icon takes the remaining space
        // inside 10 units of padding.
        table.add(crossButton).growY().width(70);
        table.add(w).pad(10).grow();
        // The negative padding lets the table reach 11 units past each edge of the button.
        add(table).grow().pad(-11);
        addActor(frameImage);
        update();
        // Only children receive touches, so clicks reach the table's listener and the cross button
        // rather than the button itself.
        setTouchable(Touchable.childrenOnly);

        addListeners();
    }

    public Sticker getDecal() {
        return decal;
    }

    /**
     * Applies a tint color to the icon image if the decal's material is colorable
     * @param argb tint color
     */
    public void setTint(int argb) {
        // When the material is not enabled, the icon keeps its current colour and the argument is
        // ignored.
        if (decal.getMaterial().isEnabled()) {
            iconImage.getColor().set(argb);
        }
    }

    public DecalSelectWidget setListener(SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void setGroup(SelectionGroup toggleGroup) {
        this.toggleGroup = toggleGroup;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof DecalSelectWidget)) {
            return false;
        }
        DecalSelectWidget widget = (DecalSelectWidget) obj;
        // Compares group ids, not references, so widgets built for different Sticker objects with
        // the same group id are equal; hashCode hashes the same id to stay consistent.
        return widget.decal.getGroupId() == decal.getGroupId();
    }

    @Override
    public int hashCode() {
        return Objects.hash(decal.getGroupId());
    }

    @Override
    public float getHeight() {
        // The size is fixed regardless of layout, and the preferred size returns the same values.
        return 134;
    }

    @Override
    public float getWidth() {
        return 282;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void layout() {
        super.layout();
        float w = getWidth();
        float h = getHeight();
        // The frame is 9 units larger on every side, so a 282x134 entry gets a 300x152 frame
        // starting at (-9, -9).
        frameImage.setBounds(-9, -9, w+18, h+18);
    }

    @Override
    public void setChecked2(boolean checked, boolean fireEvent) {
        this.checked = checked;
        if (toggleGroup != null && isChecked() && fireEvent) {
            toggleGroup.check(this);
            if (listener != null) {
                listener.onSelect(decal);
            }
        }
        update();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (toggleGroup != null && isChecked()) {
            toggleGroup.check(this);
            if (listener != null) {
                listener.onSelect(decal);
            }
        }
        update();
    }

    /**
     * Matches the frame to the checked flag and mirrors the icon when the sticker is flipped.
     */
    public void update() {
        frameImage.setVisible(checked);
        iconSprite.setFlip(decal.isFlipped(), false);
    }

    public interface SelectionListener {
        public void onSelect(Sticker decal);
        public void onRemove(Sticker decal);
    }
}
