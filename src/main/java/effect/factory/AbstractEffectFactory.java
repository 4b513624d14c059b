package effect.factory;

import com.badlogic.gdx.graphics.g3d.utils.DefaultTextureBinder;
import com.badlogic.gdx.graphics.g3d.utils.TextureBinder;

public abstract class AbstractEffectFactory implements PostEffectFactory {

    /**
     * One LRU binder starting at unit offset 0, handed to every effect this factory creates.
     */
    protected TextureBinder textureBinder = new DefaultTextureBinder(DefaultTextureBinder.LRU, 0);

    @Override
    public TextureBinder getTextureBinder() {
        return this.textureBinder;
    }
}
