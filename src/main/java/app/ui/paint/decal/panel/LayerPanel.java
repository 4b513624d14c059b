/*
 * Side panel of layer actions for the selected sticker: duplicate, move up, move down, mirror,
 * create a mirrored copy, and a livery toggle. Each row's click goes to a LayerListener if one is
 * set; the panel does not change the sticker itself. setData stores the selection, and
 * refreshState enables or disables rows from the sticker's place in the history's skin list. The
 * panel runs its own actions, and its children's, only while a fade is pending.
 */
package app.ui.paint.decal.panel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.paint.scene.PaintHistory;
import app.paint.scene.Sticker;
import app.paint.scene.StickerList;
import app.ui.button.BaseButton;
import app.ui.drawable.MultiDrawable;
import app.ui.drawable.PaddedDrawable;
import app.ui.factory.ButtonStyles;
import app.ui.style.ColorStateStyle;
import com.norvotia.app.ui.toggle.ToggleButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;

public class LayerPanel extends Table implements TouchpadTool {
    /**
     * Callbacks for the rows; onLiveryToggled receives the toggle's state as read when the click
     * arrives.
     */
    public interface LayerListener {
        void onDuplicate();
        void onMoveUp();
        void onMoveDown();
        void onMirror();
        void onMirrorCreate();
        void onLiveryToggled(boolean isEnabled);
    }

    private final float panelWidth = 430.0f;

    private final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
    private VerticalGroup layerList;
    private BaseButton duplicateRow;
    private BaseButton moveUpRow;
    private BaseButton moveDownRow;
    private BaseButton mirrorRow;
    private BaseButton mirrorCreateRow;
    private ToggleButton liveryToggle;
    private LayerListener listener;

    private Sticker selectedTarget;

    public LayerPanel() {
        // Builds a rounded 3-unit border: the outer 60636F shape has radius 20 and the inner
        // 434755 shape is inset by 3 with radius 17, so 20 - 3 = 17 keeps the corners concentric.
        app.ui.widgets2.ShaderDrawableWrapper shaderBg = app.ui.widgets2.drawable.ShaderDrawable.createRoundedColor(Color.valueOf("434755"), 17.0f);
        PaddedDrawable padded = new PaddedDrawable(shaderBg).setPadding(3.0f);
        MultiDrawable bg = new MultiDrawable(app.ui.widgets2.drawable.ShaderDrawable.createRoundedColor(Color.valueOf("60636F"), 20.0f), padded);
        SafeImage bgImage = new SafeImage(bg);
        bgImage.setFillParent(true);

        buildLayerList();
        // The background is added before the list's cell, so the list draws on top; setFillParent
        // makes it track the panel size.
        addActor(bgImage);
        add(layerList).width(470.0f).growY();
    }

    /**
     * Builds one action button with its icon 40 units from the left and the localized label
     * centered in the remaining space; the tint follows the default, pressed and disabled palette
     * colors.
     */
    private BaseButton createRow(String iconName, String label) {
        Label labelWidget = AutoSizeLabel.createWithDefaultColor(GameAssets.getInstance().getString(label), GameAssets.getInstance().getRubikMediumFont(), 23.0f);
        labelWidget.setAlignment(Align.center);

        ScalingContainer scalingContainer = new ScaledWidget(labelWidget);
        scalingContainer.setAlign(Align.center);

        SafeImage icon = new SafeImage(atlas.findRegion(iconName));
        Table content = new Table();
        content.add(icon).padLeft(40.0f);
        content.add(scalingContainer).grow();

        BaseButton button = BaseButton.create(ButtonStyles.createWhiteActionButtonStyle());
        button.setContent(content).grow();
        button.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor092)
                .setDownColor(ColorPalette.paletteColor009)
                .setDisabledColor(ColorPalette.paletteColor035));

        return button;
    }

    private void buildLayerList() {
        layerList = new VerticalGroup();

        // The list fills its space, with 20 units around and between rows, stacked from the top.
        layerList.grow().pad(20.0f).space(20.0f).top();

        duplicateRow = createRow("duplicate_layer_icon", "L_PAINT_DUPLICATE_LAYER");
        duplicateRow.register((ClickEventListener) this::fireDuplicate);
        moveUpRow = createRow("move_up_icon", "L_PAINT_UP_LAYER");
        moveUpRow.register((ClickEventListener) this::fireMoveUp);
        moveDownRow = createRow("move_down_icon", "L_PAINT_DOWN_LAYER");
        moveDownRow.register((ClickEventListener) this::fireMoveDown);
        mirrorRow = createRow("mirror_icon", "L_PAINT_DECAL_REFLECT");
        mirrorRow.register((ClickEventListener) this::fireMirror);
        mirrorCreateRow = createRow("mirror_icon", "L_PAINT_DECAL_CREATE_REFLECTED");
        mirrorCreateRow.register((ClickEventListener) this::fireMirrorCreate);

        TextureAtlas textureAtlas = GameAssets.getInstance().getCommonAtlas();
        ToggleButton.ToggleIcons toggleIcons = new ToggleButton.ToggleIcons();
        toggleIcons.upIcon = new TextureRegionDrawable(textureAtlas.findRegion("settings_button_toggle_off"));
        toggleIcons.checkedIcon = new TextureRegionDrawable(textureAtlas.findRegion("settings_button_toggle_on"));

        liveryToggle = ToggleButton.create(toggleIcons);
        Label liveryLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_MIRROR_LIVERY"), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor009, 28.0f);
        ScaledWidget scaledWidget = new ScaledWidget(liveryLabel);
        Table rowContainer = new Table();

        rowContainer.defaults().space(20.0f);
        // A 3-high divider spans both columns above the toggle and its label.
        rowContainer.add(new SafeImage(new app.ui.widgets2.drawable.ShaderDrawable(Color.valueOf("60636F")))).colspan(2).height(3.0f).fillX().row();
        rowContainer.add(liveryToggle);
        rowContainer.add(scaledWidget).grow();

        liveryToggle.register((ClickEventListener) this::fireLivery);

        layerList.addActor(duplicateRow);
        layerList.addActor(moveUpRow);
        layerList.addActor(moveDownRow);
        layerList.addActor(mirrorRow);
        layerList.addActor(mirrorCreateRow);
        layerList.addActor(rowContainer);
    }

    /**
     * Each fire method does nothing when no listener is set and ignores the click source.
     */
    private void fireDuplicate(Object source) {
        if(listener != null) {
            listener.onDuplicate();
        }
    }

    private void fireMoveUp(Object source) {
        if(listener != null) {
            listener.onMoveUp();
        }
    }

    private void fireMoveDown(Object source) {
        if(listener != null) {
            listener.onMoveDown();
        }
    }

    private void fireMirror(Object source) {
        if(listener != null) {
            listener.onMirror();
        }
    }

    private void fireMirrorCreate(Object source) {
        if(listener != null) {
            listener.onMirrorCreate();
        }
    }

    private void fireLivery(Object source) {
        if(listener != null) {
            listener.onLiveryToggled(liveryToggle.isChecked2());
        }
    }

    private void setRowDisabled(BaseButton row, boolean value) {
        row.setDisabled(value);
    }

    @Override
    public void setData(Sticker sticker, PaintHistory history) {
        // Unlike BasePaintPanel.setData, this refreshes on every call, even for the same sticker.
        selectedTarget = sticker;

        refreshState(history);
    }

    public void setListener(LayerListener listener) {
        this.listener = listener;
    }

    public void refreshState(PaintHistory history) {
        StickerList skin = history.getSkin();
        // Rows need a selection and a non-empty skin list; the livery state reflects whether the
        // sticker is locked, and is false with no selection.
        boolean isEnabled = selectedTarget != null && skin.size() != 0;
        boolean isLivery = selectedTarget != null && selectedTarget.isLocked();

        history.getWorking();

        // All five rows share this first decision; the checks after the early returns narrow it
        // for the duplicate and move rows.
        setRowDisabled(duplicateRow, !isEnabled);
        setRowDisabled(moveUpRow, !isEnabled);
        setRowDisabled(moveDownRow, !isEnabled);
        setRowDisabled(mirrorRow, !isEnabled);
        setRowDisabled(mirrorCreateRow, !isEnabled);
        liveryToggle.setCheckedState(isLivery);

        if(!isEnabled) {
            return;
        }

        int index = skin.indexOf(selectedTarget);
        // A selection absent from the list returns here with all five rows left enabled.
        if(index == -1) {
            return;
        }

        // Duplicate is blocked once the list holds 600 or more stickers.
        duplicateRow.setDisabled(skin.size() >= 600);

        // Index 0 is treated as the bottom: with size 3, the sticker at index 0 disables move down
        // and the one at index 2 disables move up; with one sticker both are disabled. Matching
        // uses equals.
        moveDownRow.setDisabled(skin.getAt(0).equals(selectedTarget));
        moveUpRow.setDisabled(skin.getAt(skin.size() - 1).equals(selectedTarget));
    }

    @Override
    public boolean isActive() {
        return isVisible();
    }

    @Override
    public void act(float delta) {
        // Skipping super.act when idle also skips act on every child actor until a fade is added.
        if(hasActions()) {
            super.act(delta);
        }
    }

    @Override
    public void hide() {
        // Cancels any running fade so show and hide cannot overlap.
        clearActions();
        addAction(
                Actions.sequence(
                        Actions.fadeOut(0.3f, Interpolation.smooth),
                        Actions.visible(false)
                )
        );
    }

    @Override
    public void show() {
        clearActions();
        addAction(
                Actions.sequence(
                        Actions.visible(true),
                        Actions.fadeIn(0.3f, Interpolation.smooth)
                )
        );
    }
}
