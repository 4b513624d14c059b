/*
 * Builds a default float attribute from either a registered type id or a
 * MaterialProto.FloatAttributeType value. The key selects a Runnable that stores a new attribute
 * in the static field created. The create methods reset that field, run the Runnable and return
 * the stored attribute as it is, without copying it.
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;

import app.messages.MaterialProto;

import java.util.HashMap;
import java.util.Map;

public class FloatAttributeFactory {
  private static Map<Long, Runnable> creatorsById = new HashMap<>();
  private static Map<MaterialProto.FloatAttributeType, Runnable> creatorsByType = new HashMap<>();
  private static FloatAttribute created;

  static {
    creatorsById.put(RoughnessAttribute.roughnessType, () ->  {
      created = RoughnessAttribute.create();
    });

    creatorsById.put(FloorReflectionsAttribute.TYPE, () ->  {
      created = FloorReflectionsAttribute.create();
    });

    creatorsById.put(FloatAttribute.AlphaTest, () ->  {
      // The alpha test attribute starts with a threshold of 0.
      created = FloatAttribute.createAlphaTest(0);
    });


    // This entry maps to a null attribute, so createByType returns null for this value. createById
    // has no such case.
    creatorsByType.put(MaterialProto.FloatAttributeType.FLOAT_ATTRIBUTE_NONE, () ->  {
      created = null;
    });

    creatorsByType.put(MaterialProto.FloatAttributeType.FLOAT_ATTRIBUTE_ROUGHNESS, () ->  {
      created = RoughnessAttribute.create();
    });

    creatorsByType.put(MaterialProto.FloatAttributeType.FLOAT_ATTRIBUTE_FLOOR_REFLECTIONS, () ->  {
      created = FloorReflectionsAttribute.create();
    });

    creatorsByType.put(MaterialProto.FloatAttributeType.FLOAT_ATTRIBUTE_ALPHA_TEST, () ->  {
      created = FloatAttribute.createAlphaTest(0);
    });
  }

  public static FloatAttribute createById(long id) {
    // Cleared before the lookup so that no earlier result can be returned.
    created = null;
    Runnable creator = creatorsById.get(id);
    if (creator == null)
      throw new RuntimeException("Can not create float attribute of type " + id);
    creator.run();
    return created;
  }

  public static FloatAttribute createByType(MaterialProto.FloatAttributeType type) {
    created = null;
    Runnable creator = creatorsByType.get(type);
    if (creator == null)
      throw new RuntimeException("Can not create float attribute of type " + type);
    creator.run();
    return created;
  }
}
