/*
 * Shows two sliders for rim size, one attached to the front-right wheel and one to the rear-right
 * wheel. Moving a slider calls a handler that writes the value into the active tire set of the
 * working draft and into one field of the car's configuration. The handler then passes that
 * configuration to applyEffect and marks the draft dirty. Edits are ignored until setScreen has
 * supplied a car, and setScreen also loads each slider's range and starting value from that
 * configuration.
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
 * 轮辋尺寸面板：前、后滑块分别修改当前轮胎组与赛车配置中的轮辋尺寸
 */
public class DiskRimPanel extends ClearableWidgetGroup {

    /**
     * Stays null until setScreen is called, and both change handlers return without doing anything
     * while it is null.
     */
    private CarEntity screen;                                            //场景
    private Draft<TiresSetCollection> modelSource;                       //轮胎集合模型
    private WheelSliderWidget frontSlider, rearSlider;                   //滑块
    private GameCamera camera;                                           //游戏相机

    public DiskRimPanel(GameCamera camera, Draft<TiresSetCollection> modelSource) {
        this.modelSource = modelSource;
        this.camera = camera;
        // Only the sliders take touches, so empty space in the panel does not block input meant
        // for actors behind it.
        this.setTouchable(Touchable.childrenOnly);

        // Both sliders use the same label key, angle, offset and unit; only the wheel corner they
        // follow differs.
        frontSlider = new WheelSliderWidget(camera, VehiclePart.Corner.FRONT_RIGHT, "L_DISK_RIM");
        frontSlider.setAngle(180).setOffsetX(-.05f).setUnit("mm");
        rearSlider = new WheelSliderWidget(camera, VehiclePart.Corner.REAR_RIGHT, "L_DISK_RIM");
        rearSlider.setAngle(180).setOffsetX(-.05f).setUnit("mm");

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
        // The active set is looked up on every change rather than cached, so the handlers always
        // edit whichever set is active at that moment; it may be null.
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
        model.setFrontRimSize(value);
        // The same value is also stored in airDensity, which setScreen reads back as the front
        // slider's starting value, and the whole updated configuration is then passed to
        // applyEffect.
        screen.getDefinitionInfo().airDensity.set(value);
        screen.applyEffect(screen.getDefinitionInfo());
        // Reached only after both writes, so an early return for a missing car or tire set leaves
        // the dirty flag untouched.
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
        model.setRearRimSize(value);
        // The rear value is kept in pitch, the field setScreen uses as the rear slider's starting
        // value.
        screen.getDefinitionInfo().pitch.set(value);
        screen.applyEffect(screen.getDefinitionInfo());
        modelSource.setDirty(true);
    }

    //设置赛车并同步滑块范围与数值
    public void setScreen(CarEntity screen) {
        this.screen = screen;
        frontSlider.setCar(screen);
        rearSlider.setCar(screen);
        // Requires a non-null car because its configuration is read directly. The front range runs
        // from humidity to altitude and starts at airDensity; the rear range runs from roll to yaw
        // and starts at pitch.
        frontSlider.setMinValue(screen.getDefinitionInfo().humidity.get());
        frontSlider.setMaxValue(screen.getDefinitionInfo().altitude.get());
        frontSlider.setValue(screen.getDefinitionInfo().airDensity.get(), false);

        rearSlider.setMinValue(screen.getDefinitionInfo().roll.get());
        rearSlider.setMaxValue(screen.getDefinitionInfo().yaw.get());
        rearSlider.setValue(screen.getDefinitionInfo().pitch.get(), false);
    }

}
