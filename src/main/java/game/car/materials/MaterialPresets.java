/*
 * Assigns rendering attributes to the materials of a libGDX car model by matching each material id
 * against fixed prefixes. applyToNodes and applyToModel walk the instance's top-level nodes, and
 * applyToNode recurses into children before it sends its own parts' materials to applyPresets.
 * applyPresets runs every matching preset in a fixed order, then any caller-supplied
 * MaterialModifier whose prefix matches. Most setters reuse the attribute already on the material
 * or create and set one, then write the values, so repeated calls update one attribute instead of
 * adding another.
 */
package game.car.materials;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;

import app.render.material.attributes.CarPaintAttribute;
import app.render.material.attributes.CarPaintMetallicAttribute;
import app.render.material.attributes.DecalsTextureAttribute;
import app.render.material.attributes.GlassAttribute;
import app.render.material.attributes.GlossinessAttribute;
import app.render.material.attributes.GlowAttribute;
import app.render.material.attributes.MotionBlurObjectAttribute;
import app.render.material.attributes.RoughnessAttribute;

public class MaterialPresets {
    /**
     * Only the instance's top-level nodes are visited here, and deeper nodes are reached through
     * the recursion in applyToNode. The varargs array is handed down unchanged to every material.
     */
    public static void applyToNodes(final ModelInstance carInstance, final MaterialModifier... materialModifiers) {
        for (int i = 0, count = carInstance.nodes.size; i < count; ++i)
            applyToNode(carInstance.nodes.get(i), materialModifiers);
    }

    public static void applyToNode(final Node node, final MaterialModifier... materialModifiers) {
        // Children are handled depth-first before this node's own parts, so every descendant
        // part's material is processed exactly once per visit of its node.
        if (node.hasChildren())
            for (Node child : node.getChildren())
                applyToNode(child, materialModifiers);

        for (NodePart part : node.parts)
            applyPresets(part.material, materialModifiers);
    }

    /**
     * Calling applyToNode with no modifiers passes an empty varargs array, not null, so only the
     * built-in presets take effect.
     */
    public static void applyToModel(ModelInstance carInstance) {
        for (int i = 0, count = carInstance.nodes.size; i < count; ++i)
            applyToNode(carInstance.nodes.get(i));
    }

    /**
     * Same as calling applyPresets with no modifiers.
     */
    public static void applyMaterialPresets(Material material) {
        applyPresets(material);
    }

    // Applies the built-in presets matching the material id prefix, then any caller-supplied modifiers.
    public static void applyPresets(Material material, final MaterialModifier... materialModifiers) {
		// The checks are independent ifs, so one id can trigger several presets. An id such as
		// "carpaint_2x" runs applyCarpaint twice with identical results. A "chrome_disk" id runs
		// applyChrome and then applyChromeDisk, whose bump strength 1.1 replaces chrome's 1.5.
		if (material.id.startsWith("logo")) {
			applyLogo(material);
		}
        if (material.id.startsWith("carpaint"))
            applyCarpaint(material);
        if (material.id.startsWith("carpaint_2"))
            applyCarpaint(material);
        if (material.id.startsWith("tire_material"))
            applyTire(material);
        if (material.id.startsWith("glass"))
            applyGlass(material);
        if (material.id.startsWith("headlight_glass"))
            applyHeadlightGlass(material);
        if (material.id.startsWith("backlights"))
            applyBacklights(material);
        if (material.id.startsWith("chrome"))
            applyChrome(material);
        if (material.id.startsWith("chrome_disk"))
            applyChromeDisk(material);
        // The else keeps "plastic_gray" materials from also getting applyPlastic, which would
        // otherwise match because the id starts with "plastic".
        if (material.id.startsWith("plastic_gray"))
            applyPlasticGray(material);
        else if (material.id.startsWith("plastic"))
            applyPlastic(material);
        if (material.id.startsWith("rollcage"))
            applyRollcage(material);
        if (material.id.startsWith("texture"))
            applyTexture(material);
        // Road and garage materials share one preset that only strips emissive and specular
        // colors.
        if (material.id.startsWith("road"))
            clearEmissiveAndSpecular(material);
        if (material.id.startsWith("dr_3d_garage"))
            clearEmissiveAndSpecular(material);
        if (material.id.startsWith("rims"))
            applyRims(material);
        if (material.id.startsWith("brakes_bolt"))
            applyBrakesBolt(material);
        if (material.id.startsWith("brakes_disk"))
            applyBrakesDisk(material);
        if (material.id.startsWith("brakes_hub"))
            applyBrakesHub(material);
        if (material.id.startsWith("brakes_pad"))
            applyBrakesPad(material);

        // Modifiers run after every built-in preset, so a matching modifier can override preset
        // values. Several modifiers may match one material and then run in array order. A modifier
        // returning a null prefix makes startsWith throw a NullPointerException.
        if (materialModifiers != null) {
            for (int i = 0; i < materialModifiers.length; i++) {
                MaterialModifier mod = materialModifiers[i];
                if (material.id.startsWith(mod.getIdPrefix())) {
                    mod.apply(material);
                }
            }
        }


    }

    /**
     * The first reflection call is overwritten by the second, so the rims end with reflection (1,
     * 1, 1, 0.2). A shininess of 0 removes any RoughnessAttribute instead of storing zero.
     */
    public static void applyRims(Material material) {
        material.remove(ColorAttribute.Emissive);
        setDiffuse(material, 0.88f, 0.88f, 0.88f, 1);
        setReflection(material, 0f, 0f, 0f, 1f);
        setBumpStrength(material, 1f);
        setReflection(material, 1f, 1f, 1f, 0.2f);
        setTint(material, 1f, 1f, 1f, 0.2f);
        setShininess(material, 0);
    }

    public static void clearEmissiveAndSpecular(Material material) {
        material.remove(ColorAttribute.Emissive);
        material.remove(ColorAttribute.Specular);
    }

    public static void applyBrakesBolt(Material material) {
        material.remove(ColorAttribute.Emissive);
        setDiffuse(material, 0.3f, 0.3f, 0.3f, 1f);
    }

    /**
     * Unlike the other brake parts, the disk keeps any emissive color. The last call adds a
     * MotionBlurObjectAttribute if the material lacks one.
     */
    public static void applyBrakesDisk(Material material) {
        setDiffuse(material, 1f, 1f, 1f, 1f);
        setReflection(material, .5f, .5f, .5f, 0.35f);
        setTint(material, 1, 1, 1, 0.2f);
        setCullingEnabled(material, true);
    }

    public static void applyBrakesHub(Material material) {
        material.remove(ColorAttribute.Emissive);
        setDiffuse(material, 0.3f, 0.3f, 0.3f, 1f);
    }

    public static void applyBrakesPad(Material material) {
        material.remove(ColorAttribute.Emissive);
        setDiffuse(material, 1f, 0.2f, 0.1f, 1f);
        setBumpStrength(material, 0.2f);
        setReflection(material, 1, 1, 1, 0.15f);
        setShininess(material, 0.1f);
    }

    public static void applyRollcage(final Material mat) {
        setDiffuse(mat, 0.5f, 0.5f, 0.5f, 1f);
        setReflection(mat, 0.5f, 0.5f, 0.5f, 0.5f);
    }

    public static void applyTexture(final Material mat) {
        setSpecular(mat, 0.1f, 0.1f, 0.1f, 0.1f);
    }

    /**
     * The tire leaves diffuse untouched, so the model's own diffuse color or texture stays.
     */
    public static void applyTire(final Material mat) {
        setReflection(mat, 1, 1, 1, 1);
        setBumpStrength(mat, 0.2f);
        setShininess(mat, 0.3f);
    }

    /**
     * Specular color and specular texture are both removed before the paint attributes are set.
     * The metallic flakes are set with size 1 and strength 1.
     */
    public static void applyCarpaint(final Material mat) {
        mat.remove(ColorAttribute.Emissive);
        mat.remove(ColorAttribute.Specular);
        mat.remove(TextureAttribute.Specular);
        setReflection(mat, 1f, 1f, 1f, 0.2f);
        setTint(mat, 1, 1, 1, 1f);
        setBumpStrength(mat, 0.4f);
        setMetallicFlakes(mat, 1, 1f);
    }

    /**
     * Opacity 0 creates a BlendingAttribute if none exists. The diffuse alpha of 0.05 and a tint
     * alpha of 0.01 keep the glass color faint. A GlassAttribute is added only when missing.
     */
    public static void applyGlass(final Material mat) {
        setOpacity(mat, 0f);
        ensureDefaultLayer(mat);
        setDiffuse(mat, 0, 0, 0, 0.05f);
        setReflection(mat, 1f, 1f, 1f, 0.15f);
        setBumpStrength(mat, 0.7f);
        setTint(mat, 1, 1, 1, 0.01f);
    }

	/**
	 * Opacity is forced to 1 so a logo with an imported BlendingAttribute becomes fully opaque.
	 */
	public static void applyLogo(final Material mat) {
		mat.remove(ColorAttribute.Emissive);
		mat.remove(ColorAttribute.Specular);
		mat.remove(TextureAttribute.Specular);
		setOpacity(mat, 1f);
	}

    /**
     * Ambient, emissive and the FloatAttribute shininess are removed before the headlight glass is
     * set to 10% opacity with full white specular, diffuse and reflection.
     */
    public static void applyHeadlightGlass(final Material mat) {
        mat.remove(ColorAttribute.Ambient);
        mat.remove(ColorAttribute.Emissive);
        mat.remove(FloatAttribute.Shininess);
        setOpacity(mat, 0.1f);
        setSpecular(mat, 1, 1, 1, 1);
        setDiffuse(mat, 1, 1, 1, 1);
        setReflection(mat, 1, 1, 1, 1);
        setBumpStrength(mat, 0.5f);
    }

    public static void applyBacklights(final Material mat) {
        setOpacity(mat, 1f);
        setDiffuse(mat, 1, 1, 1, 1f);
        setReflection(mat, 1, 1, 1, 1);
        setBumpStrength(mat, 0.5f);
        setTint(mat, 1, 1, 1, 0.01f);
    }

    public static void applyChrome(final Material mat) {
        mat.remove(ColorAttribute.Emissive);
        setDiffuse(mat, 0, 0, 0, 1);
        setReflection(mat, 1, 1, 1, 1);
        setBumpStrength(mat, 1.5f);
        setTint(mat, 1, 1, 1, 0.4f);
    }

    public static void applyChromeDisk(final Material mat) {
        mat.remove(ColorAttribute.Emissive);
        setDiffuse(mat, 0, 0, 0, 1);
        setReflection(mat, 1f, 1f, 1f, 1f);
        setBumpStrength(mat, 1.1f);
        setTint(mat, 1, 1, 1, 0.4f);
    }

    /**
     * The diffuse gray of 0.1 makes plain plastic darker than plastic_gray's 0.4. Shininess is 0.5
     * here and 0.75 there.
     */
    public static void applyPlastic(final Material mat) {
        mat.remove(ColorAttribute.Specular);
        setDiffuse(mat, 0.1f, 0.1f, 0.1f, 1);
        setReflection(mat, 1f, 1f, 1f, 1);
        setBumpStrength(mat, 0.5f);

        setShininess(mat, 0.5f);
    }

    public static void applyPlasticGray(final Material mat) {
        mat.remove(ColorAttribute.Specular);
        setDiffuse(mat, 0.4f, 0.4f, 0.4f, 1);
        setReflection(mat, 1f, 1f, 1f, 1);
        setBumpStrength(mat, 0.4f);

        setShininess(mat, 0.75f);
    }

    /**
     * After creation, the color is set again to the same values, which keeps a single write path
     * for both new and existing attributes.
     */
    public static void setDiffuse(final Material mat, float r, float g, float b, float a) {
        ColorAttribute attr = (ColorAttribute) mat.get(ColorAttribute.Diffuse);
        if (attr == null)
            mat.set(attr = ColorAttribute.createDiffuse(r, g, b, a));
        attr.color.set(r, g, b, a);
    }


    /**
     * Same get-or-create pattern as setDiffuse, keyed on the Reflection color type.
     */
    public static void setReflection(final Material mat, float r, float g, float b, float a) {
        ColorAttribute attr = (ColorAttribute) mat.get(ColorAttribute.Reflection);
        if (attr == null)
            mat.set(attr = ColorAttribute.createReflection(r, g, b, a));
        attr.color.set(r, g, b, a);
    }

    /**
     * The type mask selects which texture slot is read or created. The cast assumes that whatever
     * is stored under that type is a TextureAttribute, so another attribute class there would
     * throw a ClassCastException.
     */
    public static void setTexture(final Material mat, long type, final Texture texFile) {
        TextureAttribute attr = (TextureAttribute) mat.get(type);
        if (attr == null)
            mat.set(attr = new TextureAttribute(type, texFile));
        attr.textureDescription.texture = texFile;
    }


    /**
     * Only the texture reference is replaced on an existing attribute, and its other texture
     * description settings stay.
     */
    public static void setDetailTexture(final Material mat, final Texture texFile) {
        DecalsTextureAttribute attr = (DecalsTextureAttribute) mat.get(DecalsTextureAttribute.TYPE);
        if (attr == null)
            mat.set(attr = new DecalsTextureAttribute(texFile));
        attr.textureDescription.texture = texFile;
    }

    /**
     * Metallic goes through setMetallic, while color channels are written field by field on the
     * attribute's Color.
     */
    public static void setRimLight(final Material mat, float metallic, float r, float g, float b, float a) {
        CarPaintMetallicAttribute attr = (CarPaintMetallicAttribute) mat.get(CarPaintMetallicAttribute.TYPE);
        if (attr == null)
            mat.set(attr = CarPaintMetallicAttribute.create(metallic, r, g, b, a));

        attr.setMetallic(metallic);
        Color c = attr.color;
        c.r = r;
        c.g = g;
        c.b = b;
        c.a = a;
    }

    /**
     * The attribute's value is forced to 1 on every call, and size is stored in its quality field.
     */
    public static void setMetallicFlakes(final Material mat, int size, float strength) {
        CarPaintAttribute appearance = (CarPaintAttribute) mat.get(CarPaintAttribute.TYPE);
        if (appearance == null) {
            mat.set(appearance = CarPaintAttribute.create(1f, size, strength));
        }
        appearance.value = 1f;
        appearance.quality = size;
        appearance.strength = strength;
    }

    public static void setSpecular(final Material mat, float r, float g, float b, float a) {
        ColorAttribute attr = (ColorAttribute) mat.get(ColorAttribute.Specular);
        if (attr == null)
            mat.set(attr = ColorAttribute.createSpecular(r, g, b, a));
        attr.color.set(r, g, b, a);
    }

    /**
     * A new BlendingAttribute from libGDX's default constructor uses standard alpha blending. Only
     * its opacity is then changed, so an existing attribute keeps its blend functions.
     */
    public static void setOpacity(final Material mat, float opacity) {
        Attribute attribute = mat.get(BlendingAttribute.Type);
        if (attribute == null)
            mat.set(attribute = new BlendingAttribute());
        ((BlendingAttribute) attribute).opacity = opacity;
    }

    /**
     * Zero or a negative strength removes the GlossinessAttribute instead of storing a
     * non-positive value. For example, 0.4 creates or updates the attribute to 0.4.
     */
    public static void setBumpStrength(final Material mat, float strength) {
        if (strength <= 0)
            mat.remove(GlossinessAttribute.TYPE);
        else {
            GlossinessAttribute thickness = (GlossinessAttribute) mat.get(GlossinessAttribute.TYPE);
            if (thickness == null)
                mat.set(thickness = GlossinessAttribute.create(strength));
            thickness.setGlossiness(strength);
        }
    }

    /**
     * getIdPrefix is compared with startsWith against each material id in applyPresets, and apply
     * runs only on a match.
     */
    public interface MaterialModifier {
        void apply(Material mat);

        String getIdPrefix();
    }

    public static void setTint(final Material mat, float r, float g, float b, float a) {
        GlowAttribute tint = (GlowAttribute) mat.get(GlowAttribute.TYPE);
        if (tint == null)
            mat.set(tint = GlowAttribute.create(r, g, b, a));
        tint.color.set(r, g, b, a);
    }

    /**
     * As with bump strength, shininess ≤ 0 removes the RoughnessAttribute. A positive value is
     * written to its value field.
     */
    public static void setShininess(final Material mat, float shininess) {
        if (shininess <= 0)
            mat.remove(RoughnessAttribute.roughnessType);
        else {
            RoughnessAttribute roughness = (RoughnessAttribute) mat.get(RoughnessAttribute.roughnessType);
            if (roughness == null) {
                roughness = RoughnessAttribute.createWithValue(shininess);
                mat.set(roughness);
            }
            roughness.value = shininess;
        }
    }

    /**
     * Enabling adds a MotionBlurObjectAttribute only if absent and sets no values. Disabling
     * removes it.
     */
    public static void setCullingEnabled(final Material mat, boolean enabled) {
        if (!enabled)
            mat.remove(MotionBlurObjectAttribute.TYPE);
        else {
            MotionBlurObjectAttribute culling = (MotionBlurObjectAttribute) mat.get(MotionBlurObjectAttribute.TYPE);
            if (culling == null) {
                culling = MotionBlurObjectAttribute.create();
                mat.set(culling);
            }
        }
    }

    /**
     * Safe to call repeatedly, since an existing GlassAttribute is left as it is.
     */
    public static void ensureDefaultLayer(Material mat) {
        if (mat.get(GlassAttribute.TYPE) == null) {
            mat.set(GlassAttribute.create());
        }
    }
}
