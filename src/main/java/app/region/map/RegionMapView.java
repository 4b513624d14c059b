/*
 * Stacks the layers of one scrollable map view. At the bottom is the RegionMapGrid of tiles and
 * region panels, with a RaceLocationsGroup overlay above it. Only when showRegions is false,
 * animated waves, a MapLocationsGroup and a clouds layer go on top. The view's size is fixed at
 * construction to the grid's packed size and reported back as its preferred size. Most other
 * methods forward region work to the grid, while updateScrollFocus and setZoom keep panels and
 * location markers following the scroll position and the zoom.
 */
package app.region.map;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.clan.member.MemberRoster;
import app.ui.chart.ChartWidget;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.TrackedScrollPane;
import client.skeleton.SkeletonActorFactory;

import java.util.List;

public class RegionMapView extends ClearableWidgetGroup implements Disposable {

    private final boolean readOnly;
    private final RegionMapGrid regionGrid;
    private RaceLocationsGroup mapOverlay;
    private Vector2 targetPos = new Vector2();
    private MapLocationsGroup cloudsPanel;
    private ChartWidget cloudsLayer;
    private ChartWidget wavesLayer;

    public RegionMapView(boolean showRegions) {
        TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Map.pack");

        // readOnly takes the value of showRegions and gates updateScrollFocus, which only acts
        // when region panels exist.
        this.readOnly = showRegions;
        regionGrid = new RegionMapGrid(20, 4, showRegions);
        addActor(regionGrid);

        float wgWidth = regionGrid.getWidth();
        float wgHeight = regionGrid.getHeight();
        setSize(wgWidth, wgHeight);

        mapOverlay = new RaceLocationsGroup(commonAtlas);
        addActor(mapOverlay);
        mapOverlay.setSize(wgWidth, wgHeight);

        // Added in this order, the waves draw above the overlay, the locations group above the
        // waves, and the clouds on top of everything.
        if (!showRegions) {
            wavesLayer = createLayer("map/waves#map/map", "waves");
            wavesLayer.setFillParent(true);
            wavesLayer.setPosition(getWidth() / 2, getHeight() / 2);
            addActor(wavesLayer);
            cloudsPanel = new MapLocationsGroup();
            addActor(cloudsPanel);
            cloudsPanel.setSize(wgWidth, wgHeight);
            cloudsLayer = createLayer("map/clouds#map/map", "clouds");
            cloudsLayer.setFillParent(true);
            cloudsLayer.setPosition(getWidth() / 2, getHeight() / 2);
            // The clouds layer ignores touches so input reaches the actors beneath it.
            cloudsLayer.setTouchable(Touchable.disabled);
            addActor(cloudsLayer);
        }
        pack();
    }

    private ChartWidget createLayer(String skeletonLayer, String animation) {
        // The asset stored under skeletonLayer must be an AtlasSceneLoader, or the cast throws.
        // Its loaded scene becomes the skeleton view.
        ChartWidget skeletonView = SkeletonActorFactory.createSkeletonView(((AtlasSceneLoader) GameApp.getInstance().getResourceManager().getAsset(skeletonLayer)).loadScene());
        skeletonView.findPoint(0, animation, true);
        return skeletonView;
    }

    /**
     * Leaving the culling area unset makes Group draw every child, including those outside the
     * scroll pane's visible area.
     */
    @Override
    public void setCullingArea(Rectangle cullingArea) {
        //disable
    }

    public void updateScrollFocus() {
        if (readOnly) {
            // The parent must be a TrackedScrollPane, or the cast throws.
            ScrollPane scrollPane = (TrackedScrollPane)getParent();
            // targetPos starts as the centre of the visible area and is then converted to this
            // view's unscaled coordinates. ScrollPane's scrollY counts down from the top, so y is
            // flipped against the height. Example: parent 1000 by 600, scroll 2000 and 500, height
            // 6000, scale 0.5: x = (2000 + 500) / 0.5 = 5000, y = (6000 − 500 − 300) / 0.5 =
            // 10400.
            targetPos.set(getParent().getWidth()/2, getParent().getHeight()/2);
            targetPos.x = (scrollPane.getScrollX() + targetPos.x)/getScaleX();
            targetPos.y = (getHeight() - scrollPane.getScrollY() - targetPos.y)/getScaleY();
            regionGrid.panTo(targetPos.x, targetPos.y);
        }
    }

    public void updateRegionClans(int regionId, List<MemberRoster> clans) {
        regionGrid.updateRegionClans(regionId, clans);
    }

    public void refreshRegions() {
        regionGrid.requestMapRefresh();
    }

    @Override
    public void dispose() {
        regionGrid.dispose();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public Vector2 getRegionPosition(int regionId) {
        return regionGrid.getRegionPosition(regionId);
    }

    public int getRegionCount() {
        return regionGrid.getRegionCount();
    }

    public void resetRegions() {
        regionGrid.resetRegions();
    }

    public void selectRegion(int regionId) {
        regionGrid.selectRegion(regionId);
    }

    public void setZoom(float scale, float minScale, float maxScale) {
        // cloudsPanel exists only when showRegions was false. Its markers get the inverse of the
        // zoom so they keep a constant size on screen.
        cloudsPanel.setLocationsScale(1/scale);
        // The overlay's scale follows the zoom within a narrower band: the zoom's fraction of the
        // min-to-max range is mapped onto 1.2·min to 0.8·max. Example: min 0.5, max 2 and zoom
        // 1.25 give a fraction of 0.5, ms = lerp(0.6, 1.6, 0.5) = 1.1, and a scale of 1/1.1 ≈
        // 0.91.
        float ms = MathUtils.lerp(minScale*1.2f,  maxScale*0.8f, MathUtils.norm(minScale, maxScale, scale));
        mapOverlay.setLocationsScale(1/ms);
    }
}
