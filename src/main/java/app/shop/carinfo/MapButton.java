/*
 * Map button with a Spine skeleton animation: the idle loop plays on track 0, and a one-shot tap
 * animation plays on track 1. Touch-down queues the tap animation unless a tap is already pending,
 * and a completed click sets tapped. act() then waits until track 1 completes before clearing the
 * flag and calling MapButtonListener.onFinished. So the listener fires after the tap animation
 * ends, not at click time.
 */
package app.shop.carinfo;

import app.GameApp;
import app.asset.AtlasSceneLoader;
import app.ui.button.BaseButton;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton.SoundButtonStyle;
import app.ui.widgets2.TouchDownListener;
import com.esotericsoftware.spine.SkeletonRenderer;
import client.skeleton.PolygonSkeletonActor;
import client.skeleton.SkeletonActor;

//кнопка карты с анимацией
public class MapButton extends BaseButton {
    private boolean tapped;
    private MapButton.MapButtonListener listener;
    private SkeletonActor mapAnimation;

    protected MapButton(SoundButtonStyle style, SkeletonRenderer currentEntry) {
        super(style);
        tapped = false;

        mapAnimation = createAnimation(currentEntry);
        addActor(mapAnimation);
        // This offset is in the button's local coordinates, inside its fixed 212 by 222 bounds.
        mapAnimation.setPosition(106f, 111f);

        registerHandlers();
    }

    private SkeletonActor createAnimation(SkeletonRenderer currentEntry) {
        // The asset key names both the map button skeleton and the garage animation atlas it is
        // loaded from.
        AtlasSceneLoader loader = (AtlasSceneLoader) GameApp.getInstance()
                .getResourceManager()
                .getAsset("garage/map_button#garage/garage_animations");
        SkeletonActor actor = new PolygonSkeletonActor(GameApp.getInstance().getSpriteBatch(),
                loader.loadScene(), currentEntry);
        actor.queueAnimation(0, "map_button_idle", true);
        return actor;
    }

    private void onTap(Object data) {
        // While a tap is pending, further touch-downs do not requeue the animation, so a pending
        // finish is not pushed back.
        if (!tapped)
            mapAnimation.queueAnimation(1, "map_button_tap", false);
    }

    private void onPress(Object data) {
        tapped = true;
    }

    public static MapButton create(SkeletonRenderer currentEntry) {
        SoundButtonStyle style = new SoundButtonStyle();
        return new MapButton(style, currentEntry);
    }

    //назначаем клики
    private void registerHandlers() {
        register((TouchDownListener) this::onTap);
        register((ClickEventListener) this::onPress);
    }

    public void setListener(MapButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The flag is cleared before the listener runs, so each tap fires onFinished once even
        // though track 1 stays complete on later frames.
        if (tapped && mapAnimation.isTrackComplete(1)) {
            tapped = false;
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getHeight() {
        return 222;
    }

    @Override
    public float getWidth() {
        return 212;
    }

    //интерфейс с методом для кнопки
    public interface MapButtonListener {
        void onFinished();
    }
}
