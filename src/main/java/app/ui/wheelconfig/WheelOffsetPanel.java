/*
 * Shows two sliders for wheel offset, one attached to the front-right wheel and one to the
 * rear-right wheel. Moving a slider calls a handler that writes the value into the active tire set
 * of the working draft and into one field of the car's configuration. The handler then passes that
 * configuration to applyEffect and marks the draft dirty. setScreen must come first: without a car
 * the handlers do nothing, and setScreen also loads each slider's range and starting value from
 * the configuration.
 */
package app.ui.wheelconfig;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.world.entity.CarEntity;
import app.ui.dyno.Draft;
import app.camera.GameCamera;
import app.ui.widgets2.ClearableWidgetGroup;
import car.render.VehiclePart;
import i.b.d.b.tires.TiresSet;
import i.b.d.b.tires.TiresSetCollection;

/**
 * 轮毂偏距面板：前、后滑块分别修改当前轮胎组与赛车配置中的偏距
 */
public class WheelOffsetPanel extends ClearableWidgetGroup{

    /**
     * Stays null until setScreen is called, and both change handlers return early while it is
     * null.
     */
    private CarEntity screen;                                            //场景
    private Draft<TiresSetCollection> modelSource;                       //轮胎集合模型 VehicleModelSource
    private WheelSliderWidget frontSlider, rearSlider;                   //滑块
    private GameCamera camera;                                           //游戏相机

    public WheelOffsetPanel(GameCamera camera, Draft<TiresSetCollection> modelSource) {
        this.modelSource = modelSource;
        this.camera = camera;
        // Only the sliders take touches, so empty space in the panel does not block input meant
        // for actors behind it.
        this.setTouchable(Touchable.childrenOnly);

        frontSlider = new WheelSliderWidget(camera, VehiclePart.Corner.FRONT_RIGHT, "L_WHEEL_OFFSET");
        // Angle 210 and zero horizontal offset apply to both sliders; only the wheel corner
        // differs between them.
        frontSlider.setAngle(210).setOffsetX(0.0f).setUnit("mm");
        rearSlider = new WheelSliderWidget(camera, VehiclePart.Corner.REAR_RIGHT, "L_WHEEL_OFFSET");
        rearSlider.setAngle(210).setOffsetX(0.0f).setUnit("mm");

        frontSlider.setFillParent(true);
        rearSlider.setFillParent(true);

        addActor(frontSlider);
        addActor(rearSlider);

        //绑定滑块变化监听
        bindSliders();
    }

    //绑定滑块变化监听
    private void bindSliders() {
        frontSlider.setListener(value -> onFrontChanged(value));
        rearSlider.setListener(value -> onRearChanged(value));
    }

    //获取当前认为轮胎模型
    private TiresSet currentModel() {
        // The active set is looked up again on each change, so edits go to whichever set is active
        // at that moment; a null result makes the handlers stop early.
        return modelSource.getWorking().getActive();
    }

    //前滑块滑动
    private void onFrontChanged(float value) {
        if (screen == null) {
            return;
        }
        TiresSet model = currentModel();
        if (model == null) {
            return;
        }
        model.setFrontOffset(value);
        // The front offset is also stored in ramAir, the field setScreen reads as the front
        // slider's starting value, before the updated configuration is passed to applyEffect.
        screen.getDefinitionInfo().ramAir.set(value);
        screen.applyEffect(screen.getDefinitionInfo());
        // Reached only after both writes, so an ignored change never marks the draft dirty.
        modelSource.setDirty(true);
    }

    //后滑块滑动
    private void onRearChanged(float value) {
        if (screen == null) {
            return;
        }
        TiresSet model = currentModel();
        if (model == null) {
            return;
        }
        model.setRearOffset(value);
        // The rear offset is kept in ignitionDelay, which setScreen reads back as the rear
        // slider's starting value.
        screen.getDefinitionInfo().ignitionDelay.set(value);
        screen.applyEffect(screen.getDefinitionInfo());
        modelSource.setDirty(true);
    }

    //设置赛车并同步滑块范围与数值
    public void setScreen(CarEntity screen) {
        this.screen = screen;
        frontSlider.setCar(screen);
        rearSlider.setCar(screen);
        //获取车的数据模型
        frontSlider.setMinValue(screen.getDefinitionInfo().fuelOctane.get());
        frontSlider.setMaxValue(screen.getDefinitionInfo().camMode.get());
        frontSlider.setValue(screen.getDefinitionInfo().ramAir.get(), false);

        rearSlider.setMinValue(screen.getDefinitionInfo().wheelSlip.get());
        rearSlider.setMaxValue(screen.getDefinitionInfo().launchRpm.get());
        rearSlider.setValue(screen.getDefinitionInfo().ignitionDelay.get(), false);
    }

}
