/*
 * A title bar that ignores touches, built from a stretched background, an icon and a text label,
 * and able to follow a point in the 3D scene. When setShowing(false) is in effect and a camera
 * exists, act projects the stored anchor to the stage each frame. It then places the label's left
 * edge at that point, centred vertically on it. The text is the localized string for the key,
 * optionally followed on a second line by a value and unit in brackets. Each text change repacks
 * the table.
 */
package app.ui.wheelconfig;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.util.PatternFormatter;
import app.ColorPalette;
import app.GameAssets;
import app.game.core.GameUtils;
import app.camera.GameCamera;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class WheelLabel extends Table {

    /**
     * Only decides whether act moves the label; it hides nothing. Because it starts as true, the
     * label does not follow its anchor until setShowing(false) is called.
     */
    private boolean visible = true;              //显示
    private Vector3 anchorPos = new Vector3();   //基准点三维坐标
    private Vector3 screenPos = new Vector3();   //屏幕三维坐标

    /**
     * Read only by refreshText, so a change made with setDetailed shows up on the next setUnit or
     * setValueText call.
     */
    private boolean showDetails = false;         //显示标签部分

    private String valueText = "--";             //数值字符串
    private String unitText = "--";              //单位字符串
    private PatternFormatter plainFormat = new PatternFormatter("{0}");               //字符串格式
    /**
     * For key text "Offset", value "12" and unit "mm", this format gives "Offset", a line break,
     * then "(12mm)".
     */
    private PatternFormatter detailFormat = new PatternFormatter("{0}\n({1}{2})");    //带数值与单位的字符串格式


    private GameCamera camera;                   //游戏相机
    private String labelKey;                     //标签值

    private SafeImage titleBackground;           //标题背景
    private SafeImage icon;                      //图标
    private AutoSizeLabel valueLabel;            //标签部分

    /**
     * @param key 车轮键值
     * @param camera 游戏相机
     */
    public WheelLabel(String key, GameCamera camera) {
        this.labelKey = key;
        this.camera = camera;

        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");

        titleBackground = new SafeImage(atlas.createPatch("dyno_suspension_title_bg"));
        // The background fills the whole table, so it stretches as the text changes the packed
        // size.
        titleBackground.setFillParent(true);
        addActor(titleBackground);

        icon = new SafeImage(atlas.findRegion("wheel_param_icon"));

        //标题文字
        valueLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString(key), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor063, 20);
        defaults().space(30);
        pad(10).padLeft(30).padRight(30);
        add(icon);
        add(valueLabel).grow();
        setTouchable(Touchable.disabled);
        // Packed at once so that act can centre the label using getHeight from the first frame.
        pack();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        //未设为显示且有相机时，跟随基准点定位
        if(!isShowing() && camera != null){
            //坐标投影到二维屏幕上
            screenPos.set(anchorPos);
            // act uses both getStage() and getParent(), so it expects the label to be attached to
            // a stage whenever it runs.
            camera.project(screenPos, 0, 0, getStage().getWidth(), getStage().getHeight());
            //把屏幕坐标转换为父对象的本地坐标
            Vector2 local = GameUtils.toLocalCoordinates(getParent(), screenPos.x, screenPos.y - getHeight() * .5f);

            setPosition(local.x, local.y);
        }
    }

    //是否显示车轮标签
    public boolean isShowing(){
        return visible;
    }

    //设置显示标签
    public WheelLabel setShowing(boolean value){
        this.visible = value;
        return this;
    }

    //设置显示标签部分
    public WheelLabel setDetailed(boolean value){
        this.showDetails = value;
        return this;
    }

    @Override
    public float getPrefHeight() {
        // Never less than the fixed minimum of 62, even when the text and icon need less.
        return Math.max(super.getPrefHeight(), getMinHeight());
    }

    //设置单位英文字母说明
    public WheelLabel setUnit(String value) {
        this.unitText = value;
        refreshText();
        return this;
    }

    //设置标签数值
    public WheelLabel setValueText(String value) {
        this.valueText = value;
        refreshText();
        return this;
    }

    //设置三维坐标
    public void setAnchor(Vector3 worldPosition){
        // The coordinates are copied, so later changes to the caller's vector do not move the
        // label.
        anchorPos.set(worldPosition.x, worldPosition.y, worldPosition.z);
    }

    //刷新输出文字标签内容
    public void refreshText(){
        String baseString = GameAssets.getInstance().getString(labelKey);
        // Without details only the localized key text is shown, and the stored value and unit are
        // ignored.
        String output = showDetails ? detailFormat.formatThreeObjects(baseString, valueText, unitText).toString() : plainFormat.formatObject(baseString).toString();
        valueLabel.setText(output);
        pack();
    }

    @Override
    public float getMinHeight() {
        return 62;
    }

    @Override
    public float getMinWidth() {
        return 200;
    }
}
