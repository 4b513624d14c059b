/*
 * Forwards frame start, frame end, per-node rendering and disposal to a fixed list of effects,
 * which here holds only a ReflectionCubemapEffect built from the given context. render passes a
 * node to each effect only while the node is in the camera's view.
 */
package app.render.effect;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.camera.GameCamera;
import app.scene.render.RenderNode;
import render.GameRenderContext;

/**
 * Contains a set of RenderEffects.
 */
public class RenderEffectChain implements Disposable {

    private Array<RenderEffect> effects = new Array();

    public RenderEffectChain(GameRenderContext cxt) {
        effects.add(new ReflectionCubemapEffect(cxt));
    }

    public void beginFrame(GameRenderContext cxt) {
        for (int i = 0; i < effects.size; i++) {
            effects.get(i).beginFrame(cxt);
        }
    }

    @Override
    public void dispose() {
        for (int i = 0; i < effects.size; i++) {
            effects.get(i).dispose();
        }
        // Clearing after disposal turns every later call on the chain into a no-op.
        effects.clear();
    }

    public void endFrame() {
        for (int i = 0; i < effects.size; i++) {
            effects.get(i).endFrame();
        }
    }

    public void render(RenderNode<?, ?> node, GameCamera camera, GameRenderContext cxt) {
        for (int i = 0; i < effects.size; i++) {
            RenderEffect effect = effects.get(i);
            if (node.isInView(camera)) {
                effect.render(node, camera, cxt);
            }
        }
    }


}
