/*
 * Gives render nodes their common state and the draw path the scene uses. render forwards to
 * renderWithShader with a null shader. renderWithShader draws through ModelBatch only when the
 * node is in view, visible, enabled and has a renderable, and when a CullableModelInstance also
 * passes its camera check. afterRender runs only after a draw. The defaults here draw nothing:
 * getRenderable returns null, and enabled starts false with no setter in this class, so subclasses
 * must supply both.
 */
package app.scene.render;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import game.registry.CullableModelInstance;

/**
 * Base render node keeping an entity, user data and render flags.
 */
public abstract class AbstractRenderNode<Entity, Data>
        implements RenderNode<Entity, Data>
{
    protected Entity entity;
    protected Data userData;
    /**
     * Set by invalidate and cleared by validate; nothing in this class reads it.
     */
    protected boolean dirty = false; // Is it needed update
    protected boolean visible = true;
    protected boolean enabled = false;
    /**
     * getPosition returns this very instance, so callers that modify it move the node.
     */
    protected Vector3 position = new Vector3();
    protected boolean disposed = false;
    protected boolean selectable = false;
    protected boolean castsShadow = true; // Is it casting shadows

    public AbstractRenderNode<Entity, Data> setEntity(Entity e)
    {
        this.entity = e;
        return this;
    }

    @Override
    public boolean isCastingShadow()
    {
        return castsShadow;
    }

    @Override
    public Entity getEntity()
    {
        return entity;
    }

    @Override
    public boolean isSelectable()
    {
        return selectable;
    }

    @Override
    public void dispose()
    {
        // Only marks the node as disposed; no resources are released here.
        disposed = true;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    @Override
    public void invalidate()
    {
        dirty = true;
    }

    @Override
    public boolean isDisposed()
    {
        return disposed;
    }

    public void validate()
    {
        dirty = false;
    }

    @Override
    public boolean isVisible()
    {
        return visible;
    }

    protected boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public void setUserData(Data userData)
    {
        this.userData = userData;
    }

    @Override
    public void render(Camera camera, ModelBatch out, Environment env, RenderStageContext context)
    {
        // A null shader leaves the choice of shader to the ModelBatch's shader provider.
        renderWithShader(camera, out, env, context, null);
    }

    @Override
    public void renderWithShader(Camera camera, ModelBatch out, Environment env, RenderStageContext context, Shader shader)
    {
        // The cheap flag checks run before getRenderable and the per-instance culling test.
        if (!isInView(camera) || !isVisible())
        {
            return;
        }

        if (!isEnabled())
        {
            return;
        }

        RenderableProvider rp = getRenderable();
        if (rp == null)
        {
            return;
        }

        if (rp instanceof CullableModelInstance)
        {
            CullableModelInstance cmi = (CullableModelInstance) rp;
            // Lets the model instance reject itself for this camera even after the node-level
            // checks passed.
            if (!cmi.isVisible(camera))
            {
                return;
            }
        }

        out.render(getRenderable(), env, shader);

        afterRender(env);
    }

    @Override
    public Vector3 getPosition()
    {
        return position;
    }

    public Data getUserData()
    {
        return userData;
    }

    /**
     * Empty hook for subclasses, called right after a draw with the same environment.
     */
    public void afterRender(Environment environment)
    {
    }

    @Override
    public Array<Material> getMaterials()
    {
        return null;
    }

    @Override
    public boolean isBlended()
    {
        return false;
    }

    @Override
    public boolean isInView(Camera camera)
    {
        // By default every node counts as in view, so only visibility, the enabled state and
        // instance culling can skip a draw.
        return true;
    }

    @Override
    public boolean isStatic()
    {
        return false;
    }

    @Override
    public RenderableProvider getRenderable()
    {
        return null;
    }
}
