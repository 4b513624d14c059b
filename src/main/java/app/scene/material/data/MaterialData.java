/*
 * Describes one material layer, filled from JSON or a protobuf message. It holds eight texture
 * asset ids, four colour, three float and one blending attribute data objects, and an order used
 * for sorting. applyTo writes this description onto a libGDX Material: it clears the material,
 * then for each slot either sets the matching attribute or leaves it out. Textures are resolved
 * through an AssetRegistry by family code and id, and only textures that are already loaded are
 * attached. Bit masks built in the constructor list which attribute type ids each apply helper
 * handles. Both readers reset the order and ids, then rebuild every attribute object.
 */
package app.scene.material.data;

import app.json.ChildHandler;
import app.messages.MaterialProto.ColorAttributeType;
import app.messages.MaterialProto.FloatAttributeType;
import app.messages.MaterialProto.MaterialDataMessage;
import app.render.material.attributes.ColorAttributeFactory;
import app.render.material.attributes.FloatAttributeFactory;
import app.render.material.attributes.FloorReflectionsAttribute;
import app.render.material.attributes.GlassAttribute;
import app.render.material.attributes.GlossinessAttribute;
import app.render.material.attributes.GlowAttribute;
import app.render.material.attributes.RoughnessAttribute;
import app.render.material.attributes.RoughnessTextureAttribute;
import app.render.material.attributes.SsrAttribute;
import com.google.protobuf.InvalidProtocolBufferException;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.utils.JsonValue;
import app.codec.MessageCodec;
import game.assets.AssetRef;
import game.assets.AssetRegistry;

public class MaterialData
        implements MessageCodec<MaterialDataMessage>,
                    ChildHandler {

    /**
     * Sort key within a MaterialSet; the constructor sets 1, reset sets -1, and
     * MaterialSet.addNewMaterial sets it to the list size.
     */
    private int order;

    /**
     * Asset ids looked up in the AssetRegistry; -1 means applyTo gives that slot no texture.
     */
    private long diffuseTextureId;
    private long specularTextureId;
    private long bumpTextureId;
    private long normalTextureId;
    private long ambientTextureId;
    private long emissiveTextureId;
    private long reflectionTextureId;
    private long roughnessTextureId;

    /**
     * These attribute data fields are never null after construction or reading, because absent
     * data is replaced by an inactive default of the same type.
     */
    private ColorAttributeData glowAttribute;
    private ColorAttributeData reflectionAttribute;
    private ColorAttributeData specularAttribute;
    private ColorAttributeData ssrAttribute;

    private FloatAttributeData alphaTestAttribute;
    private FloatAttributeData roughnessAttribute;
    private FloatAttributeData floorReflectionsAttribute;

    private BlendingAttributeData blendingAttribute;

    /**
     * Each mask is the union of the type bits one apply helper accepts; a type id with no bit in
     * its mask is skipped and the material is left untouched.
     */
    private long textureMask;
    private long colorMask;
    private long blendingMask;
    private long floatMask;

    public MaterialData(MaterialDataMessage materialDataMessage) {
        this();
        readFrom(materialDataMessage);
    }

    public MaterialData(JsonValue materialData) {
        this();
        handleChild(materialData);
    }

    /**
     * Package-private; MaterialSet.addNewMaterial uses it to create an empty layer.
     */
    MaterialData() {
        order = 1;

        diffuseTextureId = -1;      /* Default texture. Should be ignored */
        specularTextureId = -1;
        bumpTextureId = -1;
        normalTextureId = -1;
        ambientTextureId = -1;
        emissiveTextureId = -1;
        reflectionTextureId = -1;
        roughnessTextureId = -1;

        // Each default carries its type, so the factory builds an attribute, but it is inactive,
        // so applyTo removes that attribute rather than setting it.
        glowAttribute = new ColorAttributeData(ColorAttributeType.COLOR_ATTR_GLOW).setActive(false);
        reflectionAttribute = new ColorAttributeData(ColorAttributeType.COLOR_ATTR_REFLECTION).setActive(false);
        specularAttribute = new ColorAttributeData(ColorAttributeType.COLOR_ATTR_SPECULAR).setActive(false);
        ssrAttribute = new ColorAttributeData(ColorAttributeType.COLOR_ATTR_SSR).setActive(false);

        alphaTestAttribute = new FloatAttributeData(FloatAttributeType.FLOAT_ATTRIBUTE_ALPHA_TEST).setActive(false);
        roughnessAttribute = new FloatAttributeData(FloatAttributeType.FLOAT_ATTRIBUTE_ROUGHNESS).setActive(false);
        floorReflectionsAttribute = new FloatAttributeData(FloatAttributeType.FLOAT_ATTRIBUTE_FLOOR_REFLECTIONS).setActive(false);

        blendingAttribute = new BlendingAttributeData().setActive(false);

        // This local variable shadows the field; it is copied into this.textureMask once all the
        // bits are ORed in.
        long textureMask = 0;
        textureMask |= TextureAttribute.Diffuse;
        textureMask |= TextureAttribute.Specular;
        textureMask |= TextureAttribute.Bump;
        textureMask |= TextureAttribute.Normal;
        textureMask |= TextureAttribute.Ambient;
        textureMask |= TextureAttribute.Emissive;
        textureMask |= TextureAttribute.Reflection;
        textureMask |= RoughnessTextureAttribute.roughnessTextureType;
        this.textureMask = textureMask;

        long colorMask = 0;
        colorMask |= ColorAttribute.Diffuse;
        colorMask |= ColorAttribute.Specular;
        colorMask |= ColorAttribute.Ambient;
        colorMask |= ColorAttribute.Emissive;
        colorMask |= ColorAttribute.Reflection;
        colorMask |= ColorAttribute.AmbientLight;
        colorMask |= ColorAttribute.Fog;
        colorMask |= GlossinessAttribute.TYPE;
        colorMask |= GlassAttribute.TYPE;
        // The roughness type id appears both here and in floatMask, so applyColor and applyFloat
        // both accept it.
        colorMask |= RoughnessAttribute.roughnessType;
        colorMask |= GlowAttribute.TYPE;
        colorMask |= SsrAttribute.ssrType;
        this.colorMask = colorMask;

        long floatMask = 0;
        floatMask |= FloatAttribute.AlphaTest;
        floatMask |= RoughnessAttribute.roughnessType;
        floatMask |= FloorReflectionsAttribute.TYPE;
        this.floatMask = floatMask;

        long blendingMask = 0;
        blendingMask |= BlendingAttribute.Type;
        this.blendingMask = blendingMask;
    }

    /**
     * Checks run in this order: missing or inactive data removes the attribute; a type outside
     * blendingMask is then ignored; otherwise an existing BlendingAttribute is reused or a new one
     * is set, and its four fields are overwritten.
     */
    private void applyBlending(Material material, long blendAttr, BlendingAttributeData blendingAttribute) {
        if (blendingAttribute == null || !blendingAttribute.isActive()) {
            material.remove(blendAttr);
            return;
        }

        // BlendingAttribute.Type is the only bit in blendingMask, so any other type id stops here.
        if ((blendingMask & blendAttr) == 0) {
            return;
        }

        // The cast requires that whatever the material holds under this type id is a
        // BlendingAttribute.
        BlendingAttribute actualAttribute = (BlendingAttribute) material.get(blendAttr);
        if (actualAttribute == null) {
            actualAttribute = new BlendingAttribute();
            // The attribute is set before its values are filled in; the assignments below act on
            // the same object the material now holds.
            material.set(actualAttribute);
        }

        actualAttribute.blended = blendingAttribute.isBlended();
        actualAttribute.sourceFunction = blendingAttribute.getSourceFunction();
        actualAttribute.destFunction = blendingAttribute.getDestFunction();
        actualAttribute.opacity = blendingAttribute.getOpacity();

    }

    /**
     * Follows the same sequence as applyBlending. Example: glow data is active with colour
     * (1,0,0,1) and the material has no glow attribute. GlowAttribute.TYPE is in colorMask, so the
     * factory creates the attribute by id, the attribute is set on the material, and its colour
     * becomes red.
     */
    private void applyColor(Material material, long colorType, ColorAttributeData colorData) {
        if (colorData == null || !colorData.isActive()) {
            material.remove(colorType);
            return;
        }

        if ((colorMask & colorType) == 0) {
            return;
        }

        ColorAttribute actualAttribute = (ColorAttribute) material.get(colorType);
        if (actualAttribute == null) {
            actualAttribute = ColorAttributeFactory.createById(colorType);
            // A type id the factory cannot build leaves the material without this attribute.
            if (actualAttribute == null) {
                return;
            }

            material.set(actualAttribute);
        }

        // Copies the components, so later edits to the data do not reach the material until
        // applyTo runs again.
        actualAttribute.color.set(colorData.getColor());
    }

    /**
     * Mirrors applyColor for FloatAttribute; an inactive roughness, alpha-test or
     * floor-reflections entry is removed.
     */
    private void applyFloat(Material material, long floatType, FloatAttributeData floatData) {
        if (floatData == null || !floatData.isActive()) {
            material.remove(floatType);
            return;
        }

        if ((floatMask & floatType) == 0) {
            return;
        }

        FloatAttribute actualAttribute = (FloatAttribute) material.get(floatType);
        if (actualAttribute == null) {
            actualAttribute = FloatAttributeFactory.createById(floatType);
            if (actualAttribute == null) {
                return;
            }

            material.set(actualAttribute);
        }

        actualAttribute.value = floatData.getValue();
    }

    /**
     * Removes the texture when the id is -1 or no registry is given. Otherwise the texture is
     * attached only if three checks pass: the registry knows the asset under familyCode, its
     * descriptor type is Texture, and it is already loaded. A failed check returns without any
     * change, so after applyTo's clear the slot stays empty until a later call finds the texture
     * loaded.
     */
    private void applyTexture(Material material, AssetRegistry assetRegistry,
                              long textureType, long assetId, String familyCode) {
        if (assetId == -1 || assetRegistry == null) {
            material.remove(textureType);
            return;
        }

        if ((textureMask & textureType) == 0) {
            return;
        }

        AssetRef assetRef = assetRegistry.findAsset(familyCode, assetId);
        if (assetRef == null) {
            return;
        }

        // Fetched before the asset checks, but used only if all of them pass.
        TextureAttribute textureAttribute = (TextureAttribute) material.get(textureType);

        AssetDescriptor<?> descriptor = assetRef.getDescriptor();

        //Check asset type
        if (!Texture.class.equals(descriptor.type)) {
            return;
        }

        //Skip textures that are not loaded yet
        if (!assetRegistry.isLoaded(descriptor.fileName, descriptor.type)) {
            return;
        }

        Texture texture = (Texture) assetRegistry.get(descriptor.fileName, descriptor.type);
        // Sampler state is set on the Texture itself: anisotropy 1, linear filtering within the
        // nearest mip level for minification, linear magnification, and repeat wrapping on both
        // axes.
        texture.setAnisotropicFilter(1.0f);

        if (textureAttribute == null) {
            // A new attribute already holds the texture; the assignment below matters when an
            // existing attribute is reused.
            textureAttribute = new TextureAttribute(textureType, texture);
        }

        textureAttribute.textureDescription.texture = texture;
        texture.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        // material.set adds the attribute, or replaces the one of the same type.
        material.set(textureAttribute);
    }

    public MaterialData setOrder(int order) {
        this.order = order;
        return this;
    }

    @Override
    public void handleChild(JsonValue child) {
        // reset sets order to -1, but the required "order" key overwrites it right away.
        reset();

        // getInt and getLong called with only a key throw when it is missing, so "order" and all
        // eight texture keys are required; the attribute keys below are optional.
        order = child.getInt("order");

        diffuseTextureId = child.getLong("diffuseTextureAsset");
        specularTextureId = child.getLong("specularTextureAsset");
        bumpTextureId = child.getLong("bumpTextureAsset");
        normalTextureId = child.getLong("normalTextureAsset");
        ambientTextureId = child.getLong("ambientTextureAsset");
        emissiveTextureId = child.getLong("emissiveTextureAsset");
        reflectionTextureId = child.getLong("reflectionTextureAsset");
        roughnessTextureId = child.getLong("roughnessTextureAsset");

        // Each optional block parses the nested object, or falls back to an inactive attribute of
        // the expected type. The nested data sets its own type from its "type" key, while applyTo
        // still applies its colour under the glow type id.
        if (child.has("glowColorAttributeData")) {
            this.glowAttribute = new ColorAttributeData(child.get("glowColorAttributeData"));
        } else {
            this.glowAttribute = new ColorAttributeData(ColorAttributeType.COLOR_ATTR_GLOW).setActive(false);
        }

        if (child.has("reflectionColorAttributeData")) {
            this.reflectionAttribute = new ColorAttributeData(child.get("reflectionColorAttributeData"));
        } else {
            this.reflectionAttribute = new ColorAttributeData(ColorAttributeType.COLOR_ATTR_REFLECTION).setActive(false);
        }

        if (child.has("specularColorAttributeData")) {
            this.specularAttribute = new ColorAttributeData(child.get("specularColorAttributeData"));
        } else {
            this.specularAttribute = new ColorAttributeData(ColorAttributeType.COLOR_ATTR_SPECULAR).setActive(false);
        }

        if (child.has("ssrAttributeData")) {
            this.ssrAttribute = new ColorAttributeData(child.get("ssrAttributeData"));
        } else {
            this.ssrAttribute = new ColorAttributeData(ColorAttributeType.COLOR_ATTR_SSR).setActive(false);
        }

        if (child.has("roughnessData")) {
            this.roughnessAttribute = new FloatAttributeData(child.get("roughnessData"));
        } else {
            this.roughnessAttribute = new FloatAttributeData(FloatAttributeType.FLOAT_ATTRIBUTE_ROUGHNESS).setActive(false);
        }

        if (child.has("alphaTestData")) {
            this.alphaTestAttribute = new FloatAttributeData(child.get("alphaTestData"));
        } else {
            this.alphaTestAttribute = new FloatAttributeData(FloatAttributeType.FLOAT_ATTRIBUTE_ALPHA_TEST).setActive(false);
        }

        if (child.has("floorReflectionsData")) {
            this.floorReflectionsAttribute = new FloatAttributeData(child.get("floorReflectionsData"));
        } else {
            this.floorReflectionsAttribute = new FloatAttributeData(FloatAttributeType.FLOAT_ATTRIBUTE_FLOOR_REFLECTIONS).setActive(false);
        }

        if (child.has("blendingData")) {
            this.blendingAttribute = new BlendingAttributeData(child.get("blendingData"));
        } else {
            this.blendingAttribute = new BlendingAttributeData().setActive(false);
        }
    }

    /**
     * Clears the material first, so attributes from earlier calls or from other code do not
     * survive. It then applies textures, colours, floats and blending, in that order. familyCode
     * is passed unchanged to every texture lookup. Calling applyTo again after textures finish
     * loading attaches the ones that were skipped.
     */
    public void applyTo(Material material, AssetRegistry assetRegistry, String familyCode) {
        material.clear();

        applyTexture(material, assetRegistry, TextureAttribute.Diffuse, diffuseTextureId, familyCode);
        applyTexture(material, assetRegistry, TextureAttribute.Specular, specularTextureId, familyCode);
        applyTexture(material, assetRegistry, TextureAttribute.Bump, bumpTextureId, familyCode);
        applyTexture(material, assetRegistry, TextureAttribute.Normal, normalTextureId, familyCode);
        applyTexture(material, assetRegistry, TextureAttribute.Ambient, ambientTextureId, familyCode);
        applyTexture(material, assetRegistry, TextureAttribute.Emissive, emissiveTextureId, familyCode);
        applyTexture(material, assetRegistry, TextureAttribute.Reflection, reflectionTextureId, familyCode);
        applyTexture(material, assetRegistry, RoughnessTextureAttribute.roughnessTextureType, roughnessTextureId, familyCode);
        // Only these four colour types come from this data; the other colour types in colorMask
        // stay absent after the clear.
        applyColor(material, GlowAttribute.TYPE, this.glowAttribute);
        applyColor(material, ColorAttribute.Specular, this.specularAttribute);
        applyColor(material, ColorAttribute.Reflection, this.reflectionAttribute);
        applyColor(material, SsrAttribute.ssrType, ssrAttribute);
        applyFloat(material, RoughnessAttribute.roughnessType, roughnessAttribute);
        applyFloat(material, FloatAttribute.AlphaTest, alphaTestAttribute);
        applyFloat(material, FloorReflectionsAttribute.TYPE, floorReflectionsAttribute);
        applyBlending(material, BlendingAttribute.Type, blendingAttribute);
    }

    @Override
    public void readFrom(MaterialDataMessage msg) {
        // Same structure as handleChild, with hasX presence checks in place of the JSON has calls.
        reset();

        order = msg.getOrder();

        diffuseTextureId = msg.getDiffuseTextureAsset();
        specularTextureId = msg.getSpecularTextureAsset();
        bumpTextureId = msg.getBumpTextureAsset();
        normalTextureId = msg.getNormalTextureAsset();
        ambientTextureId = msg.getAmbientTextureAsset();
        emissiveTextureId = msg.getEmissiveTextureAsset();
        reflectionTextureId = msg.getReflectionTextureAsset();
        roughnessTextureId = msg.getRoughnessTextureAsset();

        if (msg.hasGlowColorAttributeData()) {
            glowAttribute = new ColorAttributeData(msg.getGlowColorAttributeData());
        } else {
            glowAttribute = new ColorAttributeData(ColorAttributeType.COLOR_ATTR_GLOW).setActive(false);
        }

        if (msg.hasReflectionColorAttributeData()) {
            reflectionAttribute = new ColorAttributeData(msg.getReflectionColorAttributeData());
        } else {
            reflectionAttribute = new ColorAttributeData(ColorAttributeType.COLOR_ATTR_REFLECTION).setActive(false);
        }

        if (msg.hasSpecularColorAttributeData()) {
            specularAttribute = new ColorAttributeData(msg.getSpecularColorAttributeData());
        } else {
            specularAttribute = new ColorAttributeData(ColorAttributeType.COLOR_ATTR_SPECULAR).setActive(false);
        }

        if (msg.hasSsrAttributeData()) {
            ssrAttribute = new ColorAttributeData(msg.getSsrAttributeData());
        } else {
            ssrAttribute = new ColorAttributeData(ColorAttributeType.COLOR_ATTR_SSR).setActive(false);
        }

        if (msg.hasRoughnessData()) {
            roughnessAttribute = new FloatAttributeData(msg.getRoughnessData());
        } else {
            roughnessAttribute = new FloatAttributeData(FloatAttributeType.FLOAT_ATTRIBUTE_ROUGHNESS).setActive(false);
        }

        if (msg.hasAlphaTestData()) {
            alphaTestAttribute = new FloatAttributeData(msg.getAlphaTestData());
        } else {
            alphaTestAttribute = new FloatAttributeData(FloatAttributeType.FLOAT_ATTRIBUTE_ALPHA_TEST).setActive(false);
        }

        if (msg.hasFloorReflectionsData()) {
            floorReflectionsAttribute = new FloatAttributeData(msg.getFloorReflectionsData());
        } else {
            floorReflectionsAttribute = new FloatAttributeData(FloatAttributeType.FLOAT_ATTRIBUTE_FLOOR_REFLECTIONS).setActive(false);
        }

        if (msg.hasBlendingData()) {
            blendingAttribute = new BlendingAttributeData(msg.getBlendingData());
        } else {
            blendingAttribute = new BlendingAttributeData().setActive(false);
        }
    }

    public int getOrder() {
        return order;
    }

    @Override
    public MaterialDataMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return MaterialDataMessage.parseFrom(data);
    }

    /**
     * Resets only the order and the texture ids. The attribute fields are left as they are;
     * handleChild and readFrom replace every one of them right after calling this.
     */
    public void reset() {
        // Sets -1, while the constructor uses 1; both readers assign the real order right after
        // this.
        order = -1;

        diffuseTextureId = -1;
        specularTextureId = -1;
        bumpTextureId = -1;
        normalTextureId = -1;
        ambientTextureId = -1;
        emissiveTextureId = -1;
        reflectionTextureId = -1;
        roughnessTextureId = -1;
    }

    @Override
    public String toString() {
        // Shows only the order, for example "Mat data 2".
        return "Mat data " +  order;
    }
}
