/*
 * Image that can draw itself with screen or linear-dodge blending. It temporarily changes the
 * batch's blend function (and, for screen, its shader), draws through the parent class, then puts
 * the previous settings back. NONE draws exactly like the parent image.
 */
package app.core.game.screen;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.GameAssets;
import app.ui.widgets2.SafeImage;

public class BlendedImage extends SafeImage
{
    /**
     * Never null, because init sets NONE and setBlendMode turns null into NONE.
     */
    private BlendMode blendMode;
    
    public BlendedImage()
    {
        super();
        init();
    }
    
    public BlendedImage(TextureRegion region)
    {
        super(region);
        init();
    }
    
    private void init()
    {
        blendMode = BlendMode.NONE;
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        if (!isVisible())
        {
            return;
        }
        if (blendMode == BlendMode.SCREEN)
        {
            int prevBlendFunctionSrc = batch.getBlendSrcFunc();
            int prevBlendFunctionDst = batch.getBlendDstFunc();
            ShaderProgram prevShader = batch.getShader();
            // Screen blending computes src·(1−dst) + dst. For example, 0.5 drawn over 0.5 gives
            // 0.75, so the result never comes out darker than the destination.
            batch.setBlendFunction(GL20.GL_ONE_MINUS_DST_COLOR, GL20.GL_ONE);
            batch.setShader(GameAssets.getInstance().getScreenShader());
            super.draw(batch, parentAlpha);
            // Restore the previous blend function and shader so later draws in the same batch are
            // unaffected.
            batch.setBlendFunction(prevBlendFunctionSrc, prevBlendFunctionDst);
            batch.setShader(prevShader);
        }
        else if (blendMode == BlendMode.LINEAR_DODGE)
        {
            int prevBlendFunctionSrc = batch.getBlendSrcFunc();
            int prevBlendFunctionDst = batch.getBlendDstFunc();
            // Additive blending computes src·srcAlpha + dst. For example, a source of 0.4 at alpha
            // 0.5 over a destination of 0.6 gives 0.8.
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            super.draw(batch, parentAlpha);
            batch.setBlendFunction(prevBlendFunctionSrc, prevBlendFunctionDst);
        }
        else
        {
            super.draw(batch, parentAlpha);
        }
    }
    
    public void setBlendMode(BlendMode blendMode)
    {
        this.blendMode = blendMode != null ? blendMode : BlendMode.NONE;
    }
}
