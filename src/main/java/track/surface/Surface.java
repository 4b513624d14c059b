/*
 * A stretch of track surface with a type, start x, width, column width, depth, friction and
 * hardness, ordered by start x, that serializes to and from a JSON object of those seven fields.
 * clone copies every field and the id through a private copy constructor, so a clone shares its
 * original's id. Most fields are public and can be changed directly; column width and hardness are
 * set only by readJson or the copy.
 */
package track.surface;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.StringWriter;

import track.base.IdentifiedObject;
import track.base.TrackKey;

public class Surface extends IdentifiedObject implements Comparable<Surface> {

  public SurfaceType type;
  public float startX;
  public float width;
  private float columnWidth;
  public float depth;
  public float friction;
  private float hardness;

  /**
   * The type stays null here, so toJson throws a NullPointerException until readJson runs or type
   * is assigned.
   */
  public Surface() {
    super();
    columnWidth = 0.0f;
    depth = 0.0f;
    friction = 0.0f;
    hardness = 0.0f;
  }

  @Override
  public Surface clone() {
    return new Surface(this);
  }

  @Override
  public int compareTo(Surface surface) {
    // Orders by start x only; surfaces starting at the same x compare as equal.
    return Float.compare(startX, surface.startX);
  }

  public float getColumnWidth() {
    return columnWidth;
  }

  public float getDepth() {
    return depth;
  }

  public float getFriction() {
    return friction;
  }

  public float getHardness() {
    return hardness;
  }

  public float getStartX() {
    return startX;
  }

  public SurfaceType getType() {
    return type;
  }

  public float getWidth() {
    return width;
  }

  public String toJson() {
    StringWriter sw = new StringWriter();
    JsonWriter writer = new JsonWriter(sw);
    writer.setOutputType(JsonWriter.OutputType.minimal);
    Json json = new Json();
    json.setWriter(writer);

    json.writeObjectStart();
    json.writeValue(TrackKey.TYPE.key, type.name());
    json.writeValue(TrackKey.SURFACE_START_X.key, startX);
    json.writeValue(TrackKey.SURFACE_WIDTH.key, width);
    json.writeValue(TrackKey.COLUMN_WIDTH.key, columnWidth);
    json.writeValue(TrackKey.DEPTH.key, depth);
    json.writeValue(TrackKey.FRICTION.key, friction);
    json.writeValue(TrackKey.HARDNESS.key, hardness);
    json.writeObjectEnd();

    return sw.toString();
  }

  public void readJson(JsonValue value) {
    // A missing type makes valueOf throw a NullPointerException and an unknown name throws
    // IllegalArgumentException; missing numbers become 0.
    type = SurfaceType.valueOf(value.getString(TrackKey.TYPE.key, null));
    startX = value.getFloat(TrackKey.SURFACE_START_X.key, 0.0f);
    width = value.getFloat(TrackKey.SURFACE_WIDTH.key, 0.0f);
    columnWidth = value.getFloat(TrackKey.COLUMN_WIDTH.key, 0.0f);
    depth = value.getFloat(TrackKey.DEPTH.key, 0.0f);
    friction = value.getFloat(TrackKey.FRICTION.key, 0.0f);
    hardness = value.getFloat(TrackKey.HARDNESS.key, 0.0f);
  }

  private Surface(Surface surface) {
    super(surface.getId());
    type = surface.getType();
    startX = surface.getStartX();
    width = surface.getWidth();
    columnWidth = surface.getColumnWidth();
    depth = surface.getDepth();
    friction = surface.getFriction();
    hardness = surface.getHardness();
  }
}
