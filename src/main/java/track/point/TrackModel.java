/*
 * Stores a track as x-ordered points and a list of surfaces on top of the PointBase geometry, and
 * converts the whole track to and from one JSON string. toJson writes the header values, then one
 * wrapper object per point and per surface whose single value is that child's own JSON text, so
 * each child sits as a string inside the outer document. fromJson reverses this by parsing each
 * nested string again, replacing the current points and surfaces, and setting the four reference
 * positions from line-kind points. toVertices flattens the points into x,y pairs.
 */
package track.point;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import app.track.boundary.PointList;

import track.base.TrackKey;
import track.surface.Surface;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class TrackModel extends PointBase {
    // Points ordered by their x coordinate
    private TreeSet<TrackPoint> points;
    private List<Surface> surfaces;

    /**
     * Appends the index to the prefix, so indexedKey(3, "point_") gives "point_3".
     */
    private String indexedKey(int indexer, String key) {
        return String.format("%s%d", key, indexer);
    }

    public TrackModel() {
        points = new TreeSet<TrackPoint>();
        surfaces = new ArrayList<Surface>();
    }

    /**
     * Returns false and keeps the stored point when one with the same x already exists, because
     * the TreeSet compares points by x only.
     */
    public boolean addPoint(TrackPoint point) {
        return points.add(point);
    }

    public Surface addSurface(Surface surface) {
        surfaces.add(surface);
        return surface;
    }

    public String toJson() {
        StringWriter sw = new StringWriter();
        JsonWriter writer = new JsonWriter(sw);
        writer.setOutputType(JsonWriter.OutputType.minimal);
        Json json = new Json();
        json.setWriter(writer);

        json.writeObjectStart();

        // Starting parameters
        json.writeValue(TrackKey.TRACK_LENGTH.key, getWidth());
        // Scale, offset and the start and end heights are written under the p_height, n_height,
        // spawn_x and spawn_y keys; fromJson reads the same keys into the same setters, so both
        // sides must change together.
        json.writeValue(TrackKey.P_HEIGHT.key, getScale());
        json.writeValue(TrackKey.N_HEIGHT.key, getOffset());
        json.writeValue(TrackKey.SPAWN_X.key, getStartHeight());
        json.writeValue(TrackKey.SPAWN_Y.key, getEndHeight());

        // Points of track
        int pointIndex = 0;
        json.writeValue(TrackKey.POINT_COUNT.key, this.points.size());
        json.writeArrayStart(TrackKey.TRACK_POINTS.key);
        // Iterates in ascending x, so index 0 is always the leftmost point.
        for (TrackPoint point : points) {
            // Point data
            String pointKey = indexedKey(pointIndex++, TrackKey.POINT_DATA.key);
            json.writeObjectStart();
            // The point's JSON is written as a string value, not as a nested object, and fromJson
            // parses it a second time.
            json.writeValue(pointKey, point.toJson());
            json.writeObjectEnd();
        }
        json.writeArrayEnd();

        // Surfaces of track
        int surfaceIndex = 0;
        json.writeArrayStart(TrackKey.SURFACES.key);
        for (Surface surface : surfaces) {
            // Surface data
            String surfaceKey = indexedKey(surfaceIndex++, TrackKey.SURFACE_DATA.key);
            json.writeObjectStart();
            json.writeValue(surfaceKey, surface.toJson());
            json.writeObjectEnd();
        }
        json.writeArrayEnd();

        json.writeObjectEnd();

        return sw.toString();
    }

    /**
     * Header keys that are missing become 0, including the width, whose field default is 402. Both
     * the points and the surfaces arrays must be present, since iterating a missing one throws a
     * NullPointerException.
     */
    public void fromJson(String json) {
        JsonReader reader = new JsonReader();
        JsonValue value = reader.parse(json);

        // Starting parameters
        setWidth(value.getFloat(TrackKey.TRACK_LENGTH.key, 0.0f));
        setScale(value.getFloat(TrackKey.P_HEIGHT.key, 0.0f));
        setOffset(value.getFloat(TrackKey.N_HEIGHT.key, 0.0f));
        setStartHeight(value.getFloat(TrackKey.SPAWN_X.key, 0.0f));
        setEndHeight(value.getFloat(TrackKey.SPAWN_Y.key, 0.0f));

        clearPoints();
        for (JsonValue pointData : value.get(TrackKey.TRACK_POINTS.key)) {
            TrackPoint newPoint = new TrackPoint();
            // Takes the wrapper object's first child without checking its key and parses its
            // string as the point's JSON.
            newPoint.readJson(new JsonReader().parse(pointData.child().asString()));
            // The reference positions are not reset first, so a document without one of these line
            // kinds keeps the position from the previous load.
            switch (newPoint.getKind()) {
                case STARTLINE_POINT:
                    setStartPoint(newPoint.getPosition());
                    break;
                case READYLINE_POINT:
                    setEndPoint(newPoint.getPosition());
                    break;
                case STOPLINE_POINT:
                    setControlPoint(newPoint.getPosition());
                    break;
                case FINISHLINE_POINT:
                    setAnchor(newPoint.getPosition());
                default:
                    break;
            }
            // A point with the same x as one already read is dropped.
            addPoint(newPoint);
        }

        // Surfaces of track
        clearSurfaces();
        for (JsonValue surfaceData : value.get(TrackKey.SURFACES.key)) {
            Surface newSurface = new Surface();
            newSurface.readJson(new JsonReader().parse(surfaceData.child().asString()));
            addSurface(newSurface);
        }
    }

    /**
     * Emits x then y for each point in ascending x; points (0,5) and (10,7) give 0, 5, 10, 7.
     */
    public PointList toVertices() {
        PointList points = new PointList();
        Vector2 point;

        for (TrackPoint trackPoint : this.points) {
            point = trackPoint.getPosition();
            points.add(point.x);
            points.add(point.y);
        }

        return points;
    }

    public void clearPoints() {
        points.clear();
    }

    public void clearSurfaces() {
        surfaces.clear();
    }

    /**
     * Returns the live list, so a caller's changes alter the model directly.
     */
    public List<Surface> getSurfaces() {
        return surfaces;
    }

}
