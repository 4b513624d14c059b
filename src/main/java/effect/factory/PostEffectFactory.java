package effect.factory;

import com.badlogic.gdx.graphics.g3d.utils.TextureBinder;

import render.RenderContext2;
import effect.PostEffect;

public interface PostEffectFactory {
    /**
     * May return null; the default factory attaches its binder before returning.
     */
    PostEffect createEffect(EffectType type, RenderContext2 context);

    TextureBinder getTextureBinder();
}
