/*
 * Particle shader that, after the standard material binding, sets a separate blend function for
 * each blending attribute in the material. Colour uses the attribute's source and destination
 * factors, while alpha uses ONE and ONE_MINUS_SRC_ALPHA.
 */
package app.particle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.particles.ParticleShader;

public class BlendingParticleShader extends ParticleShader
{
    public BlendingParticleShader(Renderable renderable, Config config)
    {
        super(renderable, config);
    }

    @Override
    protected void bindMaterial(Renderable renderable)
    {
        // The parent binding runs first, so the blend factors set below are the ones in effect
        // when drawing.
        super.bindMaterial(renderable);

        for (Attribute item : renderable.material)
            if (BlendingAttribute.is(item.type))
                Gdx.gl.glBlendFuncSeparate(
                        ((BlendingAttribute) item).sourceFunction,
                        ((BlendingAttribute) item).destFunction,
                        GL20.GL_ONE,
                        GL20.GL_ONE_MINUS_SRC_ALPHA);
    }
}
