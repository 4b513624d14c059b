/*
 * Builds a default colour attribute from either a registered attribute type id or a
 * MaterialProto.ColorAttributeType value. Each key maps to a Runnable that writes a new attribute
 * into the shared static field created. The create methods reset that field, run the matching
 * Runnable and return a copy of what it wrote. Both tables hold the same defaults, but only the
 * enum table has an entry, COLOR_ATTR_NONE, that yields null.
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;

import app.messages.MaterialProto;

import java.util.HashMap;
import java.util.Map;

public class ColorAttributeFactory {
  /**
   * Keyed by attribute type bits such as ColorAttribute.Diffuse or GlossinessAttribute.TYPE.
   */
  private static Map<Long, Runnable> creatorsById = new HashMap<>();
  private static Map<MaterialProto.ColorAttributeType, Runnable> creatorsByType = new HashMap<>();
  /**
   * Scratch slot shared by every creator and both create methods. It only matters between a
   * creator's run and the copy or return that follows.
   */
  private static ColorAttribute created;

  static {
    creatorsById.put(ColorAttribute.Diffuse, () ->  {
      created = ColorAttribute.createDiffuse(0, 0, 0, 0);
    });

    creatorsById.put(ColorAttribute.Specular, () ->  {
      created = ColorAttribute.createSpecular(0, 0, 0, 0);
    });

    creatorsById.put(ColorAttribute.Ambient, () ->  {
      created = ColorAttribute.createAmbient(0, 0, 0, 0);
    });

    creatorsById.put(ColorAttribute.Emissive, () ->  {
      created = new ColorAttribute(ColorAttribute.Emissive, 0, 0, 0, 0);
    });

    creatorsById.put(ColorAttribute.Reflection, () ->  {
      // The default reflection colour is r = 1, g = 1, b = 1, a = 0.5. The Diffuse, Specular,
      // Ambient, Emissive, AmbientLight and Fog defaults are 0 in every channel.
      created = ColorAttribute.createReflection(1, 1.0f, 1.0f, 0.5f);
    });

    creatorsById.put(ColorAttribute.AmbientLight, () ->  {
      created = new ColorAttribute(ColorAttribute.AmbientLight, 0, 0, 0, 0);
    });

    creatorsById.put(ColorAttribute.Fog, () ->  {
      created = new ColorAttribute(ColorAttribute.Fog, 0, 0, 0, 0);
    });

    creatorsById.put(GlossinessAttribute.TYPE, () ->  {
      created = GlossinessAttribute.createDefault();
    });

    creatorsById.put(GlassAttribute.TYPE, () ->  {
      created = GlassAttribute.create();
    });

    creatorsById.put(GlowAttribute.TYPE, () ->  {
      created = GlowAttribute.createDefault();
    });

    creatorsById.put(SsrAttribute.ssrType, () ->  {
      created = SsrAttribute.create();
    });


    // This creator leaves created as null, and createByType passes that null back to the caller
    // instead of copying it.
    creatorsByType.put(MaterialProto.ColorAttributeType.COLOR_ATTR_NONE, () ->  {
      created = null;
    });

    creatorsByType.put(MaterialProto.ColorAttributeType.COLOR_ATTR_DIFFUSE, () ->  {
      created = ColorAttribute.createDiffuse(0, 0, 0, 0);
    });

    creatorsByType.put(MaterialProto.ColorAttributeType.COLOR_ATTR_SPECULAR, () ->  {
      created = ColorAttribute.createSpecular(0, 0, 0, 0);
    });

    creatorsByType.put(MaterialProto.ColorAttributeType.COLOR_ATTR_AMBIENT, () ->  {
      created = ColorAttribute.createAmbient(0, 0, 0, 0);
    });

    creatorsByType.put(MaterialProto.ColorAttributeType.COLOR_ATTR_EMISSIVE, () ->  {
      created = new ColorAttribute(ColorAttribute.Emissive, 0, 0, 0, 0);
    });

    creatorsByType.put(MaterialProto.ColorAttributeType.COLOR_ATTR_REFLECTION, () ->  {
      created = ColorAttribute.createReflection(1, 1.0f, 1.0f, 0.5f);
    });

    creatorsByType.put(MaterialProto.ColorAttributeType.COLOR_ATTR_AMBIENTLIGHT, () ->  {
      created = new ColorAttribute(ColorAttribute.AmbientLight, 0, 0, 0, 0);
    });

    creatorsByType.put(MaterialProto.ColorAttributeType.COLOR_ATTR_FOG, () ->  {
      created = new ColorAttribute(ColorAttribute.Fog, 0, 0, 0, 0);
    });

    creatorsByType.put(MaterialProto.ColorAttributeType.COLOR_ATTR_GLOSSINESS, () ->  {
      created = GlossinessAttribute.createDefault();
    });

    creatorsByType.put(MaterialProto.ColorAttributeType.COLOR_ATTR_GLASS, () ->  {
      created = GlassAttribute.create();
    });

    creatorsByType.put(MaterialProto.ColorAttributeType.COLOR_ATTR_GLOW, () ->  {
      created = GlowAttribute.createDefault();
    });

    creatorsByType.put(MaterialProto.ColorAttributeType.COLOR_ATTR_SSR, () ->  {
      created = SsrAttribute.create();
    });

  }

  public static ColorAttribute createById(long id) {
    // Resetting created first keeps an earlier call's result from leaking into this one.
    created = null;
    Runnable creator = creatorsById.get(id);
    // Any id without an entry above throws a RuntimeException that names the id, even if that type
    // is registered elsewhere.
    if (creator == null)
      throw new RuntimeException("Can not create color attribute of type " + id);
    creator.run();
    // returns a copy of the created attribute
    return (ColorAttribute) created.copy();
  }

  public static ColorAttribute createByType(MaterialProto.ColorAttributeType type) {
    created = null;
    Runnable creator = creatorsByType.get(type);
    // An enum value without an entry throws here. COLOR_ATTR_NONE does have an entry, so it
    // reaches the null check below.
    if (creator == null)
      throw new RuntimeException("Can not create color attribute of type " + type);
    creator.run();
    // COLOR_ATTR_NONE creates no attribute
    if (created == null)
      return null;
    // returns a copy of the created attribute
    return (ColorAttribute) created.copy();
  }
}
