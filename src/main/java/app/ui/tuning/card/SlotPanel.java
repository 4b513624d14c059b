/*
 * Shows the slots of one category in a horizontally scrolling row. The constructor builds every
 * slot widget once for the active car and keeps one list per category. setCategory slides the
 * content down, rebuilds the row from the chosen list with dividers, then slides it back up.
 * Clicks from any slot arrive at onSlotClicked and are passed to the SlotSelectListener. fadeIn
 * and fadeOut change the whole panel's alpha and visibility, while slideIn and slideOut only move
 * the inner content table along Y.
 */
package app.ui.tuning.card;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameApp;
import app.game.logic.car.Car;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.drawable.MultiDrawable;
import app.ui.widgets2.TrackedScrollPane;
import app.util.Callbacks;
import game.car.parts.SlotType;

public class SlotPanel extends Table implements BaseSlot.SlotListener {
    private Car carModel;
    private SlotSelectListener selectListener;

    private SlotCategory category;
    /**
     * Set true by fadeIn and false by fadeOut.
     */
    private boolean shown = false;

    /**
     * Each list is filled once in populateSlots and reused on every category switch, so slot
     * widgets are never rebuilt, only re-added to the row.
     */
    private Array<BaseSlot> engineSlots = new Array<BaseSlot>();
    private Array<BaseSlot> turboSlots = new Array<BaseSlot>();
    private Array<BaseSlot> suspensionSlots = new Array<BaseSlot>();
    private Array<BaseSlot> bodySlots = new Array<BaseSlot>();
    private Array<BaseSlot> exhaustSlots = new Array<BaseSlot>();
    private Array<BaseSlot> stylingSlots = new Array<BaseSlot>();

    private Table content = new Table();
    private Table slotRow = new Table();
    /**
     * The scroll pane wraps slotRow, so changing category only needs slotRow's children swapped.
     */
    private TrackedScrollPane scroll = new TrackedScrollPane(slotRow);

    public SlotPanel() {
        ShaderDrawable bgColor1 = new ShaderDrawable(Color.valueOf("b3babd"));
        ShaderDrawable bgColor2 = new ShaderDrawable(Color.valueOf("e1e1e3"));
        bgColor2.setTopHeight(3f);

        MultiDrawable bgDrawable = new MultiDrawable(bgColor1, bgColor2);
        Image bgImage = new Image(bgDrawable);
        // The background is a free actor filling content rather than a table cell, so it sits
        // behind the scroll cell without affecting layout.
        bgImage.setFillParent(true);
        content.addActor(bgImage);
        content.add(scroll).grow();

        slotRow.pad(0f, 20f, 0f, 20f);
        slotRow.defaults().space(20f).left();

        // Content starts 253 units down, its full height as set in layout, which is the hidden
        // position; slideIn moves it to 0.
        content.setY(-253f);

        addActor(content);

        populateSlots();
    }

    private void populateSlots() {
        // Slots are bound to the garage's active car at construction; setCarModel rebinds them
        // later.
        Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();

        // setListener returns the slot itself, so each slot is created, wired and added in one
        // expression; the order of adds is the left-to-right order in the row.
        engineSlots.add(new SlotCard(car, SlotType.TRANSMISSION_SLOT).setListener(this));
        engineSlots.add(new SlotCard(car, SlotType.ECU_SLOT).setListener(this));
        engineSlots.add(new SlotCard(car, SlotType.OIL_COOLER_SLOT).setListener(this));
        engineSlots.add(new SlotCard(car, SlotType.OIL_INJECTORS_SLOT).setListener(this));
        engineSlots.add(new SlotCard(car, SlotType.DIFFERENTIAL_SLOT).setListener(this));
        engineSlots.add(new SlotCard(car, SlotType.RADIATOR_SLOT).setListener(this));
        engineSlots.add(new SlotCard(car, SlotType.CAMSHAFT_SLOT).setListener(this));

        // TurboSlot here and the two AxleSlots in styling report both group flags, so rebuildRow
        // surrounds them with dividers.
        turboSlots.add(new TurboSlot(car).setListener(this));
        turboSlots.add(new SlotCard(car, SlotType.AIR_FILTER_SLOT).setListener(this));
        turboSlots.add(new SlotCard(car, SlotType.INTERCOOLER_SLOT).setListener(this));
        turboSlots.add(new SlotCard(car, SlotType.INTAKE_MAINFOLD_SLOT).setListener(this));
        turboSlots.add(new SlotCard(car, SlotType.PIPE_SLOT).setListener(this));

        bodySlots.add(new SlotCard(car, SlotType.REAR_BUMPER_SLOT).setListener(this));
        bodySlots.add(new SlotCard(car, SlotType.CENTER_BUMPER_SLOT).setListener(this));
        bodySlots.add(new SlotCard(car, SlotType.FRONT_BUMPER_SLOT).setListener(this));
        bodySlots.add(new SlotCard(car, SlotType.SPOILER_SLOT).setListener(this));

        suspensionSlots.add(new SlotCard(car, SlotType.REAR_SUSPENSION_SLOT).setListener(this));
        suspensionSlots.add(new SlotCard(car, SlotType.REAR_SPRING_SLOT).setListener(this));
        suspensionSlots.add(new SlotCard(car, SlotType.FRONT_SUSPENSION_SLOT).setListener(this));
        suspensionSlots.add(new SlotCard(car, SlotType.FRONT_SPRING_SLOT).setListener(this));
        suspensionSlots.add(new SlotCard(car, SlotType.PNEUMO_SLOT).setListener(this));
        suspensionSlots.add(new SlotCard(car, SlotType.REAR_BRAKE_SLOT).setListener(this));
        suspensionSlots.add(new SlotCard(car, SlotType.FRONT_BRAKE_SLOT).setListener(this));
        suspensionSlots.add(new SlotCard(car, SlotType.REAR_BRAKE_PAD_SLOT).setListener(this));
        suspensionSlots.add(new SlotCard(car, SlotType.FRONT_BRAKE_PAD_SLOT).setListener(this));

        exhaustSlots.add(new SlotCard(car, SlotType.EXHAUST_MAINFOLD_SLOT).setListener(this));
        exhaustSlots.add(new SlotCard(car, SlotType.EXHAUST_OUTLET_SLOT).setListener(this));
        exhaustSlots.add(new SlotCard(car, SlotType.EXHAUST_MUFFLER_SLOT).setListener(this));

        stylingSlots.add(new AxleSlot(car, AxleSlot.AxlePosition.REAR).setListener(this));
        stylingSlots.add(new AxleSlot(car, AxleSlot.AxlePosition.FRONT).setListener(this));
        stylingSlots.add(new SlotCard(car, SlotType.HEADLIGHT_SLOT).setListener(this));
    }

    private Array<BaseSlot> slotsFor(SlotCategory category) {
        switch (category) {
            case ENGINE: return engineSlots;
            case TURBO: return turboSlots;
            case SUSPENSION: return suspensionSlots;
            case BODY: return bodySlots;
            case EXHAUST: return exhaustSlots;
            case STYLING: return stylingSlots;
            // A null result makes rebuildRow leave the row empty, though it still slides in.
            default: return null;
        }
    }

    private void rebuildRow(Array slots) {
        slotRow.clearChildren();
        if (slots != null) {
            // Slots are refreshed before being added, so each one shows the current car state as
            // it appears.
            refreshSlots(slots);

            // needAddDivider records that a divider was just added after the previous slot, so a
            // following group-starting slot does not add a second one. Example with the styling
            // list: the rear axle at i=0 gets no leading line because i is 0, then adds a trailing
            // line and sets the flag; the front axle at i=1 sees the flag and skips its leading
            // line, so the two axles share one divider.
            boolean needAddDivider = false;
            for(int i=0;i<slots.size;i++) {
                BaseSlot slot = (BaseSlot) slots.get(i);

                if(slot.startsGroup() && !needAddDivider && i > 0) {
                    Image line = new Image(new ShaderDrawable(ColorPalette.paletteColor111));
                    line.getColor().a = 0.1f;
                    // Dividers are 4 by 210 units at 10% alpha, centred vertically in the row.
                    slotRow.add(line).size(4f, 210f).expandY().center();
                }

                slotRow.add(slot);

                needAddDivider = false;
                // The check on i stops a trailing divider after the last slot.
                if(slot.endsGroup() && i < slots.size - 1) {
                    Image line = new Image(new ShaderDrawable(ColorPalette.paletteColor111));
                    line.getColor().a = 0.1f;
                    slotRow.add(line).size(4f, 210f).expandY().center();
                    needAddDivider = true;
                }
            }

            // Spacer cell that takes up the remaining space of the row.
            slotRow.add().expand();

            // Each rebuild resets the scroll to the left edge, so a new category always starts at
            // its first slot.
            scroll.setScrollPercentX(0f);
            scroll.updateVisualScroll();
        }

        // Slide-in runs even when there were no slots, so the content always returns to view after
        // a switch.
        slideIn(null);
    }

    private void applyCarModel(Array<BaseSlot> slots, Car car) {
        for(int i=0;i<slots.size;i++) {
            slots.get(i).setCarModel(car);
        }
    }

    private void replaceSlots(Array<BaseSlot> slots) {
        // The row is rebuilt only after slide-out finishes, so the swap happens while the content
        // is off screen; a second call clears the pending slide and its callback.
        slideOut(() -> { rebuildRow(slots); });
    }

    public void refreshSlots(Array<BaseSlot> slots) {
        // Null and empty lists are skipped.
        if(slots == null) return;
        if(slots.size == 0) return;

        for(int i=0;i<slots.size;i++) {
            slots.get(i).update();
        }
    }

    public void fadeOut(float duration) {
        // Clearing actions first stops an earlier fade still running from overriding this one.
        clearActions();
        if(duration <= 0f) {
            setVisible(false);
            getColor().a = 0f;
        } else{
            // The alpha fade takes half the given duration and then hides the panel; hide() passes
            // 0.2, so the fade lasts 0.1 s.
            addAction(Actions.sequence(
                    Actions.alpha(0f, 0.5f * duration, Interpolation.sine),
                    Actions.hide()
            ));
        }
        shown = false;
    }

    public void slideOut(Callbacks.Action2 onDone) {
        content.clearActions();

        float targetY = -253f;
        // Duration scales with the distance left to travel: from y = 0 the speed is 1, giving 0.2
        // s; from y = -126.5 it is 0.5, giving 0.1 s; already at -253 it is 0, so the callback
        // runs at once.
        float speed = (content.getY() - targetY) / 253f;

        content.addAction(Actions.sequence(
                Actions.moveTo(0f, targetY, 0.2f * speed, Interpolation.sine),
                Actions.run(() -> {
                    if(onDone != null) onDone.run();
                })
        ));
    }

    public void hide() {
        fadeOut(0.2f);
    }

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();

        // The content height is fixed at 253, the same distance used for the hidden Y offset,
        // while its width follows the panel.
        content.setSize(width, 253f);
    }

    public SlotPanel setSelectListener(SlotSelectListener listener) {
        this.selectListener = listener;
        return this;
    }

    public SlotPanel setCarModel(Car car) {
        // The car is pushed to the slots in all six lists, not only the visible category, so
        // switching later shows the right car.
        this.carModel = car;
        applyCarModel(engineSlots, car);
        applyCarModel(turboSlots, car);
        applyCarModel(bodySlots, car);
        applyCarModel(suspensionSlots, car);
        applyCarModel(exhaustSlots, car);
        applyCarModel(stylingSlots, car);
        return this;
    }

    public void fadeIn(float duration) {
        clearActions();

        if(duration <= 0f) {
            setVisible(true);
            getColor().a = 1f;
        } else{
            addAction(Actions.sequence(
                    Actions.show(),
                    Actions.alpha(1f, 0.5f * duration, Interpolation.sine)
            ));
        }

        // Reappearing refreshes the current category's slots so they reflect changes made while
        // hidden; before the first setCategory, category is null and nothing is refreshed.
        if(category != null) {
            refreshSlots(slotsFor(category));
        }

        shown = true;
    }

    public void show() {
        fadeIn(0.2f);
    }

    public void slideIn(Callbacks.Action2 onDone) {
        content.clearActions();
        // Unlike slideOut, slide-in always takes 0.2 s, whatever the starting position.
        content.addAction(Actions.sequence(
                Actions.moveTo(0f, 0f, 0.2f, Interpolation.sine),
                Actions.run(() -> {
                    if(onDone != null) onDone.run();
                })
        ));
    }

    @Override
    public void onSlotClicked(SlotType slotType) {
        if(selectListener != null) selectListener.onSlotSelected(slotType);
    }

    public void setCategory(SlotCategory category, boolean force) {
        // force rebuilds even when the category is unchanged, for example to refresh the row after
        // the car changes.
        if(this.category != category || force) {
            replaceSlots(slotsFor(category));
        }
        this.category = category;
    }

    public interface SlotSelectListener {
        void onSlotSelected(SlotType slotType);
    }
}
