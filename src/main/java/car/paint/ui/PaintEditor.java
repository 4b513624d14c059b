/*
 * A screen for painting the garage's active car: the user picks an area or part, then changes its
 * color, finish type and glossiness. Input from the part panel, the carousels, the palette grid,
 * the HSV picker and the slider is turned into a command for the current PaintCommandType. The
 * command goes to the PaintHistory set by bindCar, and for color and finish the PaintStorage is
 * then rebound. Choosing a part reads its stored values back to refresh the picker, the slider and
 * the finish carousel.
 */
package car.paint.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.logic.car.Car;
import app.car.tuning.CarSettings;
import app.core.game.screen.menu.BaseScreen;
import app.level.trigger.ChassisGlossinessCommand;
import app.level.trigger.ChassisPaintTypeCommand;
import app.level.trigger.CenterBumperGlossinessCommand;
import app.level.trigger.CenterBumperPaintTypeCommand;
import app.level.trigger.ColorTrigger;
import app.level.trigger.DisksGlossinessCommand;
import app.level.trigger.DisksPaintTypeCommand;
import app.level.trigger.FrontBumperGlossinessCommand;
import app.level.trigger.FrontBumperPaintTypeCommand;
import app.level.trigger.FrontDiskGlossinessCommand;
import app.level.trigger.FrontDiskPaintTypeCommand;
import app.level.trigger.FullGlossinessCommand;
import app.level.trigger.FullPaintTypeCommand;
import app.level.trigger.InstallTintCommand;
import app.level.trigger.PaintCenterBumperCommand;
import app.level.trigger.PaintChassisCommand;
import app.level.trigger.PaintDiskFrontCommand;
import app.level.trigger.PaintDiskCommand;
import app.level.trigger.PaintDisksCommand;
import app.level.trigger.PaintFrontBumperCommand;
import app.level.trigger.RearBumperColorCommand;
import app.level.trigger.RearBumperGlossinessCommand;
import app.level.trigger.RearBumperPaintTypeCommand;
import app.level.trigger.RearDiskGlossinessCommand;
import app.level.trigger.RearDiskPaintTypeCommand;
import app.messages.PaintProto;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintHistory;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintStorage;
import app.paint.scene.PaintWrapper;
import app.stage.PaintStage;
import app.ui.button.BaseButton;
import app.ui.carpaint.DiskPaintSubPart;
import app.ui.carpaint.ItemCarousel;
import app.ui.carpaint.PaintColorPanel;
import app.ui.carpaint.PaintPartPanel;
import app.ui.carpaint.PaintPartType;
import app.ui.carpaint.PaintSource;
import app.ui.carpaint.PaintSourceTabs;
import app.ui.menu.ButtonId;
import app.ui.palette.PaletteProvider;
import app.ui.palette.PaletteSelection;
import app.ui.palette.SelectionPaletteBuilder;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.error.GameException;
import engine.steering.SteeringBehavior;
import engine.steering.Transition;

import java.util.ArrayList;
import java.util.List;

public class PaintEditor extends BaseScreen<PaintStage> {

    /**
     * Receives raw RGBA values from the picker's onRgba; setListener also registers it as the
     * screen callbacks.
     */
    private SelectionListener listener;
    private Car car;
    /**
     * Every apply and read method switches on this value; setPartType sets it.
     */
    private PaintCommandType partType;
    /**
     * Stays null until bindCar is called; commands are applied here and the working settings are
     * read back from it.
     */
    private PaintHistory carModel;
    private PaintStorage carView;
    private PaletteProvider paletteProvider;
    /**
     * Starts as null, so the constructor's setMode(FULL) gets past the equality guard.
     */
    private PaintPartType mode;
    private HsvColorPicker colorPicker;
    private HueSlider glossSlider;
    private Table pickerTable;
    private final ItemCarousel<PaintProto.ColorProto> finishCarousel;
    private final ItemCarousel<PaintCommandType> partCarousel;
    /**
     * Holds the disk sub-parts that partCarousel offers in disks mode, in this order.
     */
    private final List<DiskPaintSubPart> diskParts;
    private BaseButton pickerToggle;
    private Table paletteTable;
    private final PaintPartPanel modeSelector;
    private PaintSourceTabs sourceSelector;
    private PaintColorPanel colorGrid;
    /**
     * Lists finish types in carousel order; syncFinishSelection maps a finish to its index here.
     */
    private final Array<PaintProto.ColorProto> finishes;



    public PaintEditor(PaintStage stage) {
        super(stage);

        GameAssets.getInstance().getUiElementsAtlas();
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
        car = GameApp.getInstance().getUser().getGarage().getActiveCar();
        // The palette builder is made from the active car's paint once, when the screen is built.
        paletteProvider = new SelectionPaletteBuilder(car.getPaint());
        colorPicker = new HsvColorPicker();
        glossSlider = new HueSlider();
        pickerTable = new Table();
        pickerTable.defaults().space(20f);
        pickerTable.add(colorPicker);
        pickerTable.add(glossSlider);
        // pack gives pickerTable its real size, which showAnimated and setPanelExpanded use to
        // place it.
        pickerTable.pack();
        finishCarousel = new ItemCarousel<>();
        finishCarousel.setSize(370f, 100f);
        partCarousel = new ItemCarousel<>();
        partCarousel.setSize(370f, 100f);
        diskParts = new ArrayList<>();
        diskParts.add(DiskPaintSubPart.DISKS);
        diskParts.add(DiskPaintSubPart.DISK_FRONT);
        diskParts.add(DiskPaintSubPart.DISK_BACK);
        finishes = new Array<>();
        finishes.add(PaintProto.ColorProto.GLOSS);
        finishes.add(PaintProto.ColorProto.METALLIC);
        // Only GLOSS and METALLIC are added, at indices 0 and 1; METALLIC gets the pearl label
        // key.
        for (int i = 0; i < finishes.size; ++i) {
            PaintProto.ColorProto type = finishes.get(i);
            String key = "";
            switch (type) {
                case GLOSS:
                    key = "L_PAINT_TYPE_GLOSS";
                    break;
                case MATTE:
                    key = "L_PAINT_TYPE_MATTE";
                    break;
                case METALLIC:
                    key = "L_PAINT_TYPE_PEARL";
            }
            finishCarousel.addItem(key, type);
        }
        sourceSelector = new PaintSourceTabs();
        colorGrid = new PaintColorPanel();
        paletteTable = new Table();
        paletteTable.add(sourceSelector).expandX().left().padLeft(20f).row();
        paletteTable.add(colorGrid).height(253f).growX().row();
        paletteTable.pack();
        // No car is bound yet, so this reads defaults: color -1, glossiness 0 and the GLOSS
        // finish, which selects carousel index 0. It must come after sourceSelector and colorGrid
        // are built, because setMode reads the source tab and may fill the grid.
        setMode(PaintPartType.FULL);

        modeSelector = new PaintPartPanel();
        modeSelector.setPosition(20f, 353f);
        modeSelector.setWidth(100f);

        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("sub_detail_select_bg_up"));
        style.down = new NinePatchDrawable(atlas.createPatch("sub_detail_select_bg_down"));
        style.checked = new NinePatchDrawable(atlas.createPatch("sub_detail_select_bg_checked"));
        pickerToggle = BaseButton.create(style);
        pickerToggle.setContent(new SafeImage(atlas.findRegion("icon_color_picker")));
        ColorStateStyle colors = new ColorStateStyle().setDefaultColor(ColorPalette.paletteColor041);
        Color pressedColor = ColorPalette.paletteColor009;
        // Down, disabled and checked all use one color, so the toggle stays highlighted while the
        // picker panel is open.
        pickerToggle.applyFeature(colors.setDownColor(pressedColor).setDisabledColor(pressedColor).setCheckedColor(pressedColor));
        // Actors added later draw over earlier ones, so the toggle and the carousels draw above
        // the tables.
        addActor(pickerTable);
        addActor(paletteTable);
        addActor(modeSelector);
        addActor(partCarousel);
        addActor(finishCarousel);
        addActor(pickerToggle);
        bindListeners();

    }

    /**
     * Builds the color command for the current part, applies it, then rebinds the view to the
     * active car so the change shows. A GameException from either step is shown by the stage and
     * not thrown further. A part type with no case here applies nothing but still rebinds.
     */
    private void applyColor(int color) {
        try {
            switch (partType) {
                case FULL: {
                    // The full-body command also carries three flags from the active car's physics
                    // state, read again on each call.
                    CarSettings carData = GameApp.getInstance().getUser().getGarage().getActiveCar().getPhysicsState();
                    carModel.applyCommand(new ColorTrigger(color, carData.flagD, carData.flagF, carData.flagB));
                }
                break;
                case PAINT_CHASSIS:
                    carModel.applyCommand(new PaintChassisCommand(color));
                    break;
                case PAINT_FRONT_BUMPER:
                    carModel.applyCommand(new PaintFrontBumperCommand(color));
                    break;
                case PAINT_REAR_BUMPER:
                    carModel.applyCommand(new RearBumperColorCommand(color));
                    break;
                case PAINT_CENTER_BUMPER:
                    carModel.applyCommand(new PaintCenterBumperCommand(color));
                    break;
                case PAINT_DISKS:
                    carModel.applyCommand(new PaintDisksCommand(color));
                    break;
                case PAINT_DISK:
                    carModel.applyCommand(new PaintDiskCommand(color));
                    break;
                case PAINT_DISK_FRONT:
                    carModel.applyCommand(new PaintDiskFrontCommand(color));
                    break;
                case INSTALL_TINT:
                    carModel.applyCommand(new InstallTintCommand(color));
                    break;
            }
            carView.bind(GameApp.getInstance().getUser().getGarage().getActiveCar(), carModel);
        } catch (GameException exception) {
            getStage().showBattleError(exception);
        }
    }

    private void onColorPicked(Color newColor) {
        // rgba8888 packs the color one byte per channel in RGBA order, so opaque red becomes
        // 0xFF0000FF.
        applyColor(Color.rgba8888(newColor));
    }

    /**
     * Switching parts loads that part's stored color and glossiness into the picker and the
     * slider. The slider's setValue does not fire its listener, so this writes nothing back to the
     * car.
     */
    private void setPartType(PaintCommandType commandType) {
        partType = commandType;
        int rgba = getPartIndex();
        float gloss = getPartValue();
        colorPicker.setRgba(rgba);
        colorPicker.setPreviewColor(rgba);
        glossSlider.setValue(gloss);
        syncFinishSelection();
    }

    /**
     * Works like applyColor but sets finish types; INSTALL_TINT matches no case, so it only
     * rebinds the view.
     */
    private void applyFinish(PaintProto.ColorProto finish) {
        try {
            switch (partType) {
                case FULL:
                    carModel.applyCommand(new FullPaintTypeCommand(finish));
                    break;
                case PAINT_CHASSIS:
                    carModel.applyCommand(new ChassisPaintTypeCommand(finish));
                    break;
                case PAINT_FRONT_BUMPER:
                    carModel.applyCommand(new FrontBumperPaintTypeCommand(finish));
                    break;
                case PAINT_REAR_BUMPER:
                    carModel.applyCommand(new RearBumperPaintTypeCommand(finish));
                    break;
                case PAINT_CENTER_BUMPER:
                    carModel.applyCommand(new CenterBumperPaintTypeCommand(finish));
                    break;
                case PAINT_DISKS:
                    carModel.applyCommand(new DisksPaintTypeCommand(finish));
                    break;
                case PAINT_DISK:
                    // PAINT_DISK uses the rear-disk command here and in buildValueAction.
                    carModel.applyCommand(new RearDiskPaintTypeCommand(finish));
                    break;
                case PAINT_DISK_FRONT:
                    carModel.applyCommand(new FrontDiskPaintTypeCommand(finish));
                    break;
            }
            carView.bind(GameApp.getInstance().getUser().getGarage().getActiveCar(), carModel);
        } catch (GameException exception) {
            getStage().showBattleError(exception);
        }
    }

    /**
     * If the part's finish is not in finishes, for example MATTE, the carousel keeps its current
     * selection.
     */
    private void syncFinishSelection() {
        PaintProto.ColorProto finish = getPartFinish();
        for (int i = 0; i < finishes.size; ++i) {
            if (finish == finishes.get(i))
                finishCarousel.selectIndex(i);
        }
    }

    /**
     * Disks mode fills the part carousel with the three disk sub-parts; every other mode empties
     * it.
     */
    private void refreshPartList() {
        switch (mode) {
            case DISKS:
                for (int index = 0; index < diskParts.size(); ++index) {
                    DiskPaintSubPart sub = diskParts.get(index);
                    partCarousel.addItem(sub.getLabelKey(), sub.getTarget());
                }
                break;
            default:
                partCarousel.clearItems();
                break;
        }
    }

    /**
     * Returns early when the mode is unchanged, so choosing it again does not reset the part or
     * reload the palette. Otherwise the part becomes the mode's target. The grid reloads only
     * while the base-color tab is active, and then the part list and the finish selection are
     * refreshed.
     */
    private void setMode(PaintPartType newMode) {
        if (this.mode == newMode)
            return;
        this.mode = newMode;
        setPartType(newMode.getTarget());
        if (sourceSelector.getSource() == PaintSource.BASE_COLORS) {
            // The group of the part just set is used, so switching between body and disk modes
            // swaps the base palette.
            PaletteSelection selection = PaletteSelection.getIndexed(getFinishGroup());
            colorGrid.showColorsAnimated(paletteProvider.provide(selection));
        }
        refreshPartList();
        syncFinishSelection();
    }

    private void bindListeners() {
        modeSelector.setListener(selected -> setMode(selected));
        partCarousel.setListener(sender -> onPartSelected(sender));
        finishCarousel.setListener(sender -> onFinishSelected(sender));
        sourceSelector.setListener(source -> onColorSourceChanged(source));
        colorGrid.setListener(color -> onPaletteColor(color));
        colorPicker.setListener(new HsvColorPicker.ColorListener() {

            @Override
            public void onColor(Color color) {
                onColorPicked(color);
            }

            @Override
            public void onRgba(int rgba) {
                // Raw RGBA values go only to the outer listener and do not change the car, unlike
                // onColor.
                if (listener != null)
                    listener.onSelected(rgba);
            }
        });
        // The cast selects the ClickEventListener overload of setOnToggle.
        pickerToggle.register((ClickEventListener) this::onToggleChanged);
        glossSlider.setValueListener(this::applyShadeValue);
        glossSlider.setValueListener(this::onValueDragged);

    }

    /**
     * Applies the glossiness command for the current part. Parts with no such command are skipped,
     * and errors go to the stage's error display.
     */
    private void applyShadeValue(float value) {
        PaintWrapper action = buildValueAction(value);
        if (action == null)
            return;
        try {
            carModel.applyCommand(action);
        } catch (GameException exception) {
            getStage().showBattleError(exception);
        }
    }

    // Returns null for parts without a glossiness setting.
    private PaintWrapper buildValueAction(float value) {
        switch (partType) {
            case FULL:
                return new FullGlossinessCommand(value);
            case PAINT_CHASSIS:
                return new ChassisGlossinessCommand(value);
            case PAINT_FRONT_BUMPER:
                return new FrontBumperGlossinessCommand(value);
            case PAINT_REAR_BUMPER:
                return new RearBumperGlossinessCommand(value);
            case PAINT_CENTER_BUMPER:
                return new CenterBumperGlossinessCommand(value);
            case PAINT_DISKS:
                return new DisksGlossinessCommand(value);
            case PAINT_DISK:
                return new RearDiskGlossinessCommand(value);
            case PAINT_DISK_FRONT:
                return new FrontDiskGlossinessCommand(value);
        }
        return null;
    }

    /**
     * Reads the current part's stored color. FULL, PAINT_CHASSIS and any other part not listed
     * fall back to color A, and -1 is returned before bindCar.
     */
    private int getPartIndex() {
        if (carModel == null)
            return -1;
        PaintSettings settings = carModel.getWorking();
        switch (partType) {
            case PAINT_FRONT_BUMPER:
                return settings.getColorB();
            case PAINT_REAR_BUMPER:
                return settings.getColorD();
            case PAINT_CENTER_BUMPER:
                return settings.getColorC();
            case PAINT_DISKS:
            case PAINT_DISK:
                return settings.getColorE();
            case PAINT_DISK_FRONT:
                return settings.getColorF();
        }
        return settings.getColorA();
    }

    /**
     * Follows the same mapping as getPartIndex for glossiness, with the body value as the fallback
     * and 0 before bindCar.
     */
    private float getPartValue() {
        if (carModel == null)
            return 0f;
        PaintSettings settings = carModel.getWorking();
        switch (partType) {
            case PAINT_FRONT_BUMPER:
                return settings.getFrontBumperValue();
            case PAINT_REAR_BUMPER:
                return settings.getRearBumperValue();
            case PAINT_CENTER_BUMPER:
                return settings.getCenterBumperValue();
            case PAINT_DISKS:
            case PAINT_DISK:
                return settings.getDisksValue();
            case PAINT_DISK_FRONT:
                return settings.getDiskFrontValue();
        }
        return settings.getBodyValue();
    }

    /**
     * Returns GLOSS before bindCar and for parts with no finish case, such as INSTALL_TINT.
     */
    private PaintProto.ColorProto getPartFinish() {
        if (carModel == null)
            return PaintProto.ColorProto.GLOSS;
        PaintSettings settings = carModel.getWorking();
        switch (partType) {
            case FULL:
            case PAINT_CHASSIS:
                return settings.getBodyFinish();
            case PAINT_FRONT_BUMPER:
                return settings.getFrontBumperFinish();
            case PAINT_REAR_BUMPER:
                return settings.getRearBumperFinish();
            case PAINT_CENTER_BUMPER:
                return settings.getCenterBumperFinish();
            case PAINT_DISKS:
            case PAINT_DISK:
                return settings.getDisksFinish();
            case PAINT_DISK_FRONT:
                return settings.getDiskFrontFinish();
        }
        return PaintProto.ColorProto.GLOSS;
    }

    // 1 for body parts, 2 for disks.
    private int getFinishGroup() {
        switch (partType) {
            case FULL:
            case PAINT_CHASSIS:
            case PAINT_FRONT_BUMPER:
            case PAINT_REAR_BUMPER:
            case PAINT_CENTER_BUMPER:
                return 1;
            case PAINT_DISKS:
            case PAINT_DISK:
            case PAINT_DISK_FRONT:
                return 2;
        }
        // Parts in neither group, such as INSTALL_TINT, get -1, and that value goes to
        // PaletteSelection.getIndexed unchanged.
        return -1;
    }

    private void onPartSelected(Object sender) {
        // The sender is ignored; the carousel's current selection decides the part.
        setPartType(partCarousel.getSelected());
    }

    private void onFinishSelected(Object sender) {
        applyFinish(finishCarousel.getSelected());
    }

    /**
     * Car colors use the skin palette, user colors the default one, and any other source the
     * indexed palette for the current part's finish group.
     */
    private void onColorSourceChanged(PaintSource source) {
        PaletteSelection selection;
        switch (source) {
            case CAR_COLORS:
                selection = PaletteSelection.getSkin();
                break;
            case USER_COLORS:
                selection = PaletteSelection.getDefault();
                break;
            default:
                selection = PaletteSelection.getIndexed(getFinishGroup());
                break;
        }
        colorGrid.showColorsAnimated(paletteProvider.provide(selection));
    }

    private void onPaletteColor(int color) {
        applyColor(color);
        // Keeps the HSV picker on the palette color that was just applied.
        colorPicker.setRgba(color);
    }

    private void onToggleChanged(Object sender) {
        // The toggle's checked state after the click decides whether the panel opens or closes.
        setPanelExpanded(pickerToggle.isChecked());
    }

    private void onValueDragged(float value) {
        applyShadeValue(value);
    }

    @Override
    public void hideAnimated(Callback callback) {
        // Fades the screen out and slides the palette table below the bottom edge and the toggle
        // past the right edge, both over 0.2 s. It then starts the palette Transition with
        // start(0, 0.5).
        super.hideAnimated(callback);
        float stageWidth = getWidth();
        getHeight();
        addAction(Actions.fadeOut(0.2F, Interpolation.smooth));
        paletteTable.clearActions();
        paletteTable.addAction(Actions.moveTo(0f, -paletteTable.getHeight(), 0.2f, Interpolation.sine));
        pickerToggle.clearActions();
        // The toggle keeps the y that showAnimated gave it, so it only moves sideways.
        pickerToggle.addAction(Actions.moveTo(stageWidth, colorGrid.getHeight() + 20f, 0.2f, Interpolation.sine));
        SteeringBehavior steering = getStage().getPaintPalette().getController();
        if (steering instanceof Transition)
            ((Transition) steering).start(0f, 0.5f);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
        // The listener is stored for onRgba and also registered as the base screen callbacks.
        super.setScreenCallbacks(listener);
    }

    /**
     * Must run before any edit, because the apply methods send commands to carModel and rebind
     * carView. Only the finish carousel is resynced here. The picker and slider take the bound
     * values the next time setPartType or setPanelExpanded runs.
     */
    public void bindCar(PaintHistory carData, PaintStorage viewData) {
        carModel = carData;
        carView = viewData;
        syncFinishSelection();
    }

    /**
     * Reloads the picker and slider from the current part, then slides pickerTable to 20 px from
     * the right edge or fully past it, with the same y either way. On a 1280x720 stage with a
     * 400x500 table, open x = 860, closed x = 1280, and y = 720 - 500 - 20 - 120 = 80.
     */
    public void setPanelExpanded(boolean expanded) {
        float stageWidth = getWidth();
        float stageHeight = getHeight();
        pickerToggle.setChecked(expanded);
        int rgba = getPartIndex();
        float gloss = getPartValue();
        colorPicker.setRgba(rgba);
        colorPicker.setPreviewColor(rgba);
        glossSlider.setValue(gloss);
        pickerTable.clearActions();
        if (expanded) {
            pickerTable.addAction(Actions.moveTo(stageWidth - pickerTable.getWidth() - 20f, stageHeight - pickerTable.getHeight() - 20f - 120f, 0.2f, Interpolation.sine));
        } else {
            pickerTable.addAction(Actions.moveTo(stageWidth, stageHeight - pickerTable.getHeight() - 20f - 120f, 0.2f, Interpolation.sine));
        }
        SteeringBehavior steering = getStage().getPaintPalette().getController();
        if (steering instanceof Transition)
            ((Transition) steering).start(expanded ? -0.65f : 0f, 0.5f);
    }

    public void setColorSource(PaintSource source) {
        PaletteSelection selection;
        switch (source) {
            case CAR_COLORS:
                selection = PaletteSelection.getSkin();
                break;
            case USER_COLORS:
                selection = PaletteSelection.getDefault();
                break;
            default:
                selection = PaletteSelection.getIndexed(getFinishGroup());
                break;
        }
        colorGrid.showColorsAnimated(paletteProvider.provide(selection));
        sourceSelector.setSource(source);
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().hideScreenButton(ButtonId.USER_BANK);
        getStage().getButtonBar().hideScreenButton(ButtonId.BACK);
        getStage().getButtonBar().hideScreenButton(ButtonId.GARAGE);
        getStage().getButtonBar().hideScreenButton(ButtonId.PAINT_SHOPPING_CART);
        setPanelExpanded(false);
    }

    @Override
    public void showAnimated(Callback callback) {
        // Puts the palette table just below the bottom edge and slides it up to y = 0. The picker
        // table is parked at its closed position past the right edge. The toggle slides in to 20
        // px from the right, 20 px above the color grid, and all moves take 0.2 s.
        super.showAnimated(callback);
        float width = getWidth();
        float height = getHeight();
        this.addAction(Actions.fadeIn(0.2f, Interpolation.smooth));
        paletteTable.setPosition(0f, -paletteTable.getHeight());
        paletteTable.clearActions();
        paletteTable.addAction(Actions.moveTo(0f, 0f, 0.2f, Interpolation.sine));
        pickerTable.setPosition(width, height - pickerTable.getHeight() - 20f - 120f);
        pickerToggle.setPosition(width, colorGrid.getHeight() + 20f);
        pickerToggle.clearActions();
        pickerToggle.addAction(Actions.moveTo(width - pickerToggle.getWidth() - 20f, colorGrid.getHeight() + 20f, 0.2f, Interpolation.sine));
    }

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        // The top 140 px are kept out of the layout height; the mode panel starts at y = 353, so
        // on a 720-high screen it gets 580 - 353 = 227.
        float height = getHeight() - 140f;
        paletteTable.setWidth(width);
        modeSelector.setHeight(height - 353f);
        colorPicker.invalidate();
        pickerToggle.setSize(100f, 100f);
        // The toggle, the finish carousel and the part carousel form a row from right to left, 20
        // px apart. On a 1280-wide screen the finish carousel sits at x = 1280 - 20 - 100 - 20 -
        // 370 = 770, and the part carousel at 770 - 20 - 370 = 380.
        finishCarousel.setPosition(width - 20f - pickerToggle.getWidth() - 20f - finishCarousel.getWidth(), colorGrid.getHeight() + 20f);
        partCarousel.setPosition(finishCarousel.getX() - 20f - partCarousel.getWidth(), colorGrid.getHeight() + 20f);
    }

    @Override
    public boolean shouldPauseAudio() {
        return false;
    }

    /**
     * Adds onSelected for raw picker RGBA values to the base screen callbacks.
     */
    public interface SelectionListener extends BaseScreen.ScreenCallbacks {

        void onSelected(int color);

    }

}
