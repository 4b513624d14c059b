/*
 * Builds one 4x4 color-adjust matrix from contrast, saturation and brightness and uploads it as
 * u_expositionMatrix. Each bind rebuilds the three part matrices from the current fields,
 * multiplies them into combinedMatrix and sends the result, so setter changes show on the next
 * bind. init must run on the program first; otherwise the location stays -1 and nothing is
 * uploaded.
 */
package effect.gl20;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import render.GameRenderContext;
import effect.AbstractPostEffect;

public class BasicProcessingEffect extends AbstractPostEffect {

    /**
     * Defaults are contrast 0.9, saturation 1.4 and brightness 0.05. Contrast 1, saturation 1 and
     * brightness 0 would make every part matrix the identity.
     */
    private float contrast = 0.9f, saturation = 1.4f, brightness = 0.05f;
    private Matrix4 combinedMatrix = new Matrix4();
    private Matrix4 offsetMatrix = new Matrix4();
    private Matrix4 saturationMatrix = new Matrix4();
    private Matrix4 contrastMatrix = new Matrix4();
    private int expositionLocation = -1;

    private Vector3 luminanceWeights = new Vector3();

    public BasicProcessingEffect(GameRenderContext context) {
        super(context);

        this.setEnabled(true);
    }

    private void buildOffsetMatrix() {
        float[] values = offsetMatrix.val;
        values[Matrix4.M00] = 1f;
        values[Matrix4.M01] = 0f;
        values[Matrix4.M02] = 0f;
        values[Matrix4.M03] = 0f;
        values[Matrix4.M10] = 0f;
        values[Matrix4.M11] = 1f;
        values[Matrix4.M12] = 0f;
        values[Matrix4.M13] = 0f;
        values[Matrix4.M20] = 0f;
        values[Matrix4.M21] = 0f;
        values[Matrix4.M22] = 1f;
        values[Matrix4.M23] = 0f;
        // Brightness goes into the M30, M31 and M32 slots beside an identity diagonal, so
        // brightness 0 leaves this matrix as the identity.
        values[Matrix4.M30] = this.brightness;
        values[Matrix4.M31] = this.brightness;
        values[Matrix4.M32] = this.brightness;
        values[Matrix4.M33] = 1f;
    }

    private void buildContrastMatrix() {
        float contrast = this.contrast;
        // Scale and offset are paired so that 0.5 stays put: with contrast 0.9, translate is 0.05,
        // and 0.9 * 0.5 + 0.05 = 0.5.
        float translate = (1f-contrast)/2f;
        float[] values = contrastMatrix.val;
        values[Matrix4.M00] = contrast;
        values[Matrix4.M01] = 0f;
        values[Matrix4.M02] = 0f;
        values[Matrix4.M03] = 0f;
        values[Matrix4.M10] = 0f;
        values[Matrix4.M11] = contrast;
        values[Matrix4.M12] = 0f;
        values[Matrix4.M13] = 0f;
        values[Matrix4.M20] = 0f;
        values[Matrix4.M21] = 0f;
        values[Matrix4.M22] = contrast;
        values[Matrix4.M23] = 0f;
        values[Matrix4.M30] = translate;
        values[Matrix4.M31] = translate;
        values[Matrix4.M32] = translate;
        values[Matrix4.M33] = 1f;
    }

    private void buildSaturationMatrix() {

        luminanceWeights.set(0.3086f, 0.6094f, 0.0820f);

        float saturation = this.saturation;
        // With the default 1.4, invSaturation is -0.4, so M00 = -0.4 * 0.3086 + 1.4 = 1.27656 and
        // M01 = -0.12344. Because the three weights sum to 1, each of the first three columns sums
        // to invSaturation + saturation = 1.
        float invSaturation = 1f-saturation;
        float[] values = saturationMatrix.val;
        values[Matrix4.M00] = invSaturation * luminanceWeights.x + saturation;
        values[Matrix4.M01] = invSaturation * luminanceWeights.x;
        values[Matrix4.M02] = invSaturation * luminanceWeights.x;
        values[Matrix4.M03] = 0f;
        values[Matrix4.M10] = invSaturation * luminanceWeights.y;
        values[Matrix4.M11] = invSaturation * luminanceWeights.y + saturation;
        values[Matrix4.M12] = invSaturation * luminanceWeights.y;
        values[Matrix4.M13] = 0f;
        values[Matrix4.M20] = invSaturation * luminanceWeights.z;
        values[Matrix4.M21] = invSaturation * luminanceWeights.z;
        values[Matrix4.M22] = invSaturation * luminanceWeights.z + saturation;
        values[Matrix4.M23] = 0f;
        values[Matrix4.M30] = 0f;
        values[Matrix4.M31] = 0f;
        values[Matrix4.M32] = 0f;
        values[Matrix4.M33] = 1;
    }

    private void updateMatrices() {

        this.buildContrastMatrix();
        this.buildOffsetMatrix();
        this.buildSaturationMatrix();
    }

    @Override
    public void init(ShaderProgram program) {
        this.expositionLocation = program.getUniformLocation("u_expositionMatrix");
    }

    @Override
    public void bind(ShaderProgram program) {
        // Rebuilding here rather than in the setters means the setters only store a number and the
        // matrices always match the fields at upload time.
        this.updateMatrices();

        // exposition = offset * contrast * saturation
        combinedMatrix
                .set(offsetMatrix)
                .mul(contrastMatrix)
                .mul(saturationMatrix);

        // -1 means the program has no such uniform or init has not run, so the upload is skipped.
        if (this.expositionLocation != -1) {
            program.setUniformMatrix(this.expositionLocation, combinedMatrix);
        }
    }

    public BasicProcessingEffect setBrightness(float brightness) {
        this.brightness =  brightness;
        return this;
    }

    public BasicProcessingEffect setContrast(float contrast) {
        this.contrast = contrast;
        return this;
    }

    public BasicProcessingEffect setSaturation(float saturation) {
        this.saturation =  saturation;
        return this;
    }

    @Override
    public String getName() {
        return "basicProcessing";
    }
}
