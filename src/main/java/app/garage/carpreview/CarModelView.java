/*
 * Shows a car as an auto-spinning preview panel and supplies help content for it. The constructor
 * creates the title tooltip and the preview panel, and adds only the panel as a child. setCar then
 * pushes the same car into both, and dispose releases the panel. getHelpConfig hands the title
 * tooltip to HelpConfig, so the help text follows whatever car setCar last received.
 */
package app.garage.carpreview;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;
import app.ui.widget.preview.PreviewPanel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.car.tuning.CarWrapper;

public class CarModelView extends ClearableWidgetGroup implements HelpProvider, Disposable {
    private float prefWidthValue = 0;
    private float prefHeightValue = 0;

    private PreviewPanel modelActor;
    private float scrollOffset = 0;

    private CarWrapper car;
    private CarTitle carTitle;

    @Override
    public HelpConfig getHelpConfig(Actor actor) {
        HelpConfig config = HelpConfig.create(this, carTitle, "", HelpType.CAR);
        // scrollOffset becomes the help delay; it starts at 0 and no method in this class changes
        // it.
        config.setDelay(scrollOffset);
        return config;
    }

    public CarModelView() {
        carTitle = new CarTitle();

        modelActor = PreviewPanel.create();
        modelActor.setAutoSpin(true);
        addActor(modelActor);
    }

    @Override
    public void dispose() {
        // After the first call the field is null, so later dispose calls do nothing.
        if (modelActor != null) {
            modelActor.dispose();
            modelActor = null;
        }
    }

    @Override
    public float getPrefHeight() {
        return prefHeightValue;
    }

    @Override
    public float getPrefWidth() {
        return prefWidthValue;
    }

    public void setCar(CarWrapper car) {
        this.car = car;
        // The preview receives null as its second environment argument; car must not be null,
        // because carTitle.setCarName calls car.getLevel().
        modelActor.setEnvironment(car, null);
        carTitle.setCarName(car);
    }
}
