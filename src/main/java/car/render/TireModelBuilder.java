package car.render;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder.VertexInfo;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import app.asset.AssetCache;
import game.registry.ObjectRegistry;

/**
 * Builds a tire as a ring turned about the Y axis (the axle). Its cross section runs from the rim
 * up one sidewall, across the tread and down the other sidewall; the shoulders are rounded off by
 * the tread depth. All sizes are in metres: the rim radius, the sidewall height above the rim
 * (offset), the tread width and the overall width of the tire (height).
 */
public class TireModelBuilder {
    private static final String BASE_MAP = "models/wheels/tire_basemap.png";
    private static final String NORMAL_MAP = "models/wheels/tire_normal.png";

    private final AssetCache assets;
    private final ObjectRegistry registry;
    private AssetCache.AssetRef<Texture> baseMap;
    private AssetCache.AssetRef<Texture> normalMap;
    private float width;
    private float height;
    private float offset;
    private float rimRadius;
    private int segments = 24;
    private float treadDepth;

    public TireModelBuilder(AssetCache assets, ObjectRegistry registry) {
        this.assets = assets;
        this.registry = registry;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setRimRadius(float rimRadius) {
        this.rimRadius = rimRadius;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public void setTreadDepth(float treadDepth) {
        this.treadDepth = treadDepth;
    }

    /**
     * The caller owns the returned model and disposes it; the textures stay loaded until
     * releaseTextures.
     */
    public Model buildModel() {
        loadTextures();
        Material material = new Material("tire_material");
        material.set(TextureAttribute.createDiffuse(baseMap.getAsset()));
        material.set(TextureAttribute.createNormal(normalMap.getAsset()));

        Array<Vector2> profile = buildProfile();
        ModelBuilder builder = new ModelBuilder();
        builder.begin();
        MeshPartBuilder part = builder.part("tire", GL20.GL_TRIANGLES,
                Usage.Position | Usage.Normal | Usage.TextureCoordinates, material);
        VertexInfo v00 = new VertexInfo(), v10 = new VertexInfo(), v11 = new VertexInfo(), v01 = new VertexInfo();
        for (int s = 0; s < segments; s++) {
            float a0 = MathUtils.PI2 * s / segments;
            float a1 = MathUtils.PI2 * (s + 1) / segments;
            for (int p = 0; p < profile.size - 1; p++) {
                Vector2 q0 = profile.get(p);
                Vector2 q1 = profile.get(p + 1);
                // The normal of this band of the cross section, pointing away from the tire's inside.
                float nx = -(q1.y - q0.y);
                float nr = q1.x - q0.x;
                float v0 = (float) p / (profile.size - 1);
                float v1 = (float) (p + 1) / (profile.size - 1);
                setVertex(v00, q0, a0, nx, nr, (float) s / segments, v0);
                setVertex(v10, q0, a1, nx, nr, (float) (s + 1) / segments, v0);
                setVertex(v11, q1, a1, nx, nr, (float) (s + 1) / segments, v1);
                setVertex(v01, q1, a0, nx, nr, (float) s / segments, v1);
                part.rect(v00, v01, v11, v10);
            }
        }
        return builder.end();
    }

    public void releaseTextures() {
        if (baseMap != null) baseMap.release();
        if (normalMap != null) normalMap.release();
        baseMap = null;
        normalMap = null;
    }

    /**
     * The builder holds these references itself and gives them back in releaseTextures.
     */
    private void loadTextures() {
        if (baseMap == null) {
            baseMap = assets.getSync(BASE_MAP, Texture.class);
        }
        if (normalMap == null) {
            normalMap = assets.getSync(NORMAL_MAP, Texture.class);
        }
    }

    /**
     * Points of the cross section as (y along the axle, radius), from the inner rim edge round to
     * the outer one.
     */
    private Array<Vector2> buildProfile() {
        float outerRadius = rimRadius + offset;
        float halfTread = width * 0.5f;
        float halfWidth = Math.max(height * 0.5f, halfTread);
        float shoulder = Math.min(treadDepth, offset);
        Array<Vector2> profile = new Array<>();
        profile.add(new Vector2(-halfWidth, rimRadius));
        profile.add(new Vector2(-halfWidth, outerRadius - shoulder));
        profile.add(new Vector2(-halfTread, outerRadius));
        profile.add(new Vector2(halfTread, outerRadius));
        profile.add(new Vector2(halfWidth, outerRadius - shoulder));
        profile.add(new Vector2(halfWidth, rimRadius));
        return profile;
    }

    private static void setVertex(VertexInfo info, Vector2 point, float angle, float ny, float nr, float u, float v) {
        float cos = MathUtils.cos(angle);
        float sin = MathUtils.sin(angle);
        info.setPos(point.y * cos, point.x, point.y * sin);
        info.setNor(nr * cos, ny, nr * sin);
        info.normal.nor();
        info.setUV(u, v);
    }
}
