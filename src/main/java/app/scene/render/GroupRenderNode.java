/*
 * A render node with a typed array of child nodes, whose entity and data types may differ from the
 * parent's.
 */
package app.scene.render;

import com.badlogic.gdx.utils.Array;

public interface GroupRenderNode<T, D, RT, RD>
        extends RenderNode<T, D>
{
    Array<RenderNode<RT, RD>> getChildren();
}
