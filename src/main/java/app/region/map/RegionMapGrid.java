/*
 * Lays out the map as a grid of tile images and, when regions are shown, floats one RegionPanel
 * per row of regionCoords above the tiles. The panels are free actors, not table cells, so the
 * grid's size comes from the tiles alone. Each panel places itself in act from the anchor and
 * focus points the grid gives it. Region selection, clan lists and server data reach the panels
 * through lookups by region id. The grid subscribes to the event bus on construction, and dispose
 * unsubscribes and marks it disposed, after which requestMapRefresh returns at once.
 */
package app.region.map;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.clan.member.MemberRoster;
import app.clan.member.MemberState;
import app.game.core.GuardedTask;
import app.race.notification.RegionDataLoadedEvent;
import app.stage.BaseStage;
import app.stage.HubScreen;
import app.ui.widgets2.SafeImage;
import net.ixvevel.Packet;

import java.util.List;

public class RegionMapGrid extends Table implements Disposable {

    private boolean disposed = false;
    private Array<RegionPanel> regionPanels;
    private Array<MemberState> regionDataList = null;
    private boolean dataLoaded = false;

    /**
     * Each row holds a region id, then the x and y of that panel's anchor in grid coordinates,
     * passed in that order to addRegionPanel.
     */
    int regionCoords[][] = {
            { 1, 1058, 2591 },
            { 2, 1029, 1475 },
            { 3, 1382, 652  },
            { 4, 2127, 1920 },
            { 5, 2918, 953  },
            { 6, 3253, 2175 },
            { 7, 4022, 2635 },
            { 8, 4897, 2564 },
            { 9, 4780, 1599 },
            { 10, 4073, 925 },
    };

    public RegionMapGrid(int mapCount, int columns, boolean showRegions) {
        GameApp.getInstance().getEventBus().subscribe(this);
        TextureAtlas dayAtlas = (TextureAtlas) GameAssets.getInstance().loadAtlas("atlas/MapDay.pack");

        //Add all map tiles as background
        for (int i = 1; i <= mapCount; i++) {
            // Tile names are zero-padded to two digits: i = 3 looks up "map03" and i = 12 looks up
            // "map12". Each cell takes the image's own size.
            SafeImage mapWidget = new SafeImage(dayAtlas.findRegion("map" + String.format("%02d", i)));
            add(mapWidget).width(mapWidget.getWidth()).height(mapWidget.getHeight());
            // A row break comes after every `columns` tiles, so 20 tiles in 4 columns give 5 rows
            // of 4.
            if (i % columns == 0) {
                row();
            }
        }
        //Add all regions
        if (showRegions) {
            // regionPanels is created only in this branch, so the lookups and loops below depend
            // on showRegions having been true.
            regionPanels = new Array<>();
            for (int i = 0; i < regionCoords.length; i++) {
                addRegionPanel(regionCoords[i][0], regionCoords[i][1], regionCoords[i][2]);
            }
        }
        // pack sizes the table to the tile cells only, because the panels added with addActor take
        // no cell.
        pack();
    }

    private void addRegionPanel(int regionId, float x, float y) {
        RegionPanel panel = new RegionPanel(regionId);
        regionPanels.add(panel);
        // addActor instead of add keeps the panel out of the table layout, so its position can be
        // set freely each frame.
        addActor(panel);
        //Position on the map
        panel.setAnchorPosition(x,y);
    }

    @Override
    public void dispose() {
        GameApp.getInstance().getEventBus().unsubscribe(this);
        disposed = true;
    }

    /**
     * Linear search by id that returns the first match, or null when no panel has that id.
     */
    public RegionPanel findRegionPanel(int regionId) {
        for (RegionPanel panel : regionPanels) {
            if (panel.getRegionId() == regionId) {
                return panel;
            }
        }
        return null;
    }

    /**
     * Returns the lower-left corner the panel would have if centred on its anchor, or null for an
     * unknown id.
     */
    public Vector2 getRegionPosition(int regionId) {
        for (RegionPanel panel : regionPanels) {
            if (panel.getRegionId() == regionId) {
                return panel.getPosition();
            }
        }
        return null;
    }

    public int getRegionCount() {
        return regionPanels.size;
    }

    public void resetRegions() {
        for (RegionPanel panel : regionPanels) {
            panel.clearSelection();
        }
    }

    /**
     * Only the matching panel gets current mode. Every other panel gets setCurrentMode(false),
     * which can put a select button in its slot rather than clearing it.
     */
    public void selectRegion(int regionId) {
        for (RegionPanel panel : regionPanels) {
            if (panel.getRegionId() == regionId) {
                panel.setCurrentMode(true);
            } else {
                panel.setCurrentMode(false);
            }
        }
    }

    /**
     * x and y are the centre of the view in this grid's coordinates; each region panel moves away
     * from it.
     */
    public void panTo(float x, float y) {
        for (RegionPanel panel : regionPanels) {
            panel.setFocusPosition(x, y);
        }
    }

    public void updateRegionClans(int regionId, List<MemberRoster> clans) {
        RegionPanel panel = findRegionPanel(regionId);
        if (panel != null) {
            panel.updateClanList(clans);
        }
    }

    public void requestMapRefresh() {
        if (disposed) {
            return;
        }
        // Data is fetched once per grid and only while on a HubScreen. dataLoaded turns true only
        // inside onSuccess, so a call made before the reply arrives sends another request.
        if (!dataLoaded && getStage() instanceof HubScreen) {
            BaseStage stage = (HubScreen)getStage();
            // The overlay stays up until onSuccess hides it through the task's owner.
            stage.showOverlay(null);
            GameApp.getInstance().getUserSession().requestRegionData(new GuardedTask(stage) {
                @Override
                public void onSuccess(Packet packet) {
                    regionDataList = GameApp.getInstance().getUserSession().readMembers(packet);
                    // Panels are filled before RegionDataLoadedEvent goes out, so listeners
                    // already see the updated owners.
                    applyRegionData(regionDataList);
                    GameApp.getInstance().getEventBus().publish(new RegionDataLoadedEvent());
                    owner.hideOverlay();
                    dataLoaded = true;
                }
            });
        }
        // This runs on every call, loaded or not. Clearing first stops any running fade, so the
        // 0.2-second fade to full opacity starts from the current alpha.
        for (RegionPanel regionPanel : regionPanels) {
            regionPanel.clearActions();
            regionPanel.addAction(Actions.alpha(1, 0.2f));
        }
    }

    public void applyRegionData(Array<MemberState> allRegionData) {
        if (allRegionData == null) {
            return;
        }
        for (MemberState data : allRegionData) {
            // Each record's getLevel value serves as the region id, and records without a matching
            // panel are skipped.
            RegionPanel panel = findRegionPanel(data.getLevel());
            if (panel != null) {
                panel.setRegionData(data);
            }
        }
    }
}
