/*
 * Contract for a particle renderer that implementations fill in: viewport and bounds, render
 * target, settings, priority, speed, per-frame update, rendering with a camera, lighting, particle
 * system, batch and model renderer, then end. It extends Disposable, so owners release it through
 * dispose.
 */
package app.render.pipeline;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.utils.Disposable;

import app.scene.render.RenderNode;
import app.camera.GameCamera;
import game.core.app.world.environment.EnvironmentSettings;
import graphics.settings.RenderSettings;
import lighting.LightingEnvironment;
import render.GameRenderContext;
import render.model.ModelRenderer;

public interface ParticleRenderer extends Disposable {
    void setViewport(float x, float y, float width, float height);

    void addEffect(EnvironmentSettings effect);

    void setRenderTarget(RenderSettings frameBuffer);

    void setSettings(RenderNode node);

    void setPriority(int priority);

    GameRenderContext getStats();

    /**
     * Takes everything a draw needs: camera, lighting, particle system, batch and model renderer.
     */
    void render(GameCamera camera, LightingEnvironment lightingEnvironment, ParticleSystem particleSystem,
                Batch particleBatch, ModelRenderer modelRenderer);

    void end();

    void setSpeed(float speed);

    void setBounds(float x, float y, float width, float height);

    void update(float time);

    int getParticleCount();
}
