/*
 * Full-screen zoomable map: a RegionMapView in a scroll pane over a solid background, zoomed by a
 * slider or by pinching as in RegionsScreen. Here the lower zoom limit is set so that the map at
 * its smallest still spans the screen width. The zoom is saved under "mapLastZoom" on touchUp and
 * restored in showAnimated along with a saved scroll position. Slider and pinch share the static
 * zooming flag, which isZooming exposes, and the focusPoint that applyZoomDelta keeps fixed while
 * scaling.
 */
package app.core.game.screen.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.region.map.RegionMapView;
import app.stage.HubScreen;
import app.ui.slider.style.SliderStyles;
import app.ui.slider2.Slider;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;
import app.ui.widgets2.Callback;

public class ZoomMapScreen extends BaseScreen implements Disposable {
    /**
     * The field is static and shared by every instance; the constructor clears it.
     */
    private static boolean zooming;
    private static Color backgroundColor = Color.valueOf("292A45");

    private float mapWidth;
    private float mapHeight;

    private float zoom = 1;
    /**
     * This is only a starting value; updateMinZoom replaces it once the screen has a width.
     */
    private float minZoom = 0.53f;
    private final float maxZoom = 1.4f;

    private TrackedScrollPane scrollPane;
    private Vector2 focusPoint = new Vector2();
    private Slider zoomSlider;
    private float zoomStep;

    private RegionMapView map;

    /**
     * Finger distance at the previous zoom callback; 0 marks the start of a new gesture.
     */
    private float lastZoomScale;

    public ZoomMapScreen(HubScreen stage) {
        super(stage);
        zooming = false;

        //зум карты из предпочтений
        float mapZoom = GameApp.getInstance().getUserPreferences().getFloat("mapLastZoom");
        // A missing preference reads as 0, which keeps the default zoom of 1.
        if (mapZoom != 0f) {
            zoom = mapZoom;
        }

        //создание самой карты и ее параметров
        map = new RegionMapView(false);
        mapWidth = map.getWidth();
        mapHeight = map.getHeight();

        //background
        final Widget backgroundImage = new SafeImage(new ShaderDrawable(backgroundColor));
        backgroundImage.setFillParent(true);
        addActor(backgroundImage);

        //добавляем карту в scrollpane
        scrollPane = new TrackedScrollPane(map);
        scrollPane.setFillParent(true);
        scrollPane.setOverscroll(false, false);

        addActor(scrollPane);
        scrollPane.validate();

        //слайдер
        zoomSlider = new Slider(SliderStyles.createMapSlider()).setRangeMin(0).setRangeMax(150).setPrecision(0);

        zoomStep = (maxZoom - minZoom) / zoomSlider.getRangeMax();

        zoomSlider.setSize(44, 602);
        addActor(zoomSlider);

        addGestureListeners();
    }

    private void addGestureListeners() {
        addListener(new ActorGestureListener() {
            @Override
            public void pinch(InputEvent event, Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
                super.pinch(event, initialPointer1, initialPointer2, pointer1, pointer2);

                // Midpoint of the starting fingers in map coordinates, with y flipped against the
                // map height.
                focusPoint.set(scrollPane.getScrollX() + (initialPointer1.x + initialPointer2.x) / 2f, map.getHeight() - scrollPane.getScrollY() - (initialPointer1.y + initialPointer2.y) / 2f);

                zooming = true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                focusPoint.set(0, 0);
                // Saves the zoom and clears the gesture state, so the next pinch starts from a
                // fresh baseline.
                GameApp.getInstance().getUserPreferences().putFloat("mapLastZoom", zoom).flush();
                zooming = false;
                lastZoomScale = 0;
            }

            @Override
            public void zoom(InputEvent event, float initialDistance, float distance) {
                super.zoom(event, initialDistance, distance);

                if (lastZoomScale == 0) {
                    lastZoomScale = distance;
                    return;
                }

                float deltaZoom = lastZoomScale - distance;
                lastZoomScale = distance;

                // Changes under 1 px are dropped, and since lastZoomScale has already moved they
                // do not add up.
                if (Math.abs(deltaZoom) < 1) return;

                zooming = true;
                // Half the change in finger distance, taken as slider units, is added to the
                // current zoom.
                applyZoomDelta(-deltaZoom / 2f);

                zoomSlider.setValue((zoom - minZoom) / zoomStep);
            }
        });

        zoomSlider.setListener(value -> onSliderMoved(value));
    }

    /**
     * The minimum zoom is the screen width divided by the unscaled map width. With a 1280 px
     * screen and a 2048 px map it is 0.625, and one slider unit becomes (1.4 − 0.625) / 150 ≈
     * 0.00517.
     */
    private void updateMinZoom() {
        minZoom = getWidth() / mapWidth;
        zoomStep = (maxZoom - minZoom) / zoomSlider.getRangeMax();
    }

    public static boolean isZooming() { return zooming; }

    private void onSliderMoved(final float value) {
        if (!zooming) {
            // Slider zoom keeps the centre of the visible viewport fixed.
            focusPoint.set(scrollPane.getScrollX() + scrollPane.getWidth() / 2f, map.getHeight() - scrollPane.getScrollY() - scrollPane.getHeight() / 2f);
            applyZoomDelta(zoomSlider.getValue());
        }
    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);
        // After the hide starts, the stage is asked to resume its screen.
        if (getStage() != null) {
            getStage().resumeScreen();
        }
    }

    @Override
    public void setCallbacks(ScreenCallbacks listener) {
        super.setCallbacks(listener);
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);

        if (getStage() != null) {
            getStage().hideOverlay();
        }

        //восстанавливаем зум
        updateMinZoom();
        // updateMinZoom runs after the base show has validated the group, so the slider value is
        // computed against the current width-based limits.
        zoomSlider.setValue((zoom - minZoom) / zoomStep);

        applyZoomDelta(zoomSlider.getValue());

        //восстанавливаем позицию скролла
        float lastScrollX = GameApp.getInstance().getUserPreferences().getFloat("mapLastScrollX");
        // A zero or missing saved scroll starts the view a quarter of the way into the map on each
        // axis. Because this runs after the zoom, those sizes are already scaled.
        if (lastScrollX == 0) lastScrollX = map.getWidth() / 4f;
        float lastScrollY = GameApp.getInstance().getUserPreferences().getFloat("mapLastScrollY");
        if (lastScrollY == 0) lastScrollY = map.getHeight() / 4f;

        scrollPane.setScrollX(lastScrollX);
        scrollPane.setScrollY(lastScrollY);
        scrollPane.validate();
        scrollPane.updateVisualScroll();
    }

    @Override
    public void dispose() {
        // Runs the base disposal before releasing the map.
        super.dispose();
        map.dispose();
    }

    public float getScrollX() { return scrollPane.getScrollX(); }
    public float getScrollY() { return scrollPane.getScrollY(); }

    @Override
    public void layout() {
        super.layout();
        // Set on every layout, so the slider stays 100 px from the right edge and 200 px up after
        // a resize.
        zoomSlider.setPosition(getWidth() - 100, 200);
    }

    public void applyZoomDelta(float delta) {
        // minZoom becomes zero only if updateMinZoom ran while the width was 0, so it is
        // recomputed here.
        if (minZoom == 0) updateMinZoom();

        // Same two modes as in RegionsScreen: an absolute slider value when not zooming, and a
        // relative step during a pinch.
        if (!zooming) zoom = minZoom + delta * zoomStep;
        else zoom += delta * zoomStep;

        // If the screen is more than 1.4 times as wide as the map, minZoom exceeds maxZoom and the
        // second clamp wins, leaving zoom at minZoom.
        if (zoom > maxZoom) zoom = maxZoom;
        if (zoom < minZoom) zoom = minZoom;

        float lastHeight = map.getHeight();

        map.setScale(zoom);
        map.setSize(mapWidth * zoom, mapHeight * zoom);
        map.setZoom(zoom, minZoom, maxZoom);

        //соотношение высот обновленной и прошлой карт
        float zoomFactor = map.getHeight() / lastHeight;

        //x,y scroll после зума
        float scrollX = zoomFactor * focusPoint.x - focusPoint.x + scrollPane.getScrollX();
        // Shifting by (f − 1) × focus.x on x and (f − 1) × (lastHeight − focus.y) on y keeps the
        // focus point under the same spot on screen.
        float scrollY = lastHeight * zoomFactor - zoomFactor * focusPoint.y + focusPoint.y - lastHeight + scrollPane.getScrollY();
        scrollPane.setScrollX(scrollX);
        scrollPane.setScrollY(scrollY);

        if (scrollPane != null) {
            scrollPane.pack();
            scrollPane.updateVisualScroll();
        }
    }
}
