/*
 * Builds and drives a libGDX uber-shader for 3D renderables. The static createPrefix turns a
 * renderable's combined material and environment attributes and its vertex layout into a sorted
 * block of #define lines. That block, with the config's sources or the cached default sources,
 * goes to ShaderCache.acquire to obtain a program. The constructor records the masks, sizes the
 * light caches and registers uniforms with global setters, which run once per begin, or local
 * setters, which run once per renderable. init resolves uniform locations and derives the
 * struct-array offsets, and each draw then runs bindMaterial, bindOverlays, bindLights and the
 * setters in turn.
 */
package app.render.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.CubemapAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DirectionalLightsAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.PointLightsAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.SpotLightsAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.environment.AmbientCubemap;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.graphics.g3d.environment.SpotLight;
import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.graphics.glutils.SRFrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.GameAssets;
import app.ShaderConfig;
import app.scene.render.cache.RenderableTransforms;
import app.camera.GameCamera;
import render.world.viewer.RenderFeature;
import app.render.material.attributes.BillboardSprite;
import app.render.material.attributes.CarPaintAttribute;
import app.render.material.attributes.CarPaintMetallicAttribute;
import app.render.material.attributes.DecalsTextureAttribute;
import app.render.material.attributes.FloorReflectionsAttribute;
import app.render.material.attributes.GlassAttribute;
import app.render.material.attributes.GlossinessAttribute;
import app.render.material.attributes.GlowAttribute;
import app.render.material.attributes.MotionBlurObjectAttribute;
import app.render.material.attributes.OverlayTextureAttribute;
import app.render.material.attributes.PointLightsRichAttribute;
import app.render.material.attributes.ReflectionCubemapAttribute;
import app.render.material.attributes.RoughnessAttribute;
import app.render.material.attributes.RoughnessTextureAttribute;
import app.render.material.attributes.SsrAttribute;
import app.render.material.attributes.TiresAttribute;
import app.render.material.attributes.WorldNormalMapTextureAttribute;
import app.render.pipeline.FrameBufferHolder;
import render.FrameBufferType;
import render.GameRenderContext;
import render.RenderContextHolder;
import app.render.effects.PostEffectsPass;
import graphics.settings.RenderSettings;
import game.light.types.ShadowCamera;
import lighting.LightingEnvironment;
import game.lighting.ExtendedLight;
import app.util2.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.TreeSet;

/**
 * Besides being a BaseShader, the class is a RenderContextHolder, so the frame-buffer and
 * floor-reflection setters can cast the shader and reach the GameRenderContext given to
 * setContext. Without that context those setters upload nothing.
 */
public class UberShaderBase extends BaseShader implements RenderContextHolder {
    /**
     * Log tag used only for the compile-error message in the constructor. It takes its text from
     * PostEffectsPass's simple name, so log filters must match that name rather than this class's.
     */
    private static final String TAG = PostEffectsPass.class.getSimpleName();
    /**
     * Both source caches are static and never cleared. The first shader built without explicit
     * sources fixes the default vertex and fragment text for every later shader in the process.
     */
    private static String cachedVertexSource = null;
    private static String cachedFragmentSource = null;

    /**
     * The constructor consults this mask when strictAttributes is false.
     */
    protected static long baseAttributeMask = BlendingAttribute.Type
            | TextureAttribute.Diffuse
            | ColorAttribute.Diffuse
            | ColorAttribute.Specular
            | FloatAttribute.Shininess;

    /**
     * Used when config.cullFace is -1. These fields are static and mutable, so a change affects
     * every instance.
     */
    @Deprecated
    public static int defaultCullFace = GL20.GL_BACK;
    @Deprecated
    public static int defaultDepthFunc = GL20.GL_LEQUAL;

    /**
     * These bits are ORed into attributeMask in the constructor and into the renderable's mask in
     * canRender, so both sides are compared the same way.
     */
    private final static long requiredAttributeMask = IntAttribute.CullFace | DepthTestAttribute.Type;

    /**
     * Single static scratch set returned by combineAttributes. The constructor and createPrefix
     * read flags from it right after filling it, before any other call can refill it.
     */
    private final static Attributes tempAttributes = new Attributes();

    /**
     * The render context handed in through setContext and returned by getContext. It stays null
     * until setContext runs, and the context-dependent setters return early while it is null.
     */
    private GameRenderContext shaderData;

    /**
     * This set is shared by all instances. Treat it as scratch space between clearDefines and
     * collectDefines.
     */
    private static TreeSet<String> defines = new TreeSet<>();

    /**
     * Reset in begin and set at the end of bindLights. It gates the skip-if-unchanged checks.
     */
    private boolean lightsBound;

    /**
     * The element-0 and element-1 handles are registered without setters, so BaseShader never
     * writes them itself. They exist so that init can read their locations and derive base,
     * offsets and stride, which bindLights and bindOverlays then use for direct program writes.
     */
    protected final int dirLight0ColorLoc = register(new Uniform("u_dirLights[0].color"));
    /**
     * Point-light layout values are filled by init from location differences. A stride of 0 makes
     * bindLights write element 0 only and then stop. An intensity offset of -1 means the member is
     * absent and its write is skipped.
     */
    protected int pointLightPositionOffset;
    protected int pointLightIntensityOffset;
    protected int pointLightStride;

    /**
     * Spot-light layout in the same base, offset and stride form as the point lights.
     * spotLightCountLoc holds the resolved location of u_spotLightsArraySize, which bindLights
     * fills with the filtered light count.
     */
    protected int spotLightBase;
    protected int spotLightColorOffset;
    protected int spotLightPositionOffset;
    protected int spotLightDirectionOffset;
    protected int spotLightIntensityOffset;
    protected int spotLightCutoffOffset;
    protected int spotLightExponentOffset;
    protected int spotLightStride;
    protected int spotLightCountLoc;

    /**
     * Rich point-light layout. Each member offset is that member's element-0 location minus the
     * element-0 color location, so the color offset itself is always 0.
     */
    protected int richPointBase;
    protected int richPointColorOffset;
    protected int richPointPositionOffset;
    protected int richPointIntensityOffset;
    protected int richPointExponentOffset;
    protected int richPointNormExpOffset;
    protected int richPointMaxDistanceOffset;
    protected int richPointIgnoreBackfaceOffset;
    protected int richPointAddDiffuseOffset;
    protected int richPointStride;

    /**
     * Overlay struct layout and the location of the count uniform. bindOverlays writes the struct
     * members only while overlayBase is positive, and writes the count only while overlaysCountLoc
     * is positive.
     */
    protected int overlaysCountLoc;
    protected int overlayBase;
    protected int overlayWorldPosOffset;
    protected int overlayUvOffset;
    protected int overlayRotationOffset;
    protected int overlayStride;

    /**
     * Directional-light layout, computed in init the same way as the other light arrays, with a
     * negative stride clamped to 0.
     */
    protected int dirLightStride;
    protected int dirLightBase;
    protected int dirLightColorOffset;
    protected int dirLightDirectionOffset;

    protected final int dirLight0DirectionLoc = register(new Uniform("u_dirLights[0].direction"));

    protected final int dirLight1ColorLoc = register(new Uniform("u_dirLights[1].color"));
    protected int pointLightBase;
    protected int pointLightColorOffset;
    protected final int pointLight0ColorLoc = register(new Uniform("u_pointLights[0].color"));
    protected final int pointLight0PositionLoc = register(new Uniform("u_pointLights[0].position"));
    protected final int pointLight0IntensityLoc = register(new Uniform("u_pointLights[0].intensity"));
    protected final int pointLight1ColorLoc = register(new Uniform("u_pointLights[1].color"));
    protected final int spotLight0ColorLoc = register(new Uniform("u_spotLights[0].color"));
    protected final int spotLight0PositionLoc = register(new Uniform("u_spotLights[0].position"));
    protected final int spotLight0IntensityLoc = register(new Uniform("u_spotLights[0].intensity"));
    protected final int spotLight0DirectionLoc = register(new Uniform("u_spotLights[0].direction"));
    protected final int spotLight0CutoffLoc = register(new Uniform("u_spotLights[0].cutoffAngle"));
    protected final int spotLight0ExponentLoc = register(new Uniform("u_spotLights[0].exponent"));
    protected final int spotLight1ColorLoc = register(new Uniform("u_spotLights[1].color"));
    protected final int spotLightsArraySizeLoc = register(new Uniform("u_spotLightsArraySize"));

    protected final int richPoint0ColorLoc = register(new Uniform("u_pointLightsRich[0].color"));
    protected final int richPoint0PositionLoc = register(new Uniform("u_pointLightsRich[0].position"));
    protected final int richPoint0IntensityLoc = register(new Uniform("u_pointLightsRich[0].intensity"));
    protected final int richPoint0ExponentLoc = register(new Uniform("u_pointLightsRich[0].exponent"));
    protected final int richPoint0NormExpLoc = register(new Uniform("u_pointLightsRich[0].normExp"));
    protected final int richPoint0MaxDistanceLoc = register(new Uniform("u_pointLightsRich[0].maxDistance"));
    protected final int richPoint0IgnoreBackfaceLoc = register(new Uniform("u_pointLightsRich[0].ignoreBackface"));
    protected final int richPoint0AddDiffuseLoc = register(new Uniform("u_pointLightsRich[0].addDiffuse"));
    protected final int richPoint1ColorLoc = register(new Uniform("u_pointLightsRich[1].color"));
    /**
     * The fog and shadow uniforms have no setters. bindLights uploads them through set, which does
     * nothing when the program lacks the uniform.
     */
    protected final int fogColorLoc = register(new Uniform("u_fogColor"));
    protected final int shadowMapProjViewTransLoc = register(new Uniform("u_shadowMapProjViewTrans"));
    protected final int shadowTextureLoc = register(new Uniform("u_shadowTexture"));
    protected final int shadowPCFOffsetLoc = register(new Uniform("u_shadowPCFOffset"));
    protected final int shadowSoftnessLoc = register(new Uniform("u_shadowSoftness"));

    /**
     * Handle for u_overlaysCount. init turns it into overlaysCountLoc, and bindOverlays writes the
     * number of visible sprites there.
     */
    protected final int overlaysCountUniform = register(new Uniform("u_overlaysCount"));
    protected final int overlay0WorldPositionLoc = register(new Uniform("u_overlay[0].worldPosition"));
    protected final int overlay0UvLoc = register(new Uniform("u_overlay[0].uv"));
    protected final int overlay0RotationLoc = register(new Uniform("u_overlay[0].rotation"));
    protected final int overlay1WorldPositionLoc = register(new Uniform("u_overlay[1].worldPosition"));
    /**
     * u_glossinessValue is filled by metallicValueSetter, which reads the GlossinessAttribute's
     * getGlossiness. When that attribute is absent, the uniform keeps its last value.
     */
    protected final int glossinessValueLoc = register(new Uniform("u_glossinessValue"), UniformSetters.metallicValueSetter);

    /**
     * The car-paint, motion-blur and brightness uniforms are registered at field initialisation,
     * before the constructor body runs. Their descriptors carry no attribute type, so each setter
     * checks for its attribute itself and returns early when it is missing.
     */
    protected final int metallicValueLoc = register(Uniforms.metallicValue, UniformSetters.carPaintMetallicSetter);
    protected final int metallicColor2Loc = register(Uniforms.metallicColor2, UniformSetters.carPaintColorSetter);
    protected final int carpaintLoc = register(Uniforms.carpaint, UniformSetters.carPaintValueSetter);
    protected final int carpaintTypeLoc = register(Uniforms.carpaintType, UniformSetters.carPaintFieldSetter);
    protected final int carpaintGlossLoc = register(Uniforms.carpaintGloss, UniformSetters.carPaintStrengthSetter);
    /**
     * Receives the transform that render stored after this renderable's previous draw. Motion blur
     * can then compare it with the current u_worldTrans.
     */
    protected final int prevWorldTransLoc = register(Uniforms.prevWorldTrans, UniformSetters.prevWorldTransSetter);
    protected final int wheelCenterPositionLoc = register(Uniforms.wheelCenterPosition, UniformSetters.wheelCenterSetter);
    protected final int wheelAxisLoc = register(Uniforms.wheelAxis, UniformSetters.wheelAxisSetter);
    protected final int wheelAngularVelocityLoc = register(Uniforms.wheelAngularVelocity, UniformSetters.wheelAngularVelocitySetter);
    protected final int carBrightnessFactorLoc = register(Uniforms.carBrightnessFactor, UniformSetters.carBrightnessSetter);

    // Object uniforms
    public final int worldTransLoc;
    public final int viewWorldTransLoc;
    public final int projViewWorldTransLoc;
    public final int normalMatrixLoc;
    public final int bonesLoc;

    public final int shininessLoc;
    public final int opacityLoc;
    public final int diffuseColorLoc;
    public final int diffuseTextureLoc;
    public final int diffuseUVTransformLoc;
    public final int roughnessTextureLoc;
    public final int roughnessUVTransformLoc;
    /**
     * This holds the handle that the constructor registers for u_decalsTexture with
     * decalsTextureSetter, not an ambient-cubemap uniform.
     */
    public final int ambientCubemapLoc;
    protected final int overlayTextureLoc;
    public final int decalsUVTransformLoc;
    public final int specularColorLoc;
    public final int specularTextureLoc;
    public final int specularUVTransformLoc;
    public final int emissiveColorLoc;
    public final int emissiveTextureLoc;
    public final int emissiveUVTransformLoc;
    public final int reflectionColorLoc;
    public final int reflectionTextureLoc;
    public final int reflectionUVTransformLoc;
    public final int normalTextureLoc;
    public final int worldNormalTextureLoc;
    public final int normalUVTransformLoc;
    public final int ambientTextureLoc;
    public final int ambientUVTransformLoc;
    public final int alphaTestLoc;
    public final int distMapTextureLoc;
    public final int prevFrameLoc;
    public final int floorReflectionTextureLoc;
    public final int floorReflectionValueLoc;
    public final int floorReflectionProjViewTransLoc;
    public final int glowColorLoc;
    public final int roughnessLoc;

    /**
     * Holds the handle of u_ambientCubemap, registered with an AmbientCubemapSetter. It is -1 when
     * the constructor's renderable had no environment, in which case nothing is registered.
     */
    protected final int dirLightsCountLoc;
    /**
     * Both cubemap handles are -1 unless the constructor's combined attributes had the matching
     * cubemap type. canRender's exact mask match keeps that true for every renderable this
     * instance later draws.
     */
    protected final int environmentCubemapLoc;
    protected final int reflectionCubemapLoc;

    // Shader uniforms
    public static class Uniforms {
        /**
         * Uniform descriptors shared by all instances. When a descriptor is given an attribute
         * type, BaseShader's validation in init also requires the init renderable's material to
         * contain that type. Otherwise the uniform is dropped and its setter never runs.
         */
        public final static Uniform projTrans = new Uniform("u_projTrans");
        public final static Uniform viewTrans = new Uniform("u_viewTrans");
        public final static Uniform projViewTrans = new Uniform("u_projViewTrans");
        public final static Uniform projViewTransPrev = new Uniform("u_projViewTransPrev");
        public final static Uniform cameraPosition = new Uniform("u_cameraPosition");
        public final static Uniform cameraDirection = new Uniform("u_cameraDirection");
        public final static Uniform cameraUp = new Uniform("u_cameraUp");
        public final static Uniform cameraNearFar = new Uniform("u_cameraNearFar");
        public final static Uniform worldTrans = new Uniform("u_worldTrans");
        public final static Uniform viewWorldTrans = new Uniform("u_viewWorldTrans");
        public final static Uniform projViewWorldTrans = new Uniform("u_projViewWorldTrans");
        public final static Uniform normalMatrix = new Uniform("u_normalMatrix");
        public final static Uniform bones = new Uniform("u_bones");
        public final static Uniform shininess = new Uniform("u_shininess", FloatAttribute.Shininess);
        public final static Uniform opacity = new Uniform("u_opacity", BlendingAttribute.Type);
        public final static Uniform diffuseColor = new Uniform("u_diffuseColor", ColorAttribute.Diffuse);
        public final static Uniform diffuseTexture = new Uniform("u_diffuseTexture", TextureAttribute.Diffuse);
        public final static Uniform diffuseUVTransform = new Uniform("u_diffuseUVTransform", TextureAttribute.Diffuse);
        public final static Uniform roughnessTexture = new Uniform("u_roughnessTexture", RoughnessTextureAttribute.roughnessTextureType);
        public final static Uniform roughnessUVTransform = new Uniform("u_roughnessUVTransform", RoughnessTextureAttribute.roughnessTextureType);
        public final static Uniform decalsTexture = new Uniform("u_decalsTexture", DecalsTextureAttribute.TYPE);
        public final static Uniform overlayTexture = new Uniform("u_overlayTexture", OverlayTextureAttribute.overlayType);
        public final static Uniform decalsUVTransform = new Uniform("u_decalsUVTransform", DecalsTextureAttribute.TYPE);
        public final static Uniform specularColor = new Uniform("u_specularColor", ColorAttribute.Specular);
        public final static Uniform specularTexture = new Uniform("u_specularTexture", TextureAttribute.Specular);
        public final static Uniform specularUVTransform = new Uniform("u_specularUVTransform", TextureAttribute.Specular);
        public final static Uniform emissiveColor = new Uniform("u_emissiveColor", ColorAttribute.Emissive);
        public final static Uniform emissiveTexture = new Uniform("u_emissiveTexture", TextureAttribute.Emissive);
        public final static Uniform emissiveUVTransform = new Uniform("u_emissiveUVTransform", TextureAttribute.Emissive);
        public final static Uniform reflectionColor = new Uniform("u_reflectionColor", ColorAttribute.Reflection);
        public final static Uniform reflectionTexture = new Uniform("u_reflectionTexture", TextureAttribute.Reflection);
        public final static Uniform reflectionUVTransform = new Uniform("u_reflectionUVTransform", TextureAttribute.Reflection);
        public final static Uniform normalTexture = new Uniform("u_normalTexture", TextureAttribute.Normal);
        public final static Uniform worldNormalTexture = new Uniform("u_worldNormalTexture", WorldNormalMapTextureAttribute.worldNormalMapType);
        public final static Uniform normalUVTransform = new Uniform("u_normalUVTransform", TextureAttribute.Normal);
        public final static Uniform ambientTexture = new Uniform("u_ambientTexture", TextureAttribute.Ambient);
        public final static Uniform ambientUVTransform = new Uniform("u_ambientUVTransform", TextureAttribute.Ambient);
        public final static Uniform alphaTest = new Uniform("u_alphaTest");
        public final static Uniform distMapTexture = new Uniform("u_distMapTexture");
        public final static Uniform prevFrame = new Uniform("u_prevFrame");
        public final static Uniform floorReflectionTexture = new Uniform("u_floorReflectionTexture");
        public final static Uniform floorReflectionValue = new Uniform("u_floorReflectionValue");
        public final static Uniform floorReflectionProjViewTrans = new Uniform("u_floorReflectionProjViewTrans");
        public final static Uniform glowColor = new Uniform("u_glowColor", GlowAttribute.TYPE);
        public final static Uniform roughness = new Uniform("u_roughness", RoughnessAttribute.roughnessType);
        public final static Uniform ambientCubemap = new Uniform("u_ambientCubemap");
        public final static Uniform dirLights = new Uniform("u_dirLights");
        public final static Uniform pointLights = new Uniform("u_pointLights");
        public final static Uniform spotLights = new Uniform("u_spotLights");
        public final static Uniform environmentCubemap = new Uniform("u_environmentCubemap");
        public final static Uniform reflectionCubemap = new Uniform("u_reflectionCubemap");
        public final static Uniform metallicValue = new Uniform("u_metallicValue");
        public final static Uniform metallicColor2 = new Uniform("u_metallicColor2");
        public final static Uniform carpaint = new Uniform("u_carpaint");
        public final static Uniform carpaintType = new Uniform("u_carpaintType");
        public final static Uniform carpaintGloss = new Uniform("u_carpaintGloss");
        public final static Uniform prevWorldTrans = new Uniform("u_prevWorldTrans");
        public final static Uniform wheelCenterPosition = new Uniform("u_wheelCenterPosition");
        public final static Uniform wheelAxis = new Uniform("u_wheelAxis");
        public final static Uniform wheelAngularVelocity = new Uniform("u_wheelAngularVelocity");
        public final static Uniform carBrightnessFactor = new Uniform("u_carBrightnessFactor");
    }

    // Global uniform setters
    public static class UniformSetters {
        /**
         * GlobalSetter values are uploaded once per begin from the shader's camera. LocalSetter
         * values are uploaded for every renderable.
         */
        public static final Setter projectionSetter = new GlobalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, shader.camera.projection);
            }
        };
        public static final Setter viewSetter = new GlobalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, shader.camera.view);
            }
        };
        public static final Setter combinedSetter = new GlobalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, shader.camera.combined);
            }
        };

        /**
         * Fills u_projViewTransPrev with the previous view-projection, so that current and
         * previous positions can be compared.
         */
        public static final Setter reflectionCameraSetter = new GlobalSetter() {
            @Override
            public void set(BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                Camera camera = shader.camera;
                // Only GameCamera keeps a snapshot of an earlier combined matrix. Any other camera
                // sends its current combined matrix, so the previous and current projections
                // match.
                if (camera instanceof GameCamera) {
                    shader.set(uniform, ((GameCamera)camera).combinedSnapshot);
                } else {
                    shader.set(uniform, camera.combined);
                }
            }
        };

        public static final Setter cameraPositionAndFarSetter = new GlobalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                Camera camera = shader.camera;
                // The fourth component packs 1.1881 / far². A far plane of 100 gives 1.1881 /
                // 10000 = 0.00011881. The camera's far value must be nonzero.
                shader.set(uniform, camera.position.x, camera.position.y, camera.position.z, 1.1881f / (camera.far * camera.far));
            }
        };
        public static final Setter directionSetter = new GlobalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, shader.camera.direction);
            }
        };
        public static final Setter upSetter = new GlobalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, shader.camera.up);
            }
        };
        /**
         * Uploads near and far as a vec2, with near in x and far in y, straight from the camera
         * stored by begin.
         */
        public static final Setter nearFarSetter = new GlobalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                Camera camera = shader.camera;
                shader.set(uniform, camera.near, camera.far);
            }
        };

        // Object uniform setters
        public final static Setter worldTransSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, renderable.worldTransform);
            }
        };
        public final static Setter viewWorldTransSetter = new LocalSetter() {
            // The setter is a static field, so this temp matrix is shared by every shader
            // instance. It is filled and uploaded within one call.
            final Matrix4 temp = new Matrix4();
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, temp.set(shader.camera.view).mul(renderable.worldTransform));
            }
        };
        /**
         * Uses the same shared-temp pattern: the camera's combined matrix times the world
         * transform, so the upload equals projection × view × world for this draw.
         */
        public final static Setter projViewWorldTransSetter = new LocalSetter() {
            final Matrix4 temp = new Matrix4();
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, temp.set(shader.camera.combined).mul(renderable.worldTransform));
            }
        };
        public final static Setter normalMatrixSetter = new LocalSetter() {
            private final Matrix3 temp = new Matrix3();
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                // The inverse-transpose of the upper 3x3 keeps normals perpendicular under
                // non-uniform scale. Matrix3.inv throws on a singular matrix, so zero scale on any
                // axis fails the draw.
                shader.set(uniform, temp.set(renderable.worldTransform).inv().transpose());
            }
        };
        /**
         * This setter has no null check. BaseShader only calls it when init kept u_shininess,
         * which needs FloatAttribute.Shininess in the material, and canRender keeps that mask
         * fixed. The other type-tagged setters below that cast their attribute without checking
         * for null rely on the same guarantee.
         */
        public static final Setter shininessSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, ((FloatAttribute)(combinedAttributes.get(FloatAttribute.Shininess))).value);
            }
        };
        public static final Setter diffuseColorSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, ((ColorAttribute)(combinedAttributes.get(ColorAttribute.Diffuse))).color);
            }
        };
        /**
         * Binds the texture descriptor through the RenderContext's texture binder and uploads the
         * returned texture unit number as the sampler value.
         */
        public static final Setter diffuseTextureSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, shader.context.textureBinder.bind(((TextureAttribute)(combinedAttributes.get(TextureAttribute.Diffuse))).textureDescription));
            }
        };

        /**
         * Packs offset then scale into one vec4. For example, offset (0.5, 0) and scale (2, 2)
         * upload (0.5, 0, 2, 2). The roughness, decal, specular, emissive, reflection, normal and
         * ambient UV setters use the same layout.
         */
        public static final Setter diffuseUVSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                TextureAttribute diffuse = ((TextureAttribute)(combinedAttributes.get(TextureAttribute.Diffuse)));
                shader.set(uniform, diffuse.offsetU, diffuse.offsetV, diffuse.scaleU, diffuse.scaleV);
            }
        };
        public static final Setter roughnessTextureSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                TextureAttribute attr = ((TextureAttribute)(combinedAttributes.get(RoughnessTextureAttribute.roughnessTextureType)));
                shader.set(uniform, shader.context.textureBinder.bind(attr.textureDescription));
            }
        };

        public static final Setter roughnessUVSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                TextureAttribute diffuse = ((TextureAttribute)(combinedAttributes.get(RoughnessTextureAttribute.roughnessTextureType)));
                shader.set(uniform, diffuse.offsetU, diffuse.offsetV, diffuse.scaleU, diffuse.scaleV);
            }
        };

        public static final Setter decalsTextureSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, shader.context.textureBinder.bind(((TextureAttribute)(combinedAttributes.get(DecalsTextureAttribute.TYPE))).textureDescription));
            }
        };
        public static final Setter decalsUVSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                TextureAttribute diffuse = ((TextureAttribute)(combinedAttributes.get(DecalsTextureAttribute.TYPE)));
                shader.set(uniform, diffuse.offsetU, diffuse.offsetV, diffuse.scaleU, diffuse.scaleV);
            }
        };

        /**
         * Registered for overlayTextureLoc. It reads the overlay attribute without a null check,
         * so it relies on the descriptor's overlay type having been validated in init.
         */
        public static final Setter overlayTextureSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                TextureAttribute texture = ((OverlayTextureAttribute)(combinedAttributes.get(OverlayTextureAttribute.overlayType)));
                shader.set(uniform, shader.context.textureBinder.bind(texture.textureDescription));
            }
        };
        public static final Setter specularColorSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, ((ColorAttribute)(combinedAttributes.get(ColorAttribute.Specular))).color);
            }
        };

        public static final Setter specularTextureSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, shader.context.textureBinder.bind(((TextureAttribute)(combinedAttributes.get(TextureAttribute.Specular))).textureDescription));
            }
        };

        public static final Setter specularUVSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                TextureAttribute diffuse = ((TextureAttribute)(combinedAttributes.get(TextureAttribute.Specular)));
                shader.set(uniform, diffuse.offsetU, diffuse.offsetV, diffuse.scaleU, diffuse.scaleV);
            }
        };

        public static final Setter emissiveColorSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, ((ColorAttribute)(combinedAttributes.get(ColorAttribute.Emissive))).color);
            }
        };

        public static final Setter emissiveTextureSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, shader.context.textureBinder.bind(((TextureAttribute)(combinedAttributes.get(TextureAttribute.Emissive))).textureDescription));
            }
        };

        public static final Setter emissiveUVSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                TextureAttribute diffuse = ((TextureAttribute)(combinedAttributes.get(TextureAttribute.Emissive)));
                shader.set(uniform, diffuse.offsetU, diffuse.offsetV, diffuse.scaleU, diffuse.scaleV);
            }
        };

        public static final Setter reflectionColorSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, ((ColorAttribute)(combinedAttributes.get(ColorAttribute.Reflection))).color);
            }
        };

        public static final Setter reflectionTextureSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, shader.context.textureBinder.bind(((TextureAttribute)(combinedAttributes.get(TextureAttribute.Reflection))).textureDescription));
            }
        };

        public static final Setter reflectionUVSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                TextureAttribute diffuse = ((TextureAttribute)(combinedAttributes.get(TextureAttribute.Reflection)));
                shader.set(uniform, diffuse.offsetU, diffuse.offsetV, diffuse.scaleU, diffuse.scaleV);
            }
        };

        public static final Setter normalTextureSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, shader.context.textureBinder.bind(((TextureAttribute)(combinedAttributes.get(TextureAttribute.Normal))).textureDescription));
            }
        };

        public static final Setter worldNormalTextureSetter = new LocalSetter() {
            @Override
            public void set(BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, shader.context.textureBinder.bind(((WorldNormalMapTextureAttribute)(combinedAttributes.get(WorldNormalMapTextureAttribute.worldNormalMapType))).textureDescription));
            }
        };

        public static final Setter normalUVSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                TextureAttribute diffuse = ((TextureAttribute)(combinedAttributes.get(TextureAttribute.Normal)));
                shader.set(uniform, diffuse.offsetU, diffuse.offsetV, diffuse.scaleU, diffuse.scaleV);
            }
        };

        public static final Setter ambientTextureSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                shader.set(uniform, shader.context.textureBinder.bind(((TextureAttribute)(combinedAttributes.get(TextureAttribute.Ambient))).textureDescription));
            }
        };

        public static final Setter distanceFboTextureSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                // Each frame-buffer setter gives up at the first absent link: a non-holder shader,
                // no context, no holder, a disabled holder or no buffer. In those cases no texture
                // unit is bound and the uniform keeps its previous value.
                if (!(shader instanceof  RenderContextHolder)) {
                    return;
                }
                GameRenderContext context = ((RenderContextHolder)shader).getContext();
                if (context == null) {
                    return;
                }
                FrameBufferHolder frameBufferHolder = context.getFrameBuffer(FrameBufferType.FBO_DISTANCE);
                if (frameBufferHolder == null || !frameBufferHolder.isEnabled()) {
                    return;
                }
                SRFrameBuffer frameBuffer = frameBufferHolder.getFrameBuffer();
                if (frameBuffer == null) {
                    return;
                }
                // Only color attachment 0 of the distance buffer is sampled.
                Texture texture = frameBuffer.getTextureAttachments().get(0);
                shader.set(uniform, shader.context.textureBinder.bind(texture));
            }
        };

        /**
         * Samples the simple frame buffer's color texture for u_prevFrame. It follows the same
         * chain of early exits as the distance setter, so a disabled or missing buffer leaves the
         * sampler unchanged.
         */
        public static final Setter simpleFboTextureSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                if (!(shader instanceof  RenderContextHolder)) {
                    return;
                }
                GameRenderContext context = ((RenderContextHolder)shader).getContext();
                if (context == null) {
                    return;
                }
                FrameBufferHolder frameBufferHolder = context.getFrameBuffer(FrameBufferType.FBO_SIMPLE);
                if (frameBufferHolder == null || !frameBufferHolder.isEnabled()) {
                    return;
                }
                GLFrameBuffer frameBuffer = frameBufferHolder.getFrameBuffer();
                if (frameBuffer == null) {
                    return;
                }
                Texture texture = (Texture)frameBuffer.getColorBufferTexture();
                shader.set(uniform, shader.context.textureBinder.bind(texture));
            }
        };

        public static final Setter floorReflectionsTextureSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                // The lookup is cast to FloorReflectionsAttribute but held as a FloatAttribute, so
                // only its float value is read, both for the zero check and nowhere else.
                FloatAttribute floorReflectionsAttribute = (FloorReflectionsAttribute) combinedAttributes.get(FloorReflectionsAttribute.TYPE);
                if (floorReflectionsAttribute == null)
                    return;

                // A strength of exactly 0 skips binding the reflection texture altogether.
                if (floorReflectionsAttribute.value == 0.0f) {
                    return;
                }
                if (!(shader instanceof RenderContextHolder)) {
                    return;
                }
                GameRenderContext context = ((RenderContextHolder)shader).getContext();
                if (context == null) {
                    return;
                }
                RenderSettings settings = context.getScene();
                boolean reflections = settings.isEnabled(RenderFeature.REFLECTIONS);
                boolean dynamicReflections = settings.isEnabled(RenderFeature.DYNAMIC_REFLECTIONS);
                // Both REFLECTIONS and DYNAMIC_REFLECTIONS must be enabled; either one off skips
                // the bind. context.getScene() must be non-null here.
                if (!reflections || !dynamicReflections) {
                    return;
                }
                FrameBufferHolder frameBufferHolder = context.getFrameBuffer(FrameBufferType.FBO_FLOOR_REFLECTIONS);
                if (frameBufferHolder == null || !frameBufferHolder.isEnabled()) {
                    return;
                }
                GLFrameBuffer frameBuffer = frameBufferHolder.getFrameBuffer();
                if (frameBuffer == null) {
                    return;
                }
                Texture texture = (Texture)frameBuffer.getColorBufferTexture();
                shader.set(uniform, shader.context.textureBinder.bind(texture));
            }
        };
        /**
         * Uploads the reflection strength the shader should use. A shader without a render context
         * gets the material's value, and a shader with a context gets 0 when either reflection
         * feature is off.
         */
        public static final Setter floorReflectionsValueSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                FloatAttribute floorReflectionsAttribute = (FloorReflectionsAttribute) combinedAttributes.get(FloorReflectionsAttribute.TYPE);
                if (floorReflectionsAttribute == null)
                    return;

                if (!(shader instanceof  RenderContextHolder)) {
                    // A shader without a render context forwards the material's strength
                    // unchanged. With a context, disabled reflections force a strength of 0.
                    shader.set(uniform, floorReflectionsAttribute.value);
                }
                else {
                    GameRenderContext context = ((RenderContextHolder) shader).getContext();
                    if (context == null) {
                        // A holder whose context is null uploads nothing here, unlike the
                        // non-holder branch above, which still sends the material's value.
                        return;
                    }
                    RenderSettings settings = context.getScene();
                    boolean reflections = settings.isEnabled(RenderFeature.REFLECTIONS);
                    boolean dynamicReflections = settings.isEnabled(RenderFeature.DYNAMIC_REFLECTIONS);
                    if (!reflections || !dynamicReflections) {
                        shader.set(uniform, 0.0f);
                        return;
                    }
                    shader.set(uniform, floorReflectionsAttribute.value);
                }
            }
        };
        /**
         * Runs the same checks in the same order as the floor-reflection texture setter, so the
         * projection is only sent when that texture would also be bound.
         */
        public static final Setter floorReflectionsCameraSetter = new LocalSetter() {
            @Override
            public void set(BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                FloatAttribute floorReflectionsAttribute = (FloorReflectionsAttribute) combinedAttributes.get(FloorReflectionsAttribute.TYPE);
                if (floorReflectionsAttribute.value == 0.0f) {
                    return;
                }
                if (!(shader instanceof RenderContextHolder)) {
                    return;
                }
                GameRenderContext context = ((RenderContextHolder)shader).getContext();
                if (context == null) {
                    return;
                }
                RenderSettings settings = context.getScene();
                boolean reflections = settings.isEnabled(RenderFeature.REFLECTIONS);
                boolean dynamicReflections = settings.isEnabled(RenderFeature.DYNAMIC_REFLECTIONS);
                if (!reflections || !dynamicReflections) {
                    return;
                }
                // The auxiliary camera's combined matrix supplies the floor-reflection projection.
                // A null camera leaves the uniform unchanged.
                Camera camera = context.getAuxCamera();
                if (camera == null) {
                    return;
                }
                shader.set(uniform, camera.combined);
            }
        };

        public static final Setter ambientUVSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                TextureAttribute diffuse = ((TextureAttribute)(combinedAttributes.get(TextureAttribute.Ambient)));
                shader.set(uniform, diffuse.offsetU, diffuse.offsetV, diffuse.scaleU, diffuse.scaleV);
            }
        };

        /**
         * Uploads the glow attribute's color. Its descriptor carries GlowAttribute.TYPE, so init
         * keeps it only for materials with glow.
         */
        public static final Setter glowColorSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                GlowAttribute attribute = (GlowAttribute)combinedAttributes.get(GlowAttribute.TYPE);
                shader.set(uniform, attribute.color);
            }
        };

        public static final Setter roughnessValueSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                RoughnessAttribute attribute = (RoughnessAttribute)combinedAttributes.get(RoughnessAttribute.roughnessType);
                shader.set(uniform, attribute.value);
            }
        };

        /**
         * This variant of overlayTextureSetter checks for null, so a missing overlay attribute
         * leaves the uniform untouched instead of failing.
         */
        public static final Setter overlayTextureIfPresentSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                TextureAttribute attribute = ((OverlayTextureAttribute)(combinedAttributes.get(OverlayTextureAttribute.overlayType)));
                if (attribute == null) {
                    return;
                }
                shader.set(uniform, shader.context.textureBinder.bind(attribute.textureDescription));
            }
        };

        /**
         * Sends the overlay attribute's offset and scale in the usual vec4 layout, and returns
         * early when the overlay is absent.
         */
        public static final Setter overlayUVSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                TextureAttribute attribute = ((TextureAttribute)(combinedAttributes.get(OverlayTextureAttribute.overlayType)));
                if (attribute == null) {
                    return;
                }
                shader.set(uniform, attribute.offsetU, attribute.offsetV, attribute.scaleU, attribute.scaleV);
            }
        };

        /**
         * Although registered for the glossiness uniform, it reads
         * GlossinessAttribute.getGlossiness and uploads it as one float.
         */
        public static final Setter metallicValueSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                GlossinessAttribute attribute = (GlossinessAttribute)combinedAttributes.get(GlossinessAttribute.TYPE);
                if (attribute == null) {
                    return;
                }
                shader.set(uniform, attribute.getGlossiness());
            }
        };
        /**
         * Uploads CarPaintMetallicAttribute.getMetallic as a single float into u_metallicValue.
         */
        public static final Setter carPaintMetallicSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                CarPaintMetallicAttribute attribute = (CarPaintMetallicAttribute)combinedAttributes.get(CarPaintMetallicAttribute.TYPE);
                if (attribute == null) {
                    return;
                }
                shader.set(uniform, attribute.getMetallic());
            }
        };

        /**
         * Sends the metallic attribute's color as four separate floats (r, g, b, a), so the
         * uniform must be a vec4.
         */
        public static final Setter carPaintColorSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                CarPaintMetallicAttribute attribute = (CarPaintMetallicAttribute)combinedAttributes.get(CarPaintMetallicAttribute.TYPE);
                if (attribute == null) {
                    return;
                }
                Color color = attribute.color;
                shader.set(uniform, color.r, color.g, color.b, color.a);
            }
        };

        /**
         * The three CarPaintAttribute setters upload value, quality and strength into u_carpaint,
         * u_carpaintType and u_carpaintGloss. Each does nothing when the attribute is absent.
         */
        public static final Setter carPaintValueSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                CarPaintAttribute attribute = (CarPaintAttribute)combinedAttributes.get(CarPaintAttribute.TYPE);
                if (attribute == null) {
                    return;
                }
                shader.set(uniform, attribute.value);
            }
        };

        public static final Setter carPaintFieldSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                CarPaintAttribute attribute = (CarPaintAttribute)combinedAttributes.get(CarPaintAttribute.TYPE);
                if (attribute == null) {
                    return;
                }
                shader.set(uniform, attribute.quality);
            }
        };

        public static final Setter carPaintStrengthSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                CarPaintAttribute attribute = (CarPaintAttribute)combinedAttributes.get(CarPaintAttribute.TYPE);
                if (attribute == null) {
                    return;
                }
                shader.set(uniform, attribute.strength);
            }
        };

        public static final Setter prevWorldTransSetter = new LocalSetter() {
            private Matrix4 temp = new Matrix4();
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                MotionBlurObjectAttribute moAtt = (MotionBlurObjectAttribute)combinedAttributes.get(MotionBlurObjectAttribute.TYPE);
                if (moAtt == null) {
                    return;
                }
                Object udata = renderable.userData;
                // Both a MotionBlurObjectAttribute and RenderableTransforms user data are needed.
                // Without either, the uniform keeps its previous value.
                if (udata == null || !(udata instanceof RenderableTransforms)) {
                    return;
                }
                RenderableTransforms transforms = (RenderableTransforms)udata;
                shader.set(uniform, transforms.getWorldTransform());
            }
        };
        public static final Setter wheelCenterSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                MotionBlurObjectAttribute moAtt = (MotionBlurObjectAttribute)combinedAttributes.get(MotionBlurObjectAttribute.TYPE);
                if (moAtt == null) {
                    return;
                }
                // The wheel setters read from the same motion-blur attribute and do nothing when
                // it is absent.
                shader.set(uniform, moAtt.getSettings().getPosition());
            }
        };
        public static final Setter wheelAxisSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                MotionBlurObjectAttribute moAtt = (MotionBlurObjectAttribute)combinedAttributes.get(MotionBlurObjectAttribute.TYPE);
                if (moAtt == null) {
                    return;
                }
                shader.set(uniform, moAtt.getSettings().getDirection());
            }
        };
        /**
         * Uploads the settings' getDistance value into u_wheelAngularVelocity.
         */
        public static final Setter wheelAngularVelocitySetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                MotionBlurObjectAttribute moAtt = (MotionBlurObjectAttribute)combinedAttributes.get(MotionBlurObjectAttribute.TYPE);
                if (moAtt == null) {
                    return;
                }
                shader.set(uniform, moAtt.getSettings().getDistance());
            }
        };

        public static final Setter carBrightnessSetter = new LocalSetter() {
            @Override
            public void set(BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                GlossinessAttribute attribute = (GlossinessAttribute)combinedAttributes.get(GlossinessAttribute.TYPE);
                if (attribute == null) {
                    return;
                }
                float g = 1.0F - attribute.getGlossiness();
                // Both factors scale with 1 - glossiness. Glossiness 0.5 gives (0.06, 0.15);
                // glossiness 1 gives (0, 0).
                shader.set(uniform, g * 0.12F, g * 0.3F);
            }
        };

        /**
         * Tests has() before casting, so a renderable without an environment map leaves the
         * sampler untouched rather than failing the cast.
         */
        public static final Setter environmentCubemapSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                long type = CubemapAttribute.EnvironmentMap;
                if (!combinedAttributes.has(type)) {
                    return;
                }
                shader.set(uniform, shader.context.textureBinder.bind(((CubemapAttribute) (combinedAttributes.get(type))).textureDescription));
            }
        };

        /**
         * Looks up the reflection-cubemap type but casts to the base CubemapAttribute, so only its
         * textureDescription is used for the bind.
         */
        public static final Setter reflectionCubemapSetter = new LocalSetter() {
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                long type = ReflectionCubemapAttribute.reflectionType;
                if (!combinedAttributes.has(type)) {
                    return;
                }
                shader.set(uniform, shader.context.textureBinder.bind(((CubemapAttribute) (combinedAttributes.get(type))).textureDescription));
            }
        };


        // Array uniform setters
        public static class AmbientCubemapSetter extends LocalSetter {
            /**
             * Six directions times RGB gives 18 floats. All ones is full white ambient, used when
             * the renderable has no environment.
             */
            private final static float[] defaultCubemapData = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
            /**
             * Static, so it is shared by every AmbientCubemapSetter. It holds the renderable's
             * translation only for the duration of one set call.
             */
            private final static Vector3 tempPosition = new Vector3();
            /**
             * Per-setter cubemap whose data persists between calls. When an ambient color is
             * present, set overwrites every face with it before the remaining lights are added.
             */
            private final AmbientCubemap cubemap = new AmbientCubemap();
            public final int firstDirLight;
            public final int firstPointLight;
            /**
             * firstDirLight and firstPointLight are the counts of lights that already have
             * dedicated uniform slots. Lights at these indexes and above go into the cubemap
             * instead.
             */
            public AmbientCubemapSetter(int firstDirLight, int firstPointLight) {
                this.firstDirLight = firstDirLight;
                this.firstPointLight = firstPointLight;
            }
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                if (renderable.environment == null) {
                    shader.program.setUniform3fv(shader.loc(uniform), defaultCubemapData, 0, defaultCubemapData.length);
                } else {
                    renderable.worldTransform.getTranslation(tempPosition);
                    final long colorId = ColorAttribute.AmbientLight;
                    if (combinedAttributes.has(colorId)) {
                        cubemap.set(((ColorAttribute)(combinedAttributes.get(colorId))).color);
                    }
                    final long directionalId = DirectionalLightsAttribute.Type;
                    if (combinedAttributes.has(directionalId)) {
                        final Array<DirectionalLight> lights = ((DirectionalLightsAttribute)(combinedAttributes.get(directionalId))).lights;
                        // Indexes below firstDirLight are skipped because those lights already
                        // have their own uniform slots.
                        for (int i = firstDirLight; i < lights.size; i++)
                            cubemap.add(lights.get(i).color, lights.get(i).direction);
                    }
                    final long pointId = PointLightsAttribute.Type;
                    if (combinedAttributes.has(pointId)) {
                        final Array<PointLight> lights = ((PointLightsAttribute)(combinedAttributes.get(pointId))).lights;
                        // Point lights are accumulated relative to the renderable's translation
                        // taken above, weighted by their intensity.
                        for (int i = firstPointLight; i < lights.size; i++)
                            cubemap.add(lights.get(i).color, lights.get(i).position, tempPosition, lights.get(i).intensity);
                    }
                    // Accumulating several lights can push components past the displayable range,
                    // so the data is clamped before upload.
                    cubemap.clamp();
                    // Uploads all 18 floats as six vec3 values, one per cube direction.
                    shader.program.setUniform3fv(shader.loc(uniform), cubemap.data, 0, cubemap.data.length);
                }
            }
        }

        public static class BonesSetter extends LocalSetter {
            /**
             * A new Matrix4 starts as identity. Its values are copied into every bone slot the
             * renderable does not fill.
             */
            private final static Matrix4 identityMatrix= new Matrix4();
            public final float[] boneMatrices;
            /**
             * Sixteen floats per 4x4 matrix, one matrix per configured bone.
             */
            public BonesSetter(int maxBones) {
                this.boneMatrices = new float[maxBones * 16];
            }
            @Override
            public void set (BaseShader shader, int uniform, Renderable renderable, Attributes combinedAttributes) {
                // Every slot up to maxBones is filled, with identity for bones the renderable
                // lacks or has as null. With maxBones 12 that is 192 floats uploaded on every
                // draw.
                for (int i = 0; i < boneMatrices.length; i += 16) {
                    int idx = i / 16;
                    if (renderable.bones == null || idx >= renderable.bones.length || renderable.bones[idx] == null)
                        System.arraycopy(identityMatrix.val, 0, boneMatrices, i, 16);
                    else
                        System.arraycopy(renderable.bones[idx].val, 0, boneMatrices, i, 16);
                }
                // Uploads boneMatrices.length floats from offset 0, which is maxBones 4x4
                // matrices.
                shader.program.setUniformMatrix4fv(shader.loc(uniform), boneMatrices, 0, boneMatrices.length);
            }
        }
    }

    // Config + constructor
    public static class UberShaderConfig extends DefaultShader.Config {
        /**
         * When true, the constructor writes the program's final vertex and fragment sources,
         * prefix included, into shaderDumpDir.
         */
        public boolean dumpShaders = false;
        public String shaderDumpDir = ".";
        public String vertexSource = null;
        public String fragmentSource = null;
        public String defaultVertexPath = null;
        public String defaultFragmentPath = null;
        /**
         * The light and bone limits set both the counts in createPrefix's defines and the sizes of
         * the constructor's cache arrays. They must agree with what the GLSL source expects for
         * those arrays.
         */
        public int maxDirectionalLights = 2;
        public int maxPointLights = 16;
        public int maxSpotLights = 16;
        public int maxBones = 12;
        /**
         * When false, the constructor rejects attribute masks outside baseAttributeMask and the
         * required bits, and bindMaterial throws on any attribute it does not handle. When true,
         * both checks are skipped.
         */
        public boolean strictAttributes = true;
        /**
         * A value of -1 in either field selects the static default in bindMaterial. Any other
         * value is passed to the render context as a GL cull-face or depth-function constant.
         */
        public int cullFace = -1;
        public int depthFunc = -1;
        /**
         * The render context createPrefix reads to get the shadow sample count. It must be set
         * when any renderable has a shadow map.
         */
        public GameRenderContext setters = null;

        /**
         * Both default paths start as the current directory. Whichever path is set when a loader
         * first runs decides the cached source.
         */
        public UberShaderConfig() {
            defaultVertexPath = ".";
            defaultFragmentPath = ".";
        }
    }

    public UberShaderBase(final Renderable renderable, final UberShaderConfig config) {
        // The prefix is built from the renderable before delegating, so the define set is consumed
        // before the sources are loaded.
        this(renderable, config, createPrefix(renderable, config));
    }

    protected static void clearDefines () {
        defines.clear();
    }

    /**
     * ORs the two masks without building an Attributes set, which is enough for canRender's
     * comparison.
     */
    private final static long combineAttributeMasks (final Renderable renderable) {
        long mask = 0;
        if(renderable.environment != null)
            mask |= renderable.environment.getMask();
        if(renderable.material != null)
            mask |= renderable.material.getMask();
        return mask;
    }

    protected final static Attributes combineAttributes(final Renderable renderable) {
        // This returns a shared static instance that is cleared and refilled on each call, so the
        // result is only valid until the next call. The material is applied after the environment,
        // so a material attribute replaces an environment attribute of the same type.
        final Attributes combinedAttributes = tempAttributes;
        combinedAttributes.clear();
        if (renderable.environment != null)
            combinedAttributes.set(renderable.environment);
        if (renderable.material != null)
            combinedAttributes.set(renderable.material);
        return combinedAttributes;
    }

    protected static void addDefine (String def) {
        defines.add(def);
    }

    protected static String collectDefines () {
        StringBuilder sb = new StringBuilder();
        // The version line from getPrefix goes ahead of every define because GLSL requires
        // #version first. The set is emptied afterwards so the next prefix starts clean.
        sb.append(getPrefix());
        for (String def : defines) {
            sb.append(def);
        }
        defines.clear();
        return sb.toString();
    }

    /**
     * Builds the #define block from the combined attributes and the mesh's vertex layout. The
     * renderable must have a mesh part with a mesh. Defines go through a static TreeSet, so they
     * come out sorted and deduplicated: the same flags always yield the same prefix string,
     * whatever order they are added in. The set is shared static state, so prefix building must
     * not overlap between threads.
     */
    public static String createPrefix(final Renderable renderable, final UberShaderConfig config) {
        // combineAttributes returns the shared scratch set. It is read below before anything can
        // refill it.
        final Attributes attributes = combineAttributes(renderable);

        // Clears defines left over from any earlier prefix build that did not reach
        // collectDefines.
        clearDefines();
        long mask = attributes.getMask();
        long vertexMask = renderable.meshPart.mesh.getVertexAttributes().getMask();

        // Position and Normal are single usage bits, so and() behaves as a plain bit test for
        // them.
        if (and(vertexMask, Usage.Position))
            addDefine( "#define positionFlag\n");

        if (and(vertexMask, Usage.Normal))
            addDefine("#define normalFlag\n");

        // Lighting needs normals, or both tangent and binormal, because and() demands every bit of
        // the flag. Without an environment no lighting, light-count, fog, shadow or cubemap
        // defines are emitted.
        if ((and(vertexMask, Usage.Normal) || and(vertexMask, Usage.Tangent | Usage.BiNormal)) && renderable.environment != null) {
            addDefine("#define lightingFlag\n");
            addDefine("#define ambientCubemapFlag\n");
            addDefine("#define numDirectionalLights " + config.maxDirectionalLights + "\n");
            addDefine("#define numPointLights " + config.maxPointLights + "\n");
            // The rich point-light count reuses maxPointLights, matching the size of
            // richPointLights built in the constructor.
            addDefine("#define numPointLightsRich " + config.maxPointLights + "\n");
            if (attributes.has(ColorAttribute.Fog))
                addDefine("#define fogFlag\n");

            if (renderable.environment.shadowMap != null) {
                // config.setters must be non-null whenever the environment has a shadow map.
                // Example: a sample count of 4 gives shadowQualityInt 4 and shadowQualityFloat
                // 0.25.
                int shadowMapSize = config.setters.getScene().getSampleCount();
                addDefine("#define shadowMapFlag\n");
                addDefine("#define shadowQualityInt " + shadowMapSize+ "\n");
                addDefine("#define shadowQualityFloat " + 1F / shadowMapSize + "\n");
            }

            if (attributes.has(CubemapAttribute.EnvironmentMap))
                addDefine("#define environmentCubemapFlag\n");

            if (attributes.has(ReflectionCubemapAttribute.reflectionType))
                addDefine("#define reflectionCubemapFlag\n");
        }

        for (int i = 0, n = renderable.meshPart.mesh.getVertexAttributes().size(); i < n; ++i) {
            final VertexAttribute attr = renderable.meshPart.mesh.getVertexAttributes().get(i);
            // Each bone-weight and texture-coordinate attribute gets a define numbered by its
            // unit. For example, texture coordinates on unit 1 give texCoord1Flag.
            if (attr.usage == Usage.BoneWeight)
                addDefine("#define boneWeight" + attr.unit + "Flag\n");
            else if (attr.usage == Usage.TextureCoordinates)
                addDefine("#define texCoord" + attr.unit + "Flag\n");
        }

        // The remaining tests use the combined material and environment mask. Each type present
        // adds its flag, and most texture flags also name texCoord0 as their coordinate set.
        long test = BlendingAttribute.Type;
        if ((mask & test) == test)
            addDefine("#define blendedFlag\n");

        test = TextureAttribute.Diffuse;
        if ((mask & test) == test) {
            addDefine("#define diffuseTextureFlag\n");
            addDefine("#define diffuseTextureCoord texCoord0\n");
        }

        test = TextureAttribute.Specular;
        if ((mask & test) == test) {
            addDefine("#define specularTextureFlag\n");
            addDefine("#define specularTextureCoord texCoord0\n");
        }

        test = WorldNormalMapTextureAttribute.worldNormalMapType;
        if ((mask & test) == test) {
            addDefine("#define worldNormalMapTextureFlag\n");
            addDefine("#define worldNormalMapTextureCoord texCoord0\n");
        }

        test = TextureAttribute.Normal;
        if ((mask & test) == test) {
            addDefine("#define normalTextureFlag\n");
            addDefine("#define normalTextureCoord texCoord0\n");
        }

        test = TextureAttribute.Emissive;
        if ((mask & test) == test) {
            addDefine("#define emissiveTextureFlag\n");
            addDefine("#define emissiveTextureCoord texCoord0\n");
        }

        test = TextureAttribute.Reflection;
        if ((mask & test) == test) {
            addDefine("#define reflectionTextureFlag\n");
            addDefine("#define reflectionTextureCoord texCoord0\n");
        }

        test = TextureAttribute.Ambient;
        if ((mask & test) == test) {
            addDefine("#define ambientTextureFlag\n");
            addDefine("#define ambientTextureCoord texCoord0\n");
        }

        test = DecalsTextureAttribute.TYPE;
        if ((mask & test) == test) {
            addDefine("#define decalsTextureFlag\n");
            // Decals sample the second UV set. Every other texture flag here uses texCoord0.
            addDefine("#define decalsTextureCoord texCoord1\n");
        }

        test = CarPaintAttribute.TYPE;
        if ((mask & test) == test) {
            addDefine("#define carpaintFlag\n");
        }

        test = RoughnessTextureAttribute.roughnessTextureType;
        if ((mask & test) == test) {
            addDefine("#define roughnessTextureFlag\n");
            addDefine("#define roughnessTextureCoord texCoord0\n");
        }

        test = OverlayTextureAttribute.overlayType;
        if ((mask & test) == test) {
            addDefine("#define overlayTextureFlag\n");
            // OVERLAY_MAX_COUNT comes from the static OverlayTextureAttribute.maxTotal, not from
            // this renderable's overlay count. The GLSL array size therefore matches across all
            // overlay materials.
            addDefine("#define OVERLAY_MAX_COUNT " + OverlayTextureAttribute.maxTotal + "\n");
        }

        test = ColorAttribute.Diffuse;
        if ((mask & test) == test)
            addDefine("#define diffuseColorFlag\n");

        test = ColorAttribute.Specular;
        if ((mask & test) == test)
            addDefine("#define specularColorFlag\n");

        test = ColorAttribute.Emissive;
        if ((mask & test) == test)
            addDefine("#define emissiveColorFlag\n");

        test = ColorAttribute.Reflection;
        if ((mask & test) == test)
            addDefine("#define reflectionColorFlag\n");

        test = FloatAttribute.Shininess;
        if ((mask & test) == test)
            addDefine("#define shininessFlag\n");

        test = FloatAttribute.AlphaTest;
        if ((mask & test) == test)
            addDefine("#define alphaTestFlag\n");

        test = CarPaintMetallicAttribute.TYPE;
        if ((mask & test) == test)
            addDefine("#define carPaintMetallicFlag\n");

        test = TiresAttribute.tiresType;
        if ((mask & test) == test)
            addDefine("#define tiresFlag\n");

        test = GlowAttribute.TYPE;
        if ((mask & test) == test)
            addDefine("#define glowFlag\n");

        test = RoughnessAttribute.roughnessType;
        if ((mask & test) == test)
            addDefine("#define roughnessFlag\n");

        test = GlassAttribute.TYPE;
        if ((mask & test) == test)
            addDefine("#define glassFlag\n");

        test = GlossinessAttribute.TYPE;
        if ((mask & test) == test)
            addDefine("#define glossinessFlag\n");

        test = SsrAttribute.ssrType;
        if ((mask & test) == test)
            addDefine("#define SSRFlag\n");

        test = FloorReflectionsAttribute.TYPE;
        if ((mask & test) == test)
            addDefine("#define floorReflectionsFlag\n");

        // numBones is the configured maximum, not the renderable's bone count. This matches the
        // fixed-size array BonesSetter uploads.
        if (renderable.bones != null && config.maxBones > 0)
            addDefine("#define numBones " + config.maxBones + "\n");


        // collectDefines prepends the version prefix, joins the sorted defines and empties the
        // shared set for the next build.
        return collectDefines();
    }

    /**
     * Reads the ShaderConfig statics on each call. With GL30 and the ADVANCED profile, the result
     * is the version line followed by two defines.
     */
    public static String getPrefix() {
        // The version source comes first, followed by a newline so that each define starts on its
        // own line.
        String prefix = ShaderConfig.shaderVersion.getSource() + '\n';
        if (ShaderConfig.glVersion == ShaderConfig.GlVersion2.GL30) {
            prefix += "#define OPENGL30\n";
        }

        if(ShaderConfig.profile == ShaderConfig.Profile.ADVANCED){
            prefix += "#define ADVANCED_GRAPH\n";
        }
        return prefix;
    }

    /**
     * The first source read is cached statically. Later calls return that text whatever path their
     * config names.
     */
    public static String loadDefaultFragmentSource(UberShaderConfig config) {
        if(cachedFragmentSource == null){
            cachedFragmentSource = GameAssets.getInstance().getResolver().resolve(config.defaultFragmentPath).readString();
        }
        return cachedFragmentSource;
    }

    /**
     * Same caching rule as the fragment source: the first path read wins.
     */
    public static String loadDefaultVertexSource(UberShaderConfig config) {
        if(cachedVertexSource == null){
            cachedVertexSource = GameAssets.getInstance().getResolver().resolve(config.defaultVertexPath).readString();
        }
        return cachedVertexSource;
    }

    protected final AmbientCubemap ambientCubemap = new AmbientCubemap();
    private final Matrix3 tempMatrix = new Matrix3();
    private final Vector3 tempVector = new Vector3();

    /**
     * Prefers explicit sources from the config. Only when a source is null does it fall back to
     * the cached default, so setting just one keeps the other default.
     */
    public UberShaderBase(final Renderable renderable, final UberShaderConfig config, final String prefix) {
        this(renderable, config, prefix, 
                config.vertexSource == null ? loadDefaultVertexSource(config) : config.vertexSource,
                config.fragmentSource == null ? loadDefaultFragmentSource(config) : config.fragmentSource);
    }

    public UberShaderBase(final Renderable renderable, final UberShaderConfig config, final String prefix, final String vertexShader,
                       final String fragmentShader) {
        // ShaderCache.acquire is given the prefix and both sources, and returns the program handed
        // to the main constructor.
        this(renderable, config, ShaderCache.acquire(prefix, vertexShader, fragmentShader));
    }

    @Override
    public GameRenderContext getContext() {
        return shaderData;
    }

    @Override
    public void setContext(GameRenderContext context) {
        // The frame-buffer and floor-reflection setters reach this context through
        // RenderContextHolder. While it is null they skip their uploads.
        this.shaderData = context;
    }

    /**
     * Accumulated seconds sent as u_time. It starts at 0 for each instance and grows only in
     * begin.
     */
    private float elapsedTime;

    public UberShaderBase (final Renderable renderable, final UberShaderConfig config, final ShaderProgram shaderProgram) {
        // The combined attributes are read once. The has-flags, attributeMask and light-array
        // sizes below all come from this snapshot of the constructor's renderable.
        final Attributes attributes = combineAttributes(renderable);

        this.config = config;
        this.program = shaderProgram;
        // A compile failure is only logged here; init throws on the uncompiled program later.
        if (this.program != null && !this.program.isCompiled()) {
            Logger.debug2(TAG, "Shader compile with error: " + this.program.getLog());
        }
        // The dump always writes the same two file names, so each shader built overwrites the
        // previous dump. I/O errors are printed and construction continues. Bytes use the platform
        // default charset.
        if (config.dumpShaders) {
            try {
                final File dir = new File(config.shaderDumpDir);
                File fragment = new File(config.shaderDumpDir + "/uberShader.glsl.frag");
                File vertex = new File(config.shaderDumpDir + "/uberShader.glsl.vert");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (!fragment.exists()) {
                    fragment.createNewFile();
                }
                FileOutputStream ff = new FileOutputStream(fragment);
                try {
                    byte[] fb = shaderProgram.getFragmentShaderSource().getBytes(Charset.defaultCharset());
                    ff.write(fb);
                } finally {
                    ff.close();
                }

                if (!vertex.exists()) {
                    vertex.createNewFile();
                }
                FileOutputStream fv = new FileOutputStream(vertex);
                try {
                    byte[] vb = shaderProgram.getVertexShaderSource().getBytes(Charset.defaultCharset());
                    fv.write(vb);
                } finally {
                    fv.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // These flags are fixed for the life of the instance. They decide which optional uniforms
        // are registered and whether render calls bindLights.
        this.hasEnvironment = renderable.environment != null;
        this.hasEnvironmentMap = attributes.has(CubemapAttribute.EnvironmentMap);
        this.hasReflectionCubemap = attributes.has(ReflectionCubemapAttribute.reflectionType);
        this.hasShadowMap = this.hasEnvironment && renderable.environment.shadowMap != null;
        this.renderable = renderable;
        // CullFace and DepthTest bits are always part of the mask, whether or not the material
        // sets them.
        this.attributeMask = attributes.getMask() | requiredAttributeMask;
        // The packed mask includes component sizes, so two layouts with the same usages but
        // different sizes do not match.
        this.vertexMaskPacked = renderable.meshPart.mesh.getVertexAttributes().getMaskWithSizePacked();

        // Without an environment the light arrays are empty. A negative configured maximum also
        // gives an empty array.
        dirLights = new DirectionalLight[!hasEnvironment ? 0 : config.maxDirectionalLights > 0 ? config.maxDirectionalLights : 0];
        for (int i = 0; i < dirLights.length; i++)
            dirLights[i] = new DirectionalLight();
        pointLights = new PointLight[!hasEnvironment ? 0 : config.maxPointLights > 0 ? config.maxPointLights : 0];
        for (int i = 0; i < pointLights.length; i++)
            pointLights[i] = new PointLight();
        richPointLights = new ExtendedLight[!hasEnvironment ? 0 : config.maxPointLights > 0 ? config.maxPointLights : 0];
        for (int i = 0; i < richPointLights.length; i++)
            richPointLights[i] = new ExtendedLight();

        spotLights = new SpotLight[!hasEnvironment ? 0 : config.maxSpotLights > 0 ? config.maxSpotLights : 0];
        for (int i = 0; i < spotLights.length; i++)
            spotLights[i] = new SpotLight();

        // This check runs only when strictAttributes is false. Any attribute bit outside
        // baseAttributeMask and the required bits throws. For example, a material carrying
        // TextureAttribute.Normal, which is not in baseAttributeMask, fails construction.
        if (!config.strictAttributes && ((baseAttributeMask | requiredAttributeMask) & attributeMask) != attributeMask)
            throw new GdxRuntimeException("Some attributes not implemented yet (" + attributeMask + ")");

        // Constructing for more bones than maxBones throws. canRender rejects the same
        // renderables, so they never reach an existing instance either.
        if (renderable.bones != null && renderable.bones.length > config.maxBones)
            throw new GdxRuntimeException("too many bones: " + renderable.bones.length + ", max configured: " + config.maxBones);


        // Global uniforms. BaseShader runs their setters once in begin, using the camera passed to
        // begin.
        projTransLoc = register(Uniforms.projTrans, UniformSetters.projectionSetter);
        viewTransLoc = register(Uniforms.viewTrans, UniformSetters.viewSetter);
        projViewTransLoc = register(Uniforms.projViewTrans, UniformSetters.combinedSetter);
        projViewTransPrevLoc = register(Uniforms.projViewTransPrev, UniformSetters.reflectionCameraSetter);

        cameraPositionLoc = register(Uniforms.cameraPosition, UniformSetters.cameraPositionAndFarSetter);
        cameraDirectionLoc = register(Uniforms.cameraDirection, UniformSetters.directionSetter);
        cameraUpLoc = register(Uniforms.cameraUp, UniformSetters.upSetter);
        cameraNearFarLoc = register(Uniforms.cameraNearFar, UniformSetters.nearFarSetter);
        // u_time and u_deltaTime have no setters. begin uploads them itself when the program
        // declares them.
        timeLoc = register(new Uniform("u_time"));
        deltaTimeLoc = register(new Uniform("u_deltaTime"));
        randomNumberLoc = register(new Uniform("u_randomNumber"));

        // Local uniforms. Their setters run for each renderable inside super.render, after
        // bindMaterial and bindLights.
        worldTransLoc = register(Uniforms.worldTrans, UniformSetters.worldTransSetter);
        viewWorldTransLoc = register(Uniforms.viewWorldTrans, UniformSetters.viewWorldTransSetter);
        projViewWorldTransLoc = register(Uniforms.projViewWorldTrans, UniformSetters.projViewWorldTransSetter);
        normalMatrixLoc = register(Uniforms.normalMatrix, UniformSetters.normalMatrixSetter);
        // Without bones, or with maxBones 0 or less, the bones uniform is never registered and
        // bonesLoc is -1.
        bonesLoc = (renderable.bones == null || config.maxBones <= 0) ? -1 : register(Uniforms.bones, new UniformSetters.BonesSetter(config.maxBones));
        shininessLoc = register(Uniforms.shininess, UniformSetters.shininessSetter);
        // opacity has no setter, because bindMaterial uploads it from the blending attribute.
        // alphaTest below works the same way.
        opacityLoc = register(Uniforms.opacity);

        diffuseColorLoc = register(Uniforms.diffuseColor, UniformSetters.diffuseColorSetter);
        diffuseTextureLoc = register(Uniforms.diffuseTexture, UniformSetters.diffuseTextureSetter);
        diffuseUVTransformLoc = register(Uniforms.diffuseUVTransform, UniformSetters.diffuseUVSetter);

        roughnessTextureLoc = register(Uniforms.roughnessTexture, UniformSetters.roughnessTextureSetter);
        roughnessUVTransformLoc = register(Uniforms.roughnessUVTransform, UniformSetters.roughnessUVSetter);

        ambientCubemapLoc = register(Uniforms.decalsTexture, UniformSetters.decalsTextureSetter);
        overlayTextureLoc = register(Uniforms.overlayTexture, UniformSetters.overlayTextureSetter);
        decalsUVTransformLoc = register(Uniforms.decalsUVTransform, UniformSetters.decalsUVSetter);
        specularColorLoc = register(Uniforms.specularColor, UniformSetters.specularColorSetter);
        specularTextureLoc = register(Uniforms.specularTexture, UniformSetters.specularTextureSetter);
        specularUVTransformLoc = register(Uniforms.specularUVTransform, UniformSetters.specularUVSetter);
        emissiveColorLoc = register(Uniforms.emissiveColor, UniformSetters.emissiveColorSetter);
        emissiveTextureLoc = register(Uniforms.emissiveTexture, UniformSetters.emissiveTextureSetter);
        emissiveUVTransformLoc = register(Uniforms.emissiveUVTransform, UniformSetters.emissiveUVSetter);
        reflectionColorLoc = register(Uniforms.reflectionColor, UniformSetters.reflectionColorSetter);
        reflectionTextureLoc = register(Uniforms.reflectionTexture, UniformSetters.reflectionTextureSetter);
        reflectionUVTransformLoc = register(Uniforms.reflectionUVTransform, UniformSetters.reflectionUVSetter);
        normalTextureLoc = register(Uniforms.normalTexture, UniformSetters.normalTextureSetter);
        worldNormalTextureLoc = register(Uniforms.worldNormalTexture, UniformSetters.worldNormalTextureSetter);
        normalUVTransformLoc = register(Uniforms.normalUVTransform, UniformSetters.normalUVSetter);
        ambientTextureLoc = register(Uniforms.ambientTexture, UniformSetters.ambientTextureSetter);
        ambientUVTransformLoc = register(Uniforms.ambientUVTransform, UniformSetters.ambientUVSetter);
        alphaTestLoc = register(Uniforms.alphaTest);
        // The distance, previous-frame and floor-reflection uniforms depend on the
        // GameRenderContext given to setContext. Until it is set, their setters return without
        // uploading.
        distMapTextureLoc = register(Uniforms.distMapTexture, UniformSetters.distanceFboTextureSetter);
        prevFrameLoc = register(Uniforms.prevFrame, UniformSetters.simpleFboTextureSetter);
        floorReflectionTextureLoc = register(Uniforms.floorReflectionTexture, UniformSetters.floorReflectionsTextureSetter);
        floorReflectionValueLoc = register(Uniforms.floorReflectionValue, UniformSetters.floorReflectionsValueSetter);
        floorReflectionProjViewTransLoc = register(Uniforms.floorReflectionProjViewTrans, UniformSetters.floorReflectionsCameraSetter);

        glowColorLoc = register(Uniforms.glowColor, UniformSetters.glowColorSetter);
        roughnessLoc = register(Uniforms.roughness, UniformSetters.roughnessValueSetter);

        // The ambient-cubemap setter starts at index maxDirectionalLights and maxPointLights. Only
        // lights beyond the explicit uniform slots are folded into the ambient cubemap. Example:
        // with 2 directional slots and 3 directional lights, only the third is added.
        dirLightsCountLoc = (!hasEnvironment) ? -1 : register(Uniforms.ambientCubemap, new UniformSetters.AmbientCubemapSetter(config.maxDirectionalLights, config.maxPointLights));
        // The cubemap samplers are registered only when the constructor's renderable had them, so
        // their handles stay -1 otherwise.
        environmentCubemapLoc = hasEnvironmentMap ? register(Uniforms.environmentCubemap, UniformSetters.environmentCubemapSetter) : -1;
        reflectionCubemapLoc = hasReflectionCubemap ? register(Uniforms.reflectionCubemap, UniformSetters.reflectionCubemapSetter) : -1;
    }

    /**
     * and() needs every bit of the flag, while or() needs any bit. Mask 0b0110 with flag 0b0011
     * gives and false, or true.
     */
    protected static final boolean and (final long mask, final long flag) {
        return (mask & flag) == flag;
    }

    protected static final boolean or (final long mask, final long flag) {
        return (mask & flag) != 0;
    }

    // Method checks
    @Override public boolean canRender (final Renderable renderable) {
        // A renderable is accepted only when its bone count is within maxBones and its attribute
        // mask matches exactly. Its vertex layout, sizes included, must also match, and it must
        // have an environment exactly when this shader was built with one.
        if (renderable.bones != null && renderable.bones.length > config.maxBones)
            return false;
        final long renderableMask = combineAttributeMasks(renderable);
        // requiredAttributeMask is ORed on the renderable side because the constructor added it to
        // attributeMask.
        return (attributeMask == (renderableMask | requiredAttributeMask))
                && (vertexMaskPacked == renderable.meshPart.mesh.getVertexAttributes().getMaskWithSizePacked())
                && ((renderable.environment != null) == hasEnvironment);
    }

    @Override public void begin (final Camera camera, final RenderContext context) {
        // super.begin stores the camera and render context, binds the program and runs the global
        // setters. That order puts the camera uniforms in place before any renderable is drawn.
        super.begin(camera, context);
        // The cached lights are reset to black, zero-intensity values, and lightsBound is cleared.
        // This forces the first bindLights of each block to upload every slot. Only the cached
        // copies change here; the program's uniforms keep their values until bindLights writes
        // them.
        for (DirectionalLight light : dirLights)
            light.set(0f, 0f, 0f, 0f, -1f, 0f);
        for (PointLight light : pointLights)
            light.set(0f, 0f, 0f, 0f, 0f, 0f, 0f);
        for (ExtendedLight light : richPointLights) {
            // All numeric fields are zeroed and both flags cleared, so the first comparison in
            // bindLights sees a change and forces an upload.
            light.configure(0f, 0f,0f, 0f, 0f,0f, 0f, 0f,0f, 0f, false, false);
        }
        for (SpotLight light : spotLights)
            light.set(0f, 0f, 0f, 0f, 0f, 0f, 0f, -1f, 0f, 0f, 1f, 0f);
        lightsBound = false;
        // elapsedTime grows by the frame delta on every begin call, and only when the program
        // declares u_time.
        if (has(timeLoc)) {
            set(timeLoc, elapsedTime += Gdx.graphics.getDeltaTime());
        }
        if (has(deltaTimeLoc)) {
            set(deltaTimeLoc, Gdx.graphics.getDeltaTime());
        }
    }

    private Renderable renderable;
    @Override public boolean equals (final Object obj) {
        // Two instances are equal only when they are the same object.
        return (obj instanceof UberShaderBase) && isSameShader((UberShaderBase)obj);
    }

    protected void bindLights (final Renderable renderable, final Attributes attributes) {
        final Environment environment = renderable.environment;
        // Each light list is null when its attribute is absent, and a null list is treated as zero
        // lights in the loops below.
        final Array<DirectionalLight> dirLights = attributes.get(DirectionalLightsAttribute.class, DirectionalLightsAttribute.Type) == null ? null
                : attributes.get(DirectionalLightsAttribute.class, DirectionalLightsAttribute.Type).lights;
        final Array<PointLight> pointLights = attributes.get(PointLightsAttribute.class, PointLightsAttribute.Type) == null ? null
                : attributes.get(PointLightsAttribute.class, PointLightsAttribute.Type).lights;
        final Array<ExtendedLight> richPointLights = attributes.get(PointLightsRichAttribute.class, PointLightsRichAttribute.pointLightsType) == null ? null
                : attributes.get(PointLightsRichAttribute.class, PointLightsRichAttribute.pointLightsType).lights;
        Array<SpotLight> spotLights = attributes.get(SpotLightsAttribute.class, SpotLightsAttribute.Type) == null ? null
                : attributes.get(SpotLightsAttribute.class, SpotLightsAttribute.Type).lights;

        // Drop spot lights that are too dim to matter
        sortedSpotLights.clear();
        // Filtering runs on the sortedSpotLights copy so the environment's own array keeps all its
        // lights.
        if (spotLights != null) {
            sortedSpotLights.addAll(spotLights);
            spotLights = sortedSpotLights;
            // The loop walks backwards so a removal does not shift entries still to be visited.
            for (int i = spotLights.size - 1; i >= 0; i--) {
                SpotLight light = spotLights.get(i);
                // Intensity 0.01 or lower is dropped; 0.011 is kept.
                if (light.intensity <= 0.01f) {
                    // removeValue with identity false removes the first light equal to this one.
                    // Equal lights share an intensity, so the filtered list ends up the same
                    // either way.
                    spotLights.removeValue(light, false);
                }
            }
        }

        // A base of -1 means the program has no u_dirLights[0].color, so the whole directional
        // block is skipped.
        if (dirLightBase >= 0) {
            for (int i = 0; i < this.dirLights.length; ++i) {
                if (dirLights != null && i < dirLights.size) {
                    // lightsBound is false for the first renderable after begin, so every slot is
                    // uploaded once per begin/end block. After that, a slot whose cached copy
                    // equals the incoming light is skipped to save uniform writes.
                    if (lightsBound && this.dirLights[i].equals(dirLights.get(i)))
                        continue;
                    this.dirLights[i].set(dirLights.get(i));
                } else {
                    // Slots beyond the supplied lights are set to black so lights from the
                    // previous renderable do not linger. A slot that is already black is not
                    // uploaded again.
                    if (lightsBound && this.dirLights[i].color.r == 0 && this.dirLights[i].color.g == 0 && this.dirLights[i].color.b == 0)
                        continue;
                    this.dirLights[i].color.set(0, 0, 0, 1);
                }
                int base = dirLightBase + dirLightStride * i;
                program.setUniformf(base + dirLightColorOffset, this.dirLights[i].color.r, this.dirLights[i].color.g, this.dirLights[i].color.b);
                program.setUniformf(base + dirLightDirectionOffset, this.dirLights[i].direction.x, this.dirLights[i].direction.y, this.dirLights[i].direction.z);
                // With a stride of 0 every iteration would write the same location, so the loop
                // ends after slot 0.
                if(dirLightStride <= 0) {
                    break;
                }
            }
        }

        // The point lights follow the same pattern as the directional lights. The cache is
        // compared first, then the uniforms are written through base + stride × i + offset.
        if (pointLightBase >= 0) {
            for (int i = 0; i < this.pointLights.length; ++i) {
                if (pointLights != null && i < pointLights.size) {
                    if (lightsBound && this.pointLights[i].equals(pointLights.get(i)))
                        continue;
                    this.pointLights[i].set(pointLights.get(i));
                } else {
                    // An unused point slot counts as cleared once its intensity is 0. Its color
                    // and position keep their last values but upload as black, because the color
                    // is multiplied by intensity.
                    if (lightsBound && this.pointLights[i].intensity == 0)
                        continue;
                    this.pointLights[i].intensity = 0;
                }
                int base = pointLightBase + pointLightStride * i;
                // Color is premultiplied by intensity: color (1, 0.5, 0) at intensity 2 uploads
                // (2, 1, 0). An unused slot has intensity 0 and uploads black.
                program.setUniformf(base + pointLightColorOffset, this.pointLights[i].color.r * this.pointLights[i].intensity, this.pointLights[i].color.g * this.pointLights[i].intensity, this.pointLights[i].color.b * this.pointLights[i].intensity);
                program.setUniformf(base + pointLightPositionOffset, this.pointLights[i].position.x, this.pointLights[i].position.y, this.pointLights[i].position.z);
                // The intensity member is only written when the program declares it; init sets the
                // offset to -1 otherwise.
                if (pointLightIntensityOffset >= 0)
                    program.setUniformf(base + pointLightIntensityOffset, this.pointLights[i].intensity);
                if(pointLightStride <= 0) {
                    break;
                }
            }
        }

        // Rich point lights are only written when their attribute is present. Unlike directional
        // and point lights, no slots are blacked out when it is absent.
        if (richPointBase >= 0 && richPointLights != null) {
            for (int i = 0; i < this.richPointLights.length; ++i) {
                if (i >= richPointLights.size) {
                    if (lightsBound && this.richPointLights[i].getIntensity() == 0) {
                        continue;
                    }
                    // Only the intensity is zeroed for unused rich slots. The other members keep
                    // the last light's values and are uploaded again.
                    this.richPointLights[i].setIntensity(0f);
                } else {
                    if (lightsBound && this.richPointLights[i].matches(richPointLights.get(i))) {
                        continue;
                    }
                    this.richPointLights[i].copy(richPointLights.get(i));
                }
                int base = richPointBase + richPointStride * i;
                // The rich color keeps its alpha and is not premultiplied by intensity; intensity
                // is uploaded separately below.
                program.setUniformf(base + richPointColorOffset, this.richPointLights[i].color.r, this.richPointLights[i].color.g, this.richPointLights[i].color.b, this.richPointLights[i].color.a);
                program.setUniformf(base + richPointPositionOffset, this.richPointLights[i].position.x, this.richPointLights[i].position.y, this.richPointLights[i].position.z);

                program.setUniformf(base + richPointIntensityOffset, this.richPointLights[i].getIntensity());
                // Members map onto the GLSL field names by offset: radius goes to the exponent
                // slot, fade distance to normExp and falloff to maxDistance.
                program.setUniformf(base + richPointExponentOffset, this.richPointLights[i].getRadius());
                program.setUniformf(base + richPointNormExpOffset, this.richPointLights[i].getFadeDistance());
                program.setUniformf(base + richPointMaxDistanceOffset, this.richPointLights[i].getFalloff());
                // Boolean light flags go to integer uniforms as 1 or 0.
                program.setUniformi(base + richPointIgnoreBackfaceOffset, this.richPointLights[i].hasShadow() ? 1: 0);
                program.setUniformi(base + richPointAddDiffuseOffset, this.richPointLights[i].isEnabled() ? 1 : 0);
                if(richPointStride <= 0) {
                    break;
                }
            }
        }

        // Without a SpotLightsAttribute this whole block, count uniform included, is skipped, and
        // the program keeps its previous spot values.
        if (spotLightBase >= 0 &&spotLights != null) {
            // The count uniform receives the size after the intensity filter, so dimmed-out lights
            // are not counted.
            program.setUniformi(spotLightCountLoc, spotLights.size);
            for (int i = 0; i < this.spotLights.length; ++i) {
                if (i >= spotLights.size) {
                    if (lightsBound && this.spotLights[i].intensity == 0)
                        continue;
                    // An unused spot slot is zeroed the same way as a point slot, and its color
                    // uploads as black through the intensity multiply.
                    this.spotLights[i].intensity = 0;
                } else {
                    if (lightsBound && this.spotLights[i].equals(spotLights.get(i)))
                        continue;
                    this.spotLights[i].set(spotLights.get(i));
                }
                int base = spotLightBase + spotLightStride * i;
                // Spot color is premultiplied by intensity in the same way as point lights.
                program.setUniformf(base + spotLightColorOffset, this.spotLights[i].color.r * this.spotLights[i].intensity, this.spotLights[i].color.g * this.spotLights[i].intensity, this.spotLights[i].color.b * this.spotLights[i].intensity);
                // Position and direction go up as vec3 values through the Vector3 overloads.
                program.setUniformf(base + spotLightPositionOffset, this.spotLights[i].position);
                program.setUniformf(base + spotLightDirectionOffset, this.spotLights[i].direction);
                program.setUniformf(base + spotLightCutoffOffset, this.spotLights[i].cutoffAngle);
                program.setUniformf(base + spotLightExponentOffset, this.spotLights[i].exponent);
                if (spotLightIntensityOffset >= 0)
                    program.setUniformf(base + spotLightIntensityOffset, this.spotLights[i].intensity);
                if(spotLightStride <= 0) {
                    break;
                }
            }
        }

        // Fog color is only uploaded when the combined attributes carry a fog color.
        if (attributes.has(ColorAttribute.Fog))
            set(fogColorLoc, ((ColorAttribute)attributes.get(ColorAttribute.Fog)).color);
        if (environment != null) {
            if (environment.shadowMap != null) {
                set(shadowMapProjViewTransLoc, environment.shadowMap.getProjViewTrans());
                set(shadowTextureLoc, environment.shadowMap.getDepthMap());
                set(shadowPCFOffsetLoc, 1f / (2f * environment.shadowMap.getDepthMap().texture.getWidth()));
                // Shadow softness comes from the sky camera of a LightingEnvironment. Any other
                // environment, or a null sky, gets 0.
                if (environment instanceof LightingEnvironment) {
                    ShadowCamera sky = ((LightingEnvironment)environment).getSky();
                    if (sky == null) {
                        set(shadowSoftnessLoc, 0F);
                    } else {
                        float shadowSoftness = sky.getSoftness();
                        set(shadowSoftnessLoc, shadowSoftness);
                    }
                } else {
                    set(shadowSoftnessLoc, 0F);
                }
            }
        }

        // Later renderables in the same begin/end block compare against these cached lights and
        // skip unchanged slots.
        lightsBound = true;
    }

    /**
     * Reused on every call so the spot filter allocates nothing. It is cleared at the start of
     * each bindLights.
     */
    private final Array<SpotLight> sortedSpotLights = new Array<SpotLight>();
    protected final UberShaderConfig config;
    protected final boolean hasEnvironment;
    protected final boolean hasEnvironmentMap;
    protected final boolean hasReflectionCubemap;
    protected final boolean hasShadowMap;
    protected final long attributeMask;
    /**
     * Packed vertex layout of the constructor's mesh. canRender requires every later mesh to match
     * it exactly.
     */
    private final long vertexMaskPacked;
    /**
     * Cached copies of the last uploaded light values for each slot. They are sized in the
     * constructor and reset in begin.
     */
    protected final DirectionalLight[] dirLights;
    protected final PointLight[] pointLights;
    protected final ExtendedLight[] richPointLights;
    protected final SpotLight[] spotLights;

    public final int projTransLoc;
    public final int viewTransLoc;
    public final int projViewTransLoc;
    public final int projViewTransPrevLoc;
    public final int cameraPositionLoc;
    public final int cameraDirectionLoc;
    public final int cameraUpLoc;
    public final int cameraNearFarLoc;
    public final int timeLoc;
    public final int deltaTimeLoc;
    public final int randomNumberLoc;

    protected void bindMaterial (final Attributes attributes) {
        // A value of -1 in the config means "use the static default". The defaults are read on
        // every bindMaterial, so changing them affects every shader from its next draw.
        int cullFace = config.cullFace == -1 ? defaultCullFace : config.cullFace;
        // Example: with config.depthFunc -1 and no DepthTestAttribute, depth testing uses
        // GL_LEQUAL from defaultDepthFunc over range 0..1 with depth writes on.
        int depthFunc = config.depthFunc == -1 ? defaultDepthFunc : config.depthFunc;

        float depthRangeNear = 0;
        float depthRangeFar = 1;
        boolean depthMask = true;

        reset();

        // Attributes override the defaults. For each kind the last one iterated wins, and depth
        // state is applied once after the loop.
        for (final Attribute attr : attributes) {
            final long t = attr.type;
            // BlendingAttribute.is tests the blending type bit.
            if (BlendingAttribute.is(t)){
                // A blending attribute both enables blending with its functions and uploads its
                // opacity.
                context.setBlending(true, ((BlendingAttribute) attr).sourceFunction, ((BlendingAttribute) attr).destFunction);
                set(opacityLoc,((BlendingAttribute)attr).opacity);
            }
            else if ((t & IntAttribute.CullFace) == IntAttribute.CullFace)
                cullFace = ((IntAttribute)attr).value;
            else if ((t & FloatAttribute.AlphaTest) == FloatAttribute.AlphaTest)
                set(alphaTestLoc, ((FloatAttribute)attr).value);
            else if ((t & DepthTestAttribute.Type) == DepthTestAttribute.Type) {
                DepthTestAttribute dta = (DepthTestAttribute)attr;
                depthFunc = dta.depthFunc;
                depthRangeNear = dta.depthRangeNear;
                depthRangeFar = dta.depthRangeFar;
                depthMask = dta.depthMask;
            } else if (!config.strictAttributes) {
                throw new GdxRuntimeException("Unknown material attribute: " + attr.toString());
            }
        }
        // The cull face comes from the config or default, unless a CullFace attribute replaced it.
        // For example, config -1 with no attribute culls back faces through defaultCullFace.
        context.setCullFace(cullFace);
        context.setDepthTest(depthFunc, depthRangeNear, depthRangeFar);
        context.setDepthMask(depthMask);
    }

    // Render stuff
    @Override public void render (final Renderable renderable, final Attributes combinedAttributes) {
        // Blending is switched off explicitly when absent, so state from a previously drawn
        // blended renderable does not carry over.
        if (!combinedAttributes.has(BlendingAttribute.Type)) {
            context.setBlending(false, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }

        bindMaterial(combinedAttributes);

        // Overlays are read from the material directly rather than from the combined attributes,
        // so renderable.material must be non-null.
        if (renderable.material.has(OverlayTextureAttribute.overlayType)) {
            bindOverlays((OverlayTextureAttribute)renderable.material.get(OverlayTextureAttribute.overlayType));
        }

        // Lights are only bound for shaders built with an environment. canRender keeps environment
        // presence matching.
        if (hasEnvironment)
            bindLights(renderable, combinedAttributes);

        // tt stays null when userData holds anything else, and then neither transform is read or
        // written around the draw.
        RenderableTransforms tt = null;
        Object udata = renderable.userData;
        if (udata != null && udata instanceof RenderableTransforms) {
            tt = (RenderableTransforms)udata;
            tt.setLocalTransform(renderable.worldTransform);
        }

        // Order matters here. The local transform is recorded before the setters run, and it is
        // copied into the world slot only after drawing. So during the draw, prevWorldTransSetter
        // reads the transform stored on the previous draw of this renderable, not the current one.
        super.render(renderable, combinedAttributes);

        if (tt != null) {
            tt.setWorldTransform(tt.getLocalTransform());
        }
    }

    @Override
    public int compareTo(final Shader other) {
        // Every non-null shader compares equal, so sorting never orders renderables by this
        // shader. A null argument gives -1.
        if (other == null) return -1;
        return 0;
    }

    /**
     * Identity comparison, so equals and isSameShader agree only for the same instance.
     */
    public boolean isSameShader(final UberShaderBase other) {
        return other == this;
    }

    /**
     * Invisible sprites are skipped and the visible ones are packed into consecutive slots.
     * Example: with sprites 0, 1 and 2 and sprite 1 not visible, slot 0 gets sprite 0, slot 1 gets
     * sprite 2, and the count uniform receives 2.
     */
    protected void bindOverlays(OverlayTextureAttribute overlay) {
        // count() includes invisible sprites, while activeCount counts only the visible ones and
        // becomes the uploaded count.
        int size = overlay.count();
        int activeCount = 0;
        for (int i = 0; i < size; i++) {
            BillboardSprite sprite = overlay.getByIndex(i);
            // Visibility is tested against the camera stored by begin, so bindOverlays must run
            // between begin and end.
            if (!sprite.isVisible(camera)) {
                continue;
            }
            float positionX = sprite.getPosX();
            float positionZ = sprite.getPosZ();
            float sizeX = sprite.getWidth();
            float sizeZ = sprite.getHeight();
            float offsetU = sprite.getOffsetU();
            float offsetV = sprite.getOffsetV();
            float scaleU = sprite.getScaleU();
            float scaleV = sprite.getScaleV();
            // Uniforms are written only while overlayBase is positive. activeCount still advances,
            // so the count uniform matches the number of visible sprites.
            if (overlayBase > 0) {
                // Visible overlays are packed into consecutive uniform slots
                int curOffset = overlayBase + overlayStride * activeCount;
                // One vec4 packs X position, Z position, width and height.
                program.setUniformf(curOffset + overlayWorldPosOffset, positionX, positionZ, sizeX, sizeZ);
                program.setUniformf(curOffset + overlayUvOffset, offsetU, offsetV, scaleU, scaleV);
                // The rotation slot receives the sprite's getUvIndex as a float.
                program.setUniformf(curOffset + overlayRotationOffset, sprite.getUvIndex());
            }
            activeCount++;
        }

        // The shader receives the number of visible overlays, not the attribute's total count.
        if (overlaysCountLoc > 0) {
            program.setUniformi(overlaysCountLoc, activeCount);
        }
    }

    /**
     * The program is taken out of the field and handed to BaseShader.init, which assigns it back
     * after resolving every registered uniform against the constructor's renderable. Init rejects
     * a program that did not compile. The renderable is dropped afterwards because only init needs
     * it.
     */
    @Override public void init () {
        final ShaderProgram program = this.program;
        this.program = null;
        init(program, renderable);
        renderable = null;
        // Struct-array offsets come from uniform locations. This assumes the members of one
        // element, and successive elements, sit at evenly spaced locations. Example:
        // u_dirLights[0].color at 10, [0].direction at 11 and [1].color at 12 give base 10, color
        // offset 0, direction offset 1 and stride 2. Light 1's direction is then written to 10 +
        // 2*1 + 1 = 13.
        dirLightBase = loc(dirLight0ColorLoc);
        // The color offset is always 0, because the base is the color location itself.
        dirLightColorOffset = loc(dirLight0ColorLoc) - dirLightBase;
        dirLightDirectionOffset = loc(dirLight0DirectionLoc) - dirLightBase;
        dirLightStride = loc(dirLight1ColorLoc) - dirLightBase;
        // When element [1] is not in the program, loc returns -1 and the stride comes out
        // negative. Clamping it to 0 makes bindLights write element 0 and then stop.
        if (dirLightStride < 0)
            dirLightStride = 0;

        pointLightBase = loc(pointLight0ColorLoc);
        pointLightColorOffset = loc(pointLight0ColorLoc) - pointLightBase;
        pointLightPositionOffset = loc(pointLight0PositionLoc) - pointLightBase;
        // A program without the intensity member gets offset -1, and bindLights then skips that
        // write.
        pointLightIntensityOffset = has(pointLight0IntensityLoc) ? (loc(pointLight0IntensityLoc) - pointLightBase) : -1;
        // A missing element [1] gives loc -1. Clamping the stride to 0 then limits bindLights to
        // writing slot 0.
        pointLightStride = loc(pointLight1ColorLoc) - pointLightBase;
        if (pointLightStride < 0)
            pointLightStride = 0;

        richPointBase = loc(richPoint0ColorLoc);
        richPointColorOffset = loc(richPoint0ColorLoc) - richPointBase;
        richPointPositionOffset = loc(richPoint0PositionLoc) - richPointBase;
        richPointIntensityOffset = loc(richPoint0IntensityLoc) - richPointBase;
        richPointExponentOffset = loc(richPoint0ExponentLoc) - richPointBase;
        richPointNormExpOffset = loc(richPoint0NormExpLoc) - richPointBase;
        richPointMaxDistanceOffset = loc(richPoint0MaxDistanceLoc) - richPointBase;
        richPointIgnoreBackfaceOffset = loc(richPoint0IgnoreBackfaceLoc) - richPointBase;
        richPointAddDiffuseOffset = loc(richPoint0AddDiffuseLoc) - richPointBase;
        richPointStride = loc(richPoint1ColorLoc) - richPointBase;
        if (richPointStride < 0) {
            richPointStride = 0;
        }

        // The spot offsets are derived the same way, and the cutoff and exponent offsets are
        // always computed without a has() check.
        spotLightBase = loc(spotLight0ColorLoc);
        spotLightColorOffset = loc(spotLight0ColorLoc) - spotLightBase;
        spotLightPositionOffset = loc(spotLight0PositionLoc) - spotLightBase;
        spotLightDirectionOffset = loc(spotLight0DirectionLoc) - spotLightBase;
        // Same rule as point lights: -1 when the program lacks the spot intensity member.
        spotLightIntensityOffset = has(spotLight0IntensityLoc) ? (loc(spotLight0IntensityLoc) - spotLightBase) : -1;
        spotLightCutoffOffset = loc(spotLight0CutoffLoc) - spotLightBase;
        spotLightExponentOffset = loc(spotLight0ExponentLoc) - spotLightBase;
        spotLightStride = loc(spotLight1ColorLoc) - spotLightBase;
        if (spotLightStride < 0)
            spotLightStride = 0;
        // Location of the spot count uniform that bindLights fills with the filtered list size.
        spotLightCountLoc = loc(spotLightsArraySizeLoc);

        // The overlay offsets use the same subtraction. bindOverlays writes them only while
        // overlayBase is positive.
        overlaysCountLoc = loc(overlaysCountUniform);
        overlayBase = loc(overlay0WorldPositionLoc);
        overlayWorldPosOffset = loc(overlay0WorldPositionLoc) - overlayBase;
        overlayUvOffset = loc(overlay0UvLoc) - overlayBase;
        overlayRotationOffset = loc(overlay0RotationLoc) - overlayBase;
        overlayStride = loc(overlay1WorldPositionLoc) - overlayBase;
    }

    @Override public void dispose () {
        super.dispose();
    }

    @Override public void end () {
        super.end();
    }

    private void reset() {
    }
}
