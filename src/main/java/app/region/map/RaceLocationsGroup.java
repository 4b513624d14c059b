/*
 * Overlays the names of the race districts on the map as images. Each is fetched from the atlas
 * through GameUtils.findRegionForLanguage and placed at fixed coordinates. The group takes no
 * touches, and setLocationsScale rescales every name image about its own centre.
 */
package app.region.map;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.game.core.GameUtils;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class RaceLocationsGroup extends ClearableWidgetGroup {

    /**
     * Kept so setLocationsScale can reach every image added through addLocation.
     */
    private Array<SafeImage> locations = new Array<SafeImage>();

    public RaceLocationsGroup(TextureAtlas map) {
        // It lies over the whole map, above the region panels: touches go through to them.
        setTouchable(Touchable.disabled);
        SafeImage cherryGardenDesert = new SafeImage(GameUtils.findRegionForLanguage(map, "cherry_garden_desert"));
        SafeImage milesSpeedway = new SafeImage(GameUtils.findRegionForLanguage(map, "miles_speedway"));
        SafeImage townHeights = new SafeImage(GameUtils.findRegionForLanguage(map, "town_heights"));
        SafeImage bearMountain = new SafeImage(GameUtils.findRegionForLanguage(map, "bear_mountain"));
        SafeImage lennonAvenue = new SafeImage(GameUtils.findRegionForLanguage(map, "lennon_avenue"));
        SafeImage industrialPark = new SafeImage(GameUtils.findRegionForLanguage(map, "industrial_park"));
        SafeImage neptuneBay = new SafeImage(GameUtils.findRegionForLanguage(map, "neptune_bay"));
        SafeImage newTechVillage = new SafeImage(GameUtils.findRegionForLanguage(map, "new_tech_village"));
        SafeImage rowanTreeNationalPark = new SafeImage(GameUtils.findRegionForLanguage(map, "rowan_tree_national_park"));

        // Positions set each image's bottom-left corner in map space; scaling about the centre
        // later leaves these anchor points in place.
        addLocation(cherryGardenDesert, 1530f, 529f);
        addLocation(milesSpeedway, 564f, 1259f);
        addLocation(townHeights, 1407f, 1150f);
        addLocation(bearMountain, 1385f, 1941f);
        addLocation(lennonAvenue, 1820f, 1624f);
        addLocation(industrialPark, 1964f, 834f);
        addLocation(neptuneBay, 1117f, 1283f);
        addLocation(newTechVillage, 1554f, 1487f);
        addLocation(rowanTreeNationalPark, 3062f, 1553f);
    }

    private void addLocation(SafeImage location, float x, float y) {
        locations.add(location);
        location.setPosition(x, y);
        addActor(location);
    }

    public void setLocationsScale(float scale) {
        for (Actor location : locations) {
            // The origin is recomputed from the image's current size at each call. A centre pivot
            // keeps each name over its district as it shrinks or grows, rather than drifting from
            // the bottom-left corner.
            location.setOrigin(Align.center);
            location.setScale(scale);
        }
    }
}
