package app.render.effect;

import com.badlogic.gdx.utils.Disposable;

import app.camera.GameCamera;
import app.scene.render.RenderNode;
import render.GameRenderContext;

/**
 * A render effect that is applied to render nodes.
 *
 * <p>A {@code RenderEffect} is notified at the beginning and end of a frame
 * and renders each node passed to it.
 */
public interface RenderEffect extends Disposable {

    /** Called at the end of a frame. */
    void endFrame();

    /**
     * Called by the render stack before a new frame is executed.
     *
     * @param context the current RenderContext
     */
    void beginFrame(GameRenderContext context);

    /**
     * Renders this node with this effect.
     *
     * @param pair the node to render
     * @param camera camera view
     * @param env the current render context
     */
    void render(RenderNode<?, ?> pair, GameCamera camera, GameRenderContext env);

}
