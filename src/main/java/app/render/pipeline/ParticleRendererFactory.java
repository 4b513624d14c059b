/*
 * Chooses the particle renderer implementation from the configured GL version.
 */
package app.render.pipeline;

import app.ShaderConfig;
import render.pipeline.RenderPipeline;
import render.pipeline.SimpleRenderPipeline;

public class ParticleRendererFactory {
    public static ParticleRenderer create() {
        // Only GL30 gets the simpler pipeline; every other version falls back to RenderPipeline.
        switch (ShaderConfig.glVersion) {
            case GL30:
                ParticleRenderer result = new SimpleRenderPipeline();
                // Priority is set to 0 only on this path; the fallback pipeline keeps its own
                // default.
                result.setPriority(0);

                return result;

            default:
                return new RenderPipeline();
        }
    }
}
