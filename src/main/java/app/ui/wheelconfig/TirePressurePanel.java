/*
 * Places two pressure widgets over the front-right and rear-right wheels and passes their button
 * presses on to the active tire set of the working draft. For each widget, the increase and
 * decrease callbacks do the same thing: store the widget's already clamped pressure as the front
 * or rear value and mark the draft dirty. setScreen gives the car to both widgets, which do not
 * position themselves until they have one. It also sets their starting pressure from the car's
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
 * 胎压面板：前、后轮胎压控件分别修改当前轮胎组的胎压
 */
public class TirePressurePanel extends ClearableWidgetGroup {

    private CarEntity screen;                                            //场景
    private GameCamera camera;
    private Draft<TiresSetCollection> modelSource;                             //轮胎集合模型
    private TirePressureWidget frontWheel, rearWheel;                    //前后轮胎压控件

    public TirePressurePanel(GameCamera camera, Draft<TiresSetCollection> modelSource) {
        this.camera = camera;
        this.modelSource = modelSource;

        this.setTouchable(Touchable.childrenOnly);

        frontWheel = new TirePressureWidget(camera, VehiclePart.Corner.FRONT_RIGHT);
        rearWheel = new TirePressureWidget(camera, VehiclePart.Corner.REAR_RIGHT);

        frontWheel.setFillParent(true);
        rearWheel.setFillParent(true);

        addActor(frontWheel);
        addActor(rearWheel);

        bindWheels();
    }

    //绑定前后轮胎压变化监听
    private void bindWheels() {
        // These callbacks update only the tire set, never the car configuration. They need the
        // working collection to have an active set whenever a button fires, because currentModel()
        // is used without a null check.
        frontWheel.setListener(new TirePressureWidget.PressureChangeListener() {
            @Override
            public void onIncrease(float value) {
                currentModel().setFrontTires(value);
                modelSource.setDirty(true);
            }

            @Override
            public void onDecrease(float value) {
                currentModel().setFrontTires(value);
                modelSource.setDirty(true);
            }
        });
        rearWheel.setListener(new TirePressureWidget.PressureChangeListener() {
            @Override
            public void onIncrease(float value) {
                currentModel().setRearTires(value);
                modelSource.setDirty(true);
            }

            @Override
            public void onDecrease(float value) {
                currentModel().setRearTires(value);
                modelSource.setDirty(true);
            }
        });
    }

    //获取当前认为轮胎模型
    private TiresSet currentModel() {
        // Looked up on every press, so the value goes to whichever set is active at that moment.
        return modelSource.getWorking().getActive();
    }

    //设置赛车并同步胎压显示
    public void setScreen(CarEntity screen) {
        this.screen = screen;
        frontWheel.setScreen(screen);
        rearWheel.setScreen(screen);
        // Front pressure starts from centerOfMass and rear pressure from boostTarget. setPressure
        // clamps each into the widget's 0.2 to 4.0 range before showing it, so a stored value of 5
        // would display as 4.00.
        frontWheel.setPressure(screen.getDefinitionInfo().centerOfMass.get());
        rearWheel.setPressure(screen.getDefinitionInfo().boostTarget.get());
    }

}
