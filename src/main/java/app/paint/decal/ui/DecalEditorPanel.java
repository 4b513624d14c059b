/*
 * Editing screen for the decals (stickers) on the active car's paint, built as a scene2d group of
 * a layer list, a tool bar, tool panels, a color palette, an HSV color wheel and a preview. The
 * constructor builds and places the widgets, and bindListeners connects their callbacks to private
 * edit methods. bind must run before the screen is attached or edited, because it supplies the
 * PaintHistory model, the storage, the car and the car entity. Every edit becomes a PaintWrapper
 * command applied to that model. The model then calls back onPaintChanged, which updates the list,
 * the selection and the flags in reply.
 */
package app.paint.decal.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.GameApp;
import app.GameAssets;
import app.ColorPalette;
import app.asset.ImageRegistry;
import app.game.logic.car.Car;
import app.core.game.screen.menu.BaseScreen;
import app.error.GameException;
import app.stage.PaintStage;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintHistory;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintStorage;
import app.paint.scene.PaintWrapper;
import app.paint.scene.Sticker;
import app.paint.scene.StickerList;
import app.paint.scene.StickerListener;
import app.level.trigger.AddDecalCommand;
import app.level.trigger.ChangeDecalLayerCommand;
import app.level.trigger.DecalMirrorModeCommand;
import app.level.trigger.DecalReference;
import app.level.trigger.FlipDecalLayerCommand;
import app.level.trigger.PaintDecalCommand;
import app.level.trigger.RemoveDecalCommand;
import app.level.trigger.UpdateDecalCommand;
import car.ItemStateData;
import app.world.entity.CarEntity;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.menu.ButtonId;
import app.ui.hud.panels.PaintToolbar;
import app.ui.dialog.error.ConfirmDialog;
import engine.steering.SteeringBehavior;
import engine.steering.Transition;
import car.render.CarView;
import car.paint.ui.HsvColorPicker;
import ui.color.ColorList;
import app.ui.palette.PaletteProvider;
import app.ui.palette.PaletteSelection;
import app.ui.palette.SelectionPaletteBuilder;
import app.ui.carpaint.PaintSource;
import app.ui.carpaint.PaintSourceTabs;
import app.ui.layers.DecalPreview;
import app.ui.layers.DecalSelectWidget;
import app.ui.layers.LayerListPanel;
import app.ui.paint.decal.panel.LayerPanel;
import app.ui.paint.decal.panel.RotateTool;
import app.ui.paint.decal.panel.ScaleTool;
import app.ui.paint.decal.panel.TouchpadTool;
import app.ui.paint.decal.panel.TransformTool;
import app.ui.paint.select.SelectionGroup;

import java.util.List;

public class DecalEditorPanel extends BaseScreen<PaintStage> implements StickerListener {
    private Car car;
    private PaintStorage saver;
    private DecalEditorListener listener;
    private Sticker selectedDecal;
    private CarEntity carEntity;
    /**
     * Palette index used to fill the color list at construction, the same index the palette
     * switches fall back to for other sources.
     */
    private final int initialTab;
    private PaintHistory decalModel;

    /**
     * Receives the full sticker list in refreshLayers and is also handed to the DecalPreview built
     * in the constructor.
     */
    private final ImageRegistry layerTreeView;
    private PaletteProvider paletteProvider;

    private BaseButton colorPickerToggle;
    private HsvColorPicker colorWheel;
    private PaintSourceTabs colorCategoryPanel;
    private final PaintToolbar layerActionsBar;
    private final LayerListPanel decalListView;
    private final TransformTool positionPanel;
    private final ScaleTool sizePanel;
    private final RotateTool layerOrderPanel;
    private final ColorList colorPalette;
    private final LayerPanel transformPanel;
    private final DecalPreview decalPropertiesPanel;
    /**
     * The one tool panel currently shown; selectDecal and switchPanel hide and show it and give it
     * the selected decal.
     */
    private TouchpadTool activePanel;

    public DecalEditorPanel(final PaintStage stage, ImageRegistry layerTreeView) {
        super(stage);
        initialTab = 1;
        GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        TextureAtlas paintAtlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");

        this.layerTreeView = layerTreeView;

        // A local read of the garage's active car, used only to seed the palette provider; the car
        // field stays null until bind sets it.
        Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();

        paletteProvider = new SelectionPaletteBuilder(car.getPaint());

        // Only children take touches, so the empty parts of this full-screen group pass input
        // through to what lies underneath.
        setTouchable(Touchable.childrenOnly);

        final SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();

        style.up = new NinePatchDrawable(paintAtlas.createPatch("sub_detail_select_bg_up"));
        style.down = new NinePatchDrawable(paintAtlas.createPatch("sub_detail_select_bg_down"));
        style.checked = new NinePatchDrawable(paintAtlas.createPatch("sub_detail_select_bg_checked"));

        colorPickerToggle = BaseButton.create(style);
        colorPickerToggle.setContent(new SafeImage(paintAtlas.findRegion("icon_color_picker")));

        colorPickerToggle.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor041)
                .setDownColor(ColorPalette.paletteColor009)
                .setDisabledColor(ColorPalette.paletteColor009)
                .setCheckedColor(ColorPalette.paletteColor009));

        addActor(colorPickerToggle);

        colorWheel = new HsvColorPicker();
        addActor(colorWheel);

        colorCategoryPanel = new PaintSourceTabs();
        // Panels that fade in later start hidden with alpha 0; the show actions in
        // setCategoryPanelShown raise alpha from this value.
        colorCategoryPanel.setVisible(false);
        colorCategoryPanel.getColor().a = 0;
        colorCategoryPanel.pack();

        addActor(colorCategoryPanel);

        layerActionsBar = new PaintToolbar();

        decalListView = new LayerListPanel();
        decalListView.setPosition(20, 20);
        decalListView.setWidth(322);

        positionPanel = new TransformTool();
        positionPanel.setVisible(false);
        positionPanel.getColor().a = 0;

        sizePanel = new ScaleTool();
        sizePanel.setVisible(false);
        sizePanel.getColor().a = 0;

        layerOrderPanel = new RotateTool();
        layerOrderPanel.setVisible(false);
        layerOrderPanel.getColor().a = 0;

        colorPalette = new ColorList();
        setPaletteColors(paletteProvider.provide(PaletteSelection.getIndexed(initialTab)));
        colorPalette.pack();
        colorPalette.setVisible(false);
        colorPalette.getColor().a = 0;

        transformPanel = new LayerPanel();
        transformPanel.pack();
        transformPanel.setVisible(false);
        transformPanel.getColor().a = 0;

        decalPropertiesPanel = new DecalPreview(layerTreeView);

        // Position tool is the default panel, matching tool 0, which selectDecal falls back to.
        activePanel = positionPanel;

        // Add order sets draw order in scene2d: later actors draw on top and are hit first, so the
        // preview added last lies above every panel.
        addActor(positionPanel);
        addActor(sizePanel);
        addActor(layerOrderPanel);
        addActor(colorPalette);
        addActor(transformPanel);
        addActor(decalListView);
        addActor(layerActionsBar);
        addActor(decalPropertiesPanel);

        bindListeners();
    }

    // Adds a mirrored copy: x reflected across the 1024-wide texture, rotation negated, flip inverted.
    private void pasteDecal(final Sticker stickerTemplate) throws GameException {
        if (stickerTemplate == null) {
            return;
        }
        // The copy goes one layer above the template. If indexOf gives -1 for a sticker not in the
        // skin, the layer becomes 0, which still differs from the -1 "no layer change" value.
        final int selLayer = decalModel.getSkin().indexOf(stickerTemplate) + 1;
        addDecalWithLayer(
                stickerTemplate.getMaterial(),
                1024 - stickerTemplate.getX(),
                stickerTemplate.getY(),
                stickerTemplate.getScaleX(),
                stickerTemplate.getScaleY(),
                -stickerTemplate.getRotation(),
                stickerTemplate.getVisibleAlpha(),
                selLayer,
                !stickerTemplate.isFlipped());
    }

    /**
     * Sends the opposite of the decal's current flip flag, so each call toggles it.
     */
    private void setDecalFlipped(Sticker deal) throws GameException {
        sendCommand(new FlipDecalLayerCommand(deal.getGroupId(), !deal.isFlipped()));
    }

    private int getSelectedDecalId() {
        // Gives -1 when nothing is selected; otherwise the selected decal's getVisibleAlpha value,
        // which setColorWheelShown passes to the wheel as its RGBA value.
        return selectedDecal == null ? -1 : selectedDecal.getVisibleAlpha();
    }

    private void onCheckToggled(final Object o) {
        setColorWheelShown(colorPickerToggle.isChecked());
    }

    /**
     * Maps a source tab to a palette: car colors use the skin selection, user colors the default
     * one, and any other source uses index 1, the same as initialTab.
     */
    private void onColorCategoryChanged(final PaintSource s) {
        final PaletteSelection selection;
        switch (s) {
            case CAR_COLORS:
                selection = PaletteSelection.getSkin();
                break;
            case USER_COLORS:
                selection = PaletteSelection.getDefault();
                break;
            default:
                selection = PaletteSelection.getIndexed(1);
                break;
        }
        setPaletteColors(paletteProvider.provide(selection));
    }

    /**
     * Applies the paint command straight to the model instead of going through sendCommand, so a
     * color change is not saved to storage here; errors are shown on the stage.
     */
    private void onColorPicked(final int o) {
        if (selectedDecal == null) {
            return;
        }
        try {
            PaintWrapper command = new PaintDecalCommand(selectedDecal.getGroupId(), o);
            decalModel.applyCommand(command);
        } catch (GameException e) {
            getStage().showBattleError(e);
        }
    }

    private void removeDecal(final Sticker stickerTemplate) {
        sendCommand(new RemoveDecalCommand(stickerTemplate.getGroupId()));
    }

    private void setDecalMirror(final Sticker stickerTemplate, boolean mirrored) throws GameException {
        if (stickerTemplate == null) {
            return;
        }
        sendCommand(new DecalMirrorModeCommand(stickerTemplate.getGroupId(), mirrored));
    }

    /**
     * With null it hides the tool bar and the active panel and resets the list, but leaves the
     * selectedDecal field unchanged, so callers that mean to clear the selection set the field to
     * null first.
     */
    private void selectDecal(final Sticker newValue) {
        if (newValue == null) {
            layerActionsBar.setVisible(false);
            activePanel.hide();
            decalListView.setProject(decalModel);
            return;
        }

        // The panel is re-shown even when the same decal is picked again, so reselecting after a
        // hide brings the tools back before the early return.
        if (!activePanel.isActive()) {
            layerActionsBar.setVisible(true);
            activePanel.show();
        }

        if (newValue == selectedDecal) {
            return;
        }

        selectedDecal = newValue;
        activePanel.setData(newValue, decalModel);
        final boolean enabled = newValue.getMaterial().isEnabled();
        // Tool 3 is the color tool; it is disabled for decals whose material is not enabled. If
        // the color palette is open at that point, the view drops back to tool 0 and the position
        // panel.
        layerActionsBar.setToolDisabled(3, !enabled);
        if (!enabled && activePanel == colorPalette) {
            layerActionsBar.selectTool(0);
            switchPanel(positionPanel);
        }
        // The wheel is set to the decal's getVisibleAlpha value so it opens on the decal's current
        // color.
        colorWheel.setPreviewColor(selectedDecal.getVisibleAlpha());
        colorWheel.setRgba(selectedDecal.getVisibleAlpha());
    }

    /**
     * The new panel always receives the current selection, which may be null when no decal is
     * selected.
     */
    private void switchPanel(TouchpadTool newPanel) {
        activePanel.hide();
        activePanel = newPanel;
        newPanel.setData(selectedDecal, decalModel);
        activePanel.show();
    }

    /**
     * Used for single edits. It saves after each successful command. A GameException is shown
     * on the stage and nothing is saved.
     */
    private void sendCommand(final PaintWrapper command) {
        try {
            decalModel.applyCommand(command);
            // Saves the whole model for the car, so each single edit costs one full save.
            saver.bind(car, decalModel);
        } catch (GameException e) {
            getStage().showBattleError(e);
        }
    }

    /**
     * Duplicate with the same transform and color and no flip; the flip argument is fixed to
     * false.
     */
    private void addDecalCopy(final ItemStateData stickerTemplate, float x, float y, float scaleX, float scaleY, float rotation, int color, int layerId)
            throws GameException {
        addDecalWithLayer(stickerTemplate, x, y, scaleX, scaleY, rotation, color, layerId, false);
    }

    private void addDecalWithLayer(final ItemStateData stickerTemplate, float x, float y, float scaleX,
                                     float scaleY, float rotation, int color, int layerId, boolean flipped)
            throws GameException {

        // The new group id is the current paint count, so with three decals the new one gets id 3.
        final int decalGroupId = decalModel.getPaintCount();

        AddDecalCommand addDecalWrapper = new AddDecalCommand(decalGroupId, stickerTemplate.getItemId());

        // The add is applied first because the later commands address the decal it creates. Its
        // ADD_DECAL callback also selects the new decal and adds its list entry before the update
        // arrives.
        decalModel.applyCommand(addDecalWrapper);

        // Transform and color go in a second command keyed by the id the add command reports.
        UpdateDecalCommand updateLayer =
                new UpdateDecalCommand(addDecalWrapper.getDecalId(), stickerTemplate.getItemId(), x, y, scaleX, scaleY, rotation, color);

        decalModel.applyCommand(updateLayer);

        // -1 means keep the position chosen by the add command; any other value moves the decal to
        // that layer index.
        if (layerId != -1) {
            decalModel.applyCommand(new ChangeDecalLayerCommand(addDecalWrapper.getDecalId(), layerId));
        }

        // The flip command is keyed by decalGroupId, while the update and layer commands use
        // getDecalId.
        FlipDecalLayerCommand flip = new FlipDecalLayerCommand(decalGroupId, flipped);

        decalModel.applyCommand(flip);

        // Saved once after all commands. A GameException from any command propagates to the caller
        // before this line, so nothing is saved for a failed copy.
        saver.bind(car, decalModel);
    }

    private void bindListeners() {
        // Each tool callback swaps the active panel. Every tool except color also slides the
        // picker toggle and the wheel off screen and fades out the category tabs.
        layerActionsBar.setListener(new PaintToolbar.ToolListener() {
            @Override
            public void onScale() {
                switchPanel(sizePanel);
                setColorPickerShown(false);
                setColorWheelShown(false);
                setCategoryPanelShown(false);
            }

            @Override
            public void onColor() {
                // Color shows the picker toggle and the category tabs but leaves the wheel as it
                // is; the wheel opens only when the toggle is checked.
                switchPanel(colorPalette);
                setColorPickerShown(true);
                setCategoryPanelShown(true);
            }

            @Override
            public void onRemoveAll() {
                // Asks for confirmation before clearing every layer. The removal runs from the
                // dialog's onNegative callback, while onPositive only closes the dialog.
                ConfirmDialog dialog = ConfirmDialog.createYesNo("L_PAINT_REMOVE_ALL_LAYERS_TITLE");

                AutoSizeLabel label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_PAINT_REMOVE_ALL_LAYERS_TEXT"),
                        GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor078, 35);

                label.setWrap(true);

                label.setAlignment(Align.center);

                dialog.setContent(label).grow().padLeft(60).padRight(60);

                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onNegative() {
                        dialog.hide();
                        removeAllDecals();
                    }

                    @Override
                    public void onPositive() {
                        dialog.hide();
                    }
                });

                dialog.showOnStage(getStage());

                // The picker and the wheel are put away as soon as the dialog opens, whatever the
                // answer turns out to be.
                setColorPickerShown(false);

                setColorWheelShown(false);
            }

            @Override
            public void onRotate() {
                switchPanel(layerOrderPanel);
                setColorPickerShown(false);
                setColorWheelShown(false);
                setCategoryPanelShown(false);
            }

            @Override
            public void onTransform() {
                switchPanel(positionPanel);
                setColorPickerShown(false);
                setColorWheelShown(false);
                setCategoryPanelShown(false);
            }

            @Override
            public void onLayers() {
                switchPanel(transformPanel);
                setColorPickerShown(false);
                setColorWheelShown(false);
                setCategoryPanelShown(false);
            }
        });

        // Layer panel actions all need a selection and do nothing without one. Errors from the
        // edit methods are shown on the stage.
        transformPanel.setListener(new LayerPanel.LayerListener() {
            @Override
            public void onLiveryToggled(boolean checked) {
                if (selectedDecal == null) {
                    return;
                }
                try {
                    // The toggle state becomes the decal's mirror-mode flag through a saved
                    // DecalMirrorModeCommand.
                    setDecalMirror(selectedDecal, checked);
                } catch (GameException e) {
                    getStage().showBattleError(e);
                }
            }

            @Override
            public void onMirror() {
                if (selectedDecal == null) {
                    return;
                }
                try {
                    setDecalFlipped(selectedDecal);
                } catch (GameException e) {
                    getStage().showBattleError(e);
                }
            }

            @Override
            public void onDuplicate() {
                if (selectedDecal == null) {
                    return;
                }

                try {
                    // The duplicate goes directly above the original, one index past it in the
                    // skin.
                    final int selLayer = decalModel.getSkin().indexOf(selectedDecal) + 1;

                    addDecalCopy(
                            selectedDecal.getMaterial(),
                            selectedDecal.getX(),
                            selectedDecal.getY(),
                            selectedDecal.getScaleX(),
                            selectedDecal.getScaleY(),
                            selectedDecal.getRotation(),
                            selectedDecal.getVisibleAlpha(),
                            selLayer);
                } catch (GameException e) {
                    getStage().showBattleError(e);
                }
            }

            @Override
            public void onMirrorCreate() {
                if (selectedDecal == null) {
                    return;
                }
                try {
                    pasteDecal(selectedDecal);
                } catch (GameException e) {
                    getStage().showBattleError(e);
                }
            }

            @Override
            public void onMoveUp() {
                if (selectedDecal == null) {
                    return;
                }
                int index = decalModel.getSkin().indexOf(selectedDecal);
                if (index == -1) {
                    return;
                }
                setDecalLayer(index+1);
            }

            @Override
            public void onMoveDown() {
                if (selectedDecal == null) {
                    return;
                }
                int index = decalModel.getSkin().indexOf(selectedDecal);
                if (index <= 0) {
                    return;
                }
                setDecalLayer(index-1);
            }
        });

        colorPalette.setListener(o -> onColorPicked(o));

        // All three transform tools report through the same method, which resends the selected
        // decal's full transform and color.
        positionPanel.setListener(this::updateDecalTransform);
        sizePanel.setListener(this::updateDecalTransform);
        layerOrderPanel.setListener(this::updateDecalTransform);

        decalListView.setListener(new LayerListPanel.LayerListListener() {
            @Override
            public void onAddLayer() {
                // Adding a layer only asks the editor listener to clear its selection; this panel
                // creates no decal at this point.
                if (listener != null) {
                    listener.onSelectionCleared();
                }
            }

            @Override
            public void onLayerSelected(final Sticker stickerTemplate) {
                selectDecal(stickerTemplate);
                // The preview is rebuilt after every pick, so it always shows the newly selected
                // decal.
                refreshFromModel();
            }

            @Override
            public void onLayerChanged(final Sticker stickerTemplate) {
                // A changed-layer event from the list removes that decal through a saved command.
                removeDecal(stickerTemplate);
            }
        });

        colorPickerToggle.register((ClickEventListener) o -> onCheckToggled(o));

        colorWheel.setListener(new HsvColorPicker.ColorListener() {
            @Override
            public void onColor(Color color) {
                // Sets the new color on the selected sticker right away, then records it as a
                // paint command through onColorPicked.
                if (selectedDecal != null) {
                    selectedDecal.setAlpha(Color.rgba8888(color));
                }
                onColorPicked(Color.rgba8888(color));
            }

            // Raw RGBA picks go only to the editor listener, not to the decal.
            @Override
            public void onRgba(int color) {
                if (listener != null) {
                    listener.onSwatchPicked(color);
                }
            }
        });

        colorCategoryPanel.setListener(o -> onColorCategoryChanged(o));
    }

    private void setDecalLayer(int index) {
        // Needs a non-null selection; the layer panel callbacks check this before calling.
        ChangeDecalLayerCommand command = new ChangeDecalLayerCommand(selectedDecal.getGroupId(), index);
        sendCommand(command);
    }

    /**
     * Callbacks to the owner of the screen: a swatch color chosen on the wheel, and a request to
     * clear the selection when a layer is to be added.
     */
    public interface DecalEditorListener extends ScreenCallbacks {
        void onSwatchPicked(int color);
        void onSelectionCleared();
    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);
        SteeringBehavior cameraController = getStage().getPaintPalette().getController();
        if (cameraController instanceof Transition) {
            ((Transition) cameraController).start(0f, 0.5f);
        }
    }

    public DecalPreview getDecalPropertiesPanel() {
        return decalPropertiesPanel;
    }

    @Override
    public void attachToStage() {
        super.attachToStage();

        // Clears the shared button bar and hides the bank, back, garage and shopping-cart buttons
        // while this editor is open.
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().hideScreenButton(ButtonId.USER_BANK);
        getStage().getButtonBar().hideScreenButton(ButtonId.BACK);
        getStage().getButtonBar().hideScreenButton(ButtonId.GARAGE);
        getStage().getButtonBar().hideScreenButton(ButtonId.PAINT_SHOPPING_CART);


        decalListView.setProject(decalModel);

        // Keeps an existing selection and picks the first decal only if none is selected. An empty
        // skin always clears the selection, so selectDecal(null) then hides the tools.
        if (selectedDecal == null && decalModel.getSkin().size() != 0) {
            selectedDecal = decalModel.getSkin().getAt(0);
        } else if (decalModel.getSkin().size() == 0) {
            selectedDecal = null;
        }
        selectDecal(selectedDecal);
        refreshFromModel();
    }

    /**
     * Public because the tool panel listeners call it. It reads the selected decal's current
     * values and fails on a null selection, so it may only run while a decal is selected.
     */
    public void updateDecalTransform() {
        sendCommand(new UpdateDecalCommand(selectedDecal.getGroupId(),
                selectedDecal.getId(),
                selectedDecal.getX(),
                selectedDecal.getY(),
                selectedDecal.getScaleX(),
                selectedDecal.getScaleY(),
                selectedDecal.getRotation(),
                selectedDecal.getVisibleAlpha()));
    }

    /**
     * Walks the list from the last entry to the first, because each removal's REMOVE_DECAL
     * callback drops a list entry, and going forward would shift entries not yet visited. Each
     * decal is removed by its own saved command.
     */
    public void removeAllDecals() {
        SelectionGroup<DecalSelectWidget> layers = decalListView.getLayers();
        for (int i = layers.size() - 1; i >= 0; i--) {
            final Sticker value = layers.getAt(i).getDecal();
            if (value != null) {
                removeDecalById(value.getGroupId());
            }
        }
    }

    public void removeDecalById(int id) {
        sendCommand(new RemoveDecalCommand(id));
    }

    @Override
    public void onPaintChanged(PaintWrapper command, PaintHistory decalEditorModel2) {
        if (!isShown()) return;

        final PaintCommandType commandType = command.getType();

        if (commandType.isDecalAction()) {
            // Every decal action carries a decal id, read here for the layer-change and remove
            // cases.
            DecalReference commandWrapper = (DecalReference) command;

            switch (commandType) {
                case ADD_DECAL: {
                    AddDecalCommand addDecalWrapper = (AddDecalCommand) command;

                    // Selecting first sets selectedDecal, so the new list entry is built from the
                    // decal just added and checked.
                    selectDecal(addDecalWrapper.getDecal());
                    decalListView.addLayer(selectedDecal, true).setChecked2(true, true);
                } break;
                case CHANGE_DECAL_LAYER: {
                    Sticker decalToChange = decalEditorModel2.getWorking().findSticker(commandWrapper.getDecalId());
                    if (decalToChange == null) {
                        return;
                    }
                    // The destination index travels in data[0]. A non-integer there is reported to
                    // the stage as a ClassCastException instead of being thrown.
                    Object[] data = command.getData();
                    if (data != null && data.length > 0) {
                        try {
                            int destIndex = (int) data[0];
                            decalListView.moveLayer(decalToChange, destIndex);
                            transformPanel.refreshState(decalEditorModel2);
                        } catch (ClassCastException e) {
                            getStage().reportError(e);
                        }
                    }
                } break;
                case REMOVE_DECAL: {
                    // The selection is cleared only when no decals remain; otherwise the current
                    // selection is reapplied before its list entry is removed.
                    if (decalModel.getSkin().size() == 0) {
                        selectedDecal = null;
                    }
                    selectDecal(selectedDecal);
                    decalListView.removeLayerAt(commandWrapper.getDecalId());
                } break;
                case UPDATE_DECAL: {
                    // Update and paint refresh only the entry of the selected decal, which these
                    // commands normally target.
                    decalListView.refreshLayer(selectedDecal);
                } break;
                case PAINT_DECAL: {
                    decalListView.refreshLayerState(selectedDecal);
                } break;
                case FLIP_DECAL_LAYER: {
                    if (selectedDecal != null) {
                        // Copies the flip flag from the model's working copy of the same group
                        // into the selected sticker, keeping the two in step.
                        Sticker sticker = decalEditorModel2.getWorking().findSticker(selectedDecal.getGroupId());
                        selectedDecal.setFlipped(sticker.isFlipped());
                    }
                } break;
                case DECAL_MIRROR_MODE: {
                    if (selectedDecal != null) {
                        Sticker sticker = decalEditorModel2.getWorking().findSticker(selectedDecal.getGroupId());
                        selectedDecal.setLocked(sticker.isLocked());
                    }
                } break;
            }
        }
        decalListView.refreshAll();
    }

    /**
     * Sets the same object as base screen callbacks and as the decal editor listener.
     */
    public void setListener(DecalEditorListener listener) {
        super.setScreenCallbacks(listener);
        this.listener = listener;
    }

    /**
     * Moves the model listener from any previous model to the new one, so only the current model
     * notifies this panel. Returns this for chaining.
     */
    public DecalEditorPanel bind(Car car, PaintStorage saver, CarEntity carEntity, PaintHistory decalModel) {
        this.car = car;
        this.saver = saver;
        this.carEntity = carEntity;
        if (this.decalModel != null) {
            this.decalModel.removeListener(this);
        }
        this.decalModel = decalModel;
        decalModel.addListener(this);

        decalListView.setProject(decalModel);
        selectDecal(selectedDecal);
        return this;
    }

    public void setCategoryPanelShown(final boolean val) {
        // Clearing pending actions stops a fade still running, so a quick show then hide cannot
        // end in the wrong state.
        colorCategoryPanel.clearActions();

        if (val) {
            // Shown before the 0.2 s fade in and hidden only after the fade out, so the tabs take
            // touches only while visible.
            colorCategoryPanel.addAction(Actions.sequence(Actions.show(), Actions.alpha(1, 0.2f, Interpolation.sine)));
        } else {
            colorCategoryPanel.addAction(Actions.sequence(Actions.alpha(0, 0.2f, Interpolation.sine), Actions.hide()));
        }
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);

        final float width = getWidth();
        final float height = getHeight();

        // Both widgets start with x equal to the width, just beyond the right edge; the show
        // methods later slide them in.
        colorWheel.setPosition(width, height - colorWheel.getHeight() - 20 - 120);
        colorPickerToggle.setPosition(width, colorPalette.getY() + colorPalette.getHeight() + 20);
    }

    public void setColorPickerShown(final boolean val) {
        final float width = getWidth();
        final float height = getHeight();

        colorPickerToggle.clearActions();

        if (val) {
            // Slides in to 20 px from the right edge; with a width of 1920 and the 100 px toggle
            // set in layout, x becomes 1800. Its y is always 20 px above the top of the color
            // palette.
            colorPickerToggle.addAction(Actions.moveTo(width - colorPickerToggle.getWidth() - 20, colorPalette.getY() + colorPalette.getHeight() + 20, 0.2f, Interpolation.sine));
        } else {
            colorPickerToggle.addAction(Actions.moveTo(width, colorPalette.getY() + colorPalette.getHeight() + 20, 0.2f, Interpolation.sine));
        }
    }

    public void setColorWheelShown(final boolean val) {
        final float width = getWidth();
        final float height = getHeight();

        // The toggle state is kept equal to the wheel, so showing the wheel from code also checks
        // the toggle.
        colorPickerToggle.setChecked(val);

        colorWheel.setRgba(getSelectedDecalId());

        colorWheel.clearActions();

        if (val) {
            // The wheel sits 140 px below the top edge (20 plus 120) and slides horizontally
            // between 20 px inside the right edge and just beyond it.
            colorWheel.addAction(Actions.moveTo(width - colorWheel.getWidth() - 20, height - colorWheel.getHeight() - 20 - 120, 0.2f, Interpolation.sine));
        } else {
            colorWheel.addAction(Actions.moveTo(width, height - colorWheel.getHeight() - 20 - 120, 0.2f, Interpolation.sine));
        }

        SteeringBehavior cameraController = getStage().getPaintPalette().getController();

        if (cameraController instanceof Transition) {
            ((Transition) cameraController).start(val ? -0.5f : 0f, 0.5f);
        }
    }

    /**
     * Uses the same source-to-palette mapping as onColorCategoryChanged and also sets the tabs, so
     * code can set palette and tab together.
     */
    public void setColorCategory(PaintSource category) {
        final PaletteSelection selection;
        switch (category) {
            case CAR_COLORS:
                selection = PaletteSelection.getSkin();
                break;
            case USER_COLORS:
                selection = PaletteSelection.getDefault();
                break;
            default:
                selection = PaletteSelection.getIndexed(1);
                break;
        }
        colorPalette.setColors(paletteProvider.provide(selection));
        colorCategoryPanel.setSource(category);
    }

    public void setPaletteColors(List<Color> colors) {
        colorPalette.setColors(colors);
    }

    public void refreshFromModel() {
        refreshLayers(decalModel.getSkin());
    }

    /**
     * Without a car entity only the registry is updated. With one, the working model is applied to
     * the entity and the preview gets the paint texture for the selected decal.
     */
    public void refreshLayers(StickerList layers) {
        layerTreeView.loadAll(layers);

        if (carEntity != null) {
            final CarView carView = carEntity.getController();
            // This test is false only when the controller is null, since the declared type is
            // already CarView.
            if (carView instanceof CarView) {
                carEntity.applyDefinition(decalModel.getWorking());
                decalPropertiesPanel.setPreviewTexture(carView.getPaintTexture(selectedDecal));
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // The preview panel is disposed here as well as the base screen.
        decalPropertiesPanel.dispose();
    }

    @Override
    public void layout() {
        super.layout();

        final float width = getWidth();
        final float height = getHeight();

        // The left column holds the layer list at x 20 with width 322, and the bar starts 30 px
        // after it at 372. With a width of 1920 the bar is 1528 wide, ending 20 px from the right
        // edge.
        layerActionsBar.setBounds(372, 20, width - 372 - 20, 100);
        decalListView.setHeight(height - 160);

        // The three transform tools share one spot, with x taken from the position panel's width
        // and y fixed at 298, so switching among them never moves the tool area.
        final float activePanelX = width - positionPanel.getWidth() - 20;
        final float activePanelY = 298;

        colorPalette.setWidth(width - 372 - 20);
        colorPalette.setPosition(372, 130);

        positionPanel.setPosition(activePanelX, activePanelY);
        sizePanel.setPosition(activePanelX, activePanelY);
        layerOrderPanel.setPosition(activePanelX, activePanelY);

        // The category tabs sit 10 px above the palette, which starts at y 130.
        colorCategoryPanel.setPosition(372, colorPalette.getY() + colorPalette.getHeight() + 10);

        colorPickerToggle.setSize(100, 100);

        // The layer panel is centered vertically against the right edge.
        transformPanel.setPosition(width - transformPanel.getWidth() - 20, height / 2 - transformPanel.getHeight() / 2);
    }

    @Override
    public void onSettingsChanged(PaintSettings settings, PaintHistory paintEditorModel) {
        // While hidden, settings changes are ignored; the preview is rebuilt from the model only
        // while this screen is shown.
        if (!isShown()) return;
        refreshFromModel();
    }

    @Override
    public boolean shouldPauseAudio() {
        // Audio keeps playing while this screen is open.
        return false;
    }
}
