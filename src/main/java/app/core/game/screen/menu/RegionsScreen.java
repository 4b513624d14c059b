/*
 * Region map screen: a RegionMapView inside a scroll pane, zoomed by a vertical slider or by
 * pinching, with a WipeCountdown widget at the bottom left. Slider values 0–150 map linearly onto
 * zoom from minZoom to maxZoom, and applyZoom rescales the map while shifting the scroll so a
 * focus point stays put. Pinch and slider share the static zooming flag and focusPoint: a pinch
 * sets both, and touchUp clears them and saves the zoom in user preferences for the next
 * construction. A scroll position or region set before the screen is shown is applied in
 * showAnimated.
 */
package app.core.game.screen.menu;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.clan.member.MemberRoster;
import app.game.core.MathUtil;
import app.region.map.RegionMapView;
import app.region.map.WipeCountdown;
import app.stage.HubScreen;
import app.ui.slider.style.SliderStyles;
import app.ui.slider2.Slider;
import app.ui.widgets2.Callback;
import app.ui.widgets2.TrackedScrollPane;

import java.util.List;

public class RegionsScreen extends BaseScreen implements Disposable {
    /**
     * The field is static, so every instance shares it; the constructor resets it to false.
     */
    private static boolean zooming;

    private float zoom = 1;
    private float minZoom = 0.62f;
    private final float maxZoom = 1.3f;

    /**
     * -1 means no region is waiting to be scrolled to.
     */
    private int pendingRegion = -1;
    private Vector2 pendingScroll;

    private RegionMapView regionMap;
    private TrackedScrollPane scrollPane;
    private Slider zoomSlider;
    private float zoomStep;

    private float mapWidth;
    private float mapHeight;
    private Vector2 focusPoint;
    private float previousZoom;

    private WipeCountdown regionList;

    public RegionsScreen(final HubScreen stage) {
        super(stage, true);

        regionMap = new RegionMapView(true);

        scrollPane = new TrackedScrollPane(regionMap);
        scrollPane.setFillParent(true);
        scrollPane.setOverscroll(false, false);
        scrollPane.setCancelTouchFocus(false);

        addActor(scrollPane);
        scrollPane.validate();
        scrollPane.setScrollPercentX(0);
        scrollPane.setScrollPercentY(0);

        zoomSlider = new Slider(SliderStyles.createMapSlider()).setRangeMin(0).setRangeMax(150).setPrecision(0);
        // One slider unit in zoom is (1.3 − 0.62) / 150 ≈ 0.00453, so slider value 0 gives 0.62
        // and 150 gives 1.3.
        zoomStep = (maxZoom - minZoom) / zoomSlider.getRangeMax();
        zoomSlider.setSize(44, 602);

        focusPoint = new Vector2();
        zooming = false;

        mapWidth = regionMap.getWidth();
        mapHeight = regionMap.getHeight();
        zoomStep = (maxZoom - minZoom) / zoomSlider.getRangeMax();

        // Preferences return 0 for a missing key, so 0 is read as no saved zoom and the default of
        // 1 stays.
        final float predZoom = GameApp.getInstance().getUserPreferences().getFloat("mapRegionsLastZoom");

        if (predZoom != 0) {
            zoom = predZoom;
        }

        regionList = new WipeCountdown();
        final Table table = new Table();
        table.add(regionList).left().bottom().expand();
        table.setFillParent(true);
        addActor(table);

        addActor(zoomSlider);
        addGestureListeners();
    }

    private void addGestureListeners() {
        addListener(new ActorGestureListener() {
            @Override
            public void pinch(InputEvent event, Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
                super.pinch(event, initialPointer1, initialPointer2, pointer1, pointer2);
                // The focus is the midpoint of the pinch's starting fingers in map coordinates: x
                // adds the scroll offset, and y is flipped against the map height.
                focusPoint.set(scrollPane.getScrollX() + (initialPointer1.x + initialPointer2.x) / 2f, regionMap.getHeight() - scrollPane.getScrollY() - (initialPointer1.y + initialPointer2.y) / 2f);

                zooming = true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Ending a touch resets the focus and saves the current zoom. It also zeroes
                // previousZoom so the next pinch records a fresh baseline distance.
                focusPoint.set(0, 0);
                GameApp.getInstance().getUserPreferences().putFloat("mapRegionsLastZoom", zoom).flush();
                zooming = false;
                previousZoom = 0;
            }

            @Override
            public void zoom(InputEvent event, float initialDistance, float distance) {
                super.zoom(event, initialDistance, distance);

                // The first zoom callback of a gesture only records the finger distance; later
                // callbacks work on the change since the previous one.
                if (previousZoom == 0) {
                    previousZoom = distance;
                    return;
                }

                float deltaZoom = previousZoom - distance;
                previousZoom = distance;

                // previousZoom has already been updated, so moves under 1 px are dropped rather
                // than accumulated.
                if (Math.abs(deltaZoom) < 1) return;

                zooming = true;

                // Half the distance change becomes slider units. For example, fingers spreading by
                // 10 px add 5 units, about 0.023 zoom.
                applyZoom(-deltaZoom / 2f);

                // The slider is moved to match. onSliderMoved ignores slider changes while zooming
                // is set, so the pinch result is not reapplied as an absolute value.
                zoomSlider.setValue((zoom - minZoom) / zoomStep);
            }
        });

        zoomSlider.setListener(value -> onSliderMoved(value));
        scrollPane.setListener((x, y) -> onScrollChanged(x, y));
    }

    private void onSliderMoved(final float value) {
        if (!zooming) {
            // Slider zoom keeps the centre of the visible viewport fixed.
            focusPoint.set(scrollPane.getScrollX() + scrollPane.getWidth() / 2f, regionMap.getHeight() - scrollPane.getScrollY() - scrollPane.getHeight() / 2f);
            applyZoom(zoomSlider.getValue());
        }
    }

    private void onScrollChanged(float x, float y) {
        scrollPane.updateVisualScroll();
        regionMap.updateScrollFocus();
    }

    public void resetMap() {
        regionMap.refreshRegions();
    }

    @Override
    public void setCallbacks(ScreenCallbacks listener) {
        super.setCallbacks(listener);
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        // Validating after the base show gives the scroll pane current sizes before any scroll
        // position is set.
        scrollPane.validate();

        if (getStage() != null) {
            getStage().hideOverlay();
        }

        scrollPane.setListenersEnabled(true);

        regionList.setVisible(true);

        // A stored scroll position is applied once and then cleared.
        if (pendingScroll != null) {
            scrollPane.setScrollX(pendingScroll.x);
            scrollPane.setScrollY(pendingScroll.y);
            scrollPane.updateVisualScroll();
            pendingScroll = null;
        }

        // Converts the saved zoom back to a slider value and applies it. For example, zoom 1 gives
        // (1 − 0.62) / 0.00453 ≈ 84.
        zoomSlider.setValue((zoom - minZoom) / zoomStep);

        applyZoom(zoomSlider.getValue());

        // The scroll to a pending region comes after the zoom, so it targets the resized map.
        if (pendingRegion != -1) {
            scrollToRegion(pendingRegion);
            pendingRegion = -1;
        }
    }

    @Override
    public void dispose() {
        regionMap.dispose();
    }

    @Override
    public void layout() {
        super.layout();
        // Set on every layout, so the slider stays 160 px from the right edge after a resize.
        zoomSlider.setPosition(getWidth() - 160, 200); //страшные "отступы" задаются здесь
    }

    /**
     * Draws a value from MathUtil.randomRange with bounds 1 and the map's region count.
     */
    public int  getRegionCount ()                {
        final int regionCount = regionMap.getRegionCount();
        return MathUtil.randomRange(1, regionCount);
    }
    public void clearSelection () { regionMap.resetRegions(); }

    public void scrollToRegion (int regionId) {
        final Vector2 position = regionMap.getRegionPosition(regionId);

        if (position != null) {
            scrollPane.scrollTo(position.x, position.y, 1, 1, true, true);
        }
    }

    public void setSelectedRegion (final int id) {
        regionMap.selectRegion(id);
    }

    /**
     * delta means two things. With zooming false it is an absolute slider value, giving zoom =
     * minZoom + delta × step. During a pinch it is a relative change added to the current zoom.
     * Either way the result is clamped to 0.62–1.3.
     */
    public void applyZoom(float delta) {
        if (!zooming) zoom = minZoom + delta * zoomStep;
        else zoom += delta * zoomStep;
        if (zoom > maxZoom) zoom = maxZoom;
        if (zoom < minZoom) zoom = minZoom;

        float lastHeight = regionMap.getHeight();

        regionMap.setScale(zoom);
        regionMap.setSize(mapWidth * zoom, mapHeight * zoom);

        //точка фокуса остается на месте после зума
        float zoomFactor = regionMap.getHeight() / lastHeight;

        // The map point at focus.x moves to focus.x × f, so the scroll grows by (f − 1) × focus.x.
        // With f = 1.5, focus.x = 200 and scroll 100, the new scroll is 200, which keeps the point
        // 100 px from the view's left edge.
        float scrollX = zoomFactor * focusPoint.x - focusPoint.x + scrollPane.getScrollX();
        // In the flipped y coordinates the shift is (f − 1) × (lastHeight − focus.y). For example,
        // lastHeight 1000, f = 1.2 and focus.y = 400 add 120.
        float scrollY = lastHeight * zoomFactor - zoomFactor * focusPoint.y + focusPoint.y - lastHeight + scrollPane.getScrollY();

        scrollPane.setScrollX(scrollX);
        scrollPane.setScrollY(scrollY);

        scrollPane.updateVisualScroll();
        scrollPane.pack();

        regionMap.updateScrollFocus();
    }

    public void setPendingRegion(final int id) { pendingRegion = id; }

    public void setRegionData(final int regionId, final List<MemberRoster> data) {
        regionMap.updateRegionClans(regionId, data);
    }
}
