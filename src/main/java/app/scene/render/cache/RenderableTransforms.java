/*
 * Holds a local and a world Matrix4 for one renderable. The constructor and both setters copy
 * matrix values into matrices owned here instead of keeping the caller's objects. The getters
 * return those owned matrices, so edits made through them change the stored state.
 */
package app.scene.render.cache;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.math.Matrix4;

/**
 * Represents instance transformation.
 */
public class RenderableTransforms
{
    /**
     * Starts as identity, since a new Matrix4 is identity, until setLocalTransform is called.
     */
    private Matrix4 localTransform = new Matrix4();
    private Matrix4 worldTransform = new Matrix4();
    private Renderable renderable;

    public RenderableTransforms(Renderable r)
    {
        this.renderable = r;

        this.worldTransform.set(r.worldTransform);
    }

    public Matrix4 getLocalTransform()
    {
        return localTransform;
    }

    public Matrix4 getWorldTransform()
    {
        return worldTransform;
    }

    public RenderableTransforms setLocalTransform(Matrix4 matrix4)
    {
        this.localTransform.set(matrix4);

        return this;
    }

    public RenderableTransforms setWorldTransform(Matrix4 matrix4)
    {
        this.worldTransform.set(matrix4);
        return this;
    }

    public RenderableTransforms setRenderable(Renderable r)
    {
        this.renderable = r;
        return this;
    }
}
