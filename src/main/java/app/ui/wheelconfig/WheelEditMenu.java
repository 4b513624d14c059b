/*
 * The top bar of the wheel editor, with the side selector on the left, a centered row of six icon
 * tabs, and a save button on the right. A click first updates the menu's own selectedSide or
 * selectedTab and then calls the listener if one is set. update pushes that state back into the
 * selector label and the checked tab. act runs every frame and enables save only while the shared
 * draft is dirty, so panels that call setDirty(true) turn the button on.
 */
package app.ui.wheelconfig;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.dyno.Draft;
import app.ui.dyno.WheelPanel;
import app.ui.factory.ButtonFactory;
import app.vehicle.wheel2.Wheel;
import i.b.d.b.tires.TiresSetCollection;

public class WheelEditMenu extends Table {
    /**
     * Callbacks run after the menu has updated its own state. With no listener set, the menu still
     * tracks side and tab.
     */
    public interface WheelEditListener {
        void onWidth();
        void onSave();
        void onOffset();
        void onSize();
        void onRims();
        void onCamber();
        void onPsi();
        void onSideChanged(Wheel.Position newSide);
    }

    /* Data */
    private Draft<TiresSetCollection>   wheelsState;
    /**
     * The starting state is REAR and SIZE; the constructor's update call shows it.
     */
    private Wheel.Position      selectedSide        = Wheel.Position.REAR;
    private WheelPanel.Setting selectedTab     = WheelPanel.Setting.SIZE;

    private WheelEditListener       listener;

    /* Views */
    private WheelSideSelector       sideSelector;
    private BaseButton            saveButton;

    private IconToggleButton sizeButton, rimsButton, widthButton, camberButton,
            offsetButton, psiButton;

    private ButtonGroup             tabGroup;

    public WheelEditMenu(Draft<TiresSetCollection> wheelsState) {
        this.wheelsState = wheelsState;
        setTouchable(Touchable.childrenOnly);
        this.sideSelector = WheelSideSelector.create();
        this.saveButton = ButtonFactory.createYellowTextButton(GameAssets.getInstance().getString("L_TUNING_MENU_SAVE"));

        sizeButton = IconToggleButton.create("icon_wheel");
        rimsButton = IconToggleButton.create("icon_rim");
        widthButton = IconToggleButton.create("icon_tire_width");
        camberButton = IconToggleButton.create("icon_camber");
        offsetButton = IconToggleButton.create("icon_offset");
        psiButton = IconToggleButton.create("icon_tire_pressure");

        // A libGDX ButtonGroup allows one checked button by default, so checking one tab unchecks
        // the one checked before.
        tabGroup = new ButtonGroup<>();
        tabGroup.add(sizeButton);
        tabGroup.add(rimsButton);
        tabGroup.add(widthButton);
        tabGroup.add(camberButton);
        tabGroup.add(offsetButton);
        tabGroup.add(psiButton);

        Table buttonRow = new Table();
        // Equal spacing and uniform cells keep the six tabs the same size.
        buttonRow.defaults().space(50).uniform();
        buttonRow.add(sizeButton);
        buttonRow.add(rimsButton);
        buttonRow.add(widthButton);
        buttonRow.add(camberButton);
        buttonRow.add(offsetButton);
        buttonRow.add(psiButton);

        pad(30);
        // The selector and the save button are both uniform, so the side cells match in size and
        // the tab row stays centered.
        add(sideSelector).uniform();
        add(buttonRow).expand().center();
        add(saveButton).fill().uniform();

        bindActions();
        // update runs after the buttons are wired, so the SIZE tab starts checked and the selector
        // shows the rear label.
        update();
    }

    private void onPsiClicked(Object sender) {
        setSelectedTab(WheelPanel.Setting.PSI);
        // As with the other tabs, the selection changes before the listener is told.
        if (listener != null) listener.onPsi();
    }

    private void bindActions() {
        // Any click on the selector flips the side; where on the button it lands makes no
        // difference.
        sideSelector.register((sideButton) -> onSideToggled(sideButton));
        saveButton.register((s) -> onSaveClicked(s));

        sizeButton.register((sb) -> onSizeClicked(sb));
        rimsButton.register((sb) -> onRimsClicked(sb));
        widthButton.register((sb) -> onWidthClicked(sb));
        camberButton.register((sb) -> onCamberClicked(sb));
        offsetButton.register((sb) -> onOffsetClicked(sb));
        psiButton.register((sb) -> onPsiClicked(sb));
    }

    /**
     * FRONT maps to REAR, and every other position maps to FRONT; REAR becomes FRONT.
     */
    private Wheel.Position flipSide(Wheel.Position side) {
        switch (side) {
            case FRONT: return Wheel.Position.REAR;
            default: return Wheel.Position.FRONT;
        }
    }

    private void onSideToggled(Object sender) {
        // notify is true, so a side change made by the user reaches onSideChanged.
        setSide(flipSide(selectedSide), true);
    }

    private void onSaveClicked(Object sender) {
        if (listener != null) listener.onSave();
    }

    /* Tab selection */
    private void onSizeClicked(Object sender) {
        setSelectedTab(WheelPanel.Setting.SIZE);
        if (listener != null) listener.onSize();
    }

    private void onRimsClicked(Object sender) {
        setSelectedTab(WheelPanel.Setting.RIMS);
        if (listener != null) listener.onRims();
    }

    private void onWidthClicked(Object sender) {
        setSelectedTab(WheelPanel.Setting.WIDTH);
        if (listener != null) listener.onWidth();
    }

    private void onCamberClicked(Object sender) {
        setSelectedTab(WheelPanel.Setting.CAMBER);
        if (listener != null) listener.onCamber();
    }

    private void onOffsetClicked(Object sender) {
        setSelectedTab(WheelPanel.Setting.OFFSET);
        if (listener != null) listener.onOffset();
    }

    public WheelEditMenu setListener(WheelEditListener listener) {
        this.listener = listener;
        return this;
    }

    public void setSelectedTab(WheelPanel.Setting selected) {
        this.selectedTab = selected;
        update();
    }

    public void setSide(Wheel.Position newSide, boolean notify) {
        // Setting the side it already has returns early, with no callback and no update.
        if (this.selectedSide == newSide) return;
        this.selectedSide = newSide;
        // Callers can pass notify false to sync the menu from outside without causing
        // onSideChanged.
        if (notify && listener != null) listener.onSideChanged(newSide);
        update();
    }

    @Override public void act(float delta) {
        super.act(delta);
        // Checked every frame, so save turns on as soon as any panel marks the draft dirty and
        // turns off again once the flag is cleared.
        saveButton.setDisabled(wheelsState.isDirty() == false);
    }

    /**
     * The preferred height goes through the overridden getHeight, so parent layouts always size
     * this bar to 160.
     */
    @Override public float getPrefHeight() { return getHeight(); }

    public void update() {
        sideSelector.setSide(selectedSide);

        // Because of the ButtonGroup, checking the matching button here also clears the previous
        // tab's checked state.
        switch (selectedTab) {
            case SIZE:
                sizeButton.setChecked(true);
                break;
            case CAMBER:
                camberButton.setChecked(true);
                break;
            case PSI:
                psiButton.setChecked(true);
                break;
            case RIMS:
                rimsButton.setChecked(true);
                break;
            case WIDTH:
                widthButton.setChecked(true);
                break;
            case OFFSET:
                offsetButton.setChecked(true);
                break;
        }
    }

    @Override public float getHeight() { return 160; }
}
