/*
 * Defines what the scene needs from each drawable object. It covers the renderable and its
 * materials, the position, and flags for visibility, shadows, blending, selection and static
 * state. It also has update and particle hooks, disposal, and two draw entry points that take a
 * camera, a ModelBatch, an environment and a RenderStageContext.
 */
package app.scene.render;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * Render node per object which lets the scene to draw any object.
 */
public interface RenderNode<Entity, Data> extends Disposable
{
    RenderableProvider getRenderable();

    Vector3 getPosition();

    Array<Material> getMaterials();

    void invalidate();

    void rebuild();

    boolean isInView(Camera camera);

    boolean isSelectable();

    boolean isStatic();

    boolean isDisposed();

    void render(Camera camera, ModelBatch out, Environment env, RenderStageContext context);

    /**
     * desiredShader may be null; AbstractRenderNode passes null from render and hands the value on
     * to ModelBatch.
     */
    void renderWithShader(Camera camera, ModelBatch out, Environment env, RenderStageContext context, Shader desiredShader);

    /**
     * Nodes are pickable and need no update unless an implementor overrides these defaults.
     */
    default boolean isPickable()
    {
        return true;
    }

    default boolean needsUpdate()
    {
        return false;
    }

    void update(float deltaTime);

    void updateParticles(ParticleSystem particleSystem);

    boolean isCastingShadow();

    boolean isBlended();

    boolean isVisible();

    /**
     * Set user data to this node.
     */
    void setUserData(Data object);

    void setEnvironmentCubemap(Cubemap cubemap);

    Entity getEntity();
}
