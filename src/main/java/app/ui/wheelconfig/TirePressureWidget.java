/*
 * Draws a spinning tire icon with minus and plus buttons, a value box and a title label, and keeps
 * them over one wheel of the car on screen. Each frame, act projects the wheel's world position
 * through the game camera into stage coordinates. It then scales the icon by a front or rear
 * configuration value and places the buttons on the icon's left and right edges. Each repeat from
 * a button steps the pressure by 0.01 within 0.2 to 4.0 and updates the label before the listener
 * is told. Nothing is placed until both a camera and a car are set.
 */
package app.ui.wheelconfig;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.game.core.GameUtils;
import app.ui.button.BaseButton;
import app.world.entity.CarEntity;
import app.ui.loot.RepeatTouchListener;
import app.camera.GameCamera;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import car.render.CarView;
import car.render.VehiclePart;
import app.car.tuning.CarConfig;

public class TirePressureWidget extends ClearableWidgetGroup{

    /**
     * Both callbacks receive the pressure after clamping, so a button held at a limit keeps
     * reporting the same value.
     */
    public interface PressureChangeListener {
        void onIncrease(float value);
        void onDecrease(float value);
    }

    private PressureChangeListener listener;          //气压斗变化监听
    private CarEntity screen;                         //场景

    /**
     * Once init sets this to true it stays true, and the camera and car checks never run again.
     */
    boolean initialized = false;                      //初始化
    private GameCamera camera;                        //游戏相机
    private VehiclePart.Corner wheelPosition;         //车轮朝向

    private SafeImage tireIcon;                       //轮胎图标
    private BaseButton minusButton, plusButton;       //气压减、加按钮
    private Table valueBackground;                    //气压背板table
    private AutoSizeLabel valueLabel;                 //气压标签
    private WheelLabel wheelLabel;                    //胎压标题标签

    /**
     * These bounds apply only through setPressure; the default of 2.0 lies within them.
     */
    private float minPressure = 0.2f;                 //最小气压
    private float maxPressure = 4.0f;                 //最大气压
    private float pressure = 2.0f;                    //气压

    /**
     * The icon's native height, taken before any resizing. act scales from it on every frame
     * instead of from the current size, so the scaling does not build up from frame to frame.
     */
    private float baseSize = 0.0f;                    //基础尺寸

    private float rotation = 0.0f;                    //旋转量

    private Vector2 screenPos = new Vector2();        //屏幕二维坐标
    private Vector3 worldPos = new Vector3();         //世界三维坐标

    public TirePressureWidget(GameCamera camera, VehiclePart.Corner wheelPosition) {
        this.camera = camera;
        this.wheelPosition = wheelPosition;

        // Only the buttons and other children take touches, so the full-size group does not block
        // input elsewhere.
        this.setTouchable(Touchable.childrenOnly);

        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");

        tireIcon = new SafeImage(atlas.findRegion("tire_psi_circle"));
        baseSize = tireIcon.getHeight();

        SoundButton.SoundButtonStyle minusButtonStyle;    //气压减按钮style
        SoundButton.SoundButtonStyle plusButtonStyle;     //气压加按钮style

        minusButtonStyle = new SoundButton.SoundButtonStyle();
        minusButtonStyle.up = new TextureRegionDrawable(atlas.findRegion("tires_psi_minus_up"));
        minusButtonStyle.down = new TextureRegionDrawable(atlas.findRegion("tires_psi_minus_down"));
        minusButtonStyle.disabled = new TextureRegionDrawable(atlas.findRegion("tires_psi_minus_disabled"));
        minusButton = BaseButton.create(minusButtonStyle);

        plusButtonStyle = new SoundButton.SoundButtonStyle();
        plusButtonStyle.up = new TextureRegionDrawable(atlas.findRegion("tires_psi_plus_up"));
        plusButtonStyle.down = new TextureRegionDrawable(atlas.findRegion("tires_psi_plus_down"));
        plusButtonStyle.disabled = new TextureRegionDrawable(atlas.findRegion("tires_psi_plus_disabled"));
        plusButton = BaseButton.create(plusButtonStyle);

        valueLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor009, 65);
        valueBackground = new Table();
        valueBackground.setBackground(new TextureRegionDrawable(atlas.findRegion("tires_psi_value_background")));
        // A fixed size, but act centres the box using its preferred size, not this one.
        valueBackground.setSize(410, 124);
        valueBackground.add(valueLabel);

        wheelLabel = new WheelLabel("L_TIRES_PRESSURE", camera);

        addActor(tireIcon);                //中轮胎图标
        addActor(minusButton);             //左减轮胎图标按钮
        addActor(plusButton);              //右加轮胎图标按钮
        addActor(valueBackground);         //下气压值数值背景
        addActor(wheelLabel);              //胎压标题标签

        addButtonListeners();
    }

    //添加左减右加按钮点击
    private void addButtonListeners() {
        // Each onRepeat lowers the pressure by 0.01, for example from 2.00 to 1.99. At 0.20 the
        // clamp keeps it at 0.20, and the listener still gets 0.20. The plus button below works
        // the same way, up to 4.0.
        minusButton.addListener(new RepeatTouchListener(minusButton) {
            @Override
            public void onRepeat(float delta) {
                setPressure(pressure - 0.01f);
                if(listener != null) {
                    listener.onDecrease(pressure);
                }
            }
        });
        plusButton.addListener(new RepeatTouchListener(plusButton) {
            @Override
            public void onRepeat(float delta) {
                setPressure(pressure + 0.01f);
                if(listener != null) {
                    listener.onIncrease(pressure);
                }
            }
        });
    }

    //设置胎压减加监听
    public TirePressureWidget setListener(PressureChangeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // init is tried again every frame until the camera and car are both present, so the widget
        // can be added to the stage before setScreen is called.
        init();
        if(!initialized){
            return;
        }

        //获取车轮位置
        Vector3 wheelPos = wheelWorldPosition();
        // With no wheel position the widget keeps its previous layout for this frame.
        if (wheelPos == null) {
            return;
        }
        worldPos.set(wheelPos);
        // Projects with a viewport the size of the stage, so worldPos ends up in stage
        // coordinates.
        camera.project(worldPos, 0, 0, getStage().getWidth(), getStage().getHeight());

        CarConfig definitionInfo = screen.getDefinitionInfo();
        float size = baseSize;

        //按前后轮尺寸缩放轮胎图标
        switch (wheelPosition) {
            case REAR_LEFT:
            case REAR_RIGHT:
                // Rear wheels scale by cornering and front wheels by throttleLag, each divided by
                // 13. A value of 13 keeps baseSize, and 19.5 gives 1.5 times baseSize.
                size = baseSize * (definitionInfo.cornering.get() / 13f);
                break;
            case FRONT_LEFT:
            case FRONT_RIGHT:
                size = baseSize * (definitionInfo.throttleLag.get() / 13f);
                break;
        }
        tireIcon.setSize(size, size);

        // The projected wheel point is converted into this group's local coordinates, and the
        // value box and icon are both centred on it.
        screenPos.set(worldPos.x, worldPos.y);
        screenPos.set(GameUtils.toLocalCoordinates(this, screenPos.x, screenPos.y));
        valueBackground.setPosition(screenPos.x - valueBackground.getPrefWidth() * .5f, screenPos.y - valueBackground.getPrefHeight() * .5f);
        tireIcon.setPosition(screenPos.x - tireIcon.getWidth() * .5f, screenPos.y - tireIcon.getHeight() * .5f);
        // Each button's centre is moved half the icon width left or right of the wheel point in
        // stage space before conversion. This puts the buttons on the icon's edges, so they move
        // outward as the icon grows.
        screenPos.set(worldPos.x - tireIcon.getWidth() * .5f, worldPos.y);
        screenPos.set(GameUtils.toLocalCoordinates(this, screenPos.x, screenPos.y));
        minusButton.setPosition(screenPos.x - minusButton.getWidth() * .5f, screenPos.y - minusButton.getHeight() * .5f);
        screenPos.set(worldPos.x + tireIcon.getWidth() * .5f, worldPos.y);
        screenPos.set(GameUtils.toLocalCoordinates(this, screenPos.x, screenPos.y));
        plusButton.setPosition(screenPos.x - plusButton.getWidth() * .5f, screenPos.y - plusButton.getHeight() * .5f);

        //旋转轮胎
        tireIcon.setOrigin(Align.center);
        // Rotating about the centre keeps the icon in place while it spins. rotation drops by 9
        // degrees per second, so the icon turns clockwise.
        tireIcon.setRotation(rotation);
        rotation -= delta * 9f;
        // The title sits 50 units to the right of the plus button and is centred vertically on the
        // icon.
        wheelLabel.setPosition(plusButton.getX() + plusButton.getWidth() + 50, tireIcon.getY() + tireIcon.getHeight() * .5f - wheelLabel.getHeight() * .5f);
    }

    //逻辑初始化
    public void init() {
        if (initialized) {
            return;
        }
        if (camera == null) {
            return;
        }
        if (screen == null) {
            return;
        }
        initialized = true;
    }

    //获取车轮世界坐标
    public Vector3 wheelWorldPosition(){
        if (!initialized) {
            return null;
        }
        // The instanceof test also fails when the controller is null, and in both cases act gets
        // null and skips layout.
        CarView controller = screen.getController();
        if (controller instanceof CarView) {
            return controller.getWheelPosition(wheelPosition);
        } else {
            return null;
        }
    }

    public void setScreen(CarEntity screen) {
        this.screen = screen;
    }

    //气压最小、最大值范围
    public TirePressureWidget setPressure(float pressure) {
        // The value is clamped before it is stored and shown. For example, 4.005 becomes 4.0, and
        // the label shows it through GameUtils.formatTwoDigits.
        this.pressure = MathUtils.clamp(pressure, minPressure, maxPressure);
        valueLabel.setText(GameUtils.formatTwoDigits(this.pressure));
        return this;
    }
}
