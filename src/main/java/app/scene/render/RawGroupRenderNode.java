/*
 * Untyped counterpart of a group render node, exposing its children as raw RenderNode instances.
 */
package app.scene.render;

import com.badlogic.gdx.utils.Array;

public interface RawGroupRenderNode extends RenderNode
{
    Array<RenderNode> getChildren();
}
