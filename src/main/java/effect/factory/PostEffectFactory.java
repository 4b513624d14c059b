/*
 * Creates post effects for a render context and exposes the texture binder it hands to them.
 */
package effect.factory;

import com.badlogic.gdx.graphics.g3d.utils.TextureBinder;

import render.GameRenderContext;
import effect.PostEffect;

public interface PostEffectFactory {
    PostEffect createEffect(EffectType type, GameRenderContext context);

    TextureBinder getTextureBinder();
}
