/*
 * Keeps one RenderableTransforms per NodePart in a HashMap, created on first request and
 * afterwards only rebound to the latest renderable.
 */
package app.scene.render.cache;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.model.NodePart;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of Transform
 */
public class TransformCache
{
    private Map<NodePart, RenderableTransforms> cache;

    public TransformCache()
    {
        cache = new HashMap<NodePart, RenderableTransforms>();
    }

    public RenderableTransforms getOrCreate(NodePart part, Renderable r)
    {
        RenderableTransforms rT = cache.get(part);

        // For example, part A requested first with r1 and then with r2 returns the same entry both
        // times; its world transform is still the copy taken from r1, but it now points at r2.
        if (rT == null)
        {
            rT = new RenderableTransforms(r);

            cache.put(part, rT);
        }

        return rT.setRenderable(r);
    }
}
