/*
 * A Drawable that draws another drawable inside its own padding, optionally through a shader. The
 * batch's shader is captured first and put back after the inner draw, so callers see no shader
 * change.
 */
package app.ui.widgets2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ShaderDrawableWrapper extends BaseDrawable {
    private Drawable drawable;
    private ShaderProgram shader;
    private UniformSetter shaderCallback;

    public ShaderDrawableWrapper(Drawable drawable) {
        setDrawable(drawable);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void draw(Batch batch, float x, float y, float width, float height) {
        if (drawable == null) return;
        float topHeight = getTopHeight();
        float leftWidth = getLeftWidth();
        float bottomHeight = getBottomHeight();

        // The inner rectangle excludes the padding: a width of 100 with left and right padding of
        // 10 draws the inner drawable 80 wide.
        float innerWidth = width - (getRightWidth() + leftWidth);
        float innerHeight = height - (topHeight + bottomHeight);
        float innerX = x + leftWidth;
        float innerY = y + bottomHeight;

        ShaderProgram batchPrevious = batch.getShader();

        if (shader != null) {
            // An uncompiled shader is skipped and its log is printed, and the drawable is then
            // drawn with the batch's current shader.
            if (shader.isCompiled()) {
                batch.setShader(shader);
                if (shaderCallback != null) {
                    // The uniform setter receives the inner size, not the full bounds.
                    shaderCallback.setUniforms(shader, 0,0,1,1,innerWidth,innerHeight);
                }

            } else {
                System.out.println(shader.getLog());
            }
        }

        drawable.draw(batch, innerX, innerY, innerWidth, innerHeight);

        batch.setShader(batchPrevious);
    }

    public void setShader(ShaderProgram shader, UniformSetter callback) {
        this.shader = shader;
        this.shaderCallback = callback;
    }


}
