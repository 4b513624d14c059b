/*
 * Billboard particle batch that builds a new BlendingParticleShader whenever a renderable needs a
 * shader and records each one. dispose releases every recorded shader and empties the list, and
 * the batch can go on creating shaders afterwards.
 */
package app.particle;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute;
import com.badlogic.gdx.graphics.g3d.particles.ParticleShader;
import com.badlogic.gdx.graphics.g3d.particles.batches.BillboardParticleBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class DisposableBillboardBatch extends BillboardParticleBatch implements Disposable
{
    private Array<Disposable> disposables;

    public DisposableBillboardBatch(ParticleShader.AlignMode alignMode, boolean blending, int capacity, BlendingAttribute defaultBlending, DepthTestAttribute defaultDepthTest)
    {
        super(alignMode, blending, capacity, defaultBlending, defaultDepthTest);
    }

    private Array<Disposable> getDisposables()
    {
        // The list is created on first use, so getDisposables never returns null.
        if(disposables == null)
            disposables = new Array<>();
        return disposables;
    }

    @Override
    public void dispose()
    {
        for (int i = 0; i < getDisposables().size; i++)
            getDisposables().get(i).dispose();
        // Clearing drops the disposed shaders, so a later dispose call does not dispose them a
        // second time.
        getDisposables().clear();
    }

    @Override
    protected Shader getShader(Renderable renderable)
    {
        // mode is the align mode inherited from BillboardParticleBatch, so each shader's config
        // follows the batch's current mode.
        BlendingParticleShader shader = new BlendingParticleShader(renderable, new ParticleShader.Config(mode));
        // The shader is initialised before being returned and recorded for disposal.
        shader.init();
        getDisposables().add(shader);
        return shader;
    }
}
