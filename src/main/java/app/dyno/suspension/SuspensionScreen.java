/*
 * Lays out four SliderPanels for the front and rear springs and struts in one row, with a
 * PneumoTunePanel anchored at the bottom, and relays every user change to one SuspensionListener.
 * applyVehicleState takes the car's parts and the active spacing settings. It sets each control's
 * range from the min and max levels of its part upgrade's owner part, and its value from the
 * settings. Until then every control is disabled. Each control has its own notify method, so the
 * listener learns which control changed.
 */
package app.dyno.suspension;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;

import app.settings.spacing.SpacingSetList;
import app.vehicle.parts.FrontSpringPart;
import app.vehicle.parts.FrontSuspensionPart;
import app.vehicle.parts.PneumaticSuspensionPart;
import app.vehicle.parts.RearSpringPart;
import app.vehicle.parts.RearSuspensionPart;
import game.car.parts.PartUpgrade;

public class SuspensionScreen extends WidgetGroup {
    private SliderPanel frontSpring;
    private SliderPanel frontStrut;

    private SliderPanel rearSpring;
    private SliderPanel rearStrut;

    private PneumoTunePanel pneumoTune;

    private Table contents;

    private SuspensionListener listener;

    /**
     * Each callback receives the control's raw value; nothing is rescaled on the way.
     */
    public interface SuspensionListener {
        void onFrontSpringChanged(float pValue);

        void onRearSpringChanged(float pValue);

        void onPneumoChanged(float pValue);

        void onRearStrutChanged(float pValue);

        void onFrontStrutChanged(float pValue);
    }

    public SuspensionScreen() {
        // childrenOnly lets touches reach the controls while the group itself ignores them.
        setTouchable(Touchable.childrenOnly);

        frontSpring = new SliderPanel(SuspensionTitle.createSpringTitle("(F)"));
        frontStrut = new SliderPanel(SuspensionTitle.createStrutTitle("(F)"));

        rearSpring = new SliderPanel(SuspensionTitle.createSpringTitle("(R)"));
        rearStrut = new SliderPanel(SuspensionTitle.createStrutTitle("(R)"));

        pneumoTune = PneumoTunePanel.create();

        // All controls start disabled. applyVehicleState enables a control only when its part has
        // a non-null upgrade with different min and max levels.
        frontSpring.setDisabled(true);
        rearSpring.setDisabled(true);
        frontStrut.setDisabled(true);
        rearStrut.setDisabled(true);
        pneumoTune.setDisabled(true);

        contents = new Table();
        contents.setTouchable(Touchable.childrenOnly);
        contents.setFillParent(true);

        addActor(contents);

        Table overlay = new Table();
        overlay.setFillParent(true);
        overlay.pad(20.0f);
        overlay.add(pneumoTune).expand().align(Align.bottom);

        // Padding is 140 at the top, 65 on the left and right, and 20 at the bottom.
        contents.pad(10.0f * 14.0f, 10.0f * 6.50f, 10.0f * 2.0f, 10.0f * 6.50f);
        contents.defaults().spaceLeft(10.0f * 6.0f).spaceRight(10.0f * 6.0f).top();

        // The rear controls come first, then an expanding empty cell pushes the front pair to the
        // right edge.
        contents.add(rearSpring).expandY();
        contents.add(rearStrut).expandY();
        contents.add().expandX();
        contents.add(frontSpring).expandY();
        contents.add(frontStrut).expandY();

        // The overlay is added as a plain child actor, not a cell, so it fills the whole area and
        // places the pneumo panel at the bottom independently of the slider row.
        contents.addActor(overlay);

        bindSliders();
    }

    private void notifyFrontSpring(float pValue) {
        if (listener != null) {
            listener.onFrontSpringChanged(pValue);
        }
    }

    private void notifyFrontStrut(float pValue) {
        if (listener != null) {
            listener.onFrontStrutChanged(pValue);
        }
    }

    private void notifyRearSpring(float pValue) {
        if (listener != null) {
            listener.onRearSpringChanged(pValue);
        }
    }

    private void notifyRearStrut(float pValue) {
        if (listener != null) {
            listener.onRearStrutChanged(pValue);
        }
    }

    private void notifyPneumo(float pValue) {
        if (listener != null) {
            listener.onPneumoChanged(pValue);
        }
    }

    private void bindSliders() {
        frontSpring.setListener(this::notifyFrontSpring);
        frontStrut.setListener(this::notifyFrontStrut);
        rearSpring.setListener(this::notifyRearSpring);
        rearStrut.setListener(this::notifyRearStrut);
        pneumoTune.setListener(this::notifyPneumo);
    }

    /**
     * With no upgrade the pneumo panel is both disabled and hidden. Otherwise it is shown,
     * disabled only when min equals max, and given its range before its value.
     */
    private void updatePneumo(PartUpgrade pUpgrade, float pValue) {
        if (pUpgrade == null) {
            pneumoTune.setDisabled(true);
            pneumoTune.setVisible(false);
        } else {
            float minimum = pUpgrade.getOwnerPart()
                    .getMinLevel();
            float maximum = pUpgrade.getOwnerPart()
                    .getMaxLevel();

            pneumoTune.setDisabled(minimum == maximum);
            pneumoTune.withMinimum(minimum)
                    .withMaximum(maximum)
                    .withValue(pValue);
            pneumoTune.setVisible(true);
        }
    }

    /**
     * With no upgrade the slider is disabled and the method returns early, so the previous range
     * and value stay. Otherwise, equal min and max (for example 3 and 3) leave nothing to choose
     * and disable the slider. The range is set before the value, and setValueAndRefresh updates
     * the badge.
     */
    private void updateSlider(SliderPanel pSlider, PartUpgrade pUpgrade, float pValue) {
        if (pUpgrade == null) {
            pSlider.setDisabled(true);
            return;
        }

        float minimum = pUpgrade.getOwnerPart()
                .getMinLevel();
        float maximum = pUpgrade.getOwnerPart()
                .getMaxLevel();

        if (minimum == maximum) {
            pSlider.setDisabled(true);
        } else {
            pSlider.setDisabled(false);
        }

        pSlider.setMinimum(minimum);
        pSlider.setMaximum(maximum);

        pSlider.setValueAndRefresh(pValue);
    }

    /**
     * Returns this for chaining. Passing null stops notifications, because each notify method
     * checks the listener for null.
     */
    public SuspensionScreen setListener(SuspensionListener pListener) {
        listener = pListener;
        return this;
    }

    /**
     * Does nothing when pSettings is null. Values come from the active spacing entry: getLeft for
     * the front spring, getTop for the rear spring, getRight for the front strut, getBottom for
     * the rear strut and getSpacing for the pneumatic control. The part arguments are used without
     * a null check, so each must be non-null.
     */
    public void applyVehicleState(RearSpringPart pRearSpring, FrontSpringPart pFrontSpring,
                                  RearSuspensionPart pRearStrut, FrontSuspensionPart pFrontStrut,
                                  PneumaticSuspensionPart pPneumaticSuspension, SpacingSetList pSettings) {
        if (pSettings == null) {
            return;
        }

        updateSlider(frontSpring, pFrontSpring.getUpgrade(), pSettings.getActive().getLeft());
        updateSlider(rearSpring, pRearSpring.getUpgrade(), pSettings.getActive().getTop());

        updateSlider(frontStrut, pFrontStrut.getUpgrade(), pSettings.getActive().getRight());
        updateSlider(rearStrut, pRearStrut.getUpgrade(), pSettings.getActive().getBottom());

        updatePneumo(pPneumaticSuspension.getUpgrade(), pSettings.getActive().getSpacing());
    }
}
